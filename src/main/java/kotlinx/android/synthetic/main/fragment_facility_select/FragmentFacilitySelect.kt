// Stands in for the view properties kotlin-android-extensions generates for layout fragment_facility_select.
package kotlinx.android.synthetic.main.fragment_facility_select

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import no.evralia.chargeo.R

/**
 * This has the same name and receiver as the toolbar property for activity_offers, so importing
 * both packages makes the name ambiguous and callers choose one by import.
 */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.facilityList: RecyclerView
    get() = findViewById(R.id.facilityList)

/**
 * Looked up anew on each access, so keep a local when calling several methods on it.
 */
val Activity.select_facility_refresh_layout: SwipeRefreshLayout
    get() = findViewById(R.id.select_facility_refresh_layout)

val Activity.facility_select_no_facilities: View
    get() = findViewById(R.id.facility_select_no_facilities)

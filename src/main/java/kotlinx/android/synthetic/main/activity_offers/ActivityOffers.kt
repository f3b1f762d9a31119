// Stands in for the view properties kotlin-android-extensions generates for layout activity_offers.
package kotlinx.android.synthetic.main.activity_offers

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import no.evralia.chargeo.R

/**
 * Calls findViewById on the activity on every read, so nothing is cached and the result depends on
 * the content view set at that moment.
 */
val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.refresh_layout: SwipeRefreshLayout
    get() = findViewById(R.id.refresh_layout)

val Activity.recycler_view: RecyclerView
    get() = findViewById(R.id.recycler_view)

/**
 * Typed as a plain View, so callers get only View members such as visibility without a cast.
 */
val Activity.no_offers_view: View
    get() = findViewById(R.id.no_offers_view)

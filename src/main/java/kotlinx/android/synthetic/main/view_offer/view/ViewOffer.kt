// Stands in for the view properties kotlin-android-extensions generates for layout view_offer (view.*).
package kotlinx.android.synthetic.main.view_offer.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import no.evralia.chargeo.R
import no.evralia.chargeo.offers.RoundAccumulativeDiscountViewSmall

/**
 * Searches this view and its descendants on each read, so the receiver must be the inflated
 * view_offer root or a view containing it.
 */
val View.offer_name_view: TextView
    get() = findViewById(R.id.offer_name_view)

val View.offer_icon_view: ImageView
    get() = findViewById(R.id.offer_icon_view)

/**
 * Cast to the custom discount view type; any other view type under this id fails with a
 * ClassCastException on access.
 */
val View.offer_accumulative_text_view: RoundAccumulativeDiscountViewSmall
    get() = findViewById(R.id.offer_accumulative_text_view)

val View.offer_active_view: TextView
    get() = findViewById(R.id.offer_active_view)

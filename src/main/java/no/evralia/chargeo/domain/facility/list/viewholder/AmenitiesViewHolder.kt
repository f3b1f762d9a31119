/*
 * Shows a facility's amenities as one row of the facility list. bind empties the row's content
 * layout, then alternates weighted spacer views with one AmenityView per amenity, starting and
 * ending with a spacer. Each AmenityView inflates its own icon-and-label layout when it is built,
 * and bindAmenity maps the Amenity constant to a string and a drawable resource. Search
 * highlighting leaves this row untouched.
 */
package no.evralia.chargeo.domain.facility.list.viewholder

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import no.evralia.chargeo.R
import no.evralia.chargeo.domain.facility.amenity.Amenity
import no.evralia.chargeo.domain.facility.list.FacilityListItem
import no.evralia.chargeo.domain.facility.list.FacilityListListener

class AmenitiesViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView), FacilityItemViewHolder {
    override fun bind(location: Location?, item: FacilityListItem, clickListener: FacilityListListener) {
        // Holders are recycled between items, so the views of the previously bound item are
        // removed first; without this, each rebind would append to the old row.
        rootView.findViewById<LinearLayout>(R.id.facility_amenities_item_content).removeAllViews()
        // The leading spacer plus one after each amenity gives n+1 spacers for n amenities; three
        // amenities produce seven children: spacer, view, spacer, view, spacer, view, spacer.
        addSpacing()

        val amenities = item.facility.amenities
        // A facility with null amenities ends up with only the single leading spacer in the row.
        if (amenities != null) {
            for (amenity in amenities) {
                var amenityView = AmenityView(rootView.context)
                amenityView.bindAmenity(amenity)
                rootView.findViewById<LinearLayout>(R.id.facility_amenities_item_content).addView(amenityView)
                addSpacing()
            }
        }
    }

    // Adds a weighted empty view so the amenities are spread evenly across the row
    private fun addSpacing() {
        var view = View(rootView.context)
        view.layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
        rootView.findViewById<LinearLayout>(R.id.facility_amenities_item_content).addView(view)
    }

    /**
     * Leaves the row unchanged for any query, including null.
     */
    override fun colorCharactersMatching(query: String?) {
        return;
    }

    /**
     * Compound view holding one amenity's icon and label.
     */
    private class AmenityView(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr) {

        init {
            // Inflating with attachToRoot true makes the layout's views children of this view, so
            // bindAmenity can find amenity_text and amenity_icon on itself.
            LayoutInflater.from(context).inflate(R.layout.item_amenity, this, true)
        }

        fun bindAmenity(amenity: Amenity) {
            var iconId: Int
            var textId: Int

            // Kotlin allows textId and iconId to be read after the when only if they are
            // definitely assigned, so these branches must cover every Amenity constant; a new
            // constant needs a new branch here.
            when (amenity) {
                Amenity.RESTAURANT -> {
                    textId = R.string.amenity_restaurant
                    iconId = R.drawable.baseline_restaurant_black_24
                }
                Amenity.CAFE -> {
                    textId = R.string.amenity_cafe
                    iconId = R.drawable.baseline_local_cafe_black_24
                }
                Amenity.ACCOMMODATION -> {
                    textId = R.string.amenity_accommodation
                    iconId = R.drawable.baseline_hotel_black_24
                }
                Amenity.RESTROOM -> {
                    textId = R.string.amenity_restroom
                    iconId = R.drawable.baseline_wc_black_24
                }
                Amenity.REST_STOP -> {
                    textId = R.string.amenity_rest_stop
                    iconId = R.drawable.baseline_restore_black_24
                }
                Amenity.SHOPPING -> {
                    textId = R.string.amenity_shopping
                    iconId = R.drawable.baseline_shopping_basket_black_24
                }
                Amenity.WIFI -> {
                    textId = R.string.amenity_wifi
                    iconId = R.drawable.baseline_wifi_black_24
                }
                Amenity.BAR -> {
                    textId = R.string.amenity_bar
                    iconId = R.drawable.baseline_local_bar_black_24
                }
            }

            val text: String = context.getString(textId)
            findViewById<TextView>(R.id.amenity_text).text = text
            // The icon gets the same label as the text, so accessibility services announce the
            // amenity name.
            findViewById<ImageView>(R.id.amenity_icon).contentDescription = text
            findViewById<ImageView>(R.id.amenity_icon).setImageDrawable(ContextCompat.getDrawable(context, iconId))
        }
    }
}

/*
 * Fills one selectable row with a facility's name, operator logo, charge point id and a
 * preformatted distance, and reports a tap on the row by passing the same three values back to the
 * caller's listener.
 */
package no.evralia.chargeo.rfid.trapper.select

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import no.evralia.chargeo.R
import no.evralia.chargeo.domain.facility.Facility
import no.evralia.chargeo.domain.facility.chargepoint.ChargePoint
import no.evralia.chargeo.util.ChargeoImageLoader
import no.evralia.chargeo.util.FontAssets
import no.evralia.chargeo.util.ui.recycler.ViewBinder

class FacilityBinder(
    val facility: Facility,
    val chargePoint: ChargePoint,
    val distance: String,
    val listener: (facility: Facility, chargepoint: ChargePoint, distance: String) -> Unit
) : ViewBinder {
    private val imageLoader: ChargeoImageLoader = ChargeoImageLoader.instance

    override fun getLayoutResourceId() = R.layout.trapper_posion_select_facility_row

    override fun bindTo(view: View) {
        val operator = facility.operator

        // The logo is loaded only when the facility has an operator and that operator says its
        // logo should show.
        if (operator != null && operator.shouldShowLogo()) {
            imageLoader.load(view.findViewById(R.id.facility_icon), operator.logoUrl, View.INVISIBLE)
        } else {
            // INVISIBLE hides the icon but keeps its space in the layout, so names stay aligned
            // with rows that do show a logo.
            view.findViewById<ImageView>(R.id.facility_icon).visibility = View.INVISIBLE
        }
        view.findViewById<TextView>(R.id.facility_name).typeface =
            FontAssets.getRobotoMediumTypeface(view.context)

        view.findViewById<TextView>(R.id.facility_name).text = facility.title
        view.findViewById<TextView>(R.id.chargepoint_id).text = chargePoint.id
        view.findViewById<TextView>(R.id.facility_distance).text = distance

        // The distance goes back to the listener as the same string shown in the row, not as a
        // number.
        view.setOnClickListener { listener(facility, chargePoint, distance) }
    }

}

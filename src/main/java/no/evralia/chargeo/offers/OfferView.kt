/*
 * A row view for one offer. bindOffer fills in the name, then either the operator logo or an
 * accumulating-progress text depending on the type, then the active label, and makes the whole row
 * clickable. The adapter reuses rows, so each bind overwrites the state that an earlier offer left
 * behind.
 */
package no.evralia.chargeo.offers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.view_offer.view.*
import no.evralia.chargeo.R
import no.evralia.chargeo.util.ChargeoImageLoader

class OfferView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var offer: Offer

    init {
        LayoutInflater.from(context).inflate(R.layout.view_offer, this, true)
    }

    fun bindOffer(offer: Offer, offerClickListener: OffersAdapter.OfferClickListener) {
        // Stored before the branches run, because showAccumulatedProgress reads this field rather
        // than taking a parameter.
        this.offer = offer
        offer_name_view.text = offer.name

        when (offer.type) {
            OfferType.DISCOUNT -> showOperatorLogo(offer)
            OfferType.ACCUMULATING_DISCOUNT -> showAccumulatedProgress()
        }

        if (offer.active) setActive() else setInactive()

        // The new listener replaces the one from the row's previous offer, so a click reports the
        // offer that was bound last.
        setOnClickListener { offerClickListener.onOfferClicked(offer) }
    }

    private fun showOperatorLogo(offer: Offer) {
        ChargeoImageLoader.instance.load(offer_icon_view, offer.operator.logoUrl, 0)
        // The loader sets the icon's visibility itself, so a recycled view that hid the icon for an
        // accumulating offer shows it again.
        offer_accumulative_text_view.visibility = View.GONE
    }

    private fun showAccumulatedProgress() {
        offer_icon_view.visibility = View.GONE
        offer_accumulative_text_view.visibility = View.VISIBLE
        // A null count or range is passed as 0; for example, a count of null and a range of 5
        // gives (0, 5).
        offer_accumulative_text_view.configureAccumulativeViews(
            offer.count ?: 0,
            offer.range ?: 0
        )
    }

    private fun setActive() {
        offer_active_view.text = context.getString(R.string.offer_active)
        offer_active_view.setTextColor(ContextCompat.getColor(context, R.color.color_active_to_expire))
    }

    private fun setInactive() {
        offer_active_view.text = context.getString(R.string.offer_disabled)
        offer_active_view.setTextColor(ContextCompat.getColor(context, R.color.color_expired))
    }
}

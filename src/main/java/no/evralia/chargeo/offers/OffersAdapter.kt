/*
 * Supplies one OfferView per offer to the RecyclerView. It keeps its own copy of the list and
 * passes the shared click listener to each row it binds.
 */
package no.evralia.chargeo.offers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class OffersAdapter : RecyclerView.Adapter<OffersAdapter.OfferViewHolder>() {
    private val offers = mutableListOf<Offer>()
    /**
     * Must be assigned before the first row binds, or onBindViewHolder throws; OffersActivity sets
     * it before attaching the adapter.
     */
    lateinit var offerClickListener: OfferClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val offerView = OfferView(parent.context)
        return OfferViewHolder(offerView)
    }

    override fun getItemCount() = offers.size

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val offer = offers[position]
        holder.bind(offer, offerClickListener)
    }

    /**
     * Replaces the whole list and redraws every row; passing an empty list leaves no rows.
     */
    fun setOffers(offers: List<Offer>) {
        this.offers.clear()
        this.offers.addAll(offers)
        notifyDataSetChanged()
    }

    class OfferViewHolder(private val offerView: OfferView) : RecyclerView.ViewHolder(offerView) {
        fun bind(offer: Offer, offerClickListener: OfferClickListener) {
            offerView.bindOffer(offer, offerClickListener)
        }
    }

    interface OfferClickListener {
        fun onOfferClicked(offer: Offer)
    }
}

/*
 * Lists the calls MainFragmentPresenter makes to show or hide its two front-page cards.
 */
package no.evralia.chargeo.main

import no.evralia.chargeo.offers.Offer

interface MainFragmentContract {
    interface View {
        fun showPromoCard(offer: Offer)
        fun hidePromoCard()
        fun showDiscountSummaryCard(offer: Offer)
        fun hideDiscountSummaryCard()
    }
}

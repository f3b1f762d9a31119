/*
 * Decides which front-page offer cards the main screen shows. fetchOffers loads offers on an IO
 * thread and passes them, on the main thread, to onOffersFetched, which drives the view. onResume
 * starts a fetch and onPause cancels any pending ones.
 */
package no.evralia.chargeo.main

import android.util.Log

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.zip.CRC32

import no.evralia.chargeo.offers.Offer
import no.evralia.chargeo.offers.OfferFacade
import no.evralia.chargeo.offers.OfferType
import no.evralia.chargeo.promo.CardStateStore

class MainFragmentPresenter(private val view: MainFragmentContract.View) {

    private val TAG = "MainFragmentPresenter"

    /**
     * Replaced in onPause because a disposed CompositeDisposable disposes anything added later,
     * which would cancel each later fetch at once.
     */
    private var allDisposables: CompositeDisposable = CompositeDisposable()
    private var promoOffer: Offer? = null
    /**
     * Checksum of the summary last shown; 0 stands for none shown.
     */
    private var lastAccumulatingDiscountCRC: Long = 0

    fun getPromoOffer() = promoOffer

    fun onResume() {
        fetchOffers()
    }

    fun onPause() {
        allDisposables.dispose()
        allDisposables = CompositeDisposable()
    }

    /**
     * Marks the shown promo's offer as closed; later fetches then hide its card through
     * isCardHidden.
     */
    fun userClosedOffer() {
        promoOffer?.let {
            CardStateStore.cardHidden(it.id)
        }
    }

    fun fetchOffers() {
        val offersDisposable = Single.fromCallable { OfferFacade.getOffers() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ offers: List<Offer> ->
                    onOffersFetched(offers)
                }, {
                    // The cards keep the state the previous fetch left.
                    Log.e(TAG, "Fetching offers failed", it)
                })
        allDisposables.add(offersDisposable)
    }

    /**
    Shows or hides the cards for the first accumulating discount offer
     */
    private fun onOffersFetched(offers: List<Offer>) {
        for (offer in offers) {
            var showPromo: Boolean
            var showDiscount: Boolean

            // Only the first offer of this type is handled; with none, neither the cards nor
            // promoOffer change.
            if (offer.type == OfferType.ACCUMULATING_DISCOUNT) {
                showPromo = offer.showFrontPagePromo
                showDiscount = offer.showFrontPageSummary

                //Only one of them, depending on active state
                if (offer.active) {
                    // For example, an active offer with both flags true ends with only
                    // showDiscount true; an inactive one keeps only showPromo.
                    showPromo = false
                } else {
                    showDiscount = false
                }

                // Show promo card only if we haven't closed the card before
                val cardHidden = CardStateStore.isCardHidden(offer.id)
                if (showPromo && !cardHidden) {
                    promoOffer = offer
                    view.showPromoCard(offer)
                } else {
                    promoOffer = null
                    view.hidePromoCard()
                }

                if (showDiscount) {
                    // Id, name, balance, range and count feed the checksum, so a new balance alone
                    // counts as a change.
                    val crc = CRC32()
                    crc.update(offer.id.toByteArray())
                    crc.update(offer.name.toByteArray())
                    crc.update(offer.balanceCents.toString().toByteArray())
                    crc.update(offer.range.toString().toByteArray())
                    crc.update(offer.count.toString().toByteArray())
                    val currentCRC = crc.value
                    // Show offer if it has changed since last time
                    if (currentCRC != lastAccumulatingDiscountCRC) {
                        lastAccumulatingDiscountCRC = currentCRC
                        // An unchanged checksum calls neither show nor hide, leaving the card as
                        // it was.
                        view.showDiscountSummaryCard(offer)
                    }
                } else {
                    // The stored checksum is reset, so the same offer's summary shows when it returns.
                    lastAccumulatingDiscountCRC = 0
                    view.hideDiscountSummaryCard()
                }
                break
            }
        }
    }
}

/*
 * Shows an offer as a card that inflates its own layout and fills in the name, balance, progress
 * text and a progress animation. Tapping the card collapses or expands its details. The collapsed
 * state is kept per offer id in CardStateStore: bind reads it to set the starting state without
 * animation, and each tap flips the stored value and animates the expander arrow.
 */
package no.evralia.chargeo.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import no.evralia.chargeo.R
import no.evralia.chargeo.offers.Offer
import no.evralia.chargeo.offers.RoundAnimationUtil
import no.evralia.chargeo.promo.CardStateStore
import no.evralia.chargeo.util.PriceFormatter
import no.evralia.chargeo.util.setVisible

class ActiveOfferInfoCard : LinearLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    /**
     * Attaches the inflated layout to this LinearLayout, so the findViewById calls in bind and
     * updateView search its children.
     */
    protected fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.offer_card_details, this, true)
    }

    fun bind(offer: Offer) {
        // A missing range or count falls back to 0, so an offer with neither shows as completed,
        // since 0 equals 0.
        val totalCount = offer.range ?: 0
        val currentCount = offer.count ?: 0
        val offerId = offer.id

        findViewById<TextView>(R.id.offer_card_content_title).text = offer.name

        val textInKr =
            PriceFormatter.formatPriceInCents(offer.balanceCents, postfix = "kr")
        findViewById<TextView>(R.id.offer_card_saldo).text = textInKr
        // The test is plain equality, so a count above the range, for example 5 of 3, shows "5/3"
        // as progress.
        if (currentCount == totalCount) {
            findViewById<TextView>(R.id.offer_card_status).text =
                context.getString(R.string.completed)
        } else {
            findViewById<TextView>(R.id.offer_card_status).text =
                context.getString(R.string.progress_new, "$currentCount/$totalCount")
        }

        RoundAnimationUtil.setupAnimation(
            findViewById<LottieAnimationView>(R.id.offer_card_animationView),
            findViewById<TextView>(R.id.offer_card_balanace_text),
            totalCount, currentCount, 100
        )

        // The listener captures offerId and reads the store on each tap, so toggling follows the
        // stored state rather than a local flag.
        findViewById<LinearLayout>(R.id.complete_card).setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    var isCollapsed = CardStateStore.isCardCollapsed(offerId)
                    if (isCollapsed) {
                        CardStateStore.setCardCollapsed(offerId, false)
                        updateView(false, true)
                    } else {
                        CardStateStore.setCardCollapsed(offerId, true)
                        updateView(true, true)
                    }
                }
            })
        // Shows the stored state at once when the card is first bound or rebound, with no rotation
        // animation.
        updateView(CardStateStore.isCardCollapsed(offerId), false)
    }

    // Updates the view to toggle between collapsed and expanded state
    private fun updateView(collapsed: Boolean, animate: Boolean) {
        val newRotation: Float

        // 90 degrees marks collapsed and -90 marks expanded; visibility changes at once in both
        // branches, and only the arrow rotation is animated, over 400 ms.
        if (collapsed) {
            findViewById<View>(R.id.offer_card_separator_view).setVisible(false)
            findViewById<LinearLayout>(R.id.offer_card_details).setVisible(false)
            newRotation = 90.0f
        } else {
            findViewById<View>(R.id.offer_card_separator_view).setVisible(true)
            findViewById<LinearLayout>(R.id.offer_card_details).setVisible(true)
            newRotation = -90.0f
        }

        if (animate) {
            findViewById<ImageView>(R.id.expander).animate().rotation(newRotation)
                .setDuration(400).start()
        } else {
            findViewById<ImageView>(R.id.expander).rotation = newRotation
        }
    }
}

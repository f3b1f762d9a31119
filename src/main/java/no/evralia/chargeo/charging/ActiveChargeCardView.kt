/*
 * Shows the current charging session as a card. It reads the active charge from ChargeFacade,
 * fills the header, and switches between the waiting, charging, stopping, completed and error
 * layouts by toggling view visibility. The view is its own main-thread coroutine scope. A
 * one-second ticker refreshes the elapsed time while the status is CHARGING. A stop job calls
 * ChargeFacade.stopCharge on the IO dispatcher and reports the outcome through tracking and the
 * error handler. init calls bindChargeStatus once after wiring the buttons, and a failed stop
 * calls it again. The info overlay zooms in and out from the info button, and error statuses turn
 * the card red.
 */
package no.evralia.chargeo.charging

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import no.evralia.chargeo.R
import no.evralia.chargeo.about.WebViewActivity
import no.evralia.chargeo.about.WebViewUrlDefinition
import no.evralia.chargeo.analytics.UsageTracking
import no.evralia.chargeo.util.ChargeoErrorHandler
import no.evralia.chargeo.util.PriceFormatter
import no.evralia.chargeo.util.inflate
import no.evralia.chargeo.view.cards.ChargeoCardView

/**
 * A null charge has a null status, so this returns false for it.
 */
internal fun isCharging(charge: ActiveCharge?): Boolean {
    return charge?.status == ChargeStatus.CHARGING
}

/**
 * True only for the three failure statuses; a null charge yields false.
 */
internal fun isError(charge: ActiveCharge?): Boolean {
    return charge?.status == ChargeStatus.INTERRUPTED ||
        charge?.status == ChargeStatus.CANCELLED ||
        charge?.status == ChargeStatus.NOT_FOUND_ON_SERVER
}

/**
 * Gives a lazy view over the children. Each iterator starts at index 0 and reads childCount on
 * every hasNext, so it reflects children added or removed during the iteration.
 */
fun ViewGroup.children(): Iterable<View> {
    return object : Iterable<View> {
        override fun iterator(): Iterator<View> {
            return object : Iterator<View> {
                private var index = 0
                override fun hasNext(): Boolean {
                    return (index < childCount)
                }

                override fun next(): View {
                    return getChildAt(index++)
                }
            }
        }
    }
}

/**
 * The view implements CoroutineScope itself. The jobs it launches can be cancelled only through
 * timerJob and stopChargeJob.
 */
class ActiveChargeCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ChargeoCardView(context, attrs, defStyleAttr), CoroutineScope {

    /**
     * Kept so startTimer can skip launching a second ticker while one is active, and so stopTimer
     * can cancel it.
     */
    private var timerJob: Job? = null
    /**
     * Lets onStopCharge ignore taps while a stop request is still running; cancelStopTask cancels
     * it.
     */
    private var stopChargeJob: Job? = null
    /**
     * Assigned in init. Calling onPostTaskExecute with an exception before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var errorHandler: ChargeoErrorHandler
    /**
     * bindCardContent installs this slide pair on all three TextSwitchers, so the switchers share
     * these Animation instances.
     */
    private val inAnimationSlide: Animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
    private val outAnimationSlide: Animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
    /**
     * The zoom pair is used only by displayInfoCard and hideInfoCard. Each of those calls replaces
     * the animation's listener before starting it.
     */
    private val inAnimationZoom: Animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in)
    private val outAnimationZoom: Animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out)

    // Views are looked up on every access
    private val activeChargeInfoLayout get() = findViewById<View>(R.id.active_charge_info_layout)
    /**
     * Once bindCardContent has set their factory, each of these TextSwitchers holds TextViews from
     * it. The update*Line methods read the text those TextViews currently show.
     */
    private val activeChargeChargingBatteryInfo get() = findViewById<TextSwitcher>(R.id.active_charge_charging_battery_info)
    private val activeChargeChargingEffectInfo get() = findViewById<TextSwitcher>(R.id.active_charge_charging_effect_info)
    private val activeChargeChargingDeliveredInfo get() = findViewById<TextSwitcher>(R.id.active_charge_charging_delivered_info)
    private val activeChargeStopBtn get() = findViewById<Button>(R.id.active_charge_stop_btn)
    private val activeChargeFinishBtn get() = findViewById<Button>(R.id.active_charge_finish_btn)
    private val activeChargeInfoExtendedTouchLayout get() = findViewById<FrameLayout>(R.id.active_charge_info_extended_touch_layout)
    private val activeChargeInfoBtn get() = findViewById<ImageView>(R.id.active_charge_info_btn)
    private val infoBoxFaqLink get() = findViewById<TextView>(R.id.info_box_faq_link)
    private val activeChargeCardLayout get() = findViewById<LinearLayout>(R.id.active_charge_card_layout)
    private val activeChargeStateText get() = findViewById<TextView>(R.id.active_charge_state_text)
    private val activeChargeConnectorText get() = findViewById<TextView>(R.id.active_charge_connector_text)
    private val activeChargeServerText get() = findViewById<TextView>(R.id.active_charge_server_text)
    private val activeChargeWaitingLayout get() = findViewById<View>(R.id.active_charge_waiting_layout)
    private val activeChargeWaitingProgress get() = findViewById<ProgressBar>(R.id.active_charge_waiting_progress)
    private val activeChargeChargingLayout get() = findViewById<View>(R.id.active_charge_charging_layout)
    private val activeChargeChargingAnimation get() = findViewById<LottieAnimationView>(R.id.active_charge_charging_animation)
    private val activeChargeStoppingLayout get() = findViewById<View>(R.id.active_charge_stopping_layout)
    private val activeChargeStoppingProgress get() = findViewById<ProgressBar>(R.id.active_charge_stopping_progress)
    private val activeChargeCompletedLayout get() = findViewById<View>(R.id.active_charge_completed_layout)
    private val activeChargeFooterLayout get() = findViewById<FrameLayout>(R.id.active_charge_footer_layout)
    private val activeChargeCompletedAmount get() = findViewById<TextView>(R.id.active_charge_completed_amount)
    private val activeChargeCompletedTime get() = findViewById<TextView>(R.id.active_charge_completed_time)
    private val activeChargeCompletedBatteryInfo get() = findViewById<TextView>(R.id.active_charge_completed_battery_info)
    private val activeChargeCompletedDeliveredInfo get() = findViewById<TextView>(R.id.active_charge_completed_delivered_info)
    private val activeChargeCompletedDiscountInfo get() = findViewById<TextView>(R.id.active_charge_completed_discount_info)
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so a label and
     * its value appear or disappear together.
     */
    private val activeChargeCompletedBatteryGroup get() = findViewById<Group>(R.id.active_charge_completed_battery_group)
    private val activeChargeCompletedDeliveredGroup get() = findViewById<Group>(R.id.active_charge_completed_delivered_group)
    private val activeChargeCompletedDiscountGroup get() = findViewById<Group>(R.id.active_charge_completed_discount_group)
    private val activeChargeChargingBatteryGroup get() = findViewById<Group>(R.id.active_charge_charging_battery_group)
    private val activeChargeChargingEffectGroup get() = findViewById<Group>(R.id.active_charge_charging_effect_group)
    private val activeChargeChargingDeliveredGroup get() = findViewById<Group>(R.id.active_charge_charging_delivered_group)
    private val activeChargeChargingTime get() = findViewById<TextView>(R.id.active_charge_charging_time)

    /**
     * errorHandler is assigned before anything can report an error. The buttons are wired before
     * the first bind, and the info overlay starts hidden without any animation.
     */
    override fun init(context: Context) {
        super.init(context)
        errorHandler = ChargeoErrorHandler(context)
        configureButtons()
        activeChargeInfoLayout.visibility = View.GONE
        bindChargeStatus()
    }

    /**
     * Does nothing when the container is null. The layout inflated here is what every findViewById
     * getter above resolves against.
     */
    override fun addCardContent(container: ViewGroup?) {
        container?.inflate(R.layout.include_active_charge, true)
    }

    /**
     * Installs the slide animations and one shared ViewFactory on the three live value switchers.
     * ViewSwitcher.setFactory adds two new children each time it is called, so this must run only
     * once per switcher.
     */
    override fun bindCardContent() {
        activeChargeInfoLayout.visibility = View.GONE

        // battery level animation
        activeChargeChargingBatteryInfo.inAnimation = inAnimationSlide
        activeChargeChargingBatteryInfo.outAnimation = outAnimationSlide

        // power level animation
        activeChargeChargingEffectInfo.inAnimation = inAnimationSlide
        activeChargeChargingEffectInfo.outAnimation = outAnimationSlide

        // energy delivered animation
        activeChargeChargingDeliveredInfo.inAnimation = inAnimationSlide
        activeChargeChargingDeliveredInfo.outAnimation = outAnimationSlide

        val viewFactory = object : ViewSwitcher.ViewFactory {
            // Each call returns a new TextView, which is why one factory instance can serve all
            // three switchers.
            override fun makeView(): TextView {
                val myText = TextView(context)
                myText.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                myText.textSize = 20f
                myText.setTextColor(ContextCompat.getColor(myText.context, R.color.white))
                return myText
            }
        }
        activeChargeChargingBatteryInfo.setFactory(viewFactory)
        activeChargeChargingEffectInfo.setFactory(viewFactory)
        activeChargeChargingDeliveredInfo.setFactory(viewFactory)
    }

    /**
     * Returns the connector id of the active charge, or null when there is none. The ChargingStop
     * action is tracked only when an id exists.
     */
    fun getActiveConnectorIdAndTrackStop(): String? {
        return ChargeFacade.getActiveCharge()?.connectorId?.also {
            UsageTracking.instance(context).trackUXAction("ChargingStop", it)
        }
    }

    /**
     * On failure, the message from errorHandler is tracked with the connector id before
     * handleError runs. On success, the event is tracked even when connectorId is null.
     */
    fun onPostTaskExecute(connectorId: String?, exception: Exception?) {
        if (exception != null) {
            val errorMessage = errorHandler.getErrorMessage(exception)
            UsageTracking.instance(context).trackChargingFailure("ChargingStopFailure", connectorId, errorMessage)
            errorHandler.handleError(exception)
        } else {
            UsageTracking.instance(context).trackAppAction("ChargingStopSuccess", connectorId)
        }
    }

    /**
     * When there is no active charge, the views are left as they are, but the null still reaches
     * startOrStopTimer, which stops any running ticker.
     */
    fun bindChargeStatus() {
        val theActiveCharge = ChargeFacade.getActiveCharge()
        when (theActiveCharge) {
            null -> {
                // NO-OP
            }
            else -> {
                updateHeader(theActiveCharge)
                updateStateSpecific(theActiveCharge)
            }
        }
        startOrStopTimer(theActiveCharge)
    }

    /**
     * Has no effect when no stop job has been launched.
     */
    fun cancelStopTask() {
        stopChargeJob?.cancel()
    }

    private fun configureButtons() {
        // Every stop request goes through onStopCharge, which ignores taps while an earlier
        // request is still active.
        activeChargeStopBtn.setOnClickListener {
            onStopCharge()
        }
        activeChargeFinishBtn.setOnClickListener {
            // The overlay is hidden before ChargeFacade.finishCharge is called.
            hideInfoCard()
            ChargeFacade.finishCharge()
        }
        activeChargeInfoExtendedTouchLayout.setOnClickListener {
            // Forwards taps to the info button, so both views run the same show/hide toggle.
            activeChargeInfoBtn.callOnClick()
        }
        activeChargeInfoBtn.setOnClickListener {
            if (activeChargeInfoLayout.visibility == View.VISIBLE) {
                hideInfoCard()
            } else {
                displayInfoCard()
            }
        }
        infoBoxFaqLink.setOnClickListener {
            onFaqLinkClicked()
        }
    }

    /**
     * Returns early if the overlay is already hidden. The view becomes GONE only when the zoom-out
     * ends, so it stays on screen during the animation.
     */
    private fun hideInfoCard() {
        if (activeChargeInfoLayout.visibility != View.VISIBLE) return

        outAnimationZoom.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(p0: Animation?) {
                activeChargeInfoLayout.visibility = View.GONE
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })
        activeChargeInfoLayout.startAnimation(outAnimationZoom)
        // Replaces the forwarding listener that displayInfoCard set, so tapping the card no longer
        // toggles the overlay.
        activeChargeCardLayout.setOnClickListener { /* NO-OP */ }
    }

    /**
     * Returns early if the overlay is already shown. Visibility switches to VISIBLE as soon as the
     * zoom-in starts.
     */
    private fun displayInfoCard() {
        if (activeChargeInfoLayout.visibility == View.VISIBLE) return

        inAnimationZoom.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                activeChargeInfoLayout.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animation?) {
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        activeChargeInfoLayout.startAnimation(inAnimationZoom)
        // While the overlay is open, a tap anywhere on the card goes to the info button, which
        // closes it.
        activeChargeCardLayout.setOnClickListener {
            activeChargeInfoBtn.callOnClick()
        }
    }

    private fun onFaqLinkClicked() {
        val title = context.getString(R.string.info_box_faq_link_title)
        // The full address is this fixed prefix followed by the path from the
        // info_box_faq_link_url string resource. The headers are null, so hasHeaders() is false.
        val urlPrefix = "https://ev-portal.example"
        val urlPostfix = context.getString(R.string.info_box_faq_link_url)
        val webViewDefinition = WebViewUrlDefinition(title, "$urlPrefix$urlPostfix", null)
        val intent = WebViewActivity.createLaunchIntent(context, webViewDefinition)
        context.startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    private fun updateHeader(theActiveCharge: ActiveCharge) {
        activeChargeStateText.text = theActiveCharge.status.getStatusText()
        val connectorText = "${theActiveCharge.facility ?: ""} ${theActiveCharge.connectorId}"
        activeChargeConnectorText.text = connectorText.trim()
        activeChargeServerText.text = theActiveCharge.chargingInfo
    }

    @SuppressLint("SetTextI18n")
    private fun updateStateSpecific(theActiveCharge: ActiveCharge) {
        val backgroundColor: Int =
            when (isError(theActiveCharge)) {
                true -> R.color.error_red
                else -> R.color.color_accent
            }

        when (theActiveCharge.status) {
            ChargeStatus.WAITING -> {
                setUiWaitingToStart()
                activeChargeCardLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            }
            // Only this branch leaves both the info button and the stop button visible. It also
            // refreshes the three live value lines. The elapsed-time ticker is started separately,
            // by startOrStopTimer after this method returns.
            ChargeStatus.CHARGING -> {
                activeChargeWaitingLayout.visibility = View.GONE
                activeChargeWaitingProgress.animate().cancel()
                activeChargeChargingLayout.visibility = View.VISIBLE
                activeChargeChargingAnimation.playAnimation()
                updateSocLine(theActiveCharge)
                updatePowerLine(theActiveCharge)
                updateDeliveredLine(theActiveCharge)
                activeChargeStoppingLayout.visibility = View.GONE
                activeChargeStoppingProgress.animate().cancel()
                activeChargeCompletedLayout.visibility = View.GONE
                activeChargeFooterLayout.visibility = View.VISIBLE
                activeChargeFinishBtn.visibility = View.GONE
                activeChargeInfoBtn.visibility = View.VISIBLE
                activeChargeInfoExtendedTouchLayout.visibility = View.VISIBLE
                activeChargeStopBtn.visibility = View.VISIBLE
                activeChargeCardLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            }
            ChargeStatus.PENDING_STOP -> {
                setUiPendingStop()
                activeChargeCardLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            }
            ChargeStatus.FINISHED -> {
                activeChargeWaitingLayout.visibility = View.GONE
                activeChargeWaitingProgress.animate().cancel()
                activeChargeChargingLayout.visibility = View.GONE
                activeChargeChargingAnimation.pauseAnimation()
                activeChargeStoppingLayout.visibility = View.GONE
                activeChargeStoppingProgress.animate().cancel()
                activeChargeCompletedLayout.visibility = View.VISIBLE
                activeChargeCompletedAmount.text = getFormattedPriceText(theActiveCharge)
                // The label is followed by HH:MM:SS from DurationFormatter. For example, 3725
                // seconds gives 3725 % 60 = 5, 3725 / 60 % 60 = 2 and 3725 / 3600 = 1, so the text
                // is "01:02:05".
                activeChargeCompletedTime.text = context.getString(R.string.active_charge_time) + ": " + DurationFormatter.getFormattedDuration(theActiveCharge.durationInSeconds)
                activeChargeCompletedBatteryInfo.text = getFormattedSoc(theActiveCharge, " %")
                activeChargeCompletedDeliveredInfo.text = getFormattedNumberText(theActiveCharge.energyDelivered, context.getString(R.string.kwh))
                activeChargeCompletedDiscountInfo.text = getFormattedDiscountText(theActiveCharge)
                // Each completed group shows only for a positive value. For example, an
                // energyDelivered of null or 0.0 hides the delivered pair, while 12.5 shows
                // "12.50" followed by the kwh string.
                activeChargeCompletedBatteryGroup.visibility = if ((theActiveCharge.soc != null) && (theActiveCharge.soc!! > 0)) View.VISIBLE else View.GONE
                activeChargeCompletedDeliveredGroup.visibility = if ((theActiveCharge.energyDelivered != null) && (theActiveCharge.energyDelivered!! > 0)) View.VISIBLE else View.GONE
                activeChargeCompletedDiscountGroup.visibility = if ((theActiveCharge.discountInCents != null) && (theActiveCharge.discountInCents!! > 0)) View.VISIBLE else View.GONE
                activeChargeFooterLayout.visibility = View.VISIBLE
                activeChargeFinishBtn.visibility = View.VISIBLE
                activeChargeInfoBtn.visibility = View.GONE
                activeChargeInfoExtendedTouchLayout.visibility = View.VISIBLE
                activeChargeStopBtn.visibility = View.GONE
                activeChargeCardLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            }
            ChargeStatus.CANCELLED, ChargeStatus.INTERRUPTED, ChargeStatus.NOT_FOUND_ON_SERVER -> {
                setUiError()
                activeChargeCardLayout.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            }
            else -> throw IllegalStateException("updateStateSpecific() received ChargeState with unknown value ${theActiveCharge.status}")
        }
    }

    /**
     * Overwrites the header text with the WAITING text and hides the info overlay at once, without
     * animating it. The stop button is the only footer control shown.
     */
    private fun setUiWaitingToStart() {
        activeChargeStateText.text = ChargeStatus.WAITING.getStatusText()
        activeChargeInfoLayout.visibility = View.GONE
        activeChargeWaitingLayout.visibility = View.VISIBLE
        activeChargeWaitingProgress.animate().start()
        activeChargeChargingLayout.visibility = View.GONE
        activeChargeChargingAnimation.pauseAnimation()
        activeChargeStoppingLayout.visibility = View.GONE
        activeChargeStoppingProgress.animate().cancel()
        activeChargeCompletedLayout.visibility = View.GONE
        activeChargeFooterLayout.visibility = View.VISIBLE
        activeChargeFinishBtn.visibility = View.GONE
        activeChargeInfoBtn.visibility = View.GONE
        activeChargeInfoExtendedTouchLayout.visibility = View.GONE
        activeChargeStopBtn.visibility = View.VISIBLE
    }

    /**
     * Hides the whole footer, so no button can be tapped while the stop request runs. onStopCharge
     * calls this before the IO call starts.
     */
    private fun setUiPendingStop() {
        activeChargeStateText.text = ChargeStatus.PENDING_STOP.getStatusText()
        activeChargeWaitingLayout.visibility = View.GONE
        activeChargeWaitingProgress.animate().cancel()
        activeChargeChargingLayout.visibility = View.GONE
        activeChargeChargingAnimation.pauseAnimation()
        activeChargeStoppingLayout.visibility = View.VISIBLE
        activeChargeStoppingProgress.animate().start()
        activeChargeCompletedLayout.visibility = View.GONE
        activeChargeFooterLayout.visibility = View.GONE
        activeChargeFinishBtn.visibility = View.GONE
        activeChargeInfoBtn.visibility = View.GONE
        activeChargeInfoExtendedTouchLayout.visibility = View.GONE
        activeChargeStopBtn.visibility = View.GONE
    }

    /**
     * Closes the overlay with its zoom animation and leaves the finish button as the only footer
     * control. Tapping it calls ChargeFacade.finishCharge.
     */
    private fun setUiError() {
        hideInfoCard()
        activeChargeWaitingLayout.visibility = View.GONE
        activeChargeWaitingProgress.animate().cancel()
        activeChargeChargingLayout.visibility = View.GONE
        activeChargeChargingAnimation.pauseAnimation()
        activeChargeStoppingLayout.visibility = View.GONE
        activeChargeStoppingProgress.animate().cancel()
        activeChargeCompletedLayout.visibility = View.GONE
        activeChargeFooterLayout.visibility = View.VISIBLE
        activeChargeFinishBtn.visibility = View.VISIBLE
        activeChargeInfoBtn.visibility = View.GONE
        activeChargeInfoExtendedTouchLayout.visibility = View.GONE
        activeChargeStopBtn.visibility = View.GONE
    }

    /**
     * This when is an expression with no else branch, so it compiles only if these seven entries
     * cover every ChargeStatus value.
     */
    private fun ChargeStatus.getStatusText(): String {
        return when (this) {
            ChargeStatus.CANCELLED -> context.getString(R.string.charge_status_cancelled)
            ChargeStatus.CHARGING -> context.getString(R.string.charge_status_charging)
            ChargeStatus.FINISHED -> context.getString(R.string.charge_status_finished)
            ChargeStatus.INTERRUPTED -> context.getString(R.string.charge_status_interrupted)
            ChargeStatus.NOT_FOUND_ON_SERVER -> context.getString(R.string.charge_status_not_found)
            ChargeStatus.PENDING_STOP -> context.getString(R.string.charge_status_pending_stop)
            ChargeStatus.WAITING -> context.getString(R.string.charge_status_waiting)
        }
    }

    /**
     * Finds the first child TextView with non-blank text. On the first bind there is none, so the
     * group's visibility follows soc > 0 and the text is set without comparing. After that, the
     * shown text is parsed as a Double and replaced only if it differs. For example, "45.50"
     * against a soc of 46.0 triggers setText("46.00") and a slide animation, while an equal value
     * leaves the line alone. Text that does not parse throws, is logged, and leaves the line
     * unchanged.
     */
    private fun updateSocLine(theActiveCharge: ActiveCharge) {
        val textView = activeChargeChargingBatteryInfo?.children()?.filterIsInstance<TextView>()?.firstOrNull { textView ->
            textView.text.isNullOrBlank().not()
        }
        if (textView == null) {
            activeChargeChargingBatteryGroup.visibility = if ((theActiveCharge.soc != null) && (theActiveCharge.soc!! > 0)) View.VISIBLE else View.GONE
            activeChargeChargingBatteryInfo?.setText(getFormattedSoc(theActiveCharge))
        } else {
            try {
                val currentSoc = textView.text.toString().toDouble()
                if (currentSoc != theActiveCharge.soc) {
                    activeChargeChargingBatteryGroup.visibility = View.VISIBLE
                    activeChargeChargingBatteryInfo?.setText(getFormattedSoc(theActiveCharge))
                }
            } catch (ex: Exception) {
                Log.e("ActiveChargeCard", "Error: ", ex)
            }
        }
    }

    /**
     * Follows the same pattern as updateSocLine, for power, with no unit. If power becomes null,
     * getFormattedNumberText returns "", which puts the line back on the first-bind path.
     */
    private fun updatePowerLine(theActiveCharge: ActiveCharge) {
        val textView = activeChargeChargingEffectInfo?.children()?.filterIsInstance<TextView>()?.firstOrNull { textView ->
            textView.text.isNullOrBlank().not()
        }
        if (textView == null) {
            activeChargeChargingEffectGroup.visibility = if ((theActiveCharge.power != null) && (theActiveCharge.power!! > 0)) View.VISIBLE else View.GONE
            activeChargeChargingEffectInfo?.setText(getFormattedNumberText(theActiveCharge.power))
        } else {
            try {
                val currentPower = textView.text.toString().toDouble()
                if (currentPower != theActiveCharge.power) {
                    activeChargeChargingEffectGroup.visibility = View.VISIBLE
                    activeChargeChargingEffectInfo?.setText(getFormattedNumberText(theActiveCharge.power))
                }
            } catch (ex: Exception) {
                Log.e("ActiveChargeCard", "Error: ", ex)
            }
        }
    }

    /**
     * Follows the same compare-then-replace pattern as updateSocLine, for energy delivered.
     */
    private fun updateDeliveredLine(theActiveCharge: ActiveCharge) {
        val textView = activeChargeChargingDeliveredInfo?.children()?.filterIsInstance<TextView>()?.firstOrNull { textView ->
            textView.text.isNullOrBlank().not()
        }
        if (textView == null) {
            activeChargeChargingDeliveredGroup.visibility = if ((theActiveCharge.energyDelivered != null) && (theActiveCharge.energyDelivered!! > 0)) View.VISIBLE else View.GONE
            activeChargeChargingDeliveredInfo?.setText(getFormattedNumberText((theActiveCharge.energyDelivered)))
        } else {
            try {
                val currentDelivered = textView.text.toString().toDouble()
                if (currentDelivered != theActiveCharge.energyDelivered) {
                    activeChargeChargingDeliveredGroup.visibility = View.VISIBLE
                    activeChargeChargingDeliveredInfo?.setText(getFormattedNumberText((theActiveCharge.energyDelivered)))
                }
            } catch (ex: Exception) {
                Log.e("ActiveChargeCard", "Error: ", ex)
            }
        }
    }

    /**
     * isCharging is true only for a non-null charge, so the !! in the true branch cannot throw.
     */
    private fun startOrStopTimer(theActiveCharge: ActiveCharge?) {
        when (isCharging(theActiveCharge)) {
            true -> {
                startTimer(theActiveCharge!!)
            }
            false -> {
                stopTimer()
            }
        }
    }

    /**
     * The Main dispatcher with no Job, so each launch creates its own root job, and the stored Job
     * fields are the only handles on them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * If a ticker is already active, this returns and the existing ticker goes on reading
     * durationInSeconds from the ActiveCharge it captured when it started. Later binds do not
     * replace that object.
     */
    private fun startTimer(activeCharge: ActiveCharge) {
        timerJob?.let {
            if (it.isActive) {
                return
            }
        }
        // The loop runs on Default and switches to Main only to write the label. Both isActive and
        // delay respond to cancellation from stopTimer.
        timerJob = launch(Default) {
            while (isActive) {
                withContext(Main) {
                    activeChargeChargingTime.text = DurationFormatter.getFormattedDuration(activeCharge.durationInSeconds)
                }
                delay(1000)
            }
        }
    }

    /**
     * Does nothing when no ticker has been launched. The field is not cleared, so a later
     * startTimer finds the job inactive and launches a new one.
     */
    private fun stopTimer() {
        timerJob?.cancel()
    }

    /**
     * Ignores the tap if an earlier stop job is still active. The connector id is read and tracked
     * before the request, and the UI switches to pending-stop on Main before stopCharge runs on
     * IO.
     */
    private fun onStopCharge() {
        stopChargeJob?.let {
            if (it.isActive) {
                return
            }
        }
        stopChargeJob = launch {
            val connectorId = getActiveConnectorIdAndTrackStop()
            try {
                hideInfoCard()
                setUiPendingStop()
                withContext(IO) {
                    ChargeFacade.stopCharge()
                }
            } catch (exception: Exception) {
                onPostTaskExecute(connectorId, exception)
                bindChargeStatus()
                return@launch
            }
            // On success, this only reports. The card stays in the pending-stop layout until
            // bindChargeStatus runs again.
            onPostTaskExecute(connectorId, null)
        }
    }

    /**
     * Formats the number with two decimals in the default locale and appends the unit after a
     * space. For example, 7.4 with "kWh" gives "7.40 kWh". With the default empty unit, " " trims
     * to "", so the result is "7.40". A null number gives "".
     */
    private fun getFormattedNumberText(number: Double?, unit: String = ""): String {
        number?.let {
            return String.format(Locale.getDefault(), "%.2f", it) + " $unit".trimEnd()
        }
        return ""
    }

    /**
     * A null price is passed as 0 cents. The result of PriceFormatter.formatPriceInCents is
     * asserted non-null with !!.
     */
    private fun getFormattedPriceText(theActiveCharge: ActiveCharge): String {
        return PriceFormatter.formatPriceInCents(theActiveCharge.priceInCents ?: 0, "Kr.", "")!!
    }

    /**
     * Formats the discount only when it is positive; a null or non-positive discount gives "".
     */
    private fun getFormattedDiscountText(theActiveCharge: ActiveCharge): String {
        return theActiveCharge.discountInCents?.let {
            if (it > 0) {
                PriceFormatter.formatPriceInCents(it, "", "kr")
            } else {
                null
            }
        } ?: ""
    }

    /**
     * A null soc or one of zero or less gives "". Otherwise the value has two decimals in the
     * default locale, so 80.0 with the default unit gives "80.00".
     */
    private fun getFormattedSoc(theActiveCharge: ActiveCharge, unit: String = ""): String {
        return theActiveCharge.soc?.let {
            if (it > 0) {
                String.format(Locale.getDefault(), "%.2f", it) + " $unit".trimEnd()
            } else {
                ""
            }
        } ?: ""
    }
}

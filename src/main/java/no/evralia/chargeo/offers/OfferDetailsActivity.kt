/*
 * Shows one offer or one accumulated discount receipt on a single screen, depending on which
 * launch intent built it. onCreate reads the extras, or the saved state after recreation, then
 * fills the toolbar, texts, logo, activation state and accumulating-balance panel. Activation
 * toggles run OfferFacade calls on an io thread and switch the button between activate and
 * deactivate modes on the main thread. Each mode change refetches the offer list so the balance
 * panel shows server data. All subscriptions share one CompositeDisposable, which is replaced
 * before each toggle and disposed on destroy.
 */
package no.evralia.chargeo.offers

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import no.evralia.chargeo.R
import no.evralia.chargeo.about.WebViewActivity
import no.evralia.chargeo.about.WebViewContentDefinition
import no.evralia.chargeo.analytics.UsageTracking
import no.evralia.chargeo.charging.DiscountType
import no.evralia.chargeo.domain.facility.list.view.history.DiscountReceipt
import no.evralia.chargeo.util.ChargeoImageLoader
import no.evralia.chargeo.util.DialogFactory
import no.evralia.chargeo.util.ErrorMessageResolver
import no.evralia.chargeo.util.PriceFormatter
import no.evralia.chargeo.util.showErrorSnack
import no.evralia.chargeo.view.BorderlessProgressButton

class OfferDetailsActivity : AppCompatActivity() {
    private val TAG = "OfferDetailsActivity"

    private val errorMessageResolver: ErrorMessageResolver by lazy { ErrorMessageResolver(this) }

    /**
     * Declared var because disposeDisposable swaps in a fresh instance. A disposed
     * CompositeDisposable immediately disposes anything added to it later, so reusing it would
     * cancel new subscriptions.
     */
    private var allDisposables = CompositeDisposable()

    /**
     * On the offer path only offer is set; on the receipt path only discountReceipt and
     * discountDate are set. The configure methods read offer first and fall back to the receipt
     * through elvis chains.
     */
    private var offer: Offer? = null
    private var discountReceipt: DiscountReceipt? = null
    private var discountDate: String? = null

    companion object {
        private const val OFFER_EXTRA = "OFFER_EXTRA"
        private const val DISCOUNT_RECEIPT_EXTRA = "DISCOUNT_RECEIPT_EXTRA"
        private const val DISCOUNT_DATE_EXTRA = "DISCOUNT_DATE_EXTRA"

        /**
         * Puts no receipt or date extras, so discountReceipt and discountDate stay null and the
         * date line is hidden.
         */
        fun createLaunchIntent(context: Context, offer: Offer): Intent {
            val intent = Intent(context, OfferDetailsActivity::class.java)
            intent.putExtra(OFFER_EXTRA, offer)

            return intent
        }

        /**
         * perDate is only shown as " per <date>" next to the accumulated balance.
         */
        fun createLaunchIntent(context: Context, accumulatedDiscount: DiscountReceipt, perDate: String): Intent {
            val intent = Intent(context, OfferDetailsActivity::class.java)
            intent.putExtra(DISCOUNT_RECEIPT_EXTRA, accumulatedDiscount)
            intent.putExtra(DISCOUNT_DATE_EXTRA, perDate)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offer_details)

        // Must run before the configure calls, since every one of them reads the fields filled
        // here.
        unpackExtras(savedInstanceState)

        configureToolbar()
        configureInfoViews()
        // Also rerun from onOffersFetched once the server copy of the offer arrives.
        configureAccumulativeViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposes pending fetches and toggles so their callbacks do not run against views of a
        // destroyed activity.
        disposeDisposable()
    }

    /**
     * Saves all three fields under the same keys as the intent extras, nulls included, so
     * unpackExtras can read either source the same way.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(OFFER_EXTRA, offer)
        outState.putSerializable(DISCOUNT_RECEIPT_EXTRA, discountReceipt)
        outState.putString(DISCOUNT_DATE_EXTRA, discountDate)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            //back button of toolbar
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun unpackExtras(savedInstanceState: Bundle?) {
        // A saved bundle takes precedence over the intent. Both createLaunchIntent variants put
        // extras, so the non-null assertion only fails if the activity is started some other way.
        val extras = savedInstanceState ?: intent.extras

        this.offer = extras!!.getSerializable(OFFER_EXTRA) as Offer?

        this.discountReceipt = extras.getSerializable(DISCOUNT_RECEIPT_EXTRA) as DiscountReceipt?
        discountDate = extras.getString(DISCOUNT_DATE_EXTRA)
    }

    private fun configureToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The offer's name wins when both are present.
        val name = offer?.name ?: discountReceipt?.name
        toolbar.title = name
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun configureInfoViews() {
        val nameView = findViewById<TextView>(R.id.offer_name_view)
        val name = offer?.name ?: discountReceipt?.name
        nameView.text = name

        val descriptionView = findViewById<TextView>(R.id.offer_description)
        descriptionView.text = offer?.description
        configureTermsAndConditions()

        offer?.run {
            val operator = this.operator
            // Whether the logo shows is left to the operator. The 0 passed to the loader is not
            // used elsewhere in this class.
            if (operator.shouldShowLogo()) {
                ChargeoImageLoader.instance.load(findViewById<ImageView>(R.id.offer_logo_view), operator.logoUrl, 0)
            }

            // setActive and setInactive both end in updateOffer, so opening an offer immediately
            // starts a server fetch.
            if (active) {
                setActive()
            } else {
                setInactive()
            }

            // The status text stays visible; only the toggle is removed for offers the user does
            // not administer.
            if (!isUserAdministered) {
                // Hide activate button
                val activateButton = findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button)
                activateButton.visibility = View.GONE
            }
        }

        // Receipts have no activation state, so the status text and toggle are both hidden.
        discountReceipt?.run {
            val activeView = findViewById<TextView>(R.id.offer_active_view)
            activeView.visibility = View.GONE
            val activateButton = findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button)
            activateButton.visibility = View.GONE
        }
    }

    private fun configureTermsAndConditions() {
        offer?.run {
            // The link stays at its layout default unless terms exist. Inside this block, this is
            // termsAndConditions, which is what gets passed to WebViewContentDefinition in the
            // click handler.
            termsAndConditions?.run {
                val termsView = findViewById<TextView>(R.id.offer_terms_and_conditions_link)
                termsView.visibility = View.VISIBLE
                findViewById<TextView>(R.id.offer_terms_and_conditions_link).paintFlags = findViewById<TextView>(R.id.offer_terms_and_conditions_link).paintFlags or Paint.UNDERLINE_TEXT_FLAG
                findViewById<TextView>(R.id.offer_terms_and_conditions_link).setOnClickListener {
                    val webViewTitle = getString(R.string.about_terms_title)
                    val content = WebViewContentDefinition(webViewTitle, this)
                    val intent = WebViewActivity.createLaunchIntent(this@OfferDetailsActivity, content)
                    startActivity(intent)
                    UsageTracking.instance(this@OfferDetailsActivity).trackScreenView("OfferTerms")
                }
            }
        }
    }

    /**
     * Active mode uses a red button labelled deactivate that calls deactivateOffer. setInactive
     * mirrors this with the activate label and showTermsDialogOrActivateOffer.
     */
    private fun setActive() {
        findViewById<TextView>(R.id.offer_active_view).text = getString(R.string.active)
        findViewById<TextView>(R.id.offer_active_view).setTextColor(ContextCompat.getColor(this, R.color.deep_sea_blue))

        findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button).animateLayoutChanges(false)

        findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button).background =
                ContextCompat.getDrawable(this@OfferDetailsActivity, R.drawable.borderless_red_button)
        findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button)
                .configure(R.color.white, getString(R.string.deactivate)) { v -> deactivateOffer() }

        updateOffer()
    }

    private fun setInactive() {
        findViewById<TextView>(R.id.offer_active_view).text = getString(R.string.inactive)
        findViewById<TextView>(R.id.offer_active_view).setTextColor(ContextCompat.getColor(this, R.color.dark_sea_blue))

        findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button).animateLayoutChanges(false)

        findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button).background =
                ContextCompat.getDrawable(this@OfferDetailsActivity, R.drawable.borderless_button)
        findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button)
                .configure(R.color.white, getString(R.string.activate)) { v -> showTermsDialogOrActivateOffer() }

        updateOffer()
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread. Failures are only logged. The
     * disposable joins allDisposables, so a toggle started later cancels a fetch that is still
     * pending.
     */
    private fun updateOffer() {
        val disposable = Single.fromCallable({ OfferFacade.getOffers() })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ offers -> onOffersFetched(offers) }, { exception -> Log.e(TAG, "Fetching offers failed", exception) })
        allDisposables.add(disposable)
    }

    /**
     * Replaces offer with the server entry whose id matches. Only the balance panel is redrawn,
     * not the status text or button. If no id matches, nothing changes.
     */
    private fun onOffersFetched(serverOffers: List<Offer>) {
        for (serverOffer in serverOffers) {
            if (serverOffer.id == offer?.id) {
                this.offer = serverOffer

                configureAccumulativeViews()
            }
        }
    }

    private fun showTermsDialogOrActivateOffer() {
        // With terms present, activation waits for the user to confirm the dialog; its continue
        // callback calls activateOffer.
        if (offer?.termsAndConditions != null) {
            DialogFactory.createAbortContinueDialog(
                    this@OfferDetailsActivity,
                    getString(R.string.accept_terms_title),
                    getString(R.string.accept_terms_details),
                    getString(R.string.activate),
                    { _, _ -> activateOffer() })
                    .show()
        } else {
            activateOffer()
        }
    }

    private fun deactivateOffer() {
        offer?.run {
            UsageTracking.instance(this@OfferDetailsActivity).trackUXAction("OfferDeactivate")
            val button = findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button)
            button.showProgress(true)
            // Cancels any pending fetch or earlier toggle first, so a stale result cannot
            // overwrite the offer or button state after this request.
            disposeDisposable()
            // Here this is the offer. The returned value is ignored; any return without an
            // exception counts as success and switches to inactive mode, which starts a refetch.
            // doOnEvent clears the spinner on both success and error.
            val disposable = Single.fromCallable({ OfferFacade.deactivateOffer(this) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent { s, th -> findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button).showProgress(false) }
                    .subscribe({ successfullyStored -> setInactive() }, { exception -> showErrorSnack(exception as Exception) })
            allDisposables.add(disposable)
        }
    }

    private fun activateOffer() {
        offer?.run {
            UsageTracking.instance(this@OfferDetailsActivity).trackUXAction("OfferActivate")
            findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button).showProgress(true)
            disposeDisposable()
            // Same flow as deactivateOffer. Success switches to active mode; errors keep the
            // current mode and show a snack.
            val disposable = Single.fromCallable({ OfferFacade.activateOffer(this) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent { s, th -> findViewById<BorderlessProgressButton>(R.id.offer_toggle_activation_button).showProgress(false) }
                    .subscribe({ successfullyStored -> setActive() }, { exception -> showErrorSnack(exception as Exception) })
            allDisposables.add(disposable)
        }
    }

    /**
     * Turns the exception into a user message, then calls the imported String extension of the
     * same name.
     */
    private fun showErrorSnack(exception: Exception) {
        val message = errorMessageResolver.getErrorMessage(exception)
        showErrorSnack(message)
    }

    private fun disposeDisposable() {
        // dispose alone would leave a container that rejects new disposables, hence the fresh
        // instance.
        allDisposables.dispose()
        allDisposables = CompositeDisposable()
    }

    private fun configureAccumulativeViews() {
        // Typed as Enum<*> because the value may come from OfferType or DiscountType. Any other
        // type leaves the panel at its layout default visibility.
        val type: Enum<*>? = offer?.type ?: discountReceipt?.type
        if (type != null) {
            if (type == OfferType.ACCUMULATING_DISCOUNT || type == DiscountType.ACCUMULATING) {
                configureAccumulatingDiscountView()
            } else if (type == OfferType.DISCOUNT) {
                findViewById<FrameLayout>(R.id.offer_accumulating_balanace).visibility = View.GONE
            }
        }
    }

    private fun configureAccumulatingDiscountView() {
        findViewById<FrameLayout>(R.id.offer_accumulating_balanace).visibility = View.VISIBLE
        // Both default to 0 when neither source has a value, and 0 == 0 selects the hidden label.
        // For example, count 3 and range 10 give total_balance_label, while count 10 and range 10
        // give hidden_total_balance_label.
        val count = offer?.count ?: discountReceipt?.count ?: 0
        val range = offer?.range ?: discountReceipt?.range ?: 0
        if (count == range) {
            findViewById<TextView>(R.id.offer_accumulating_balanace_label).text = getString(R.string.hidden_total_balance_label)
        } else {
            findViewById<TextView>(R.id.offer_accumulating_balanace_label).text = getString(R.string.total_balance_label)
        }
        // Only the receipt launch intent supplies a date.
        if (discountDate != null) {
            findViewById<TextView>(R.id.offer_accumulating_balanace_at_date).text = " per $discountDate"
        } else {
            findViewById<TextView>(R.id.offer_accumulating_balanace_at_date).visibility = View.GONE
        }

        // Stays null when neither source has a balance, and is passed to the formatter as is.
        val balanceCents = offer?.balanceCents ?: discountReceipt?.accumulatedBalanceCentsTotal
        val balanceString = PriceFormatter.formatPriceInCents(balanceCents, "kr")
        findViewById<TextView>(R.id.offer_accumulating_balanace_view).text = balanceString

        // Passes range, count and a 300 ms value to the shared animation helper.
        RoundAnimationUtil.setupAnimation(
                findViewById<LottieAnimationView>(R.id.offer_accumulating_animationView),
                findViewById<TextView>(R.id.offer_accumulating_balanace_text),
                range,
                count,
                300L)
    }
}

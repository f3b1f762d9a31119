/*
 * Drives the main charging screen: a scroll of cards for welcome/payment setup, offer promo,
 * discount, start or active charge, user profile and inspection, wired to a presenter,
 * ChargeFacade, background tasks and a rating dialog. onViewCreated binds the views, creates the
 * presenter and sets up the cards and swipe refresh. onResume starts the live work (presenter,
 * charge status check, status broadcast receiver, profile fetch, rating prompt), and onPause
 * undoes it by unregistering the receiver, cancelling tasks and disposing subscriptions. Charge
 * status updates all funnel into onChargeStatusChanged, which swaps the charge cards, feeds the
 * rating checker and, on a finished charge, refreshes offers and may fetch the final price, whose
 * callback fills the discount card.
 */
package no.evralia.chargeo.main;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import no.evralia.chargeo.R;
import no.evralia.chargeo.about.WebViewActivity;
import no.evralia.chargeo.about.WebViewUrlDefinition;
import no.evralia.chargeo.account.WebConfig;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.charging.ActiveCharge;
import no.evralia.chargeo.charging.ActiveChargeCardView;
import no.evralia.chargeo.charging.ChargeConfig;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.charging.ChargeStatus;
import no.evralia.chargeo.charging.ChargingPrice;
import no.evralia.chargeo.domain.facility.FacilityActivity;
import no.evralia.chargeo.domain.inspection.InspectionFacade;
import no.evralia.chargeo.inspection.facility_list.InspectFacilitiesActivity;
import no.evralia.chargeo.login.account.UserProfileStore;
import no.evralia.chargeo.offers.Offer;
import no.evralia.chargeo.offers.OfferDetailsActivity;
import no.evralia.chargeo.payment.PaymentFacade;
import no.evralia.chargeo.payment.RegisterPaymentActivity;
import no.evralia.chargeo.rating.FeedbackActivity;
import no.evralia.chargeo.rating.RatingDialogCallback;
import no.evralia.chargeo.rating.UserRatingChecker;
import no.evralia.chargeo.rating.UserRatingCheckerCallback;
import no.evralia.chargeo.rating.UserRatingDialog;
import no.evralia.chargeo.util.MutuallyExclusiveVisibility;
import no.evralia.chargeo.util.PartnerUtil;
import no.evralia.chargeo.view.cards.ActiveOfferInfoCard;
import no.evralia.chargeo.view.cards.DiscountCardView;
import no.evralia.chargeo.view.cards.ImageTitleCardView;
import no.evralia.chargeo.view.cards.InfoCardView;
import no.evralia.chargeo.view.cards.InspectionCardView;

public class MainFragment extends Fragment implements MainFragmentContract.View, PriceDiscountTaskCallback,
        UserProfileTaskCallback, RatingDialogCallback, UserRatingCheckerCallback {
    public static String FRAGMENT_TAG = "Lading";

    @BindView(R.id.mainScroller)
    ScrollView scrollView;

    @BindView(R.id.refresher)
    SwipeRefreshLayout swipeRefresher;

    @BindView(R.id.main_welcome_card)
    InfoCardView welcomeCard;

    @BindView(R.id.offer_promo_card)
    InfoCardView offerPromoCard;

    @BindView(R.id.main_discount_card)
    DiscountCardView discountCard;

    @BindView(R.id.main_start_charge_card)
    ImageTitleCardView startChargeCard;

    @BindView(R.id.main_active_charge_card)
    ActiveChargeCardView activeChargeCard;

    @BindView(R.id.active_offer_card)
    ActiveOfferInfoCard activeOfferCard;

    @BindView(R.id.main_profile_page_card)
    ImageTitleCardView profileChargeCard;

    @BindView(R.id.main_inspection_card)
    InspectionCardView inspectionCard;

    /**
     * Created in onViewCreated only when a context is available, so it can stay null;
     * onChargeStatusChanged checks for that before use.
     */
    UserRatingChecker userRatingChecker;

    /**
     * Kept so that a new price fetch, and onPause, can cancel the one still running.
     */
    private AsyncTask<String, Void, ChargingPrice> priceTask;

    private AsyncTask<Void, Void, Void> profileTask;

    /**
     * Holds the active-charge and start-charge cards, added in configureVisibility; setVisibleView
     * is always called with one of those two.
     */
    private MutuallyExclusiveVisibility chargeCardVisibility;

    /**
     * A new receiver is created on every onResume and dropped to null in onPause, so register and
     * unregister calls stay paired.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Collects the charge status refresh subscriptions so onPause can dispose them all at once.
     */
    private CompositeDisposable allDisposables = new CompositeDisposable();

    private UserRatingDialog userRatingDialog;

    /**
     * True only between onResume and onPause; showRatingDialog checks it so a delayed show that
     * fires while paused does not open the dialog.
     */
    private Boolean canShowDialog = false;

    private MainFragmentPresenter presenter;

    /**
     * The third argument is false because the fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427425, container, false);
    }

    /**
     * Views must be bound before anything below touches the card fields, and the presenter must
     * exist before the card click handlers that call it can fire.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UsageTracking.instance(getActivity()).trackScreenView("Charging");

        ButterKnife.bind(this, view);

        presenter = new MainFragmentPresenter(this);

        initContentCards();
        configureVisibility();
        configureRefreshListener();

        // The rating checker needs a context; without one it stays null.
        if (getContext() != null) {
            userRatingChecker = new UserRatingChecker(getContext(), this);
        }
    }

    private void initContentCards() {
        initWelcomeCard();
        initDiscountCard();
        initStartChargeCard();
        updateProfileCard();
        initInspectionCard();
        initOfferPromoCard();
    }

    @Override
    public void showPromoCard(Offer promo) {
        offerPromoCard.setTitle(promo.getPromoHeader());
        offerPromoCard.setMessage(promo.getPromoText());
        offerPromoCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePromoCard() {
        offerPromoCard.setVisibility(View.GONE);
    }

    @Override
    public void showDiscountSummaryCard(Offer offer) {
        activeOfferCard.bind(offer);
        activeOfferCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDiscountSummaryCard() {
        activeOfferCard.setVisibility(View.GONE);
    }

    /**
     * Closing the promo informs the presenter and hides the card at once. The details button reads
     * presenter.getPromoOffer() when tapped, so it opens whatever offer the presenter holds at
     * that moment.
     */
    private void initOfferPromoCard() {
        offerPromoCard.configureLeftButton(2131034145,
                getString(2131624138),
                v -> {
                    presenter.userClosedOffer();
                    offerPromoCard.setVisibility(View.GONE);
                });
        offerPromoCard.configureRightButton(2131034166, getString(2131624291),
                v -> startActivity(OfferDetailsActivity.Companion.createLaunchIntent(getContext(), presenter.getPromoOffer())));
    }

    /**
     * The card's buttons either persist a dismissal or open payment registration; whether it is
     * shown is decided by updateWelcomeCardVisibility.
     */
    private void initWelcomeCard() {
        welcomeCard.setTitle(getString(2131624331));
        welcomeCard.setMessage(getString(2131624330));
        welcomeCard.configureLeftButton(2131034145, getString(2131624138), view -> onHideWelcomeCard());
        welcomeCard.configureRightButton(2131034149, getString(2131623995), view -> onAddPaymentCard());
        updateWelcomeCardVisibility();
    }

    /**
     * Persists the dismissal first so that later visibility checks, which read the stored flag,
     * keep the card hidden.
     */
    private void onHideWelcomeCard() {
        WelcomeCardVisibility.dismissWelcomeCard();
        welcomeCard.setVisibility(View.GONE);
        UsageTracking.instance(getActivity()).trackUXAction("DismissWelcomeCardPaymentOptionAdd");
    }

    /**
     * Request code 1 is the one onActivityResult checks to learn that a payment card was
     * registered.
     */
    public void onAddPaymentCard() {
        startActivityForResult(new Intent(getActivity(), RegisterPaymentActivity.class), 1);
    }

    /**
     * The left button only hides the view; nothing is stored, so the card can be shown again.
     */
    private void initDiscountCard() {
        discountCard.configureLeftButton(2131034145, getString(2131624237), v -> discountCard.setVisibility(View.GONE));
    }

    private void initStartChargeCard() {
        startChargeCard.setTitle(getString(2131624207));
        startChargeCard.setSubtitle(getString(2131624206));
        startChargeCard.setBackgroundResource(2131165305);
        startChargeCard.setOnClickListener(view -> onStartChargeCardClicked());
    }

    /**
     * The warning is shown only when external accounts are supported and the user has none. The
     * neutral button opens registration, the positive one starts charging anyway, and cancel does
     * nothing.
     */
    private void onStartChargeCardClicked() {
        if (shouldShowStartChargeWarning()) {

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), 2131689672)
                    .setTitle(getString(2131624306))
                    .setMessage(getString(2131624305))
                    .setCancelable(true)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setNeutralButton(2131624303, (dialog, which) -> showRegisterUserWebView())
                    .setPositiveButton(2131624304, (dialog, which) -> onStartCharge())
                    .create();
            // Button colors are set after show() because the dialog's buttons do not exist before
            // it is shown.
            alertDialog.show();

            colorAlertButton(alertDialog, DialogInterface.BUTTON_NEUTRAL, 2131034144);
            colorAlertButton(alertDialog, DialogInterface.BUTTON_NEGATIVE, 2131034144);
        } else {
            onStartCharge();
        }
    }

    /**
     * getButton can return null for a button the dialog does not have, so the color is only
     * applied when it is present.
     */
    private void colorAlertButton(AlertDialog dialog, int which, int color) {
        Button alertButton = dialog.getButton(which);
        if (alertButton != null) {
            alertButton.setTextColor(ContextCompat.getColor(getActivity(), color));
        }
    }

    private boolean shouldShowStartChargeWarning() {
        return WebConfig.isExternalAccountSupported() && !UserProfileStore.hasExternalUserAccount();
    }

    /**
     * Hidden entirely unless external accounts are supported; when shown, registered users get a
     * link to their profile page and everyone else a link to registration.
     */
    private void updateProfileCard() {
        if (shouldShowProfileCard()) {
            if (UserProfileStore.hasExternalUserAccount()) {
                configureProfileCardForRegisteredUser();
            } else {
                configureProfileCardForDropInUser();
            }
            profileChargeCard.setVisibility(View.VISIBLE);
        } else {
            profileChargeCard.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever makes the card visible; when the check fails, the card keeps the visibility it
     * already had.
     */
    private void initInspectionCard() {
        if (shouldShowInspectionCard()) {
            inspectionCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The inspection card's click listener, set in MainFragment_ViewBinding, calls this method.
     */
    @OnClick
    void onInspectionCardClicked() {
        startActivity(InspectFacilitiesActivity.createLaunchIntent(getActivity()));
    }

    private void configureProfileCardForRegisteredUser() {
        profileChargeCard.setTitle(getString(2131624205));
        profileChargeCard.setSubtitle(getString(2131624204));
        profileChargeCard.setBackgroundResource(2131165304);
        profileChargeCard.setOnClickListener(view -> launchWebActivity(createProfileWebViewDefinition()));
    }

    /**
     * Loads the profile page with the login headers from WebConfig, with navigation enabled in the
     * web view.
     */
    private WebViewUrlDefinition createProfileWebViewDefinition() {
        String profilePageTitle = getString(2131624092);
        String urlToLoad = WebConfig.EXTERNAL_ACCOUNT_URL_VIEW_PROFILE;
        Map<String, String> headers = WebConfig.getLoginHeaders();
        WebViewUrlDefinition webViewUrlDefinition = new WebViewUrlDefinition(profilePageTitle, urlToLoad, headers);
        webViewUrlDefinition.setHasNavigation(true);
        return webViewUrlDefinition;
    }

    private void configureProfileCardForDropInUser() {
        profileChargeCard.setTitle(getString(2131624203));
        profileChargeCard.setSubtitle(getString(2131624202));
        profileChargeCard.setBackgroundResource(2131165304);
        profileChargeCard.setOnClickListener(view -> showRegisterUserWebView());
    }

    private void showRegisterUserWebView() {
        launchWebActivity(createRegisterUserWebViewDefinition());
    }

    /**
     * Same shape as the profile definition, but with the registration URL and registration
     * headers.
     */
    private WebViewUrlDefinition createRegisterUserWebViewDefinition() {
        String registerPageTitle = getString(2131624091);
        String urlToLoad = WebConfig.EXTERNAL_ACCOUNT_URL_REGISTER;
        Map<String, String> headers = WebConfig.getRegisterHeaders();
        WebViewUrlDefinition webViewUrlDefinition = new WebViewUrlDefinition(registerPageTitle, urlToLoad, headers);
        webViewUrlDefinition.setHasNavigation(true);
        return webViewUrlDefinition;
    }

    private void launchWebActivity(WebViewUrlDefinition urlDefinition) {
        startActivity(WebViewActivity.createLaunchIntent(getActivity(), urlDefinition));
    }

    private boolean shouldShowProfileCard() {
        return WebConfig.isExternalAccountSupported();
    }

    /**
     * Returns false for the partner matched by PartnerUtil.isBilkraft(); otherwise it depends on
     * whether the user has inspection privilege.
     */
    private boolean shouldShowInspectionCard() {
        if (PartnerUtil.isBilkraft()) {
            return false;
        } else {
            return new InspectionFacade(getActivity()).hasInspectionPrivilege();
        }
    }

    private void configureVisibility() {
        chargeCardVisibility = new MutuallyExclusiveVisibility();
        chargeCardVisibility.addView(activeChargeCard);
        chargeCardVisibility.addView(startChargeCard);
    }

    /**
     * Each pull starts a remote status refresh and an offer fetch, then hides the spinner after a
     * fixed 500 ms, whether or not either has finished. The refresh subscription goes into
     * allDisposables so onPause can dispose it.
     */
    private void configureRefreshListener() {
        swipeRefresher.setOnRefreshListener(() -> {
            allDisposables.add(ChargeFacade.refreshChargingStatus());
            presenter.fetchOffers();
            swipeRefresher.postDelayed(() -> swipeRefresher.setRefreshing(false), 500);
        });
    }

    private void onStartCharge() {
        Intent launchIntent = FacilityActivity.createLaunchIntent(getActivity());
        startActivity(launchIntent);
    }

    /**
     * Request code 1 comes from onAddPaymentCard; a successful registration dismisses the welcome
     * card for good and then re-evaluates its visibility.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == AppCompatActivity.RESULT_OK) {
            WelcomeCardVisibility.dismissWelcomeCard();
            updateWelcomeCardVisibility();
        }
    }

    /**
     * Order matters at the end: canShowDialog must be true before showRatingDialog runs, or the
     * dialog would not be shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.onResume();
        updateUserAccountCards();
        resumeActiveChargeOrCheckRemotely();
        registerChargeStatusChangedReceiver();

        if (WebConfig.isExternalAccountSupported()) {
            fetchUserProfile();
        }

        canShowDialog = true;
        if (userRatingChecker.shouldShowDialog()) {
            showRatingDialog(userRatingChecker.shouldShowSecondChoice());
        }
    }

    /**
     * With a locally stored session, the UI is updated from it immediately and listeners are
     * notified. Without one, the start card is shown until the remote check reports otherwise.
     * Both paths refresh the status remotely and keep the subscription for disposal in onPause.
     */
    private void resumeActiveChargeOrCheckRemotely() {
        ActiveCharge activeCharge = ChargeFacade.getActiveCharge();
        if (activeCharge != null) {
            Log.d("MainFragment", "Resume: Internal charge session : ID=" + activeCharge.getId() + "  DURATION=" + activeCharge.getDurationInSeconds() + "  CONID=" + activeCharge.getConnectorId() + "  STATUS=" + activeCharge.getStatus() + "  PRICE=" + activeCharge.getPriceInCents());
            onChargeStatusChanged(activeCharge);
            ChargeFacade.notifyStatusChanged();
            allDisposables.add(ChargeFacade.refreshChargingStatus());
        } else {
            Log.d("MainFragment", "Resume: No internal charge session, checking remote...");
            chargeCardVisibility.setVisibleView(startChargeCard);
            allDisposables.add(ChargeFacade.refreshChargingStatus());
        }
    }

    /**
     * The receiver ignores the intent's contents and reads the current session from ChargeFacade,
     * so every broadcast on this action leads to a full re-render.
     */
    private void registerChargeStatusChangedReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ActiveCharge activeCharge = ChargeFacade.getActiveCharge();
                onChargeStatusChanged(activeCharge);
            }
        };
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("no.evralia.chargeo.CHARGE_STATUS_CHANGED"));
    }

    /**
     * Undoes what onResume set up: unregisters the receiver, cancels tasks and subscriptions,
     * dismisses any open rating dialog and blocks delayed dialog shows.
     */
    @Override
    public void onPause() {
        super.onPause();

        presenter.onPause();
        unregisterChargeStatusChangedReceiver();
        cancelProfileTask();
        cancelPriceTask();
        activeChargeCard.cancelStopTask();
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // created for the next onResume to use.
        allDisposables.dispose();
        allDisposables = new CompositeDisposable();
        if (userRatingDialog != null) {
            userRatingDialog.dismiss();
        }
        canShowDialog = false;
    }

    private void unregisterChargeStatusChangedReceiver() {
        getActivity().unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    private void cancelProfileTask() {
        if (profileTask != null) {
            profileTask.cancel(true);
        }
    }

    private void cancelPriceTask() {
        if (priceTask != null) {
            priceTask.cancel(true);
        }
    }

    /**
     * activeCharge may be null when there is no session. Which card is shown comes from
     * ChargeFacade.hasActiveCharge(), not from the argument, and the delayed transition animates
     * the swap. The rating checker is told about CHARGING and WAITING states; a CHARGING state may
     * first trigger a rating query fetch.
     */
    public void onChargeStatusChanged(ActiveCharge activeCharge) {
        TransitionManager.beginDelayedTransition(scrollView);
        updateChargeCardVisibility();
        // Only the visible active card is rebound, so a hidden card is not refreshed.
        if (activeChargeCard.getVisibility() != View.GONE) {
            activeChargeCard.bindChargeStatus();
        }

        if (userRatingChecker != null && activeCharge != null && activeCharge.getStatus() == ChargeStatus.CHARGING) {
            checkIfRatingQueryShouldBeShown(activeCharge.getStatus());
            userRatingChecker.updateStatus(ChargeStatus.CHARGING);
        }

        if (userRatingChecker != null && activeCharge != null && activeCharge.getStatus() == ChargeStatus.WAITING) {
            userRatingChecker.updateStatus(ChargeStatus.WAITING);
        }

        // When a charge finishes, offers are fetched again, and if ChargeConfig asks for it, the
        // final price is requested by the session id; the result arrives in
        // onActiveChargePriceUpdated.
        if (activeCharge != null && activeCharge.getStatus() == ChargeStatus.FINISHED) {
            presenter.fetchOffers();

            if (ChargeConfig.shouldGetPriceAfterFinishedCharging()) {
                fetchPriceForCharging(activeCharge.getId());
            }
        }
    }

    private void updateChargeCardVisibility() {
        chargeCardVisibility.setVisibleView(ChargeFacade.hasActiveCharge() ? activeChargeCard : startChargeCard);
    }

    private void updateWelcomeCardVisibility() {
        welcomeCard.setVisibility(shouldShowWelcomeCard() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shown only while it has not been dismissed and while no payment option is registered; both
     * must hold.
     */
    private boolean shouldShowWelcomeCard() {
        return WelcomeCardVisibility.shouldShowWelcomeCard() && shouldShowPaymentOptionWelcomeCard();
    }

    private boolean shouldShowPaymentOptionWelcomeCard() {
        return !PaymentFacade.hasPaymentOptions();
    }

    /**
     * Any running fetch is cancelled first, so only one profile task runs at a time; completion
     * arrives in onUserProfileFetched.
     */
    private void fetchUserProfile() {
        cancelProfileTask();
        profileTask = new UserProfileTask(this).execute();
    }

    @Override
    public void onUserProfileFetched() {
        updateUserAccountCards();
    }

    /**
     * The profile card is only rebuilt while the fragment is visible, because a task callback can
     * arrive when it is not.
     */
    private void updateUserAccountCards() {
        if (isVisible()) {
            updateProfileCard();
        }
    }

    /**
     * Follows the same cancel-then-start pattern as the profile fetch, passing the transaction id
     * as the task argument.
     */
    private void fetchPriceForCharging(String transactionId) {
        cancelPriceTask();
        priceTask = new PriceDiscountTask(this).execute(transactionId);
    }

    /**
     * A null price or a fragment that is not visible leaves the cards untouched; otherwise both
     * the active charge card and the discount card are refreshed.
     */
    @Override
    public void onActiveChargePriceUpdated(ChargingPrice priceDiscount) {
        if (isVisible() && priceDiscount != null) {
            activeChargeCard.bindChargeStatus();
            discountCard.bindToChargingPrice(priceDiscount);
        }
    }

    private void checkIfRatingQueryShouldBeShown(ChargeStatus chargeStatus) {
        if (userRatingChecker.shouldCheckForRatingQuery(chargeStatus)) {
            userRatingChecker.fetchRatingQuery();
        }
    }

    /**
     * Waits 4000 ms on a Handler tied to the calling thread's looper, then shows the first-choice
     * variant. If the fragment has paused by then, canShowDialog stops the dialog from showing.
     */
    @Override
    public void onShowRatingDialogs() {
        new Handler().postDelayed(() -> showRatingDialog(false), 4000);
    }

    /**
     * An existing dialog fragment found under the tag is reused and bound again, so a second copy
     * is never added. It is shown only when it is not already added and the fragment is between
     * onResume and onPause.
     */
    private void showRatingDialog(boolean showSecondChoice) {
        final FragmentManager manager = getFragmentManager();
        if (manager == null || getContext() == null) return;

        Fragment frag = manager.findFragmentByTag("UserRatingDialog");

        userRatingDialog = (frag != null) ? (UserRatingDialog) frag : new UserRatingDialog();
        userRatingDialog.bind(getContext(), this, showSecondChoice);

        if (!userRatingDialog.isAdded() && canShowDialog) {
            userRatingDialog.show(manager, "UserRatingDialog");
        }
    }

    /**
     * Stores that the next prompt should offer the second choice; onResume passes this flag to
     * showRatingDialog.
     */
    @Override
    public void onYesInRatingDialogClicked() {
        userRatingChecker.setShouldShowSecondChoice();
    }

    /**
     * Clears the rating state and closes the dialog before opening the feedback screen.
     */
    @Override
    public void onNotQuiteClicked() {
        userRatingChecker.clearRatingStore();
        userRatingDialog.dismiss();
        onDialogDismissed();
        Intent intent = FeedbackActivity.Companion.createLaunchIntent(getContext());
        startActivity(intent);
    }

    /**
     * The dialog reference is cleared so that a later onPause has no dialog to dismiss.
     * onActivityResult acts only on request code 1, so returning from the store listing changes
     * nothing here.
     */
    @Override
    public void onOpenGooglePlay() {
        userRatingDialog.dismiss();
        userRatingDialog = null;
        onDialogDismissed();

        final String appPackageName = "no.evralia.chargeo";
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)), 10001);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens the store listing; the user stays on this screen.
        }
    }

    /**
     * Every way of closing the dialog clears the stored rating state.
     */
    @Override
    public void onDialogDismissed() {
        userRatingChecker.clearRatingStore();
    }
}

/*
 * Lists the user's payment options and lets them delete a personal card or register a new one.
 * Cached options from PaymentOptionStore are shown at once. onResume refetches them through
 * PaymentFacade on an IO thread and writes the results back to the store and the adapter. A
 * MutuallyExclusiveVisibility switches among a progress view, an info card and the list, with
 * showAppropriateView choosing between the last two. Background work goes into a
 * CompositeDisposable that is disposed in onDestroy, and setSelectMode turns on a mode where a
 * newly registered option is stored and handed to a callback.
 */
package no.evralia.chargeo.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.payment.select.SelectPaymentOptionCallback;
import no.evralia.chargeo.payment.store.PaymentOptionStore;
import no.evralia.chargeo.util.DialogFactory;
import no.evralia.chargeo.util.ErrorMessageResolver;
import no.evralia.chargeo.util.MutuallyExclusiveVisibility;
import no.evralia.chargeo.util.ui.SpaceItemDecoration;
import no.evralia.chargeo.view.cards.InfoCardView;

public class PaymentAdminFragment extends Fragment {

    /**
     * Request code matched in onActivityResult to recognise the return from
     * RegisterPaymentActivity.
     */
    private static final int REGISTER_PAYMENT_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Result extra holding the PaymentOption returned by the registration screen.
     */
    private static final String EXTRA_PAYMENT_OPTION = "EXTRA_PAYMENT_OPTION";

    private View progressView;
    private InfoCardView paymentInfoView;

    private RecyclerView recyclerView;

    private MutuallyExclusiveVisibility visibility;
    private ErrorMessageResolver errorMessageResolver;

    private CompositeDisposable compositeDisposable;
    private PaymentOptionAdapter adapter;
    private SelectPaymentOptionCallback selectPaymentCallback;
    /**
     * Set through setSelectMode; when true, the registration screen is launched as soon as the
     * activity is created.
     */
    private boolean autoShowRegisterActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists, so setSelectMode can only be called
        // after onCreate.
        initPaymentOptionAdapter();
        errorMessageResolver = new ErrorMessageResolver(getActivity());
    }

    private void initPaymentOptionAdapter() {
        adapter = new PaymentOptionAdapter();
        adapter.setPaymentOptionClickListener(createPaymentOptionClickListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // A fresh container for each view, disposed in onDestroy.
        compositeDisposable = new CompositeDisposable();
        return inflater.inflate(2131427448, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UsageTracking.instance(getActivity()).trackScreenView("PaymentOptions");

        bindViews(getView());
        configureMutuallyExclusiveVisibility();
        configurePaymentView();
        configureRecyclerView();

        // With cached options the list appears at once instead of waiting for the fetch in
        // onResume.
        if (PaymentFacade.hasPaymentOptions()) {
            setCurrentPaymentOptions();
            showPaymentOptions();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // For this to take effect, setSelectMode must be called before onActivityCreated.
        if (autoShowRegisterActivity) {
            onAddCard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including after returning from registration.
        rxFetchPaymentOptions();
    }

    private void setCurrentPaymentOptions() {
        adapter.setPaymentOptions(PaymentOptionStore.getInstance().getPaymentOptions());
    }

    private void bindViews(View root) {
        progressView = root.findViewById(R.id.progress_bar);
        paymentInfoView = root.findViewById(R.id.payment_info_card);
        recyclerView = root.findViewById(R.id.information_list);
    }

    private void configureMutuallyExclusiveVisibility() {
        // Registers the three views that setVisibleView switches among.
        visibility = new MutuallyExclusiveVisibility();
        visibility.addView(progressView);
        visibility.addView(paymentInfoView);
        visibility.addView(recyclerView);
    }

    private void configurePaymentView() {
        paymentInfoView.setTitle(getString(2131624252));
        paymentInfoView.setMessage(getString(2131624251));
        // The info card's button starts registration, just like the menu's add item.
        paymentInfoView.configureRightButton(2131034205, getString(2131623995), view -> onAddCard());
    }

    private void configureRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(2131099736)));
        recyclerView.setAdapter(adapter);
    }

    private PaymentOptionAdapter.PaymentOptionClickListener createPaymentOptionClickListener() {
        // A card's right button starts the delete flow.
        return this::onDeleteCard;
    }

    /**
     * Shows the list when PaymentFacade reports options and the info card otherwise, so deleting
     * the last card shows the info card.
     */
    private void showAppropriateView() {
        if (PaymentFacade.hasPaymentOptions()) {
            showPaymentOptions();
        } else {
            showInfoCard();
        }
    }

    private void showPaymentOptions() {
        visibility.setVisibleView(recyclerView);
    }

    private void showInfoCard() {
        visibility.setVisibleView(paymentInfoView);
    }

    private void onDeleteCard(PaymentCardView paymentCardView) {
        // Only personal options can be deleted; other options get an informational dialog and
        // nothing is removed.
        if (paymentCardView.getPaymentOption().isPersonal()) {
            DialogFactory.showDeleteCreditCardDialog(getActivity(),
                    (dialog, which) -> deleteCard(paymentCardView)
            );
        } else {
            String title = getString(2131624247);
            String message = getString(2131624246);
            DialogFactory.showMessageDialog(getActivity(), title, message, null);
        }
    }

    private void deleteCard(PaymentCardView paymentCardView) {
        paymentCardView.showRightButtonProgress(true);
        // The delete runs on an IO thread. doOnEvent hides the progress on success and failure
        // alike before the subscriber runs, and the disposable is added so onDestroy can cancel
        // it.
        Disposable deleteDisposable = Single.fromCallable(() -> deletePaymentOption(paymentCardView))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((paymentOption, throwable) -> hideDeleteProgress(paymentCardView))
                .subscribe(this::onDeleteCardSuccess, throwable -> onDeleteCardFailed(paymentCardView, throwable));
        compositeDisposable.add(deleteDisposable);
    }

    private void hideDeleteProgress(PaymentCardView paymentCardView) {
        // Button animation is turned off only while the progress is hidden, then turned back on.
        paymentCardView.enableButtonAnimation(false);
        paymentCardView.showRightButtonProgress(false);
        paymentCardView.enableButtonAnimation(true);
    }

    /**
     * Runs on the IO thread; it returns the option so the success handler knows which row to drop.
     */
    private PaymentOption deletePaymentOption(PaymentCardView paymentCardView) {
        PaymentOption paymentOption = paymentCardView.getPaymentOption();
        UsageTracking.instance(getActivity()).trackUXAction("PaymentOptionRemove");
        PaymentFacade.deletePaymentOption(paymentOption);
        return paymentOption;
    }

    private void onDeleteCardFailed(PaymentCardView paymentCardView, Throwable throwable) {
        String displayMessage = new ErrorMessageResolver(getActivity()).getDisplayMessage(throwable);
        UsageTracking.instance(getActivity()).trackPaymentOptionRemoveFailure(displayMessage);

        // Retry restarts deleteCard with the same card view, which shows its progress again.
        DialogFactory.showCancelRetryDialog(getActivity(), displayMessage,
                (dialog, choice) -> deleteCard(paymentCardView));
        // The delete failed, so the options are still there and stay shown.
        showAppropriateView();
    }

    private void onDeleteCardSuccess(PaymentOption paymentOption) {
        UsageTracking.instance(getActivity()).trackAppAction("PaymentOptionRemoveSuccess");

        // Removes only the deleted row. The menu is refreshed because the add item's visibility
        // depends on whether a personal option remains.
        adapter.removePaymentOption(paymentOption);
        getActivity().invalidateOptionsMenu();
        showAppropriateView();
    }

    private void onAddCard() {
        startActivityForResult(new Intent(getActivity(), RegisterPaymentActivity.class), REGISTER_PAYMENT_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, cancel included, so the list is always reloaded from the
        // store.
        if (requestCode == REGISTER_PAYMENT_ACTIVITY_REQUEST_CODE) {
            getActivity().invalidateOptionsMenu();
            adapter.setPaymentOptions(PaymentOptionStore.getInstance().getPaymentOptions());
            showAppropriateView();
            // Example: in select mode with data carrying the extra, the option is stored and
            // passed to the callback; with null data only the list refresh happens.
            if (shouldAutoSelectCreatedPaymentOption(data)) {
                PaymentOption paymentOption = getPaymentOptionFromBundle(data.getExtras());
                PaymentOptionStore.getInstance().addPaymentOption(paymentOption);
                selectPaymentCallback.onPaymentOptionSelected(paymentOption);
            }
        }
    }

    private boolean shouldAutoSelectCreatedPaymentOption(Intent data) {
        // data is null when the registration screen returns without a result Intent.
        return isSelectMode() && data != null && data.hasExtra(EXTRA_PAYMENT_OPTION);
    }

    public boolean isSelectMode() {
        return selectPaymentCallback != null;
    }

    private PaymentOption getPaymentOptionFromBundle(Bundle extras) {
        // The extra must be a PaymentOption, otherwise the cast throws ClassCastException.
        return (PaymentOption) extras.getSerializable(EXTRA_PAYMENT_OPTION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131492869, menu);
        // The add item is hidden while a personal option exists, so the menu offers registration
        // only when there is none.
        menu.findItem(R.id.menu_payment_admin_add).setVisible(!PaymentFacade.hasPersonalPaymentOption());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_payment_admin_add) {
            onAddCard();
        }
        return super.onOptionsItemSelected(item);
    }

    public void rxFetchPaymentOptions() {
        // The progress view is shown only when nothing is cached, so a cached list stays visible
        // during the refresh.
        if (!PaymentFacade.hasPaymentOptions()) {
            visibility.setVisibleView(progressView);
        }
        Disposable disposable = Single.fromCallable(PaymentFacade::getPaymentOptions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentOptionsUpdated, throwable -> {
                    // On failure an error dialog appears and the view falls back to the list or
                    // the info card, depending on the cached state.
                    showError(errorMessageResolver.getDisplayMessage(throwable));
                    showAppropriateView();
                });
        compositeDisposable.add(disposable);
    }

    private void onPaymentOptionsUpdated(List<PaymentOption> paymentOptions) {
        // A null result leaves the store and adapter unchanged, but the visible view is still
        // re-chosen.
        if (paymentOptions != null) {
            PaymentOptionStore.getInstance().setPaymentOptions(paymentOptions);
            adapter.setPaymentOptions(paymentOptions);
            invalidateOptionsMenu();
        }
        showAppropriateView();
    }

    private void showError(String errorMessage) {
        // The click listener does nothing, so no retry is offered here.
        DialogFactory.showErrorDialog(getActivity(), errorMessage, (dialog, which) -> {
        });
    }

    private void invalidateOptionsMenu() {
        // Guards against a fetch that finishes after the fragment has left its activity.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Needs the adapter from onCreate; passing a null callback makes isSelectMode return false.
     */
    public void setSelectMode(SelectPaymentOptionCallback selectPaymentCallback, boolean autoShowRegisterActivity) {
        this.autoShowRegisterActivity = autoShowRegisterActivity;
        this.selectPaymentCallback = selectPaymentCallback;
        adapter.setSelectMode(selectPaymentCallback);
        // Redraws the rows so they reflect the new mode.
        adapter.notifyDataSetChanged();
    }
}

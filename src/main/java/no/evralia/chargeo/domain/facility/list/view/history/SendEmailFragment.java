/*
 * Dialog that emails the receipt of the history item passed in its arguments. The address field is
 * prefilled with the address last saved in the default shared preferences, or else with the first
 * device account whose name looks like an email. Pressing send checks the address, saves it, locks
 * the dialog behind a progress view and runs the request on the IO scheduler. The result comes
 * back on the main thread as a value and chooses between an error toast that leaves the dialog
 * open and a success toast that closes it.
 */
package no.evralia.chargeo.domain.facility.list.view.history;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.util.ErrorMessageResolver;
import no.evralia.chargeo.util.ui.ChargeoDialogFragment;

public class SendEmailFragment extends ChargeoDialogFragment {

    private EditText emailAddress;
    private Button cancelBtn;
    private Button sendBtn;
    private View progressView;
    /**
     * Kept so a pending send can be cancelled by a new press or when the view is destroyed, which
     * stops onEmailSent from running against views that are gone.
     */
    private Disposable sendEmailDisposable;
    private ErrorMessageResolver errorMessageResolver;

    private static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(ChargeoApplication.getContext());
    }

    private static boolean emailIsValid(String email) {
        // An empty string does not match the pattern, so a blank field never starts a send.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.send_email;
    }

    @Override
    protected void findViews(View view) {
        emailAddress = view.findViewById(R.id.email_address);
        // Called from findViews, while only emailAddress is bound, and it touches nothing else.
        setEmailAddressToPrimaryOrSaved();

        progressView = view.findViewById(R.id.send_emails_progress);

        cancelBtn = view.findViewById(R.id.email_cancel);
        cancelBtn.setOnClickListener(v -> dismiss());

        sendBtn = view.findViewById(R.id.email_send);
        sendBtn.setOnClickListener(v -> onSendPressed());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UsageTracking.instance(getActivity()).trackScreenView("ReceiptSendEmail");
        errorMessageResolver = new ErrorMessageResolver(getActivity());
    }

    private void setEmailAddressToPrimaryOrSaved() {
        String email = getSavedEmail();

        if (TextUtils.isEmpty(email)) {
            email = getPrimaryEmailAddress();
        }

        // TextUtils.isEmpty treats null as empty, so setText gets "" instead of null when neither
        // source has an address.
        emailAddress.setText(TextUtils.isEmpty(email) ? "" : email);
        // The cursor goes after the last character, so typing appends to the prefilled address.
        emailAddress.setSelection(emailAddress.getText().length());
    }

    private String getSavedEmail() {
        // Uses the same "EMAIL" key that saveEmail writes; the result is null until an address has
        // been saved.
        return getSharedPrefs().getString("EMAIL", null);
    }

    private String getPrimaryEmailAddress() {
        String result = null;

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accman = AccountManager.get(getActivity());
        // Returns the first account, in the order the account manager gives them, whose name
        // matches the pattern, and null when none match.
        Account[] accounts = accman.getAccounts();
        for (Account acct : accounts) {
            if (emailPattern.matcher(acct.name).matches()) {
                result = acct.name;
                break;
            }
        }

        return result;
    }

    private void onSendPressed() {

        String email = getCurrentEmail();

        // An invalid address does nothing at all: there is no message, and the dialog stays open
        // for editing.
        if (emailIsValid(email)) {
            // The address is saved before sending, so it is prefilled next time even if the
            // request fails.
            saveEmail();
            setWaitMode(true);
            disposeSendEmailDisposable();
            sendEmailDisposable = Single.fromCallable(this::emailReceipt)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onEmailSent);
            UsageTracking.instance(getActivity()).trackUXAction("SendReceipt");
        }
    }

    private void disposeSendEmailDisposable() {
        if (sendEmailDisposable != null && !sendEmailDisposable.isDisposed()) {
            sendEmailDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeSendEmailDisposable();
    }

    private void saveEmail() {
        String savedEmail = getSavedEmail();
        String email = getCurrentEmail();

        // getCurrentEmail never returns null, so equals is called on a real string; a null saved
        // value counts as a change and is written.
        if (!email.equals(savedEmail)) {
            getSharedPrefs().edit().putString("EMAIL", email).apply();
        }
    }

    private String getCurrentEmail() {
        return String.valueOf(emailAddress.getText());
    }

    private void setWaitMode(boolean enabled) {
        cancelBtn.setEnabled(!enabled);
        sendBtn.setEnabled(!enabled);
        emailAddress.setEnabled(!enabled);
        progressView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }


    /**
     * Both outcomes are returned as values: the request object on success and the caught exception
     * on failure. This lets request failures reach onEmailSent through the normal result path
     * instead of an error signal.
     */
    private Object emailReceipt() {
        EmailReceiptRequest request = new EmailReceiptRequest();

        try {
            ChargingHistoryItem historyItem = (ChargingHistoryItem) getArguments().getSerializable("EXTRA_ITEM");
            if (historyItem != null) {
                request.emailReceipt(historyItem.chargingId, getCurrentEmail());
            }

            return request;
        } catch (Exception e) {
            return e;
        }
    }


    private void onEmailSent(Object resultObj) {
        // The controls are enabled again first in both branches, so after a failure the user can
        // edit the address and retry.
        setWaitMode(false);
        // Any result that is not an exception, including the request object returned after a send,
        // counts as success.
        if (resultObj != null && resultObj instanceof Exception) {
            // The same resolved text is used for the tracking event and for the toast.
            String errorReason = errorMessageResolver.getErrorMessage((Exception) resultObj);
            UsageTracking.instance(getActivity()).trackRequestFailure("SendReceiptFailed", errorReason);
            giveFailedFeedback(errorReason);
        }else{
            UsageTracking.instance(getActivity()).trackAppAction("SendReceiptSuccess");
            giveSuccessFeedback();
            // The dialog is dismissed only on success, after the toast is shown.
            dismiss();
        }
    }

    private void giveSuccessFeedback() {
        String okText = getResources().getString(R.string.send_email_ok);
        Toast.makeText(getActivity(), okText, Toast.LENGTH_LONG).show();
    }

    private void giveFailedFeedback(String errorText) {
        Toast.makeText(getActivity(), errorText, Toast.LENGTH_LONG).show();
    }
}

/*
 * First login step. It takes a phone number, checks that it is non-empty and passes the input
 * field's own validation, and then runs a RequestCodeTask with it. The task reports through
 * RequestCodeTaskCallback: the button shows progress before the request and hides it after. On
 * success the activity swaps in VerifyCodeFragment for the same number; on failure ErrorHandler
 * reports the exception. A number passed to newInstance prefills the field, and any running
 * request is cancelled when the fragment pauses or a new submit starts.
 */
package no.evralia.chargeo.login;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.input.field.InputFieldDefinition;
import no.evralia.chargeo.input.field.InputFieldLayout;
import no.evralia.chargeo.input.field.InputFieldType;
import no.evralia.chargeo.input.field.ValidationResultType;
import no.evralia.chargeo.login.verification.VerifyCodeFragment;
import no.evralia.chargeo.util.error.ErrorHandler;
import no.evralia.chargeo.util.error.InputLayoutErrorWatcher;
import no.evralia.chargeo.util.ui.BrandColorManager;
import no.evralia.chargeo.view.BorderlessProgressButton;

public class RequestCodeFragment extends Fragment implements RequestCodeTaskCallback {

    private RequestCodeTask requestTask;
    private ImageView brandedIconView;
    private InputFieldLayout phoneNumberLayout;
    private InputLayoutErrorWatcher errorWatcher;
    private BorderlessProgressButton submitButton;

    public static RequestCodeFragment newInstance(String phoneNumber) {
        RequestCodeFragment fragment = new RequestCodeFragment();
        // An empty number leaves the fragment without arguments, which setPhoneNumberFromArguments
        // reads as no prefill.
        if (!TextUtils.isEmpty(phoneNumber)) {
            fragment.setArguments(PhoneNumberBundleManager.create(phoneNumber));
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427455, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because every later step reads the views it stores.
        bindViews(view);
        applyBranding();
        configurePhoneNumberInput();
        setPhoneNumberFromArguments();
        addTextWatcher();
        addActionDoneListener();
        addSubmitListener();
        // Focus is requested last, after the field may have been prefilled.
        phoneNumberLayout.getEditText().requestFocus();
    }

    private void bindViews(View view) {
        brandedIconView = view.findViewById(R.id.login_parking_icon_branded);
        phoneNumberLayout = view.findViewById(R.id.login_phone_number_input_layout);
        submitButton = view.findViewById(R.id.login_submit_phone_number);
    }

    private void applyBranding() {
        BrandColorManager.applyBrandFilter(brandedIconView);
    }

    private void configurePhoneNumberInput() {
        phoneNumberLayout.setHint(getString(2131624192));
        // IME_ACTION_SEND makes the keyboard's action key report SEND, which isSendAction accepts
        // as a submit.
        phoneNumberLayout.setImeOptions(EditorInfo.IME_ACTION_SEND);
        phoneNumberLayout.setFieldDefinition(createFieldDefinition());
    }

    private InputFieldDefinition createFieldDefinition() {
        // The layout's validate call in onSubmitClicked checks the text against this definition.
        return new InputFieldDefinition(InputFieldType.PHONE, true);
    }

    private void setPhoneNumberFromArguments() {
        String phoneNumberFromArgs = getPhoneNumberFromArgs();
        if (!TextUtils.isEmpty(phoneNumberFromArgs)) {
            phoneNumberLayout.setText(phoneNumberFromArgs);
        }
    }

    private String getPhoneNumberFromArgs() {
        return PhoneNumberBundleManager.extractPhoneNumber(getArguments());
    }

    private void addTextWatcher() {
        // Created here and reused by onSubmitClicked to show the error on the same layout.
        errorWatcher = new InputLayoutErrorWatcher(getActivity());
        errorWatcher.watch(phoneNumberLayout);
    }

    private void addActionDoneListener() {
        phoneNumberLayout.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId, event));
    }

    private boolean onEditorAction(int actionId, KeyEvent event) {
        if (isSendAction(actionId, event)) {
            onSubmitClicked();
            return true;
        }
        // Returning false leaves any other action to the default editor handling.
        return false;
    }

    private boolean isSendAction(int id, KeyEvent event) {
        // && binds tighter than ||, so the Enter-key checks pair together. For example, actionId
        // IME_ACTION_NONE with an Enter ACTION_DOWN event still submits, while the matching
        // ACTION_UP does not.
        return id == EditorInfo.IME_ACTION_SEND || id == EditorInfo.IME_ACTION_DONE
            || event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    private void addSubmitListener() {
        submitButton.setOnClickListener(v -> onSubmitClicked());
    }

    private void onSubmitClicked() {
        String phoneNumber = phoneNumberLayout.getEditText().getText().toString();
        // The non-empty check short-circuits, so empty text skips validate. Both kinds of failure
        // show the same error message.
        if (isValidPhoneNumber(phoneNumber) && phoneNumberLayout.validate() == ValidationResultType.VALID) {
            executeSendPhoneNumber(phoneNumber);
        } else {
            String error = getString(2131624193);
            errorWatcher.setError(phoneNumberLayout, error);
        }
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber);
    }

    private void executeSendPhoneNumber(String phoneNumber) {
        // Cancelling first keeps only the newest request alive when submit is pressed again before
        // the previous one finishes.
        cancelRequest();
        requestTask = new RequestCodeTask(getActivity(), phoneNumber, this);
        requestTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A request still running when the fragment pauses is cancelled, and its button progress
        // is hidden.
        cancelRequest();
    }

    private void cancelRequest() {
        // Progress is hidden even when there is no task to cancel.
        hideProgress();
        if (requestTask != null) {
            requestTask.cancel(true);
        }
    }

    private void hideProgress() {
        // submitButton is set only in bindViews, and this check covers calls made before then.
        if (submitButton != null) {
            submitButton.showProgress(false);
        }
    }

    private void showProgress() {
        if (submitButton != null) {
            submitButton.showProgress(true);
        }
    }

    private void onVerificationCodeReceived(String phoneNumber) {
        // The same number is carried to the next step. The cast requires this fragment to be
        // hosted by LoginActivity.
        VerifyCodeFragment verifyCodeFragment = VerifyCodeFragment.newInstance(phoneNumber);
        ((LoginActivity) getActivity()).replaceFragment(verifyCodeFragment);
    }

    @Override
    public void onPreRequestCode() {
        showProgress();
    }

    @Override
    public void onRequestCodeTaskFinished(String phoneNumber, Exception errorResult) {
        // Progress is hidden whether the request failed or succeeded.
        hideProgress();
        if (errorResult != null) {
            new ErrorHandler(getActivity()).handleError(errorResult);
        } else {
            onVerificationCodeReceived(phoneNumber);
        }
    }
}

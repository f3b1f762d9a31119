/*
 * Screen where the user enters the single-use code for the phone number held in its arguments.
 * Submitting validates the field, then runs a verify task. When that succeeds, the fragment,
 * acting as the task's callback, starts an inspection-privilege task; when that reports back, it
 * opens the main screen and finishes the login activity. Each new submit and every pause cancel
 * any running tasks first. The new-code button swaps back to the code-request screen with the same
 * phone number.
 */
package no.evralia.chargeo.login.verification;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.input.field.InputFieldDefinition;
import no.evralia.chargeo.input.field.InputFieldLayout;
import no.evralia.chargeo.input.field.InputFieldType;
import no.evralia.chargeo.input.field.ValidationResultType;
import no.evralia.chargeo.inspection.comm.InspectionPrivilegeTask;
import no.evralia.chargeo.login.LoginActivity;
import no.evralia.chargeo.login.PhoneNumberBundleManager;
import no.evralia.chargeo.login.RequestCodeFragment;
import no.evralia.chargeo.main.MainActivity;
import no.evralia.chargeo.util.CrashReporter;
import no.evralia.chargeo.util.error.InputLayoutErrorWatcher;
import no.evralia.chargeo.util.ui.BrandColorManager;
import no.evralia.chargeo.view.BorderlessProgressButton;

public class VerifyCodeFragment extends Fragment implements VerificationCallback {

    private ImageView brandedIconView;
    private InputFieldLayout codeInputLayout;
    private BorderlessProgressButton newCodeButton;
    private BorderlessProgressButton submitButton;
    private InputLayoutErrorWatcher errorWatcher;

    private VerifyCodeTask verifyTask;
    private InspectionPrivilegeTask inspectionPrivilegeTask;

    public static VerifyCodeFragment newInstance(String phoneNumber) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        // An empty or null phone number leaves the fragment without arguments, so getArguments
        // returns null when the number is read later.
        if (!TextUtils.isEmpty(phoneNumber)) {
            fragment.setArguments(PhoneNumberBundleManager.create(phoneNumber));
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427478, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, because every later setup step uses the view fields it fills;
        // the error watcher is also created before any listener can trigger a submit that uses it.
        bindViews(view);
        applyBranding();
        configureCodeInput();
        addTextWatcher();
        addActionDoneListener();
        addSubmitListener();
        addRequestCodeListener();
        // Focusing the field fires the focus listener set in configureCodeInput, which opens the
        // soft keyboard.
        codeInputLayout.getEditText().requestFocus();
    }

    private void bindViews(View view) {
        brandedIconView = view.findViewById(R.id.login_verify_code_icon_branded);
        codeInputLayout = view.findViewById(R.id.login_verify_code_input_layout);
        submitButton = view.findViewById(R.id.login_submit_code);
        newCodeButton = view.findViewById(R.id.login_request_code);
    }

    private void applyBranding() {
        BrandColorManager.applyBrandFilter(brandedIconView);
    }

    private void configureCodeInput() {
        codeInputLayout.setHint(getString(2131624196));
        codeInputLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The send action is caught by onEditorAction, which treats it like a tap on submit.
        codeInputLayout.setImeOptions(EditorInfo.IME_ACTION_SEND);
        codeInputLayout.getEditText().setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
        codeInputLayout.setFieldDefinition(new InputFieldDefinition(InputFieldType.DIGITS, true));
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            showSoftKeyboard(view);
        }
    }

    private void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; in that case the keyboard is simply not shown.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    private void addActionDoneListener() {
        codeInputLayout.setOnEditorActionListener((view, actionId, event) -> onEditorAction(actionId, event));
    }

    private boolean onEditorAction(int actionId, KeyEvent event) {
        if (isSendAction(actionId, event)) {
            onSubmitClicked();
            // Returning true marks the action as consumed, so the editor skips its default
            // handling.
            return true;
        }
        return false;
    }

    // The key event is only present when the action comes from a hardware/enter key
    private boolean isSendAction(int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }

    private void addTextWatcher() {
        errorWatcher = new InputLayoutErrorWatcher(getActivity());
        errorWatcher.watch(codeInputLayout);
    }

    private void addSubmitListener() {
        submitButton.setOnClickListener(view -> onSubmitClicked());
    }

    private void onSubmitClicked() {
        String code = codeInputLayout.getEditText().getText().toString();
        // Both checks must pass and the empty test runs first, so an empty field shows the error
        // without calling the field's own validation.
        if (isValidCode(code) && codeInputLayout.validate() == ValidationResultType.VALID) {
            executeVerifyCode(code);
        } else {
            // The same message is shown both for an empty code and for any result other than
            // VALID.
            String errorMessage = getString(2131624197);
            errorWatcher.setError(codeInputLayout, errorMessage);
        }
    }

    private boolean isValidCode(String code) {
        return !TextUtils.isEmpty(code);
    }

    private void executeVerifyCode(String code) {
        // Cancelling first keeps repeated submits from running two verify tasks at once. It also
        // hides progress, which the new task's onPreExecute shows again.
        cancelRequests();
        // The task gets the activity as context and this fragment as its callback, so its results
        // come back through the VerificationCallback methods below.
        verifyTask = new VerifyCodeTask(getActivity(), this, getPhoneNumberFromArgs());
        verifyTask.execute(code);
    }

    private String getPhoneNumberFromArgs() {
        return PhoneNumberBundleManager.extractPhoneNumber(getArguments());
    }

    private void addRequestCodeListener() {
        newCodeButton.setOnClickListener(view -> requestNewCode());
    }

    private void requestNewCode() {
        // Hands the current phone number on to the code-request screen that replaces this one.
        RequestCodeFragment fragment = RequestCodeFragment.newInstance(getPhoneNumberFromArgs());
        ((LoginActivity) getActivity()).replaceFragment(fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a task cancelled
        // here never reaches onVerificationCodeValidated or the error handler.
        cancelRequests();
    }

    private void cancelRequests() {
        hideProgress();
        if (verifyTask != null) {
            verifyTask.cancel(true);
        }
        if (inspectionPrivilegeTask != null) {
            inspectionPrivilegeTask.cancel(true);
        }
    }

    @Override
    public void showProgress() {
        // The null check covers callbacks that arrive before the views are bound.
        if (submitButton != null) {
            submitButton.showProgress(true);
        }
    }

    @Override
    public void hideProgress() {
        if (submitButton != null) {
            submitButton.showProgress(false);
        }
    }

    @Override
    public void onVerificationCodeValidated() {
        // This is the second step after the code is accepted. The fragment is the callback again,
        // and its onInspectionPrivilegesReceived carries the flow on.
        inspectionPrivilegeTask = new InspectionPrivilegeTask(getActivity(), this, getPhoneNumberFromArgs());
        inspectionPrivilegeTask.execute();
    }

    @Override
    public void onInspectionPrivilegesReceived() {
        continueToMainActivity();
    }

    private void continueToMainActivity() {
        // This runs after the verify step has saved any returned account details.
        CrashReporter.setMetadata(getActivity());
        Intent intent = MainActivity.createLaunchIntent(getActivity());
        launchNextActivity(intent);
    }

    private void launchNextActivity(Intent intent) {
        startActivity(intent);
        // Finishing the login activity after starting the main one keeps back navigation from
        // returning to the login screens.
        finishActivity();
    }

    private void finishActivity() {
        getActivity().finish();
    }
}

/*
 * Drives the login flow through Robolectric against the server that ServerTest runs. A phone
 * number is typed and submitted, the test waits for the code step, and then a code is submitted.
 * Each test then checks which activity starts next and what the account storage holds. requestCode
 * and submit are the shared steps. requestCode hands back the controller, so a test can recreate
 * the activity in the middle of the flow. Each test uses a different phone number.
 */
package no.evralia.chargeo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.StartupActivity;
import no.evralia.chargeo.domain.inspection.InspectionFacade;
import no.evralia.chargeo.input.field.InputFieldLayout;
import no.evralia.chargeo.login.account.AccountPersistor;
import no.evralia.chargeo.login.verification.VerifyCodeFragment;
import no.evralia.chargeo.main.MainActivity;

public class LoginTest extends ServerTest {

    @Test
    public void startupWithoutTokenOpensLogin() {
        // setup() runs the activity through create, start and resume, so StartupActivity has
        // already picked its next screen when get() returns; the test expects that without a
        // stored token this is LoginActivity and that the startup screen finishes itself.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();

        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startup.isFinishing());
    }

    @Test
    public void codeFromServerOpensMainWithAccountStored() {
        String phone = "+4741234569";
        LoginActivity login = requestCode(phone).get();

        // server.lastCodeFor returns the code the server issued for this number, so the code
        // submitted here is the valid one.
        submit(login, R.id.login_verify_code_input_layout, R.id.login_submit_code, server.lastCodeFor(phone));
        // Submitting works asynchronously. peekNextStartedActivity leaves the intent queued, so
        // the assertion below can still take it with getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        AccountPersistor account = new AccountPersistor(app);
        assertTrue(account.hasToken());
        assertEquals(phone, account.getPhoneNumber());
        // The user id is read straight from the preferences file under its key; the default of 0
        // makes the assertion fail when the key is absent.
        assertTrue(app.getSharedPreferences("AccountPersistor.xml", Context.MODE_PRIVATE).getLong("KEY_USER_ID", 0) > 0);
        assertTrue(new InspectionFacade(app).hasInspectionPrivilege());
    }

    @Test
    public void wrongCodeShowsServerError() {
        String phone = "+4741234562";
        LoginActivity login = requestCode(phone).get();
        // Picks whichever of "0000" and "1111" differs from the issued code, so the submitted code
        // is wrong in every case.
        String wrongCode = "0000".equals(server.lastCodeFor(phone)) ? "1111" : "0000";

        submit(login, R.id.login_verify_code_input_layout, R.id.login_submit_code, wrongCode);
        // The error arrives as a dialog; once it exists, the test checks that no activity started
        // and no token was stored.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("The code is not valid", latestDialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new AccountPersistor(login).hasToken());
    }

    @Test
    public void theCodeStepStaysWhenTheScreenIsRecreated() {
        String phone = "+4741234563";
        ActivityController<LoginActivity> controller = requestCode(phone);

        // recreate() destroys and rebuilds the activity as a configuration change would; the
        // submit afterwards only finds the code input if the rebuilt activity still shows the code
        // step.
        LoginActivity login = controller.recreate().get();
        submit(login, R.id.login_verify_code_input_layout, R.id.login_submit_code, server.lastCodeFor(phone));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyNumberIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        submit(login, R.id.login_phone_number_input_layout, R.id.login_submit_phone_number, "");
        // Idling the main looper runs whatever the click posted, so the error text is set before
        // it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The outer id finds the app's InputFieldLayout; the error sits on the TextInputLayout
        // inside it, which is found by input_field_layout.
        TextInputLayout layout = login.findViewById(R.id.login_phone_number_input_layout).findViewById(R.id.input_field_layout);
        assertEquals(login.getString(R.string.login_phone_error), String.valueOf(layout.getError()));
        // The container must still hold the number step after the refusal.
        assertTrue(login.getFragmentManager().findFragmentById(R.id.login_fragment_container) instanceof RequestCodeFragment);
    }

    /**
     * Builds a fresh LoginActivity, submits the number and waits until the container holds
     * VerifyCodeFragment and its code input is in the view tree; without the second check, submit
     * could look up an input that is not there yet and fail on null.
     */
    private ActivityController<LoginActivity> requestCode(String phone) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        submit(login, R.id.login_phone_number_input_layout, R.id.login_submit_phone_number, phone);
        waitFor(() -> login.getFragmentManager().findFragmentById(R.id.login_fragment_container) instanceof VerifyCodeFragment
                && login.findViewById(R.id.login_verify_code_input_layout) != null);
        return controller;
    }

    /**
     * Sets the text on the EditText inside the given InputFieldLayout, then fires the button's
     * click listener with callOnClick, which skips touch handling; an id not present in the layout
     * ends in a NullPointerException.
     */
    private static void submit(LoginActivity login, int inputId, int buttonId, String text) {
        InputFieldLayout input = login.findViewById(inputId);
        input.getEditText().setText(text);
        login.findViewById(buttonId).callOnClick();
    }
}

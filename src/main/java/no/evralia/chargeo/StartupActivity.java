/*
 * Chooses the first screen at launch: if AccountPersistor reports a stored token it starts
 * MainActivity, otherwise LoginActivity. It then finishes itself so that Back does not return to
 * this empty screen.
 */
package no.evralia.chargeo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import no.evralia.chargeo.login.LoginActivity;
import no.evralia.chargeo.login.account.AccountPersistor;
import no.evralia.chargeo.main.MainActivity;

public class StartupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(createLaunchIntentForNextActivity());
        finish();
    }

    private Intent createLaunchIntentForNextActivity() {
        return new AccountPersistor(this).hasToken() ? MainActivity.createLaunchIntent(this) : LoginActivity.createLaunchIntent(this);
    }
}

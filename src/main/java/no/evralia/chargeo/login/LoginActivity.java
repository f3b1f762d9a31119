/*
 * Hosts the login flow in a single fragment container and starts with RequestCodeFragment on a
 * fresh launch. Later steps swap themselves in through replaceFragment, as RequestCodeFragment
 * does with VerifyCodeFragment.
 */
package no.evralia.chargeo.login;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import no.evralia.chargeo.R;

public class LoginActivity extends AppCompatActivity {

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427422);

        // After recreation the restored fragment stays, so the user keeps the login step reached.
        if (savedInstanceState == null) {
            addRequestCodeFragment();
        }
    }

    private void addRequestCodeFragment() {
        replaceFragment(new RequestCodeFragment());
    }

    /**
     * Uses the framework FragmentManager, which matches the android.app.Fragment type of the login
     * fragments. The replace is not added to the back stack, so Back leaves the activity instead
     * of returning to the previous step.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.login_fragment_container, fragment);
        transaction.commit();
    }
}

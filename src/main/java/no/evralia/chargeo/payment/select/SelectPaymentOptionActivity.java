/*
 * Screen that lets the user pick a payment option and hands it back to the activity that launched
 * it. It inflates its layout, sets up a toolbar with an up button, and puts the embedded admin
 * fragment into select mode. It registers itself as the fragment's callback and tells the fragment
 * whether the store has no options. When the fragment reports a choice, the option goes back as a
 * serializable extra with RESULT_OK and the screen closes.
 */
package no.evralia.chargeo.payment.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import no.evralia.chargeo.R;
import no.evralia.chargeo.payment.PaymentAdminFragment;
import no.evralia.chargeo.payment.PaymentOption;
import no.evralia.chargeo.payment.store.PaymentOptionStore;

public class SelectPaymentOptionActivity extends AppCompatActivity implements SelectPaymentOptionCallback {

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, SelectPaymentOptionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_payment_option_activity);

        initToolbar();
        // This must follow setContentView, because the fragment is looked up in the layout that
        // call inflates.
        configureFragment();
    }

    private void initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.activity_title_select_payment_method));
        }
    }

    private void configureFragment() {
        // The layout must hold a PaymentAdminFragment under this id for the cast and the following
        // call to work.
        PaymentAdminFragment fragment = (PaymentAdminFragment) getSupportFragmentManager().findFragmentById(R.id.select_payment_fragment);
        fragment.setSelectMode(this, paymentStoreIsEmpty());
    }

    private boolean paymentStoreIsEmpty() {
        return !PaymentOptionStore.getInstance().hasPaymentOptions();
    }

    @Override
    public void onPaymentOptionSelected(PaymentOption paymentOption) {
        Intent result = new Intent();
        result.putExtras(createPaymentOptionBundle(paymentOption));

        setResult(RESULT_OK, result);
        finish();
    }

    private Bundle createPaymentOptionBundle(PaymentOption paymentOption) {
        Bundle bundle = new Bundle();
        // The launching activity reads the chosen option back from the result intent under this
        // key.
        bundle.putSerializable("EXTRA_PAYMENT_OPTION", paymentOption);
        return bundle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without calling setResult, so the caller gets the default
        // cancelled result and no option.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Screen that registers a new payment card through a web page. On creation it fetches the
 * registration URL on an IO thread and loads it into a JavaScript-enabled WebView. The page then
 * redirects to an app-scheme URL, and that URL's query parameters become a RegistrationResult. The
 * result is finalized on an IO thread, the new option is added to PaymentOptionStore, and a
 * success dialog's button returns the option to the caller with RESULT_OK. Any failure shows an
 * error dialog that finishes the activity without setting a result.
 */
package no.evralia.chargeo.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.payment.store.PaymentOptionStore;
import no.evralia.chargeo.util.ChargeoLog;
import no.evralia.chargeo.util.DialogFactory;
import no.evralia.chargeo.util.ErrorMessageResolver;

public class RegisterPaymentActivity extends AppCompatActivity {
    private static final ChargeoLog log = new ChargeoLog();

    private WebView webview;
    private String paymentRegistrationUrl;
    private PaymentFacade paymentFacade = new PaymentFacade();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ErrorMessageResolver errorMessageResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsageTracking.instance(this).trackScreenView("PaymentOptionsAddCard");

        // The resolver must exist before getUrlAsync runs, because the fetch callback may use it
        // to build an error message.
        errorMessageResolver = new ErrorMessageResolver(this);
        initGui();
        getUrlAsync();
    }

    private void initGui() {
        setContentView(2131427454);
        initToolbar();
        initWebView();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(2131624253));
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initWebView() {
        webview = findViewById(R.id.payment_web_view);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new PaymentWebViewClient());
    }

    private void getUrlAsync() {
        // The callable returns either the URL or the caught exception. The Single therefore emits
        // both outcomes as values, and onPostFetchUrl tells them apart by type on the main thread.
        Disposable disposable = Single.fromCallable(this::doFetchUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paymentUrl -> onPostFetchUrl(paymentUrl));

        compositeDisposable.add(disposable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Work is disposed when the activity is finishing or destroyed, so a pause for a dialog or the
     * background keeps fetches alive.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            disposeCompositeDisposable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeCompositeDisposable();
    }

    private void disposeCompositeDisposable() {
        // The guard lets both onPause and onDestroy reach this for a finishing activity without
        // disposing twice.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    private void hideProgress() {
        findViewById(R.id.payment_loader).setVisibility(View.GONE);
    }

    /**
     * Returns the exception instead of throwing it, so failures travel through the normal emission
     * path.
     */
    private Object doFetchUrl() {
        try {
            return paymentFacade.getPaymentRegistrationUrl();
        } catch (Exception e) {
            log.d("Error fetching payment url", e);
            return e;
        }
    }

    private void onPostFetchUrl(Object responseOrError) {
        if (responseOrError instanceof Exception) {
            showErrorAndFinish(errorMessageResolver.getErrorMessage((Exception) responseOrError));
        }
        else if (responseOrError instanceof String) {
            onUrlFetched((String) responseOrError);
        }
    }

    private void showErrorAndFinish(String errorMessage) {
        DialogFactory.showErrorDialog(this, errorMessage, (dialogInterface, i) -> finish());
    }

    private void onUrlFetched(String paymentUrl) {
        // Stored so that onPageFinished can tell the registration page apart from later pages.
        paymentRegistrationUrl = paymentUrl;
        webview.loadUrl(paymentUrl);
        UsageTracking.instance(this).trackUXAction("ShowPaymentOptionAdd");
    }

    /**
     * Runs on the IO thread and adds the option to the store before the main thread sees it, so
     * lists that read the store already include it when this screen closes.
     */
    private Object doFinalizeRegistration(RegistrationResult registrationResult) {
        try {
            PaymentOption paymentOption = paymentFacade.finalizePaymentRegistration(registrationResult);
            PaymentOptionStore.getInstance().addPaymentOption(paymentOption);
            return paymentOption;
        } catch (Exception e) {
            log.d("Error finalizing payment registration", e);
            return e;
        }
    }

    /**
     * A failure is tracked with its resolved message before the error dialog appears; a success is
     * tracked before the confirmation dialog.
     */
    private void onPostFinalizeRegistration(Object responseOrError) {
        if (responseOrError instanceof Exception) {
            String errorMessage = errorMessageResolver.getErrorMessage((Exception) responseOrError);
            UsageTracking.instance(this).trackPaymentOptionAddFailure(errorMessage);
            showErrorAndFinish(errorMessage);
        }
        else if (responseOrError instanceof PaymentOption) {
            UsageTracking.instance(this).trackAppAction("PaymentOptionAddSuccess");
            onFinished((PaymentOption) responseOrError);
        }
    }

    private void onFinished(PaymentOption paymentOption) {
        showSuccessAndFinish(paymentOption);
    }

    private void showSuccessAndFinish(PaymentOption paymentOption) {
        // The result intent is built and set inside the dialog's button callback, right before
        // finish.
        DialogFactory.showCreditCardRegisteredDialog(this, getString(2131624249, paymentOption.displayString),
                (dialogInterface, i) -> {
                    Intent data = new Intent();
                    data.putExtras(createResultBundle(paymentOption));

                    setResult(Activity.RESULT_OK, data);
                    finish();
                });
    }

    private Bundle createResultBundle(PaymentOption paymentOption) {
        Bundle bundle = new Bundle();
        // Callers read the new option back under this key, which works because PaymentOption is
        // Serializable.
        bundle.putSerializable("EXTRA_PAYMENT_OPTION", paymentOption);
        return bundle;
    }

    private void onWebRegistrationCompleted(RegistrationResult registrationResult) {
        Disposable disposable = Single.fromCallable(() -> doFinalizeRegistration(registrationResult))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paymentOptionOrError -> onPostFinalizeRegistration(paymentOptionOrError));

        compositeDisposable.add(disposable);
        UsageTracking.instance(this).trackUXAction("PaymentOptionAdd");

    }

    private class PaymentWebViewClient extends WebViewClient {
        // The registration page redirects to the app scheme once the card is registered.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is handled here and true is returned. The completion URL is parsed and
            // never loaded, and any other URL is loaded into this same WebView.
            if (url.startsWith("chargeo://ccpayinit")) {
                onWebRegistrationCompleted(RegistrationCompletedUrlParser.parse(Uri.parse(url)));
            }
            else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When the registration URL itself finishes loading, the loader is left as it is. It
            // is hidden when any other page finishes, for example the next page the form navigates
            // to.
            if (!url.equals(paymentRegistrationUrl)) {
                hideProgress();
            }
        }
    }
}

/*
 * Shows a WebViewDefinition, passed in as an intent extra, in a WebView with a titled toolbar, a
 * progress bar and an optional navigation bar. onCreate reads the definition first, because the
 * title, the page source and the navigation bar's visibility all come from it. It builds the
 * WebView before initNavBar, which binds the bar to that WebView. A definition is either a URL,
 * loaded with optional headers, or inline HTML content, and Back walks the WebView history before
 * it leaves the activity.
 */
package no.evralia.chargeo.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

import no.evralia.chargeo.R;

public class WebViewActivity extends AppCompatActivity {

  private WebView webView;
  private ProgressBar progressBar;

  /**
   * The extra key must match the one readWebViewDefinition looks up.
   */
  public static Intent createLaunchIntent(Context context, WebViewDefinition webViewDefinition) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("EXTRA_WEBVIEW_DEFINITION", webViewDefinition);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);
    progressBar = findViewById(R.id.webview_progress);
    WebViewDefinition activeWebViewDefinition = readWebViewDefinition();
    initToolbar(activeWebViewDefinition.getTitle());
    initWebView(activeWebViewDefinition);
    initNavBar(activeWebViewDefinition.hasNavigation());
  }

  /**
   * Throws rather than returning null when the extra is absent, so a screen started without
   * createLaunchIntent fails at once rather than at the first getter call.
   */
  private WebViewDefinition readWebViewDefinition() {
    Bundle bundle = getIntent().getExtras();
    if (bundle == null || !bundle.containsKey("EXTRA_WEBVIEW_DEFINITION")) {
      throw new IllegalStateException("WebViewDefinition missing from extras.");
    }

    return (WebViewDefinition) bundle.getSerializable("EXTRA_WEBVIEW_DEFINITION");
  }

  private void initToolbar(String title) {
    setSupportActionBar(findViewById(R.id.toolbar));
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setTitle(title);
    }
  }

  /**
   * webView is assigned here, and initNavBar and onBackPressed rely on it, so this must run before
   * them.
   */
  private void initWebView(WebViewDefinition webViewDefinition) {
    webView = findViewById(R.id.webview);
    configureWebViewSettings();
    configureWebViewProgress();
    loadUrl(webViewDefinition);
  }

  private void configureWebViewSettings() {
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setJavaScriptEnabled(true);
  }


  /**
   * Progress values run from 0 to 100, matching setMax(100); the bar hides when a load reports 100
   * and shows again on the next report below that.
   */
  private void configureWebViewProgress() {
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
      }
    });

    progressBar.setMax(100);

  }

  /**
   * A definition of neither subtype loads nothing, which leaves the WebView blank.
   */
  private void loadUrl(WebViewDefinition webViewDefinition) {
    if (webViewDefinition instanceof WebViewUrlDefinition) {
      WebViewUrlDefinition urlDefinition = (WebViewUrlDefinition) webViewDefinition;
      if (urlDefinition.hasHeaders()) {
        webView.loadUrl(urlDefinition.getUrl(), urlDefinition.getHeaders());
      } else {
        webView.loadUrl(urlDefinition.getUrl());
      }
    } else if (webViewDefinition instanceof WebViewContentDefinition) {
      WebViewContentDefinition contentDefinition = (WebViewContentDefinition) webViewDefinition;
      // Content is passed to loadData as base64 of its UTF-8 bytes, with the charset in the MIME
      // type, so characters such as '#' and '%' reach the page as they are.
      webView.loadData(Base64.encodeToString(contentDefinition.getContent().getBytes(StandardCharsets.UTF_8),
          Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * bindWebView runs even when the bar is GONE, so its WebViewClient is installed either way.
   */
  private void initNavBar(boolean hasNavigation) {
    WebViewNavigation navigation = findViewById(R.id.navbar);
    navigation.setVisibility(hasNavigation ? View.VISIBLE : View.GONE);
    navigation.bindWebView(webView);
  }
}

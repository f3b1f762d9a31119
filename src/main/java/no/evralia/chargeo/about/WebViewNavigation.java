/*
 * Compound view with back, forward and refresh/stop buttons for a WebView. Each constructor
 * inflates the button layout and wires the click listeners, but the buttons act on a WebView only
 * after bindWebView. bindWebView also installs a WebViewClient whose page-start and page-finish
 * callbacks update isLoading and refresh the button states. The refresh button reloads when idle
 * and stops the load while a page is loading, and its icon changes to match.
 */
package no.evralia.chargeo.about;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import no.evralia.chargeo.R;

public class WebViewNavigation extends LinearLayout {
  private ImageButton backButton;
  private ImageButton forwardButton;
  private ImageButton refreshButton;

  /**
   * True between onPageStarted and onPageFinished; it decides both the refresh button's action and
   * its icon.
   */
  private boolean isLoading;
  private WebView webView;

  public WebViewNavigation(Context context) {
    super(context);
    init(context);
  }

  public WebViewNavigation(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public WebViewNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    inflateLayout(context);
    bindButtonViews();
  }

  private void inflateLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.webview_navbar, this, true);
  }

  private void bindButtonViews() {
    backButton = findViewById(R.id.web_navigation_back);
    // The listeners read webView when clicked, so bindWebView has to run before any click.
    backButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        webView.goBack();
      }
    });

    forwardButton = findViewById(R.id.web_navigation_forward);
    forwardButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        webView.goForward();
      }
    });

    refreshButton = findViewById(R.id.web_navigation_refresh);
    refreshButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isLoading) {
          webView.stopLoading();
        } else {
          webView.reload();
        }
      }
    });
  }

  public void bindWebView(WebView webView) {
    this.webView = webView;
    // Replaces any WebViewClient already set on this WebView.
    this.webView.setWebViewClient(new WebNavClient());
    refreshButtons();
  }

  private void refreshButtons() {
    backButton.setEnabled(webView.canGoBack());
    // Enabled buttons show at 0.7 alpha and disabled ones are dimmed to 0.25.
    backButton.setAlpha(webView.canGoBack() ? 0.7f : 0.25f);
    forwardButton.setEnabled(webView.canGoForward());
    forwardButton.setAlpha(webView.canGoForward() ? 0.7f : 0.25f);
    updateRefreshButton(isLoading);
  }

  private void updateRefreshButton(boolean loading) {
    if (loading) {
      refreshButton.setImageResource(R.drawable.ic_close_white_24dp);
    } else {
      refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
    }
  }

  private class WebNavClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      isLoading = true;
      refreshButtons();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      isLoading = false;
      refreshButtons();
    }
  }
}

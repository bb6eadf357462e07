/*
 * Shows a web page, such as a campaign's, in a full-screen WebView.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WarpViewActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static Intent createIntentFromURL(Context context, String url) {
        return new Intent(context, WarpViewActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links on the page open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}

/*
 * Loads AppHelper.privacy_policy_url into the layout's WebView. PrivacyPolicy_activity inherits
 * this behaviour unchanged.
 */
package com.king.world.game.xray.camera.exit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.king.world.game.xray.camera.R;

/** Shows the privacy policy page in a WebView. */
public class Policy_web_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_exit_web_activity);
        WebView webView = (WebView) findViewById(R.id.webView);
        // A default WebViewClient keeps links that are clicked inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppHelper.privacy_policy_url);
    }
}

/*
 * Fills the screen with a WebView and loads one bundled asset page, chosen by name through the
 * launching intent.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the .htm asset named by the "htmlName" extra.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String htmlName = getIntent().getExtras().getString("htmlName");
        // Uri.encode turns characters such as spaces in the name into percent escapes before the
        // name is joined to the asset root.
        webView.loadUrl("file:///android_asset/" + Uri.encode(htmlName));
    }
}

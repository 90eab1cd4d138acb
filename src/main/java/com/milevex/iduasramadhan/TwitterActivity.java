package com.milevex.iduasramadhan;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens Twitter's tweet page for the shared text and link. The static fields are set by the
 * caller before this activity starts.
 */
public class TwitterActivity extends Activity {
    /**
     * All three fields are read once, in onCreate, so they must be set before this activity is
     * started.
     */
    public static String title;
    public static String description;
    public static String submitedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links and redirects load inside this WebView instead of going
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // appendQueryParameter percent-encodes each value, so the newline and any & or ? in the
        // link stay inside their own parameter.
        String url = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", title + "\n" + description)
                .appendQueryParameter("url", submitedUrl)
                .build().toString();
        webView.loadUrl(url);
    }
}

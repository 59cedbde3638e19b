/*
 * Builds a WebView in code, so no layout resource is needed, enables JavaScript, and loads the URL
 * taken from the launching intent's "url" extra.
 */
package com.fendatro.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A web page on its own screen: the "url" extra.
 */
public class CommonWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

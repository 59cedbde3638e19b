/*
 * Loads a URL into a JavaScript-enabled WebView inside the SDK's dialog layout.
 */
package com.fendatro.sdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fendatro.sdk.utils.RUtils;

/**
 * A web page in a dialog; the URL is the tag it is shown with.
 */
public class WebViewDialog extends BaseDialogFragment {
    private int type;

    public void Type(int type) {
        this.type = type;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }

    @Override
    public void initView(View mView) {
        Bundle bundle = getArguments();
        // A hideClose argument of true hides the close view; with no arguments, the close view
        // stays.
        if (bundle != null && bundle.getBoolean("hideClose")) {
            mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia")).setVisibility(View.GONE);
        }
        WebView webView = mView.findViewById(RUtils.addRInfo("id", "fendatro_wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        // The URL is the tag given when the dialog is shown, so the caller must pass the full URL
        // as the tag.
        webView.loadUrl(getTag());
    }
}

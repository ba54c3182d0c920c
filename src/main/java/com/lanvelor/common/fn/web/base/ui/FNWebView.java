package com.lanvelor.common.fn.web.base.ui;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;
import com.lanvelor.common.fn.web.base.web.ChoosePhotoWebChromeClient;

/**
 * A web view with JavaScript, the fnjs bridge (the global functions until another client is set)
 * and a file picker for the page's file inputs.
 */
public class FNWebView extends android.webkit.WebView {
    private final ChoosePhotoWebChromeClient mChromeClient;

    public FNWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        mChromeClient = new ChoosePhotoWebChromeClient(context);
        setWebChromeClient(mChromeClient);
        updateWebviewClient(new BaseWebViewClient(this));
    }

    public void updateWebviewClient(WebViewClient client) {
        setWebViewClient(client);
    }

    /** Hands a picked file to the page's file input. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        stopLoading();
        removeJavascriptInterface(FNJSLib.NAME);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}

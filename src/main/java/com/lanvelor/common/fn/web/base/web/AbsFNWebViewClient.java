package com.lanvelor.common.fn.web.base.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

/**
 * A client that gives its web view a new bridge and, while it is being built, lets the subclass
 * add the bridge's functions; so it must be made before the page loads.
 */
public abstract class AbsFNWebViewClient extends WebViewClient {

    public AbsFNWebViewClient(WebView webView) {
        FNJSLib jsLib = new FNJSLib(webView);
        webView.addJavascriptInterface(jsLib, FNJSLib.NAME);
        onAddFuncWrapper(new FNJSSetter(jsLib));
    }

    public abstract void onAddFuncWrapper(FNJSSetter jsSetter);
}

package com.lanvelor.common.fn.web.base.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.FuncConfig;

/**
 * A client whose page gets the global functions and whose links go through onCostomParseUrl.
 */
public class BaseWebViewClient extends AbsFNWebViewClient {

    public BaseWebViewClient(WebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter setter) {
        setter.addFuncWrappers(FuncConfig.getGlobalWrapper());
    }

    /**
     * True when the url is handled here and the web view must not load it.
     */
    public boolean onCostomParseUrl(WebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCostomParseUrl(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return onCostomParseUrl(view, request.getUrl().toString());
    }
}

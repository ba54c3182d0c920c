/*
 * Standalone web view client that registers a FuncPolicy2 wrapper whose title listener is a
 * PolicyTitleListener built with this client. A URL starting with either back_to_game prefix
 * dismisses the dialog stored in dialogHolder, if it is set, and returns true so base parsing is
 * skipped. Every other URL goes to the base class.
 */
package com.lanvelor.common.fn.web.policy.webclient;

import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;
import com.lanvelor.common.fn.web.base.web.FNJSSetter;
import com.lanvelor.common.fn.web.policy.FuncPolicy2;

class PolicyWebViewClient extends BaseWebViewClient {

    /**
     * Fixed at construction; its dialog field is read at the time of each check, so it may still
     * be null then.
     */
    final DialogHolder dialogHolder;

    PolicyWebViewClient(DialogHolder dialogHolder, WebView webView) {
        super(webView);
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter setter) {
        super.onAddFuncWrapper(setter);

        FuncPolicy2 wrapper = new FuncPolicy2();
        // Each call to onAddFuncWrapper creates a new wrapper and listener instead of reusing
        // earlier ones.
        wrapper.setTitleChangeListener(new PolicyTitleListener(this));

        setter.addFuncWrapper(wrapper);
    }

    @Override
    public boolean onCostomParseUrl(WebView view, String url) {

        if (url.startsWith("ssjjsdkto://back_to_game") || url.startsWith("welvaren://back_to_game") ) {
            if (dialogHolder.dialog != null) {
                dialogHolder.dialog.dismiss();
            }
            return true;
        }

        return super.onCostomParseUrl(view, url);
    }
}

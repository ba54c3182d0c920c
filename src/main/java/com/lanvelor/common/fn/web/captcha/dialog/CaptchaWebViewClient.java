/*
 * The superclass constructor calls onAddFuncWrapper while the client is being built, so this
 * client's page bridge is filled before any page loads.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

import com.lanvelor.common.fn.web.CaptchaManager;
import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;
import com.lanvelor.common.fn.web.base.web.FNJSSetter;
import com.lanvelor.common.fn.web.captcha.FuncCaptcha;

/**
 * Gives the captcha page the global functions and FuncCaptcha, which reports to CaptchaManager.
 */
class CaptchaWebViewClient extends BaseWebViewClient {

    CaptchaWebViewClient(FNWebView webView) {
        super(webView);
    }

    @Override
    public void onAddFuncWrapper(FNJSSetter setter) {
        // Global wrappers are added first, so a global function with a captcha function's name is
        // run instead of it.
        super.onAddFuncWrapper(setter);
        FuncCaptcha funcCaptcha = new FuncCaptcha();
        funcCaptcha.setFuncCaptchaListener(CaptchaManager.getInstance().getJSFuncCaptchaListener());
        setter.addFuncWrapper(funcCaptcha);
    }
}

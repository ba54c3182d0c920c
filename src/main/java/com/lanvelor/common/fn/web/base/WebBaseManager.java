/*
 * Holds process-wide web-module settings: a style type set by init and read through getType, plus
 * helpers that register a global JS function wrapper through FuncConfig and create FNWebView
 * instances. The private constructor and the enum holder allow only one instance.
 */
package com.lanvelor.common.fn.web.base;

import android.content.Context;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.FuncConfig;
import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.utils.LogUtil;

public class WebBaseManager {
    /**
     * Stays SSJJ_PLAT_STYLE until init runs; Config.getDrawable(int, String) picks its asset
     * folders by this value.
     */
    private int type = WebConstant.SSJJ_PLAT_STYLE;

    private static enum Singleton {
        INSTANCE;

        private WebBaseManager singleton;

        private Singleton() {
            singleton = new WebBaseManager();
        }

        public WebBaseManager getInstance() {
            return singleton;
        }
    }

    private WebBaseManager() {
    }

    public static WebBaseManager getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    public void addFuncWrapper(FNJSLib.FuncWrapper funcWrapper) {
        FuncConfig.addGlobalWrapper(funcWrapper);
    }

    public WebView getFNWebView(Context context) {
        return new FNWebView(context);
    }

    /**
     * Any int is stored as given; only the two WebConstant values select a lookup branch in
     * Config.getDrawable(int, String), and any other makes it return null.
     */
    public void init(Context context,int type) {
        this.type = type;
        LogUtil.init(context);
    }

    public int getType(){
        return this.type;
    }
}

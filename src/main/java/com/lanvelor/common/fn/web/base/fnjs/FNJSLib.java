package com.lanvelor.common.fn.web.base.fnjs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.utils.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge a page calls as window.fnjs.invoke(func, paramJson, callbackName). The first wrapper
 * that has func runs it on the UI thread; its answer reaches the page as
 * callbackName(code, msg, data). A func no wrapper has is answered -1.
 */
public class FNJSLib {
    public static final String NAME = "fnjs";

    public interface FuncBack {
        void onBack(int code, String msg, String data);
    }

    /**
     * A set of functions a page can call.
     */
    public static abstract class FuncWrapper {
        /** Runs func and answers through back; false when this wrapper has no func. */
        public abstract boolean call(String func, String paramJson, FuncBack back);
    }

    /**
     * Its functions are its public methods name(String paramJson, FuncBack back).
     */
    public static class CustomFuncWrapper extends FuncWrapper {
        @Override
        public boolean call(String func, String paramJson, FuncBack back) {
            Method method;
            try {
                method = getClass().getMethod(func, String.class, FuncBack.class);
            } catch (NoSuchMethodException e) {
                return false;
            }
            try {
                // The wrapper may be an anonymous class, whose public methods still need this.
                method.setAccessible(true);
                method.invoke(this, paramJson, back);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                back.onBack(-1, e.toString(), "");
            }
            return true;
        }
    }

    private final WebView mWebView;
    private final List<FuncWrapper> mWrappers = new CopyOnWriteArrayList<>();

    public FNJSLib(WebView webView) {
        mWebView = webView;
    }

    public void addFuncWrapper(FuncWrapper wrapper) {
        if (wrapper != null) {
            mWrappers.add(wrapper);
        }
    }

    @JavascriptInterface
    public void invoke(final String func, final String paramJson, final String callbackName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("fnjs invoke " + func + " " + paramJson);
                FuncBack back = new FuncBack() {
                    @Override
                    public void onBack(int code, String msg, String data) {
                        if (callbackName != null && !callbackName.isEmpty()) {
                            mWebView.evaluateJavascript(callbackName + "(" + code + "," + JSONObject.quote(msg)
                                    + "," + JSONObject.quote(data) + ")", null);
                        }
                    }
                };
                for (FuncWrapper wrapper : mWrappers) {
                    if (wrapper.call(func, paramJson, back)) {
                        return;
                    }
                }
                back.onBack(-1, func + " not found", "");
            }
        });
    }
}

/*
 * Wires an AbsAdv into the SDK adapter: setAdv stores it in AdvMgr's single instance, init starts
 * that manager, and each invoke is passed to it unchanged.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;

/**
 * A tool adapter whose plug-in functions are the ad calls of the AbsAdv it sets.
 */
public abstract class FNAdvAdapter extends SsjjFNAdapter {

    public void setAdv(AbsAdv adv) {
        AdvMgr.getInstance().setAdv(adv);
    }

    @Override
    public void init(Activity activity, SsjjFNInitListener listener) {
        AdvMgr.getInstance().init(activity);
        // Success is reported without waiting on anything from AdvMgr.init; a null listener is
        // skipped.
        if (listener != null) {
            listener.onSucceed();
        }
    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        return AdvMgr.getInstance().invoke(activity, func, params, listener);
    }
}

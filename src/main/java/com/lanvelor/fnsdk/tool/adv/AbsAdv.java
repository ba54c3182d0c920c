/*
 * Gives an ad network a channel name, empty init and release hooks, a fallback for extra
 * functions, and default ad calls that each reject through notSupport under their fnadv_ function
 * name. FNAdvAdapter hands a network to AdvMgr through setAdv.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * One ad network behind FNAdvAdapter. An ad call that the network does not override answers
 * code 1 "not support".
 */
public abstract class AbsAdv {
    /**
     * Set once by the constructor and never changed.
     */
    public final String channel;

    public AbsAdv(String channel) {
        this.channel = channel;
    }

    /**
     * Does nothing here; a network that needs setup overrides it.
     */
    public void init(Activity activity) {
    }

    /**
     * Does nothing here; a network holding resources overrides it.
     */
    public void release() {
    }

    /**
     * A function outside the nine ad calls; false when not handled.
     */
    public boolean invokeExt(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        return false;
    }

    /**
     * The message is the function name plus " not support", such as "fnadv_showVideoAD not
     * support", with empty params; a null listener hears nothing.
     */
    protected void notSupport(String func, SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(1, func + " not support", new SsjjFNParams());
        }
    }

    public void showFullScreenAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_showFullScreenAD", listener);
    }

    public void showSplashAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_showSplashAD", listener);
    }

    public void showBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_showBannerAD", listener);
    }

    public void closeBannerAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_closeBannerAD", listener);
    }

    public void closeNativeAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_closeNativeAD", listener);
    }

    public void showInterstitialAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_showInterstitialAD", listener);
    }

    public void showNativeAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_showNativeAD", listener);
    }

    public void showVideoAD(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_showVideoAD", listener);
    }

    /**
     * The answer comes through the listener, since the method returns nothing.
     */
    public void hasLoadedVideo(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        notSupport("fnadv_hasLoadedVideo", listener);
    }
}

/*
 * Holds one process-wide ad object and routes named ad calls to it. Code installs an AbsAdv with
 * setAdv, then may call init and invoke. invoke maps each known function name to the matching
 * AbsAdv method and passes any other name to invokeExt. release shuts the ad object down and
 * clears it, so later invoke calls return false until setAdv runs again.
 */
package com.lanvelor.fnsdk.tool.adv;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class AdvMgr {
    private static AdvMgr sInstance = null;

    private AbsAdv adv;

    private AdvMgr() {

    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static AdvMgr getInstance() {
        if( null == sInstance ) {
            synchronized (AdvMgr.class) {
                if( null == sInstance ) {
                    sInstance = new AdvMgr();
                }
            }
        }

        return sInstance;
    }

    public String getChannel() {
        // Yields the literal text "null", not a null reference, when no ad object is set.
        return adv != null ? adv.channel : "null";
    }

    public void init(Activity activity) {
        if(adv != null) {
            adv.init(activity);
        }
    }

    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if(adv == null) {
            LogUtil.e("Adv sdk has not init or init fail!");
            return false;
        } else {
            boolean ret = true;
            try {
                // Names match case-insensitively, so "FNADV_SHOWVIDEOAD" picks showVideoAD; each
                // named branch leaves ret true.
                if("fnadv_showFullScreenAD".equalsIgnoreCase(func)) {
                    adv.showFullScreenAD(activity, params, listener);
                } else if("fnadv_showSplashAD".equalsIgnoreCase(func)) {
                    adv.showSplashAD(activity, params, listener);
                } else if("fnadv_showBannerAD".equalsIgnoreCase(func)) {
                    adv.showBannerAD(activity, params, listener);
                } else if("fnadv_closeBannerAD".equalsIgnoreCase(func)) {
                    adv.closeBannerAD(activity, params, listener);
                } else if("fnadv_closeNativeAD".equalsIgnoreCase(func)) {
                    adv.closeNativeAD(activity, params, listener);
                } else if("fnadv_showInterstitialAD".equalsIgnoreCase(func)) {
                    adv.showInterstitialAD(activity, params, listener);
                } else if("fnadv_showNativeAD".equalsIgnoreCase(func)) {
                    adv.showNativeAD(activity, params, listener);
                } else if("fnadv_showVideoAD".equalsIgnoreCase(func)) {
                    adv.showVideoAD(activity, params, listener);
                } else if("fnadv_hasLoadedVideo".equalsIgnoreCase(func)) {
                    adv.hasLoadedVideo(activity, params, listener);
                } else {
                    // Unlisted names fall through here, and invokeExt's own boolean becomes the
                    // result.
                    ret = adv.invokeExt(activity, func, params, listener);
                }
            } catch(Throwable e) {
                // Any exception or error from the ad object is printed and reported as false
                // instead of reaching the caller.
                ret = false;
                e.printStackTrace();
            }
            return ret;
        }
    }

    public void release() {
        if(adv != null) {
            adv.release();
            adv = null;
        }
    }

    public void setAdv(AbsAdv adv) {
        this.adv = adv;
    }
}

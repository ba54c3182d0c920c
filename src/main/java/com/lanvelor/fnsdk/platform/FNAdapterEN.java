/*
 * Supplies the settings that FNAdapterHW asks for through protected hooks, reading each one from a
 * static field of FNConfigEN, so changing a value there changes what the parent sees. The only
 * fixed answers are isUnion, which is always false, and initThirdSDK, which does no setup at all.
 * init and onActivityResult only pass through to the parent, so the parent's flow stays the same
 * and only its inputs differ.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;

public class FNAdapterEN extends FNAdapterHW {

    @Override
    public void init(Activity activity, SsjjFNInitListener callback) {
        super.init(activity, callback);
    }

    @Override
    protected String getGameId() {
        return FNConfigEN.fn_gameId;
    }

    @Override
    protected String getPlatformId() {
        return FNConfigEN.fn_platformId;
    }

    @Override
    protected String getPlatformTag() {
        return FNConfigEN.fn_platformTag;
    }

    @Override
    protected String getFNConfigClassName() {
        return FNConfigEN.class.getName();
    }

    @Override
    protected String getGooglePublicKey() {
        return FNConfigEN.googlepublicKey;
    }

    @Override
    protected String getRegion() {
        return FNConfigEN.region;
    }


    @Override
    protected String getClientId() {
        return FNConfigEN.CLIENT_ID;
    }

    @Override
    protected String getClientKey() {
        return FNConfigEN.CLIENT_KEY;
    }

    @Override
    protected boolean needAccessFNServer() {
        return FNConfigEN.needAccessFNServer;
    }

    @Override
    protected boolean isDebug() {
        return FNConfigEN.isDebug;
    }

    @Override
    protected boolean isNotCallbackIfAccountSame() {
        return FNConfigEN.isNotCallbackIfAccountSame;
    }

    /**
     * Hard-coded rather than read from FNConfigEN, so no config change can turn union mode on for
     * this adapter.
     */
    @Override
    protected boolean isUnion() {
        return false;
    }

    @Override
    protected boolean isUseAssistant() {
        return FNConfigEN.isUseAssistant;
    }

    /**
     * Installs SsjjFNLangEN as the string table used by SsjjFNLang for text shown from here on.
     */
    @Override
    protected void initLang() {
        SsjjFNLang.setLang(SsjjFNLangEN.class);
    }

    /**
     * Reports success straight away on the calling thread; a null callback is allowed and is
     * simply skipped.
     */
    @Override
    protected void initThirdSDK(final Activity activity, final SsjjFNInitListener callback) {
        if (null != callback) {
            callback.onSucceed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}

/*
 * Registers the logged-in user id with Tapjoy and records the result as a custom event, with the
 * same event name, field layout and FNRid as TapjoyAdv but without placement fields. It is reached
 * through TapjoyManager.setUserId, which the adapter's logLoginFinish calls.
 */
package com.lanvelor.fnsdk.tool.tapjoy_ad.core;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

public class TapjoyCurrency {
    private static final String TAG = "TapjoyCurrency";

    public void setUserId(final String userId){
        // The result arrives through the listener; userId is final so both callbacks can put it in
        // their messages.
        Tapjoy.setUserID(userId, new TJSetUserIDListener() {
            @Override
            public void onSetUserIDSuccess() {
                LogUtil.i(TAG, "onSetUserIDSuccess uid: " + userId);
                logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_SET_UID_SUCC, userId, "");
            }

            @Override
            public void onSetUserIDFailure(String error) {
                LogUtil.e(TAG, "onSetUserIDFailure error: " + error);
                // The failure message carries both the uid and the SDK error, for example "uid:
                // u1,onSetUserIDFailure error: ..." under the fail event name.
                logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_SET_UID_FAIL, "uid: " + userId + ",onSetUserIDFailure error: " + error, "");
            }
        });
    }

    private String getYDCustomEventValue(String msg, String ext){
        // Same layout as TapjoyAdv's event value minus placement name and uuid, with adType still
        // "offer_wall"; ext is appended without a separator.
        StringBuilder sbValue = new StringBuilder();
        String adPlugType = "Tapjoy";
        String adType = "offer_wall";
        sbValue.append("adPlugType:").append(adPlugType);
        sbValue.append("|adType:").append(adType);
        sbValue.append(String.format("|fnrid:%s", TapjoyManager.getInstance().getFNRid()));
        sbValue.append(String.format("|msg:%s", msg));

        if(!TextUtils.isEmpty(ext)){
            sbValue.append(ext);
        }
        return sbValue.toString();
    }

    private void logYDCustomEvent(String eventName, String msg, String ext){
        // Exceptions are caught and printed so a logging failure never reaches the Tapjoy
        // callback.
        try{
            String eventValue = getYDCustomEventValue(msg, ext);

            SsjjFNParams params = new SsjjFNParams();
            params.put("eventname", eventName);
            params.put("eventvalue", eventValue);
            FNLog2Manager.getInstance().logCustomEvent(TapjoyConstants.AD_YD_LOG_EVENT, params);

            LogUtil.i("Tapjoy->logYDCustomEvent eventName = " + eventName + " eventValue = " + eventValue);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

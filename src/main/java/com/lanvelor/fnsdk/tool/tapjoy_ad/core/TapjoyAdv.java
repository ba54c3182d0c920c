/*
 * Drives the Tapjoy offer wall: it connects the SDK, requests content for placements, reports
 * readiness and shows content. Placements are cached in a map keyed by placement id, created with
 * a listener on the first load and reused afterwards, so load, hasLoaded and show must agree on
 * the id, which getPlacementId takes from the params or the configured default. Each load first
 * sets a Tapjoy custom parameter built from the caller's token and the user, server and role ids
 * held by TapjoyManager. Every SDK callback and every decision is reported through
 * logYDCustomEvent as a custom event under one shared event name.
 */
package com.lanvelor.fnsdk.tool.tapjoy_ad.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.tool.tapjoy_ad.FNToolConfig;
import com.lanvelor.fnsdk.tool.tapjoy_ad.core.utils.SecUtil;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;

public class TapjoyAdv {
    private static final String TAG = "TapjoyAdv";

    /**
     * Filled only by loadOfferWall and read by show and hasLoaded, so a show before any load finds
     * no placement and fails.
     */
    private HashMap<String, TJPlacement> offerWallPlacement = new HashMap<>();

    public TapjoyAdv() {

    }

    /**
     * 初始化SDK
     */
    public void init(Activity act){
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

        // This flag is required to enable verbose SDK logging.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", String.valueOf(FNToolConfig.isDebug));

        // Uses the application context rather than the activity; each connect outcome (success,
        // failure, warning) is only logged as an event, and nothing is reported back to the
        // caller.
        Tapjoy.connect(
                act.getApplicationContext(),
                FNToolConfig.tapjoySDKKey,
                connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        super.onConnectSuccess();
                        LogUtil.i(TAG, "onConnectSuccess");
                        logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_INIT_COMPLETE, null, "onConnectSuccess", "");
                    }

                    @Override
                    public void onConnectFailure(int errorCode, String errorMsg) {
                        super.onConnectFailure(errorCode, errorMsg);
                        LogUtil.e(TAG, "onConnectFailure code: " + errorCode + ", message: " + errorMsg);
                        logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_INIT_FAIL, null, "onConnectFailure code: " + errorCode + ", message: " + errorMsg, "");
                    }

                    @Override
                    public void onConnectWarning(int errorCode, String errorMsg) {
                        LogUtil.i(TAG, "onConnectWarning code: " + errorCode + ", message: " + errorMsg);
                        logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_INIT_WARN, null, "onConnectWarning code: " + errorCode + ", message: " + errorMsg, "");
                    }
                });
    }

    /**
     * 加载广告
     */
    public void loadOfferWall(Activity act, SsjjFNParams params){
        // The token defaults to empty so a call without params still builds the parameter.
        String token = "";
        if(params!=null){
            token = params.get(TapjoyConstants.KEY_TJ_TOKEN);
        }
        // Fields are joined with "|": token "abc", gid "g1", server "s2" and role "r3" give
        // "abc|g1|s2|r3" before encoding; server and role are read at load time, and if still
        // unset they concatenate as "null".
        String value = SecUtil.randomBase64Encrypt(token + "|" + FNInfo.getFNGid() + "|" + TapjoyManager.getInstance().getServerId() + "|" + TapjoyManager.getInstance().getRoleId());

        // Set before the placement requests content, so this request carries the current token and
        // ids.
        Tapjoy.setCustomParameter(value);

        String placementId = getPlacementId(params);

        final TJPlacement tjPlacement = offerWallPlacement.get(placementId);

        LogUtil.i(TAG, "begin load callback: " + value + ", placementId: " + placementId);
        // On a first load tjPlacement is null, so this event lacks the placement name and uuid.
        logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_BEGIN_LOAD, tjPlacement, "begin load callback: " + value, "");

        if(tjPlacement == null){
            // First load for this id: create the placement with a listener that only logs events,
            // except on dismiss.
            TJPlacement placement = Tapjoy.getPlacement(placementId, new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement placement) {
                    LogUtil.i(TAG, "onRequestSuccess");
                    logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_LOAD_REQUEST_SUCC, placement, "onRequestSuccess", "");
                }

                @Override
                public void onRequestFailure(TJPlacement placement, TJError error) {
                    LogUtil.e(TAG, "onRequestFailure, error code = " + error.code + ", message = " + error.message);
                    logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_LOAD_FAIL, placement, "onRequestFailure, error code = " + error.code + ", message = " + error.message, "");
                }

                @Override
                public void onContentReady(TJPlacement placement) {
                    LogUtil.i(TAG, "onContentReady");
                    logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_LOAD_SUCC, placement, "onContentReady", "");
                }

                @Override
                public void onContentShow(TJPlacement placement) {
                    LogUtil.i(TAG, "onContentShow");
                    logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_SHOW_SUCC, placement, "onContentShow", "");
                }

                @Override
                public void onContentDismiss(TJPlacement placement) {
                    LogUtil.i(TAG, "onContentDismiss");
                    logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_HIDE, placement, "onContentDismiss", "");

                    // request new content when the previous one is consumed
                    if (placement != null) {
                        LogUtil.i(TAG, "requestContentWhenDismiss");
                        placement.requestContent();
                    }
                }

                @Override
                public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

                }

                @Override
                public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

                }
            });
            // Stored before requesting so show and hasLoaded can find the placement while its
            // content is still loading.
            if(!offerWallPlacement.containsKey(placementId)){
                offerWallPlacement.put(placementId, placement);
            }
            placement.requestContent();
        } else {
            // Existing placement: new content is requested on the same object, which keeps its
            // original listener.
            tjPlacement.requestContent();
        }
    }

    /**
     * 展示OfferWall广告
     */
    public void showOfferWall(Activity act, SsjjFNParams params, SsjjFNListener listener){
        String placementId = getPlacementId(params);

        final TJPlacement tjPlacement = offerWallPlacement.get(placementId);

        // Shows only when content is ready; a placement that is still loading falls through to the
        // failure branch.
        if(tjPlacement != null && tjPlacement.isContentReady()){
            tjPlacement.showContent();
            logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_BEGIN_SHOW, tjPlacement, "begin show", "");
        } else {
            LogUtil.e("广告未加载完成，请稍后重试");
            if(listener != null){
                // Code 1 with empty params tells the caller to retry later; a successful show is
                // not reported through the listener, only through the onContentShow event.
                listener.onCallback(1, "tjPlacement has not been loaded, please try again later", new SsjjFNParams());
            }
            logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_SHOW_FAIL, tjPlacement, "tjPlacement has not been loaded, please try again later", "");
        }
    }

    /**
     * 判断当前广告是否加载完毕：未加载完毕则继续加载，并回调1；
     * 加载完毕则回调0
     */
    public void hasLoadedOfferWall(Activity act, SsjjFNParams params, SsjjFNListener listener){
        // Code 0 needs both flags true; otherwise a load starts (reusing any cached placement) and
        // code 1 comes back at once, without waiting for that load.
        String placementId = getPlacementId(params);

        final TJPlacement tjPlacement = offerWallPlacement.get(placementId);

        if(tjPlacement != null){
            boolean isContentAvailable = tjPlacement.isContentAvailable(); // 内容是否可用
            boolean isContentReady = tjPlacement.isContentReady(); // 内容是否准备好
            // 未准备好，需要重新加载
            if(!isContentAvailable || !isContentReady){
                loadOfferWall(act, params);
                if(listener != null){
                    listener.onCallback(1, "tj ad has not ready, begin loading (isContentAvailable: " + isContentAvailable + ", isContentReady: " + isContentReady + ")", new SsjjFNParams());
                }
                logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_HAS_LOAD, tjPlacement, "tj ad has not ready, begin loading (isContentAvailable: " + isContentAvailable + ", isContentReady: " + isContentReady + ")", "");
            } else {
                if(listener != null){
                    listener.onCallback(0, "tj ad is ready", new SsjjFNParams());
                }
            }
        } else {
            // tjPlacement未加载，需要加载
            loadOfferWall(act, params);
            if(listener != null){
                listener.onCallback(1, "tjPlacement has not been loaded, begin loading", new SsjjFNParams());
            }
            // tjPlacement is null here, so the event has no placement name or uuid.
            logYDCustomEvent(TapjoyConstants.EVENT_NAME_TJ_AD_HAS_LOAD, tjPlacement, "tjPlacement has not been loaded, begin loading", "");
        }
    }

    /**
     * A non-empty placementId in params wins; null params or an empty value fall back to
     * FNToolConfig.placementId.
     */
    private String getPlacementId(SsjjFNParams params){
        String placementId = null;
        if(params != null){
            placementId = params.get(TapjoyConstants.KEY_TJ_PLACEMENT_ID);
            if(!TextUtils.isEmpty(placementId)){
                LogUtil.i(TAG, "传入placementId: " + placementId);
                return placementId;
            }
        }
        placementId = FNToolConfig.placementId;
        LogUtil.i(TAG, "配置placementId: " + placementId);
        return placementId;
    }

    private String getYDCustomEventValue(TJPlacement tjPlacement, String msg, String ext){
        // Example: msg "begin show" gives
        // "adPlugType:Tapjoy|adType:offer_wall|fnrid:<id>|msg:begin show", plus
        // "|tjPlacementName:...|uuid:..." when a placement is given; before TapjoyManager.init the
        // fnrid formats as "null".
        StringBuilder sbValue = new StringBuilder();
        String adPlugType = "Tapjoy";
        String adType = "offer_wall";
        sbValue.append("adPlugType:").append(adPlugType);
        sbValue.append("|adType:").append(adType);
        sbValue.append(String.format("|fnrid:%s", TapjoyManager.getInstance().getFNRid()));
        sbValue.append(String.format("|msg:%s", msg));
        if(tjPlacement != null){
            sbValue.append(String.format("|tjPlacementName:%s", tjPlacement.getName()));
            sbValue.append(String.format("|uuid:%s", tjPlacement.getGUID()));
        }

        // ext is appended with no separator, so a caller must supply its own leading "|".
        if(!TextUtils.isEmpty(ext)){
            sbValue.append(ext);
        }
        return sbValue.toString();
    }

    private void logYDCustomEvent(String eventName, TJPlacement tjPlacement, String msg, String ext){
        // Any exception from building or sending the event is caught and printed, so logging never
        // breaks the SDK callbacks or the load and show paths.
        try{
            String eventValue = getYDCustomEventValue(tjPlacement, msg, ext);

            SsjjFNParams params = new SsjjFNParams();
            params.put("eventname", eventName);
            params.put("eventvalue", eventValue);
            // Every event shares the AD_YD_LOG_EVENT name; the specific event name travels in the
            // "eventname" param.
            FNLog2Manager.getInstance().logCustomEvent(TapjoyConstants.AD_YD_LOG_EVENT, params);

            LogUtil.i("Tapjoy->logYDCustomEvent eventName = " + eventName + " eventValue = " + eventValue);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Runs rewarded video ads through Google Mobile Ads for the game SDK. InitWithGPDR first asks the
 * user-consent service for consent and calls init only once ads may be requested; init starts the
 * ads SDK on the UI thread and preloads one ad. showAd either shows the preloaded ad or loads one
 * and shows it when it arrives, and turns every full-screen event into a numbered callback on the
 * SsjjFNListener with a "_keep_" flag. Two pieces of shared state tie this together: mRewardedAd
 * holds at most one ready ad, and the static isLoadingAd flag lets only one load run at a time.
 * Clicks and impressions are also sent to two analytics paths.
 */
package com.lanvelor.fnsdk.tool.google_ad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.core.util.Ut;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.tool.google_ad.util.Tool;

import java.util.Map;

public class AdManager {
    /**
     * Lets loadRewardAd tell showAd whether the ad it asked for arrived, so showing can wait for
     * the load to finish.
     */
    private interface ILoadAdCallback {
        void onLoadSuccess();
        void onLoadFailed(int code, String msg);
    }
    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static AdManager mInstance;

    //监听广告状态
    private static final int CODE_AD_SHOW_FULL_SCREEN_CONTENT = 100;
    /**
     * These codes, numbered 100 to 107, are passed as the first argument of
     * SsjjFNListener.onCallback so the caller can tell ad events apart.
     */
    private static final int CODE_AD_FAILED = 101;
    private static final int CODE_AD_USER_EARNED_REWARD = 102;
    private static final int CODE_AD_FAIL_FULL_SCREEN_CONTENT = 103;
    private static final int CODE_AD_DISMISS_FULL_SCREEN_CONTENT = 104;
    private static final int CODE_AD_CLICK = 105;
    private static final int CODE_AD_IMPRESSION = 106;
    private static final int CODE_AD_LOADING = 107;

    //事件字段
    private static final String EVENT_NAME_AD_CLICK = "sy_ad_click";
    private static final String EVENT_NAME_AD_IMPRESSION = "sy_ad_impression";


    /**
     * Kept in a field because the consent form callback runs later and reads canRequestAds from
     * it.
     */
    private ConsentInformation mConsentInformation;

    /**
     * Holds the one ad that is loaded and ready; null means nothing is loaded yet or the last ad
     * has been used up. It is cleared when an ad is dismissed or fails to show, so the next showAd
     * loads a new one.
     */
    private RewardedAd mRewardedAd;
    /**
     * Static and true from the start of a load until its result arrives; while it is true, any
     * other load request fails at once with CODE_AD_LOADING instead of starting a second request.
     */
    private static boolean isLoadingAd=false;

    public static AdManager getInstance(){
        if (mInstance == null){
            mInstance = new AdManager();
        }
        return mInstance;
    }

    /**
     * Does nothing below API 19. When the ads SDK reports it is ready, the status of each
     * mediation adapter and the elapsed milliseconds are logged and one ad is preloaded; a null
     * status skips the preload.
     */
    public void init(final Activity activity, final SsjjFNInitListener callback){
        final long time=System.currentTimeMillis();
        if (isAdUsable()){
            Tool.runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            if(initializationStatus!=null){
                                //测试adapter
                                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                                for (String adapterClass : statusMap.keySet()) {
                                    AdapterStatus status = statusMap.get(adapterClass);
                                    log(String.format(
                                            "Adapter name: %s, Description: %s, Latency: %d,status: %s",
                                            adapterClass, status.getDescription(), status.getLatency(),status.getInitializationState().name()));
                                }
                                log("Google sdk 初始化成功:"+(System.currentTimeMillis()-time));
                                // With params null the ad unit id comes from manifest meta-data,
                                // and with a null callback the result is only kept in mRewardedAd
                                // for a later showAd.
                                loadRewardAd(activity,null,null);//预加载激励广告
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 实现广告的GDPR（General Data Protection Regulation）框架,必须在Google Ad之前调用
     * 基于该框架可以仅得到用户授权的广告
     */
    public void InitWithGPDR(final Activity activity){
        ConsentDebugSettings debugSettings =
                new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .addTestDeviceHashedId("7B9C3AA16694705C0FC9E0E66026B9D3")
                        .build();

        // Marks the user as not under the age of consent for this consent request.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        mConsentInformation=UserMessagingPlatform.getConsentInformation(activity);
        // On success the consent form is shown only if it is needed, and ads start once it closes
        // or was not needed; if the consent update itself fails, the error is only logged and init
        // is never called.
        mConsentInformation.requestConsentInfoUpdate(activity,params,()->{
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            log(String.format("%s: %s",loadAndShowError.getErrorCode(),loadAndShowError.getMessage()));
                        }
                        // Checked even after a form error, so ads can still start if earlier
                        // consent already allows requests.
                        if(mConsentInformation.canRequestAds()){//是否被允许使用个性数据来投放赞助
                            init(activity,null);
                        }
                    });
                },
                formError -> {
                    log(String.format("%s: %s",formError.getErrorCode(),formError.getMessage()));
                });
    }

    /**
     * Ads count as usable only on API 19 or newer; both init and showAd check this first.
     */
    private boolean isAdUsable(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            return true;
        }else {
            return false;
        }
    }


    /**
     * Picks the ad unit id in this order: the fixed test id when Tool reports a test file,
     * otherwise params "reward_ad", otherwise the manifest meta-data
     * "com.google.android.gms.reward". For example, params holding reward_ad set to "" falls
     * through to the meta-data value.
     */
    private void loadRewardAd(final Activity activity, SsjjFNParams params, final ILoadAdCallback callback){
        if (isLoadingAd){
            if (callback!=null){
                callback.onLoadFailed(CODE_AD_LOADING, "广告加载中...");
            }
            return;
        }
        isLoadingAd=true;
        AdRequest adRequest = new AdRequest.Builder().build();
        if(adRequest.isTestDevice(activity)){
            log("目前是测试设备");
        }
        String rewardAdId = "";
        if (Tool.isHasAdTestFile()){
            //测试固定id,也可以放测admob上申请的测试id
            rewardAdId="ca-app-pub-3940256099942544/5224354917";
        }else {
            if(params == null){
                rewardAdId = Tool.getMetaData(activity, "com.google.android.gms.reward");
            }else{
                rewardAdId = params.get("reward_ad");
                if(TextUtils.isEmpty(rewardAdId)){
                    rewardAdId = Tool.getMetaData(activity, "com.google.android.gms.reward");
                }
            }
        }
        // With no id there is no network request: the busy flag is released here and the caller is
        // told the load failed with CODE_AD_FAILED.
        if (!Ut.isStringEmpty(rewardAdId)){
            final long time=System.currentTimeMillis();
            RewardedAd.load(activity, rewardAdId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    log("加载广告失败:"+loadAdError.getResponseInfo());
                    log("errorCode :"+loadAdError.getCode());
                    log("errorCode :"+loadAdError.getMessage());
                    log(loadAdError.toString());
                    // The flag and cached ad are reset before the callback runs, so a retry
                    // started from inside the callback is not refused as busy.
                    isLoadingAd=false;
                    mRewardedAd = null;
                    if (callback!=null){
                        callback.onLoadFailed(CODE_AD_FAILED, "load Ad failed");
                    }
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    // Stored before the callback because showGdRewardAd reads mRewardedAd;
                    // isLoadingAd is cleared only after the callback and the logging have run.
                    mRewardedAd=rewardedAd;
                    if (callback!=null){
                        callback.onLoadSuccess();
                    }
                    log("加载耗时"+(System.currentTimeMillis()-time));
                    log("adapter class name: "+rewardedAd.getAdUnitId());
                    log("adapter class name: " +rewardedAd.getResponseInfo().getMediationAdapterClassName());

                    isLoadingAd=false;
                }
            });
        } else {
            // 没有广告位id时释放加载标记
            isLoadingAd=false;
            if (callback!=null){
                callback.onLoadFailed(CODE_AD_FAILED, "load Ad failed");
            }
        }
    }

    /**
     * Runs on the UI thread and shows the cached ad if there is one, or else loads with the
     * caller's params and shows on success. A failed load calls back with that load's code, which
     * is 107 if a load is already running or 101 otherwise.
     */
    public void showAd(final Activity activity, final SsjjFNParams params, final SsjjFNListener callback){
        Tool.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (isAdUsable()){
                    if (mRewardedAd==null){
                        loadRewardAd(activity,params,new ILoadAdCallback() {
                            @Override
                            public void onLoadSuccess() {
                                showGdRewardAd(activity, callback);
                            }

                            @Override
                            public void onLoadFailed(int code, String msg) {
                                SsjjFNParams cbParams = new SsjjFNParams();
                                // Load failures here carry "_keep_" as "true", while a failure
                                // from showGdRewardAd itself carries "false".
                                cbParams.put("_keep_", "true");
                                if (callback!=null){
                                    callback.onCallback(code,"Google AD is unusable", cbParams);
                                }
                                log("加载google 广告失败2");
                            }
                        });
                    }else {
                        showGdRewardAd(activity,callback);
                    }
                }else {
                    log("Google AD is unusable");
                    if(callback!=null){
                        callback.onCallback(CODE_AD_FAILED,"Google AD is unusable",new SsjjFNParams());
                    }
                }
            }
        });
    }

    /**
     * The reward callback sends the amount as a string together with the reward type; for example
     * amount 10 of type "coins" gives param_google_ad_rewardAmount "10" and
     * param_google_ad_rewardName "coins".
     */
    private void showGdRewardAd(final Activity activity, final SsjjFNListener callback){
        // Must run before show so that full-screen events from this showing reach the caller's
        // listener.
        setRewardAdScreenCallback(activity,callback);
        if (mRewardedAd != null&&activity!=null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    int rewardAmount = rewardItem.getAmount();
                    String rewardName = rewardItem.getType();
                    SsjjFNParams params = new SsjjFNParams();
                    params.put("param_google_ad_rewardAmount",""+rewardAmount);
                    params.put("param_google_ad_rewardName",rewardName);
                    params.put("_keep_","true");
                    if (callback!=null){
                        callback.onCallback(CODE_AD_USER_EARNED_REWARD,"reward user",params);
                    }
                }
            });
        } else {
            // Reached when no ad is cached or the activity is null; this reports CODE_AD_FAILED
            // with "_keep_" set to "false".
            log("展示失败");
            SsjjFNParams params = new SsjjFNParams();
            params.put("_keep_","false");
            if(callback!=null){
                callback.onCallback(CODE_AD_FAILED,"load ad failed",params);
            }
        }
    }


    /**
     * Does nothing when no ad is cached; otherwise it replaces any earlier callback, so events go
     * only to the listener from the latest show.
     */
    private void setRewardAdScreenCallback(final Activity activity, final SsjjFNListener callback){
        if (mRewardedAd!=null){
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    log("Ad showed fullscreen content.");
                    if (callback!=null){
                        SsjjFNParams params = new SsjjFNParams();
                        params.put("_keep_","true");
                        callback.onCallback(CODE_AD_SHOW_FULL_SCREEN_CONTENT,"Ad showed fullscreen content.",params);
                        // Analytics for impressions and clicks are sent only when a listener was
                        // given, because they sit inside the null check.
                        logEventLog(EVENT_NAME_AD_IMPRESSION);//yd eventLog
                        logYdEvent(EVENT_NAME_AD_IMPRESSION,"");
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    log("Ad dismissed fullscreen content.");
                    // The used ad is dropped and nothing new is preloaded here, so the next showAd
                    // has to load first.
                    mRewardedAd = null;
                    if (callback!=null){

                        SsjjFNParams params = new SsjjFNParams();
                        params.put("_keep_","false");
                        callback.onCallback(CODE_AD_DISMISS_FULL_SCREEN_CONTENT,"Ad dismissed fullscreen content.", params);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    LogUtil.e("Ad failed to show fullscreen content.:"+adError.getCode()+",Cause:"+adError.getCause());
                    // A failed show also uses up the ad, so a retry always loads a new one.
                    mRewardedAd = null;
                    if (callback!=null){
                        SsjjFNParams params = new SsjjFNParams();
                        params.put("_keep_","true");
                        callback.onCallback(CODE_AD_FAIL_FULL_SCREEN_CONTENT,"Ad failed to show fullscreen content." ,params);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    log("Ad recorded an impression.");
                    if (callback!=null){
                        SsjjFNParams params = new SsjjFNParams();
                        params.put("_keep_","true");
                        callback.onCallback(CODE_AD_IMPRESSION,"Ad recorded an impression." ,params);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    log("Ad was clicked.");
                    if (callback!=null){
                        SsjjFNParams params = new SsjjFNParams();
                        params.put("_keep_","true");
                        callback.onCallback(CODE_AD_CLICK,"Ad was clicked." ,params);
                        logEventLog(EVENT_NAME_AD_CLICK);//yd eventLog
                        logYdEvent(EVENT_NAME_AD_CLICK,"");
                    }
                }
            });
        }
    }

    /**
     * Prefers hw_api_logEventLog when it is supported and the name is not empty, otherwise it
     * falls back to hw_api_eventLog with a different parameter key; if neither API is supported,
     * nothing is logged.
     */
    private void logEventLog(String eventName){
        if (FNSDK.isSupport("hw_api_logEventLog") && !TextUtils.isEmpty(eventName)){
            FNParam fnParam2 = new FNParam();
            fnParam2.put("hw_param_logEventName",eventName);//事件名称

            FNSDK.invoke("hw_api_logEventLog", fnParam2);

        }else if(FNSDK.isSupport("hw_api_eventLog")){
            FNParam fnParam2 = new FNParam();
            fnParam2.put("hw_param_log_eventName",eventName);//事件名称
            FNSDK.invoke("hw_api_eventLog", fnParam2);
        }
    }

    /**
     * Both callers pass an empty string as the event value.
     */
    private void logYdEvent(String event, String eventValue){
        FNLog2Manager.getInstance().logGameEvent(event,eventValue);
    }

    /**
     * Every message gets the same prefix so all ad logs can be filtered together.
     */
    private void log(String msg){
        LogUtil.i("43_AD:"+msg);
    }
}

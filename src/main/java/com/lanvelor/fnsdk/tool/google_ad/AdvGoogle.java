/*
 * Serves rewarded video ads through Google Mobile Ads for the host SDK by filling in the AbsAdv
 * hooks. init may first run the UMP consent flow; once ads are allowed, MobileAds is initialized
 * on the UI thread and the first load starts. FNToolConfig.isUseAdPreloading picks one of two load
 * paths: RewardedAdPreloader keyed by ad unit id, or a manual RewardedAd.load. Both paths end with
 * a ready ad in mRewardedAd, which the show methods use and which is cleared on dismiss or on a
 * failure. The static isLoadingAd flag holds back new loads on both paths and across all
 * instances. Each step is reported through logYDCustomEvent as a pipe-separated string tagged with
 * a per-init fnrid and a per-load uuid.
 */
package com.lanvelor.fnsdk.tool.google_ad;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdPreloader;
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
import com.lanvelor.fnsdk.tool.adv.AbsAdv;
import com.lanvelor.fnsdk.tool.google_ad.util.Tool;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Each instance holds at most one ready ad, one preloaded unit id, and the ids that tie its log
 * events together.
 */
public class AdvGoogle extends AbsAdv {
    /**
     * Sent both as the "event" param and as the name given to logCustomEvent, so every custom
     * event shares one name and only the "eventname" field tells them apart.
     */
    private static final String AD_YD_LOG_EVENT = "fnadv";

    public AdvGoogle(String advName) {
        super("google");
    }

    /**
     * 统一日志函数
     */
    private void log(String msg) {
        // The fixed prefix lets every message from this class be filtered out of the shared log.
        LogUtil.i("43_AD:" + msg);
    }

    // -- 账号信息
    private final static String KEY_AD_UNIT_ID = "AdUnitID";

    /**
     * The one ad ready to show on both paths. onAdLoaded sets it, or pollPreloadedRewardedIfNeeded
     * moves it out of the preloader. A dismiss, a show failure or a manual load failure sets it
     * back to null. isVideoReady checks it before asking the preloader.
     */
    private RewardedAd mRewardedAd;

    /**
     * Set only by init; showBannerAD posts its runnable through it.
     */
    private Activity mActivity;

    /**
     * Read only to add the uid to the begin-show log extra.
     */
    private static String mUid;

    private SsjjFNListener rewardListener;
    /**
     * Paired with mVideoStartTime; the difference is logged as loadTime. A load begun at 1000 ms
     * and finished at 3500 ms gives "|loadTime:2500". Both load paths share these fields, and
     * onAdImpression logs the same pair.
     */
    private long mVideoLoadTime = 0; // 记录视频加载失败or加载成功的时间
    /**
     * Reset at each manual load attempt and at each startVideoPreload call that gets past the
     * empty-id check.
     */
    private long mVideoStartTime = 0; // 用于记录开始加载视频的时间
    /**
     * Static, so one flag is shared by every instance. It is set before a load or preload starts
     * and cleared by the load or preload callbacks, or when the preloader is destroyed. While it
     * is true, new manual loads and new preloads are refused.
     */
    private static boolean isLoadingAd = false;
    /**
     * 当前视频广告的视频id
     */
    private String mCurVideoId;
    /**
     * 当前的本地 UUID ,用于对一次广告操作进行日志打印过程中分辨是同一个ad的操作
     */
    private String mCurVideoAdUuid;
    /**
     * 当前融合sdk的 fnrid
     */
    private String mFNRid;

    @Override
    public void closeBannerAD(Activity act, SsjjFNParams params, SsjjFNListener listener) {

    }

    /**
     * Tells the listener whether an ad can be shown (code 0 ready, 1 not ready). When no ad is
     * ready it also starts a load or preload, so a later call may find one. The result of that
     * load only reaches mRewardedAd or the preloader and the logs, never this listener.
     */
    @Override
    public void hasLoadedVideo(Activity act, SsjjFNParams params, SsjjFNListener listener) {
        String videoId = getVideoIdFromParam(act, params);
        // Stored even when nothing loads, so logs and the reload after a dismiss use the id asked
        // for last.
        mCurVideoId = videoId;

        // The preloading branch always returns, so the manual checks below never run in that mode.
        if (isUseVideoPreloading()) {
            if (isVideoReady(videoId)) {
                log("预加载广告已就绪：" + videoId);
                // isVideoReady is true when an ad was already polled into mRewardedAd or the
                // preloader holds one for this id.
                logAdHasLoadState(videoId, "preload ad is ready");
                notifyVideoReady(listener);
            } else {
                // The loading flag changes only the logged message; the listener gets the same
                // not-ready answer either way.
                if (isLoadingAd) {
                    logAdHasLoadState(videoId, "preload ad is loading");
                } else {
                    logAdHasLoadState(videoId, "preload ad is not ready");
                }
                // The listener is answered before the preload starts, so the caller never waits on
                // the network.
                notifyVideoNotReady(listener, "ad is not ready begin");
                // Does nothing if an ad is already available for this id or any load is in flight.
                ensurePreloadForVideo(act, videoId);
            }
            return;
        }

        // On the manual path a held ad is the only sign of readiness.
        if (mRewardedAd != null) {
            log("广告已经加载完成，直接开始播放：" + videoId);
            notifyVideoReady(listener);
            return;
        }

        // A load is already running, so none is started; the caller must ask again later.
        if (isLoadingAd) {
            log("视频未加载完成,并且视频加载中");
            notifyVideoNotReady(listener, "ad is loading");
            return;
        }
        notifyVideoNotReady(listener, "ad is not ready begin");
        log("广告未加载完成：" + videoId);
        // A null callback means the outcome is kept only in mRewardedAd and the logs.
        loadVideoAd(act, videoId, null);
    }

    /**
     * Creates a new fnrid at each init. With GDPR on, MobileAds starts only after the consent flow
     * allows ads.
     */
    @Override
    public void init(Activity act) {
        mActivity = act;
        // Every later event carries this id, so all events from one init can be grouped.
        mFNRid = UUID.randomUUID().toString(); //记录唯一sdk操作唯一id,以便于日志分类
        if (FNToolConfig.isUseGDPR) {
            InitWithGPDR(act);
        } else {
            initCore(act, null);
        }
    }

    /**
     * 初始化 MobileAds，完成后开始加载视频广告
     */
    public void initCore(final Activity act, SsjjFNInitListener listener) {
        // Taken before the UI-thread post, so the logged init time includes the wait for the UI
        // thread.
        final long start = System.currentTimeMillis();
        // isAdUsable returns true, so this branch is always taken.
        if (isAdUsable()) {
            Tool.runOnUiThread(act, new Runnable() {

                @Override
                public void run() {
                    // MobileAds.initialize is called from the posted runnable, so it runs on the
                    // UI thread.
                    MobileAds.initialize(act, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            // With a null status nothing is logged and no first load is started.
                            if (initializationStatus != null) {
                                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                                StringBuilder sb = new StringBuilder();
                                // Joins one entry per adapter, each ending in "|". Two adapters
                                // give "Adapter name: A, ...|Adapter name: B, ...|".
                                for (String adapterClass : statusMap.keySet()) {
                                    AdapterStatus status = statusMap.get(adapterClass);
                                    // Locale.ROOT keeps the %d latency in plain ASCII digits
                                    // whatever the device locale.
                                    String msg = String.format(Locale.ROOT, "Adapter name: %s, Description: %s, Latency: %d,status: %s", adapterClass, status.getDescription(), status.getLatency(), status.getInitializationState().name());
                                    sb.append(msg);
                                    sb.append("|");
                                    log(msg);
                                }
                                log("Google sdk 初始化成功:" + (System.currentTimeMillis() - start));
                                // If no load has run yet, mCurVideoId and mCurVideoAdUuid are
                                // still null here and show as "null" in the event string.
                                logYDCustomEvent(EVENT_NAME_INIT_COMPLETE, mFNRid, mCurVideoId, mCurVideoAdUuid, "init complete", sb.toString());
                                // With null params the id comes from manifest metadata, or from
                                // the fixed id when Tool.isHasAdTestFile is true.
                                String videoId = getVideoIdFromParam(act, null);
                                // The first load after init; the path it takes depends on the
                                // preloading setting.
                                loadVideoAd(act, videoId, null);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * gdpr的初始化方法
     */
    private ConsentInformation mConsentInformation;

    /**
     * Asks UMP for fresh consent info, shows the consent form if one is needed, and calls initCore
     * only when canRequestAds is true. If the info update itself fails, the error is only logged
     * and MobileAds is not initialized by this path.
     */
    public void InitWithGPDR(final Activity activity) {
        // Set tag for under age of consent. false means users are not under age
        ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(activity);
        debugSettingsBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        debugSettingsBuilder.addTestDeviceHashedId("7BF38379B85F5C75EB832A3071EAAF86");
        debugSettingsBuilder.build();
        // The request marks the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Kept in a field so the nested form callback can read the consent state after the form
        // closes.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(activity);
        mConsentInformation.requestConsentInfoUpdate(activity, params, () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            formError -> {
                                // A form error is only logged; the flow goes on to the
                                // canRequestAds check, since consent given earlier may still allow
                                // ads.
                                if (formError != null) {
                                    log(String.format(
                                            Locale.ROOT,
                                            "[UMP] loadAndShowConsentFormIfRequired 失败 | errorCode=%d | message=%s",
                                            formError.getErrorCode(),
                                            formError.getMessage()));
                                }

                                log(String.format(
                                        Locale.ROOT,
                                        "[UMP] 同意流程结束 | canRequestAds=%s | consentStatus=%s | privacyOptionsRequirementStatus=%s",
                                        mConsentInformation.canRequestAds(),
                                        mConsentInformation.getConsentStatus(),
                                        mConsentInformation.getPrivacyOptionsRequirementStatus()));

                                // This check is the only way from the consent flow into initCore.
                                if (mConsentInformation.canRequestAds()) {
                                    initCore(activity, null);
                                } else {
                                    log("[UMP] canRequestAds=false，跳过 MobileAds 初始化");
                                }
                            }
                    );
                },
                formError -> log(String.format(
                        Locale.ROOT,
                        "[UMP] requestConsentInfoUpdate 失败（未拉取/更新同意信息，不会进入表单） | errorCode=%d | message=%s",
                        formError.getErrorCode(),
                        formError.getMessage())));
    }

    /**
     * Both show paths check this gate; as written it never blocks.
     */
    private boolean isAdUsable() {
        return true;
    }

    /**
     * The CODE_AD_* values are result codes for the deprecated listener path. CODE_AD_FAILED and
     * CODE_AD_LOADING also serve as ILoadAdCallback error codes, which only showVideoGoogleAD
     * passes on to its listener.
     */
    @Deprecated
    private static final int CODE_AD_SHOW_FULL_SCREEN_CONTENT = 100;
    @Deprecated
    private static final int CODE_AD_FAILED = 101;
    @Deprecated
    private static final int CODE_AD_USER_EARNED_REWARD = 102;
    @Deprecated
    private static final int CODE_AD_FAIL_FULL_SCREEN_CONTENT = 103;
    @Deprecated
    private static final int CODE_AD_DISMISS_FULL_SCREEN_CONTENT = 104;
    @Deprecated
    private static final int CODE_AD_CLICK = 105;
    @Deprecated
    private static final int CODE_AD_IMPRESSION = 106;
    @Deprecated
    private static final int CODE_AD_LOADING = 107;

    /**
     * invokeExt routes this function name to the deprecated showVideoGoogleAD.
     */
    @Deprecated
    public static final String FUNC_GOOGLE_SHOW_AD = "func_google_show_reward_ad";
    /**
     * invokeExt routes this function name to loadVideoAd, which loads or preloads without showing
     * anything.
     */
    public static final String FUNC_LOAD_VIDEO_AD = "fnadv_loadVideoAD";
    @Deprecated
    public static final String PARAM_GOOGLE_REWARD_AMOUNT = "param_google_ad_rewardAmount";
    @Deprecated
    public static final String PARAM_GOOGLE_REWARD_NAME = "param_google_ad_rewardName";
    /**
     * Keys under which the reward amount (as a string) and the reward type are handed to the show
     * listener.
     */
    public static final String PARAM_REWARD_AMOUNT = "rewardAmount";
    public static final String PARAM_REWARD_TYPE = "rewardType";

    /**
     * These names go into the "eventname" field of logYDCustomEvent; some are also sent through
     * logEventLog and logYdEvent.
     */
    private static final String EVENT_NAME_AD_REWARD = "ad_did_reward";// 广告完成
    private static final String EVENT_NAME_AD_HIDE = "ad_hide";// 广告关闭
    private static final String EVENT_NAME_AD_IMPRESSION = "sy_ad_impression";// 广告展示
    private static final String EVENT_NAME_AD_CLICK = "sy_ad_click";// 广告点击
    private static final String EVENT_NAME_AD_SHOW_SUC = "ad_show_succ";// 广告展示成功
    private static final String EVENT_NAME_AD_SHOW_FAIL = "ad_show_fail";//广告展示失败
    private static final String EVENT_NAME_AD_LOAD_SUC = "ad_load_succ"; //广告加载成功
    private static final String EVENT_NAME_AD_LOAD_FAILED = "ad_load_fail"; // 广告加载失败
    private static final String EVENT_NAME_AD_BEGIN_LOAD = "ad_begin_load"; // 广告开始加载
    private static final String EVENT_NAME_AD_BEGIN_SHOW = "ad_begin_show"; //广告开始展示
    private static final String EVENT_NAME_AD_HAS_LOAD = "ad_has_load"; //广告已经加载了，打印出状态日志
    private static final String EVENT_NAME_INIT_COMPLETE = "ad_init_complete"; // 初始化完成
    private static final String EVENT_NAME_AD_PRELOAD_START = "ad_preload_start"; // 预加载开始
    private static final String EVENT_NAME_AD_PRELOAD_SUCC = "ad_preload_succ"; // 预加载成功
    private static final String EVENT_NAME_AD_PRELOAD_FAIL = "ad_preload_fail"; // 预加载失败
    private static final String EVENT_NAME_AD_PRELOAD_EXHAUST = "ad_preload_exhaust"; // 预加载耗尽

    // =============== 预加载相关 ===============
    private String mCurPreloadVideoId; // 当前用于预加载的视频广告ID（根据 videoId 管理多个预加载实例）

    // =============== Video AD 预加载相关 ===============
    private final PreloadCallbackV2 mVideoPreloadCallback = new PreloadCallbackV2() {
        // One callback object serves every preload id, so events are logged against the preloadId
        // given, not mCurVideoId. A successful preload only clears the flag; the ad stays in the
        // preloader until pollPreloadedRewardedIfNeeded takes it.
        @Override
        public void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {
            // Clearing the flag lets the next ensurePreloadForVideo or manual load go ahead.
            isLoadingAd = false;
            mVideoLoadTime = System.currentTimeMillis();
            // Measured from the mVideoStartTime set by the startVideoPreload call that last got
            // past its empty-id check.
            String info = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
            info += "|info:" + (responseInfo != null ? responseInfo.toString() : "");
            log("预加载成功：" + preloadId);
            logYDCustomEvent(EVENT_NAME_AD_PRELOAD_SUCC, mFNRid, preloadId, mCurVideoAdUuid, "preload suc", info);
        }

        @Override
        public void onAdFailedToPreload(String preloadId, AdError adError) {
            // Cleared on failure too, so the next hasLoadedVideo or show call can start a preload
            // again.
            isLoadingAd = false;
            mVideoLoadTime = System.currentTimeMillis();
            String info = "onAdFailedToPreload:" + adError.getMessage() + ",google ad Error:" + adError.getCode();
            String loadTime = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
            log("预加载失败：" + info);
            logYDCustomEvent(EVENT_NAME_AD_PRELOAD_FAIL, mFNRid, preloadId, mCurVideoAdUuid, info, loadTime);
        }

        // Leaves isLoadingAd unchanged and only logs.
        @Override
        public void onAdsExhausted(String preloadId) {
            log("预加载缓存已耗尽：" + preloadId);
            logYDCustomEvent(EVENT_NAME_AD_PRELOAD_EXHAUST, mFNRid, preloadId, mCurVideoAdUuid, "preload ads exhausted", "");
        }
    };

    /**
     * Builds the event value and sends it as a custom event. Any exception is caught and printed,
     * so a logging failure never stops the ad flow that called it.
     */
    public void logYDCustomEvent(String eventName, String fnrid, String adUnitId, String uuid, String msg, String extra) {
        try {
            String eventValue = getYDCustomEventValue(fnrid, adUnitId, uuid, msg, extra);
            SsjjFNParams params = new SsjjFNParams();
            params.put("event", AD_YD_LOG_EVENT);
            params.put("eventname", eventName);
            params.put("eventvalue", eventValue);
            // The value is sent under AD_YD_LOG_EVENT, with eventName carried only in the params.
            FNLog2Manager.getInstance().logCustomEvent(AD_YD_LOG_EVENT, params);
            log("Google->logYDCustomEvent eventName = " + eventName + " eventValue = " + eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 构建eventValue，确保即使fnrid, adUnitID为空也能正确处理
    private String getYDCustomEventValue(String fnrid, String adUnitId, String uuid, String msg, String extra) {
        // Fields are joined with "|". For fnrid "f", adUnitId "u", uuid null, msg "m" and extra
        // "|loadTime:5" the result is
        // "adPlugType:Google|adType:rewarded_video|fnrid:f|adUnitId:u|uuid:null|msg:m|loadTime:5".
        // A null field prints as "null".
        StringBuilder eventValue = new StringBuilder();
        eventValue.append("adPlugType:Google|adType:rewarded_video");
        eventValue.append(String.format(Locale.ROOT, "|fnrid:%s", fnrid));
        eventValue.append(String.format(Locale.ROOT, "|adUnitId:%s", adUnitId));
        eventValue.append(String.format(Locale.ROOT, "|uuid:%s", uuid));
        eventValue.append(String.format(Locale.ROOT, "|msg:%s", msg));
        // extra is appended with no separator of its own, so callers start it with "|". Null or
        // empty extra adds nothing.
        if (!TextUtils.isEmpty(extra)) {
            eventValue.append(extra);
        }
        return eventValue.toString();
    }

    /**
     * 是否使用预缓存广告加载逻辑
     */
    private boolean isUseVideoPreloading() {
        // Read at each call, so every branch uses the current config value.
        return FNToolConfig.isUseAdPreloading;
    }

    /**
     * 是否可以进行加载或者播放
     */
    private boolean isVideoReady(String videoId) {
        // A held ad counts as ready whatever the mode, and before the preloader is asked.
        if (mRewardedAd != null) {
            return true;
        }
        // The preloader is asked only in preloading mode.
        if (isUseVideoPreloading() && RewardedAdPreloader.isAdAvailable(videoId)) {
            return true;
        }
        return false;
    }

    /**
     * 提前加载视频广告
     */
    private void startVideoPreload(final Activity activity, final String videoId, final ILoadAdCallback callback) {
        // When the id is empty, nothing is started and the callback, if given, hears
        // CODE_AD_FAILED.
        if (Ut.isStringEmpty(videoId)) {
            logAdHasLoadState(videoId, "preload videoId is null");
            if (callback != null) {
                callback.onLoadFailed(CODE_AD_FAILED, "广告加载失败，videoId为空");
            }
            return;
        }

        mCurVideoId = videoId;
        // The old preloader is destroyed only when switching to a different, non-empty id. Only
        // one preloaded id is kept at a time. A destroyed preloader calls back no more, so its
        // running preload no longer counts as loading.
        if (!Ut.isStringEmpty(mCurPreloadVideoId) && !TextUtils.equals(mCurPreloadVideoId, videoId)) {
            RewardedAdPreloader.destroy(mCurPreloadVideoId);
            isLoadingAd = false;
        }
        // From here on this id is the one a later switch or destroyPreloadVideo tears down.
        mCurPreloadVideoId = videoId;
        // A new uuid is made even when the call ends early as ready or loading, so each request
        // shows as its own group in the logs.
        mCurVideoAdUuid = UUID.randomUUID().toString();
        mVideoStartTime = System.currentTimeMillis();

        // An ad already cached is moved into mRewardedAd at once, so the caller's show finds it
        // held.
        if (RewardedAdPreloader.isAdAvailable(videoId)) {
            pollPreloadedRewardedIfNeeded(videoId);
            logAdHasLoadState(videoId, "preload ad is ready");
            if (callback != null) {
                callback.onLoadSuccess();
            }
            return;
        }

        // A preload that is still running is for this same id, since a switch of id above has
        // already destroyed the old one and cleared the flag.
        if (isLoadingAd) {
            logAdHasLoadState(videoId, "preload ad is loading");
            if (callback != null) {
                callback.onLoadFailed(CODE_AD_LOADING, "广告预加载中...");
            }
            return;
        }

        log("开始预加载广告：" + videoId);
        logYDCustomEvent(EVENT_NAME_AD_PRELOAD_START, mFNRid, videoId, mCurVideoAdUuid, "begin preload ad,startTime:" + mVideoStartTime, "");

        // The preloader is given the unit id and a default ad request.
        PreloadConfiguration config = new PreloadConfiguration.Builder(videoId)
                .setAdRequest(new AdRequest.Builder().build())
                .build();

        // Set before start so that a callback arriving during or after start can clear it.
        isLoadingAd = true;
        boolean started = RewardedAdPreloader.start(videoId, config, mVideoPreloadCallback);
        // If start returns false but a configuration is still registered for the id, the preloader
        // is taken as already running and the flag stays set. Only when no configuration exists is
        // the start logged as failed.
        if (!started && RewardedAdPreloader.getConfiguration(videoId) == null) {
            isLoadingAd = false;
            log("预加载启动失败：" + videoId);
            mVideoLoadTime = System.currentTimeMillis();
            String loadTime = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
            logYDCustomEvent(EVENT_NAME_AD_PRELOAD_FAIL, mFNRid, videoId, mCurVideoAdUuid, "preload start failed", loadTime);
            logAdHasLoadState(videoId, "preload start failed");
            if (callback != null) {
                callback.onLoadFailed(CODE_AD_FAILED, "广告预加载启动失败");
            }
            return;
        }

        // The callback is answered once, from the state right after start. If no ad is cached yet
        // it hears CODE_AD_LOADING and is never called again when the preload later finishes.
        if (callback != null) {
            if (RewardedAdPreloader.isAdAvailable(videoId)) {
                pollPreloadedRewardedIfNeeded(videoId);
                logAdHasLoadState(videoId, "preload ad is ready");
                callback.onLoadSuccess();
            } else {
                logAdHasLoadState(videoId, "preload ad is loading");
                callback.onLoadFailed(CODE_AD_LOADING, "广告预加载中...");
            }
        }
    }

    /**
     * Starts a preload only when the id is not empty, no ad is cached for it and no load is in
     * flight. Every caller reaches this only in preloading mode.
     */
    private void ensurePreloadForVideo(final Activity activity, final String videoId) {
        if (Ut.isStringEmpty(videoId)) {
            return;
        }
        if (RewardedAdPreloader.isAdAvailable(videoId)) {
            return;
        }
        if (isLoadingAd) {
            return;
        }
        startVideoPreload(activity, videoId, null);
    }

    /**
     * Moves one cached ad out of the preloader into mRewardedAd. It skips when an ad is already
     * held, so a held ad is never replaced.
     */
    private void pollPreloadedRewardedIfNeeded(String videoId) {
        if (mRewardedAd != null) {
            return;
        }
        if (!Ut.isStringEmpty(videoId)
                && isUseVideoPreloading()
                && RewardedAdPreloader.isAdAvailable(videoId)) {
            mRewardedAd = RewardedAdPreloader.pollAd(videoId);
        }
    }

    /**
     * When no current preload id is known, every preloader is destroyed. A destroyed preloader
     * calls back no more, so a running preload no longer counts as loading.
     */
    private void destroyPreloadVideo() {
        // Does nothing in manual mode.
        if (isUseVideoPreloading()) {
            isLoadingAd = false;
            if (!Ut.isStringEmpty(mCurPreloadVideoId)) {
                RewardedAdPreloader.destroy(mCurPreloadVideoId);
                mCurPreloadVideoId = null;
            } else {
                // With no current id known, every preloader is torn down.
                RewardedAdPreloader.destroyAll();
            }
        }
    }

    /**
     * Code 0 with empty params means an ad can be shown now.
     */
    private void notifyVideoReady(SsjjFNListener listener) {
        if (listener != null) {
            listener.onCallback(0, "ad is ready", new SsjjFNParams());
        }
    }

    /**
     * Code 1 with empty params; msg says whether a load is running or has just been asked for.
     */
    private void notifyVideoNotReady(SsjjFNListener listener, String msg) {
        if (listener != null) {
            listener.onCallback(1, msg, new SsjjFNParams());
        }
    }

    /**
     * Result of one load request. onLoadFailed's errCode is CODE_AD_FAILED or CODE_AD_LOADING.
     */
    private interface ILoadAdCallback {
        void onLoadSuccess();
        void onLoadFailed(int errCode, String msg);
    }

    /**
     * Sends the request to the preloader or to a manual load, depending on the config. With a null
     * activity it only logs and returns, and the callback is not called.
     */
    private void loadVideoAd(final Activity activity, final String videoId, final ILoadAdCallback callback) {
        if (activity == null) {
            log("参数错误，activity为空");
            return;
        }
        if (isUseVideoPreloading()) {
            startVideoPreload(activity, videoId, callback);
            return;
        }
        loadVideoAdManually(activity, videoId, callback);
    }

    private void loadVideoAdManually(final Activity activity, final String videoId, final ILoadAdCallback callback) {
        // Only one load may run at a time; the caller is told CODE_AD_LOADING and no second
        // request is made.
        if (isLoadingAd) {
            log("视频未加载完成,并且视频加载中");
            if (callback != null) {
                callback.onLoadFailed(CODE_AD_LOADING, "广告加载中...");
            }
            return;
        }

        mCurVideoId = videoId;
        // Each manual attempt gets its own uuid, so begin, success or failure and later show
        // events can be matched in the logs.
        mCurVideoAdUuid = UUID.randomUUID().toString();
        mVideoStartTime = System.currentTimeMillis();
        log("开始加载广告：" + videoId);
        logYDCustomEvent(EVENT_NAME_AD_BEGIN_LOAD, mFNRid, videoId, mCurVideoAdUuid, "begin load ad,startTime:" + mVideoStartTime, "");

        final AdRequest adRequest = new AdRequest.Builder().build();
        // Only logged; test-device status does not change the request.
        if (adRequest.isTestDevice(activity)) {
            log("目前是测试设备");
        }

        // Checked after the begin-load event, so an empty id shows in the logs as a begin followed
        // by a failure.
        if (Ut.isStringEmpty(videoId)) {
            isLoadingAd = false;
            log("广告加载失败视频id为空");
            logYDCustomEvent(EVENT_NAME_AD_HAS_LOAD, mFNRid, videoId, mCurVideoAdUuid, "ad is videoId is null", "");
            if (callback != null) {
                callback.onLoadFailed(CODE_AD_FAILED, "广告加载失败...");
            }
            return;
        }

        // Set before the load is posted, so a second request before it runs is refused.
        isLoadingAd = true;
        // Any exception thrown out of this call resets the flag and reports CODE_AD_FAILED, so the
        // loading gate is not left set.
        try {
            Tool.runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    final long loadBeginLocalTime = System.currentTimeMillis();
                    // Runs inside the posted runnable, so RewardedAd.load is called on the UI
                    // thread.
                    RewardedAd.load(activity, videoId, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            log("加载广告失败:" + adError.getResponseInfo());
                            log("errorCode :" + adError.getCode());
                            log("errorMessage :" + adError.getMessage());
                            log(adError.toString());

                            // Cleared on failure so a later request can load again.
                            isLoadingAd = false;
                            mVideoLoadTime = System.currentTimeMillis();
                            String msg = "onAdLoadFail:" + adError.getResponseInfo() + ",google ad Error:" + adError.getCode() + ",errorMsg:" + adError.getMessage();
                            String loadTime = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
                            logYDCustomEvent(EVENT_NAME_AD_LOAD_FAILED, mFNRid, mCurVideoId, mCurVideoAdUuid, msg, loadTime);
                            // No ad is held after a failure, so readiness checks report not ready.
                            mRewardedAd = null;
                            if (callback != null) {
                                callback.onLoadFailed(CODE_AD_FAILED, "load Ad failed");
                            }
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            // Stored before the callback runs, so onLoadSuccess can show it right
                            // away through showRewardedAdInternal.
                            mRewardedAd = rewardedAd;
                            mVideoLoadTime = System.currentTimeMillis();
                            // The callback runs while isLoadingAd is still true, so a load
                            // requested from inside it is refused as loading.
                            if (callback != null) {
                                callback.onLoadSuccess();
                            }

                            // This duration counts from the UI-thread run; the logged loadTime
                            // counts from mVideoStartTime, set before the post.
                            log("加载耗时" + (System.currentTimeMillis() - loadBeginLocalTime));
                            log("adapter class name: " + rewardedAd.getAdUnitId());
                            log("adapter class name: " + rewardedAd.getResponseInfo().getMediationAdapterClassName());

                            isLoadingAd = false;
                            String info = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
                            info += "|info:" + rewardedAd.getResponseInfo().toString();
                            logYDCustomEvent(EVENT_NAME_AD_LOAD_SUC, mFNRid, mCurVideoId, mCurVideoAdUuid, "load suc", info);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isLoadingAd = false;
            log("广告加载发生异常");
            logYDCustomEvent(EVENT_NAME_AD_HAS_LOAD, mFNRid, videoId, mCurVideoAdUuid, "ad ecception:" + e.getCause().toString(), "");
            if (callback != null) {
                callback.onLoadFailed(CODE_AD_FAILED, "广告加载异常...");
            }
        }
    }

    /**
     * Logs a readiness status under the current fnrid and uuid, with no extra.
     */
    private void logAdHasLoadState(String videoId, String msg) {
        logYDCustomEvent(EVENT_NAME_AD_HAS_LOAD, mFNRid, videoId, mCurVideoAdUuid, msg, "");
    }

    /**
     * Full-screen events here go only to the logs, except a show failure, which the listener hears
     * as code 1; the reward reaches it through showRewardedAdInternal. A dismiss starts the next
     * load or preload, while a show failure only drops the ad.
     */
    private void setJuHeRewardAdScreenCallback(final Activity activity, final SsjjFNListener listener) {
        // With no ad held nothing is set, and the show that follows goes to its no-ad branch.
        if (mRewardedAd != null) {
            {
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        log("Ad was clicked.");
                        // Clicks go to the host event log and the game event log, not to the
                        // listener.
                        logEventLog(EVENT_NAME_AD_CLICK);
                        logYdEvent(EVENT_NAME_AD_CLICK, "");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        log("Ad dismissed fullscreen content.");
                        logYDCustomEvent(EVENT_NAME_AD_HIDE, mFNRid, mCurVideoId, mCurVideoAdUuid, "hidden ad", "");
                        // The dismissed ad is dropped before the refill, so isVideoReady depends
                        // on the preloader or on the new load.
                        mRewardedAd = null;
                        if (isUseVideoPreloading()) {
                            // Preloading mode refills only when no ad is cached and no load is in
                            // flight; manual mode starts a new load with no callback.
                            ensurePreloadForVideo(activity, mCurVideoId);
                        } else {
                            loadVideoAd(activity, mCurVideoId, null);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        log("Ad failed to show fullscreen content.:" + adError.getCode() + ",Cause:" + adError.getCause());
                        // A show failure drops the ad but starts no new load; the next
                        // hasLoadedVideo or show call does.
                        mRewardedAd = null;
                        // 日志上报
                        String msg = "show failed cdoe：" + adError.getCode() + "error:" + adError.getCause();
                        logYDCustomEvent(EVENT_NAME_AD_SHOW_FAIL, mFNRid, mCurVideoId, mCurVideoAdUuid, msg, "");
                        // The show listener hears code 1 with "_keep_" set to "true".
                        notifyShowFailed(listener, "Ad failed to show fullscreen content.");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        log("Ad recorded an impression.");
                        // Uses the times of the last load. A load from 1000 ms to 3500 ms logs
                        // "|loadTime:2500" however long after loading the ad is shown.
                        String loadTime = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
                        logYDCustomEvent(EVENT_NAME_AD_SHOW_SUC, mFNRid, mCurVideoId, mCurVideoAdUuid, "show ad", loadTime);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        log("Ad showed fullscreen content.");
                        // The showed-fullscreen event is sent out under the impression name, while
                        // onAdImpression logs the show-success event.
                        logEventLog(EVENT_NAME_AD_IMPRESSION);
                        logYdEvent(EVENT_NAME_AD_IMPRESSION, "");
                    }
                });
            }
        }
    }

    /**
     * Same lifecycle as setJuHeRewardAdScreenCallback, but each event is also sent to the listener
     * with its CODE_AD_* value. "_keep_" is "false" only on dismiss. Only showGdRewardAd uses it.
     */
    @Deprecated
    private void setRewardAdScreenCallback(final Activity activity, final SsjjFNListener listener) {
        if (mRewardedAd != null) {
            {
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        log("Ad was clicked.");
                        // Click logging here runs only when a listener is given.
                        if (listener != null) {
                            SsjjFNParams params = new SsjjFNParams();
                            params.put("_keep_", "true");
                            listener.onCallback(CODE_AD_CLICK, "Ad was clicked.", params);
                            logEventLog(EVENT_NAME_AD_CLICK);
                            logYdEvent(EVENT_NAME_AD_CLICK, "");
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        log("Ad dismissed fullscreen content.");
                        if (listener != null) {
                            SsjjFNParams params = new SsjjFNParams();
                            params.put("_keep_", "false");
                            // Only dismiss sends "_keep_" as "false".
                            listener.onCallback(CODE_AD_DISMISS_FULL_SCREEN_CONTENT, "Ad dismissed fullscreen content.", params);
                        }
                        logYDCustomEvent(EVENT_NAME_AD_HIDE, mFNRid, mCurVideoId, mCurVideoAdUuid, "hidden ad", "");
                        mRewardedAd = null;
                        if (isUseVideoPreloading()) {
                            ensurePreloadForVideo(activity, mCurVideoId);
                        } else {
                            loadVideoAd(activity, mCurVideoId, null);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        log("Ad failed to show fullscreen content.:" + adError.getCode() + ",Cause:" + adError.getCause());
                        mRewardedAd = null;
                        if (listener != null) {
                            SsjjFNParams params = new SsjjFNParams();
                            params.put("_keep_", "true");
                            listener.onCallback(CODE_AD_FAIL_FULL_SCREEN_CONTENT, "Ad failed to show fullscreen content.", params);
                        }
                        // 日志上报
                        String msg = "show failed cdoe：" + adError.getCode() + "error:" + adError.getCause();
                        logYDCustomEvent(EVENT_NAME_AD_SHOW_FAIL, mFNRid, mCurVideoId, mCurVideoAdUuid, msg, "");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        log("Ad recorded an impression.");
                        String loadTime = "|loadTime:" + (mVideoLoadTime - mVideoStartTime);
                        logYDCustomEvent(EVENT_NAME_AD_SHOW_SUC, mFNRid, mCurVideoId, mCurVideoAdUuid, "show ad", loadTime);
                        if (listener != null) {
                            SsjjFNParams params = new SsjjFNParams();
                            params.put("_keep_", "true");
                            listener.onCallback(CODE_AD_IMPRESSION, "Ad recorded an impression.", params);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        log("Ad showed fullscreen content.");
                        if (listener != null) {
                            SsjjFNParams params = new SsjjFNParams();
                            params.put("_keep_", "true");
                            listener.onCallback(CODE_AD_SHOW_FULL_SCREEN_CONTENT, "Ad showed fullscreen content.", params);
                            logEventLog(EVENT_NAME_AD_IMPRESSION);
                            logYdEvent(EVENT_NAME_AD_IMPRESSION, "");
                        }
                    }
                });
            }
        }
    }

    @Deprecated
    private void showGdRewardAd(Activity activity, final SsjjFNListener listener) {
        {
            // The screen callback is installed before show so the full-screen events of this show
            // reach the listener.
            setRewardAdScreenCallback(activity, listener);
            if (mRewardedAd != null && activity != null) {
                mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        int rewardAmount = rewardItem.getAmount();
                        String rewardType = rewardItem.getType();

                        SsjjFNParams params = new SsjjFNParams();
                        // The reward is put under both the old and the new key names, with the
                        // amount as a decimal string.
                        params.put(PARAM_GOOGLE_REWARD_AMOUNT, rewardAmount + "");
                        params.put(PARAM_GOOGLE_REWARD_NAME, rewardType);
                        params.put(PARAM_REWARD_AMOUNT, rewardAmount + "");
                        params.put(PARAM_REWARD_TYPE, rewardType);
                        params.put("_keep_", "true");
                        String rewardMsg = "rewardType" + rewardType + ",rewardAmount:" + rewardAmount;
                        logYDCustomEvent(EVENT_NAME_AD_REWARD, mFNRid, mCurVideoId, mCurVideoAdUuid, rewardMsg, "");
                        if (listener != null) {
                            listener.onCallback(CODE_AD_USER_EARNED_REWARD, "reward user", params);
                        }
                    }
                });
            } else {
                // With no held ad or no activity the listener hears CODE_AD_FAILED with "_keep_"
                // set to "false".
                log("展示失败");
                SsjjFNParams params = new SsjjFNParams();
                params.put("_keep_", "false");
                if (listener != null) {
                    listener.onCallback(CODE_AD_FAILED, "load ad failed", params);
                }
            }
        }
    }

    /**
     * Installs the screen callback and then shows the held ad. The ad stays in mRewardedAd until
     * the dismiss or show-failure callback clears it.
     */
    private void showRewardedAdInternal(final Activity activity, final SsjjFNListener listener) {
        setJuHeRewardAdScreenCallback(activity, listener);
        if (mRewardedAd != null && activity != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();

                    SsjjFNParams params = new SsjjFNParams();
                    // An amount of 10 of type "coins" gives rewardAmount "10" and rewardType
                    // "coins", and the log message "rewardTypecoins,rewardAmount:10".
                    params.put(PARAM_REWARD_AMOUNT, rewardAmount + "");
                    params.put(PARAM_REWARD_TYPE, rewardType);
                    String rewardMsg = "rewardType" + rewardType + ",rewardAmount:" + rewardAmount;
                    logYDCustomEvent(EVENT_NAME_AD_REWARD, mFNRid, mCurVideoId, mCurVideoAdUuid, rewardMsg, "");
                    if (listener != null) {
                        // A reward is reported as code 0, the same code notifyVideoReady uses.
                        listener.onCallback(0, "reward user", params);
                    }
                }
            });
        } else {
            log("展示失败");
            SsjjFNParams params = new SsjjFNParams();
            params.put("_keep_", "false");
            if (listener != null) {
                // With no held ad or no activity the listener hears code 1 with "_keep_" set to
                // "false".
                listener.onCallback(1, "load ad failed", params);
            }
        }
    }

    private void showVideoAdWithPreloading(final Activity activity, final String videoId, final SsjjFNListener listener) {
        // Starts a preload first if none is cached or running, then polls in case an ad is already
        // cached.
        ensurePreloadForVideo(activity, videoId);
        // After this mRewardedAd is non-null when the preloader had an ad for this id.
        pollPreloadedRewardedIfNeeded(videoId);

        if (mRewardedAd != null) {
            showRewardedAdInternal(activity, listener);
        } else {
            // Goes through startVideoPreload with a callback. If a preload is already running, or
            // was just started at 797, the callback at once hears CODE_AD_LOADING and the show
            // fails with a retry message.
            loadVideoAd(activity, videoId, new ILoadAdCallback() {
                @Override
                public void onLoadSuccess() {
                    // startVideoPreload polls the ad into mRewardedAd before onLoadSuccess, so
                    // this show finds it.
                    showRewardedAdInternal(activity, listener);
                }

                @Override
                public void onLoadFailed(int errCode, String msg) {
                    notifyShowFailed(listener, "Google AD is load failed,please wait or try agian");
                    log("加载google 广告失败2");
                }
            });
        }
    }

    /**
     * Code 1 with "_keep_" set to "true"; no call is made for a null listener.
     */
    private void notifyShowFailed(SsjjFNListener listener, String msg) {
        if (listener == null) {
            return;
        }
        SsjjFNParams params = new SsjjFNParams();
        params.put("_keep_", "true");
        listener.onCallback(1, msg, params);
    }

    /**
     * 广告展示
     *
     * @param activity
     * @param params
     * @param listener
     */
    @Override
    public void showVideoAD(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        // The begin-show event is logged on the calling thread; the readiness check and the show
        // run later on the UI thread.
        rewardListener = listener;
        final String videoId = getVideoIdFromParam(activity, params);
        // An empty id leaves mCurVideoId unchanged, so logs keep the last known id, while the load
        // below still gets the empty id and fails.
        if (!Ut.isStringEmpty(videoId)) {
            mCurVideoId = videoId;
        }
        // With videoId "u", no uid and no held ad the extra reads
        // "|videoId:u,mUid:null,isReady:false".
        String extra = "|videoId:" + videoId + ",mUid:" + mUid + ",isReady:" + (mRewardedAd != null);
        logYDCustomEvent(EVENT_NAME_AD_BEGIN_SHOW, mFNRid, mCurVideoId, mCurVideoAdUuid, "begin show", extra);
        Tool.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (!isAdUsable()) {
                    log("Google AD is unusable");
                    notifyShowFailed(listener, "Google AD is unusable");
                    return;
                }
                // Preloading mode always returns here, so the manual branch below runs only when
                // preloading is off.
                if (isUseVideoPreloading()) {
                    showVideoAdWithPreloading(activity, videoId, listener);
                    return;
                }
                if (mRewardedAd != null) {
                    // 视频播放
                    showRewardedAdInternal(activity, listener);
                } else {
                    // In manual mode the show waits for this load, then plays it from
                    // onLoadSuccess.
                    loadVideoAd(activity, videoId, new ILoadAdCallback() {
                        @Override
                        public void onLoadSuccess() {
                            showRewardedAdInternal(activity, listener);
                        }

                        @Override
                        public void onLoadFailed(int errCode, String msg) {
                            // Any load failure, including "already loading", reaches the listener
                            // as code 1 with this retry message.
                            notifyShowFailed(listener, "Google AD is load failed,please wait or try agian");
                            log("加载google 广告失败2");
                        }
                    });
                }
            }
        });
    }

    /**
     * Reached through invokeExt with FUNC_GOOGLE_SHOW_AD. It tries a held ad first, then in
     * preloading mode a preloaded one, and only then a load. Its listener receives the CODE_AD_*
     * values, and load failures pass errCode on.
     */
    @Deprecated
    private void showVideoGoogleAD(final Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
        rewardListener = listener;
        final String videoId = getVideoIdFromParam(activity, params);
        if (!Ut.isStringEmpty(videoId)) {
            mCurVideoId = videoId;
        }
        String extra = "|videoId:" + videoId + ",mUid:" + mUid + ",isReady:" + (mRewardedAd != null);
        logYDCustomEvent(EVENT_NAME_AD_BEGIN_SHOW, mFNRid, mCurVideoId, mCurVideoAdUuid, "begin show", extra);
        Tool.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (!isAdUsable()) {
                    log("Google AD is unusable");
                    if (listener != null) {
                        listener.onCallback(CODE_AD_FAILED, "Google AD is unusable", new SsjjFNParams());
                    }
                    return;
                }
                if (mRewardedAd != null) {
                    // 视频播放
                    showGdRewardAd(activity, listener);
                } else {
                    // The preloader is checked only when no ad is held.
                    if (isUseVideoPreloading()) {
                        ensurePreloadForVideo(activity, videoId);
                        pollPreloadedRewardedIfNeeded(videoId);
                        if (mRewardedAd != null) {
                            showGdRewardAd(activity, listener);
                            return;
                        }
                    }
                    // In preloading mode this reaches startVideoPreload with a callback and so is
                    // answered at once.
                    loadVideoAd(activity, videoId, new ILoadAdCallback() {
                        @Override
                        public void onLoadSuccess() {
                            showGdRewardAd(activity, listener);
                        }

                        @Override
                        public void onLoadFailed(int errCode, String msg) {
                            SsjjFNParams params = new SsjjFNParams();
                            params.put("_keep_", "true");
                            if (listener != null) {
                                // The load error code is passed on as is, so the listener can tell
                                // loading (CODE_AD_LOADING) from failure (CODE_AD_FAILED).
                                listener.onCallback(errCode, "Google AD is unusable", params);
                            }
                            log("加载google 广告失败2");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void showBannerAD(Activity act, SsjjFNParams params, SsjjFNListener listener) {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }

    @Override
    public void showInterstitialAD(Activity act, SsjjFNParams params, SsjjFNListener listener) {

    }

    /**
     * Tears down preloaders and clears the loading flag only in preloading mode; a held ad is
     * kept.
     */
    @Override
    public void release() {
        destroyPreloadVideo();
    }

    /**
     * Lookup order: when Tool.isHasAdTestFile is true, the fixed id in the code. With null params,
     * the manifest metadata. Otherwise "reward_ad", then AdUnitID, then the metadata, each used
     * when the one before is null or empty. Params with an empty "reward_ad" and AdUnitID "x" give
     * "x".
     */
    private String getVideoIdFromParam(Activity act, SsjjFNParams params) {
        String videoId;
        boolean isHasTestFile = Tool.isHasAdTestFile();
        if (isHasTestFile) {
            videoId = "ca-app-pub-3940256099942544/5224354917";
        } else {
            if (params == null) {
                videoId = Tool.getMetaData(act, "com.google.android.gms.reward");
            } else {
                videoId = params.get("reward_ad");
                if (TextUtils.isEmpty(videoId)) {
                    videoId = params.get(KEY_AD_UNIT_ID);
                }
                if (TextUtils.isEmpty(videoId)) {
                    videoId = Tool.getMetaData(act, "com.google.android.gms.reward");
                }
            }
        }
        return videoId;
    }

    /**
     * Returns true only for the two function names it handles, whatever the outcome.
     */
    @Override
    public boolean invokeExt(Activity act, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        boolean flag = false;
        if (FUNC_LOAD_VIDEO_AD.equals(funcName)) {
            try {
                // With null params the id stays "" and is passed on as is, so the load fails
                // inside loadVideoAd or its load path.
                String videoId = "";
                if (params != null) {
                    videoId = getVideoIdFromParam(act, params);
                    if (TextUtils.isEmpty(videoId)) {
                        if (listener != null) {
                            // Answers code 1 and reports the call as handled when the params give
                            // no id.
                            listener.onCallback(1, "AdUnitID is Empty", null);
                        }
                        return true;
                    }
                }
                loadVideoAd(act, videoId, null);
                if (listener != null) {
                    // Code 0 only means the load was requested; its result is not reported to this
                    // listener.
                    listener.onCallback(0, "", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onCallback(1, e.getMessage(), null);
                }
            }
            flag = true;
        } else if (FUNC_GOOGLE_SHOW_AD.equals(funcName)) {
            showVideoGoogleAD(act, params, listener);
            flag = true;
        }
        return flag;
    }

    /**
     * Uses hw_api_logEventLog when the host supports it and the name is not empty. Otherwise it
     * uses hw_api_eventLog if supported; if neither is supported nothing is sent.
     */
    private void logEventLog(String eventName) {
        // 圆桌派log上报
        if (FNSDK.isSupport("hw_api_logEventLog") && !TextUtils.isEmpty(eventName)) {
            FNParam param = new FNParam();
            param.put("hw_param_logEventName", eventName);
            FNSDK.invoke("hw_api_logEventLog", param);
        } else if (FNSDK.isSupport("hw_api_eventLog")) {
            FNParam param = new FNParam();
            param.put("hw_param_log_eventName", eventName);
            FNSDK.invoke("hw_api_eventLog", param);
        }
    }

    /**
     * Sends the event to the game event log; callers here always pass an empty value.
     */
    private void logYdEvent(String logEventName, String logEventValue) {
        // yd log上报
        FNLog2Manager.getInstance().logGameEvent(logEventName, logEventValue);
    }
}

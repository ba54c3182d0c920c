/*
 * String keys shared across the plugin: the three function names that the adapter advertises and
 * TapjoyManager.invoke matches case-insensitively, the eventname values sent in custom events, the
 * single custom event name they are all logged under, and the SsjjFNParams keys read for the token
 * and the placement id.
 */
package com.lanvelor.fnsdk.tool.tapjoy_ad.core;

public class TapjoyConstants {
    /**
     * Changing these values changes the names that host callers must pass to invoke.
     */
    public static final String FUNC_LOAD_OFFER_WALL = "fnadv_loadOfferWall";
    public static final String FUNC_HAS_LOADED_OFFER_WALL = "fnadv_hasLoadedOfferWall";
    public static final String FUNC_SHOW_OFFER_WALL = "fnadv_showOfferWall";

    public static final String EVENT_NAME_TJ_AD_INIT_COMPLETE = "tj_ad_init_complete";
    public static final String EVENT_NAME_TJ_AD_INIT_FAIL = "tj_ad_init_fail";
    public static final String EVENT_NAME_TJ_AD_INIT_WARN = "tj_ad_init_warn";
    public static final String EVENT_NAME_TJ_AD_HAS_LOAD = "tj_ad_has_load";
    public static final String EVENT_NAME_TJ_AD_BEGIN_LOAD = "tj_ad_begin_load";
    public static final String EVENT_NAME_TJ_AD_LOAD_REQUEST_SUCC = "tj_ad_load_request_succ";
    public static final String EVENT_NAME_TJ_AD_LOAD_FAIL = "tj_ad_load_fail";
    public static final String EVENT_NAME_TJ_AD_LOAD_SUCC = "tj_ad_load_succ";
    public static final String EVENT_NAME_TJ_AD_SHOW_SUCC = "tj_ad_show_succ";
    public static final String EVENT_NAME_TJ_AD_BEGIN_SHOW = "tj_ad_begin_show";
    public static final String EVENT_NAME_TJ_AD_HIDE = "tj_ad_hide";
    public static final String EVENT_NAME_TJ_AD_SHOW_FAIL = "tj_ad_show_fail";
    public static final String EVENT_NAME_TJ_AD_SET_UID_SUCC = "tj_ad_set_uid_succ";
    public static final String EVENT_NAME_TJ_AD_SET_UID_FAIL = "tj_ad_set_uid_fail";

    public static final String AD_YD_LOG_EVENT = "fntjadv";

    /**
     * Read from the invoke params by TapjoyAdv.loadOfferWall and getPlacementId.
     */
    public static final String KEY_TJ_TOKEN = "oauthToken";
    public static final String KEY_TJ_PLACEMENT_ID = "placementId";
}

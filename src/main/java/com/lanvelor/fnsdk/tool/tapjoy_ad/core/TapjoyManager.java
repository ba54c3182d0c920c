/*
 * Holds one shared instance that routes offer wall calls to TapjoyAdv and user id registration to
 * TapjoyCurrency, and keeps the state they read: a run id regenerated on each init, plus the role
 * and server ids set when the player enters the game. init should come first so events carry a run
 * id, and role and server should be set before loading so the custom parameter includes them.
 */
package com.lanvelor.fnsdk.tool.tapjoy_ad.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.UUID;

public class TapjoyManager {
    private String mFNRid;
    private String mRoleId;
    private String mServerId;

    private TapjoyAdv mTapjoyAdv;
    private TapjoyCurrency mTapjoyCurrency;

    private TapjoyManager() {
        mTapjoyAdv = new TapjoyAdv();
        mTapjoyCurrency = new TapjoyCurrency();
    }

    /**
     * The enum holder builds the manager when the enum is first used, and JVM class initialization
     * makes that happen exactly once even with concurrent callers.
     */
    private static enum Singleton {
        INSTANCE;

        private TapjoyManager singleton = new TapjoyManager();

        public TapjoyManager getInstance(){
            return singleton;
        }
    }

    public static TapjoyManager getInstance(){
        return Singleton.INSTANCE.getInstance();
    }

    public void init(Activity act){
        // A new random UUID on each init, so calling init again gives later events a new run id.
        mFNRid = UUID.randomUUID().toString();

        if(mTapjoyAdv != null){
            mTapjoyAdv.init(act);
        }
    }

    public String getFNRid(){
        return mFNRid;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        this.mServerId = serverId;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        this.mRoleId = roleId;
    }

    /**
     * Names match case-insensitively; returns true only when a name matched and its call returned
     * without throwing, and false for an unknown name.
     */
    public boolean invoke(Activity act, String funcName, SsjjFNParams params, SsjjFNListener listener){
        boolean isOk = false;
        try {
            if(TapjoyConstants.FUNC_LOAD_OFFER_WALL.equalsIgnoreCase(funcName)){
                loadOfferWall(act, params);
                isOk = true;
            } else if(TapjoyConstants.FUNC_HAS_LOADED_OFFER_WALL.equalsIgnoreCase(funcName)){
                hasLoadedOfferWall(act, params, listener);
                isOk = true;
            } else if(TapjoyConstants.FUNC_SHOW_OFFER_WALL.equalsIgnoreCase(funcName)){
                showOfferWall(act, params, listener);
                isOk = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 加载广告
     */
    public void loadOfferWall(Activity act, SsjjFNParams fnParams){
        if(mTapjoyAdv != null){
            mTapjoyAdv.loadOfferWall(act, fnParams);
        }
    }

    /**
     * 展示OfferWall广告
     */
    public void showOfferWall(Activity act, SsjjFNParams fnParams, SsjjFNListener listener){
        if(mTapjoyAdv != null){
            mTapjoyAdv.showOfferWall(act, fnParams, listener);
        }
    }

    /**
     * 判断当前广告是否加载完毕：未加载完毕则继续加载，并回调1；
     * 加载完毕则回调0
     */
    public void hasLoadedOfferWall(Activity act, SsjjFNParams fnParams, SsjjFNListener listener){
        if(mTapjoyAdv != null){
            mTapjoyAdv.hasLoadedOfferWall(act, fnParams, listener);
        }
    }

    public void setUserId(String userId) {
        if(mTapjoyCurrency != null){
            mTapjoyCurrency.setUserId(userId);
        }
    }
}

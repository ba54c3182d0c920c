/*
 * Connects the host SDK's adapter lifecycle to the Tapjoy offer wall code in TapjoyManager. init
 * starts the Tapjoy connection, logLoginFinish passes the user id on, and logEnterGame stores the
 * role and server ids that later loads read back when they build the custom parameter. Offer wall
 * work arrives through invoke under the three function names that isSurportFunc lists, while
 * login, pay, exit and the other logging hooks do nothing here.
 */
package com.lanvelor.fnsdk.tool.tapjoy_ad;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.tool.tapjoy_ad.core.TapjoyConstants;
import com.lanvelor.fnsdk.tool.tapjoy_ad.core.TapjoyManager;

public class FNToolAdapter extends SsjjFNAdapter {

    @Override
    public void setOauthData(Activity act, String oauthData) {
        super.setOauthData(act, oauthData);
    }

    @Override
    public void init(Activity act, SsjjFNInitListener listener) {
        // Also creates a fresh FNRid in the manager before connecting, so events logged after this
        // carry it; the listener is not called here.
        TapjoyManager.getInstance().init(act);
    }

    @Override
    public void login(final Activity act) {

    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {

    }

    @Override
    public void pay(Activity act, SsjjFNProduct product,
                    SsjjFNPayListener listener) {

    }

    @Override
    public void exit(SsjjFNExitListener listener) {

    }

    @Override
    public void logLoginFinish(String userId) {
        TapjoyManager.getInstance().setUserId(userId);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        // Must run before any offer wall load for the role and server ids to reach the custom
        // parameter; until then the manager returns null for both.
        TapjoyManager.getInstance().setRoleId(roleId);
        TapjoyManager.getInstance().setServerId(serverId);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {

    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {

    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {

    }

    @Override
    public boolean isSurportFunc(String funcName) {
        // Reports support only for the offer wall names that TapjoyManager.invoke dispatches.
        return isIn(funcName,
                TapjoyConstants.FUNC_LOAD_OFFER_WALL,
                TapjoyConstants.FUNC_HAS_LOADED_OFFER_WALL,
                TapjoyConstants.FUNC_SHOW_OFFER_WALL
        );
    }

    @Override
    public boolean invoke(Activity act, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        // Returns false for an unknown name, and also when the routed call throws.
        return TapjoyManager.getInstance().invoke(act, funcName, params, listener);
    }


}

package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.overseas.platform.SignInClient;
import com.overseas.platform.StoreClient;

/**
 * The overseas platform adapter: sign-in and store through the platform's services, an exit
 * dialog in the SsjjFNLang texts. A subclass supplies the settings through the hooks.
 */
public abstract class FNAdapterHW extends SsjjFNAdapter {
    private Activity mActivity;
    private SsjjFNUserListener mUserListener;
    private String mLastUid;

    protected abstract String getGameId();

    protected abstract String getPlatformId();

    protected abstract String getPlatformTag();

    protected abstract String getFNConfigClassName();

    protected abstract String getGooglePublicKey();

    protected abstract String getRegion();

    protected abstract String getClientId();

    protected abstract String getClientKey();

    protected abstract boolean needAccessFNServer();

    protected abstract boolean isDebug();

    protected abstract boolean isNotCallbackIfAccountSame();

    protected abstract boolean isUnion();

    protected abstract boolean isUseAssistant();

    protected abstract void initLang();

    protected abstract void initThirdSDK(Activity activity, SsjjFNInitListener callback);

    /**
     * Sets the game id and the platform settings (FNSDK.getParams()), the texts, then the third
     * party SDK, whose answer is init's.
     */
    @Override
    public void init(Activity activity, SsjjFNInitListener callback) {
        mActivity = activity;
        FNInfo.setFNGid(getGameId());
        FNParam params = FNSDK.getParams();
        params.put("channelTag", getPlatformTag());
        params.put("sdkName", "FNSDK");
        params.put("sdkVersion", SsjjFNSDK.VERSION);
        try {
            params.put("channelVersion", Class.forName(getFNConfigClassName()).getField("VERSION").get(null));
        } catch (Exception e) {
            LogUtil.e("no VERSION in " + getFNConfigClassName());
        }
        initLang();
        initThirdSDK(activity, callback);
    }

    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        mUserListener = listener;
    }

    /**
     * With isNotCallbackIfAccountSame, signing in to the account already signed in is not
     * reported again.
     */
    @Override
    public void login(Activity activity) {
        SignInClient.signIn(activity, getClientId(), new SignInClient.Callback() {
            @Override
            public void onSuccess(SignInClient.Account account) {
                if (isNotCallbackIfAccountSame() && account.uid.equals(mLastUid)) {
                    return;
                }
                mLastUid = account.uid;
                mUserListener.onLoginSucceed(account.uid, account.identity, account.userName);
            }

            @Override
            public void onFailure(String msg) {
                mUserListener.onLoginFailed(msg);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        SignInClient.signOut();
        mLastUid = null;
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        StoreClient.purchase(activity, getGooglePublicKey(), product.productId, product.callbackInfo, new StoreClient.PurchaseCallback() {
            @Override
            public void onPurchased(String orderId) {
                listener.onSucceed();
            }

            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }
        });
    }

    @Override
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                .setTitle(SsjjFNLang.exit_title)
                .setMessage(SsjjFNLang.exit_message)
                .setPositiveButton(SsjjFNLang.exit_ok, (dialog, which) -> listener.onExit())
                .setNegativeButton(SsjjFNLang.exit_cancel, (dialog, which) -> listener.onCancel())
                .setCancelable(false)
                .show());
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
    }

    @Override
    public void logLoginFinish(String uid) {
    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
    }

    @Override
    public boolean isSurportFunc(String func) {
        return isIn(func, "logout");
    }

    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if (isIn(func, "logout")) {
            logout(activity);
            return true;
        }
        return false;
    }
}

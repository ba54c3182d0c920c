/*
 * Connects the SDK core to the overseas platform services. init fills FNSDK's shared params and
 * starts Firebase, the texts and the third-party SDK; after that, login, pay and the exit dialog
 * go to SignInClient, StoreClient and an AlertDialog. Log calls become FNLog2 custom events, and
 * logEnterGame keeps its role so that a later account bind can return it. invoke dispatches the
 * extra functions by name: synchronous ones are answered at its end and asynchronous ones from
 * their callbacks, while camera and gallery picks keep their listener in a field until
 * onActivityResult. init must run first, because the dialog and activity results use its activity.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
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
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.overseas.platform.SignInClient;
import com.overseas.platform.StoreClient;
import com.overseas.platform.TranslateClient;
import com.overseas.platform.UploadClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The overseas platform adapter: sign-in and store through the platform's services, an exit
 * dialog in the SsjjFNLang texts, each log as an FNLog2 custom event, and the platform's hw_api_
 * functions. A subclass supplies the settings through the hooks.
 */
public abstract class FNAdapterHW extends SsjjFNAdapter {
    /**
     * Request codes that mark results started here; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CAMERA = 7101;
    private static final int REQUEST_PICK = 7102;
    /**
     * The names isSurportFunc accepts; each one has its own case in invoke's switch, so a name
     * added here needs a case there as well.
     */
    private static final String[] FUNCS = {"logout", "hw_api_logRoleLoginLog", "hw_api_logEventLog",
            "func_logPayFinish", "hw_api_bindTempAccount", "hw_api_selectLanguage", "hw_api_translateContent",
            "hw_api_storePraiseGuide", "hw_api_getPurchaseProductCurrencyCode", "hw_api_getFirebaseToken",
            "hw_api_pickImageFromCamera", "hw_api_pickImageFromLocal", "hw_api_pickImageFromCrop",
            "hw_api_uploadHeadImage"};

    /**
     * Set by init and used by the exit dialog and onActivityResult, so both depend on init having
     * run.
     */
    private Activity mActivity;
    /**
     * Receives login outcomes, so it must be set before a sign-in callback fires.
     */
    private SsjjFNUserListener mUserListener;
    /**
     * Uid of the last reported sign-in; logout clears it so that signing back into the same
     * account is reported again.
     */
    private String mLastUid;
    /** The last logEnterGame's role and server, which a bound account answers with. */
    private SsjjFNParams mRole = new SsjjFNParams();
    /** The camera's or the picker's listener, until its activity result comes. */
    private SsjjFNListener mImageListener;
    /**
     * Where the camera's picture is written, kept from the camera call until its result arrives.
     */
    private String mCameraPath;
    /**
     * Chooses PNG or JPEG for the camera's picture through format.
     */
    private String mCameraType;

    /**
     * Given to FNInfo.setFNGid in init.
     */
    protected abstract String getGameId();

    protected abstract String getPlatformId();

    /**
     * Stored as channelTag in FNSDK's params.
     */
    protected abstract String getPlatformTag();

    /**
     * Fully qualified class whose public static VERSION init reads by reflection as
     * channelVersion.
     */
    protected abstract String getFNConfigClassName();

    /**
     * Passed to StoreClient with every purchase.
     */
    protected abstract String getGooglePublicKey();

    protected abstract String getRegion();

    /**
     * Passed to SignInClient.signIn on every login.
     */
    protected abstract String getClientId();

    protected abstract String getClientKey();

    protected abstract boolean needAccessFNServer();

    protected abstract boolean isDebug();

    /**
     * When true, login skips the user listener for a uid equal to the last one reported.
     */
    protected abstract boolean isNotCallbackIfAccountSame();

    protected abstract boolean isUnion();

    protected abstract boolean isUseAssistant();

    /**
     * Runs before initThirdSDK, so the texts are in place while the third SDK starts.
     */
    protected abstract void initLang();

    protected abstract void initThirdSDK(Activity activity, SsjjFNInitListener callback);

    /**
     * Sets the game id and the platform settings (FNSDK.getParams()), the texts, then the third
     * party SDK, whose answer is init's.
     */
    @Override
    public void init(Activity activity, SsjjFNInitListener callback) {
        // Kept for the exit dialog and for copying picked images in onActivityResult.
        mActivity = activity;
        FNInfo.setFNGid(getGameId());
        FNParam params = FNSDK.getParams();
        params.put("channelTag", getPlatformTag());
        params.put("sdkName", "FNSDK");
        params.put("sdkVersion", SsjjFNSDK.VERSION);
        try {
            // get(null) reads a static field; a missing class or field is only logged,
            // channelVersion stays unset, and init carries on.
            params.put("channelVersion", Class.forName(getFNConfigClassName()).getField("VERSION").get(null));
        } catch (Exception e) {
            LogUtil.e("no VERSION in " + getFNConfigClassName());
        }
        // Firebase starts before the texts and the third SDK; FirebaseMessaging.getInstance in
        // invoke needs the default app created here.
        FirebaseApp.initializeApp(activity);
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
                // On the first sign-in mLastUid is null, so equals is false and the login is
                // reported; with the hook true, signing in as u1 twice in a row reports only the
                // first.
                if (isNotCallbackIfAccountSame() && account.uid.equals(mLastUid)) {
                    return;
                }
                // Updated only for logins that are reported.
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
        // No listener is told; the account is signed out and the uid forgotten.
        SignInClient.signOut();
        mLastUid = null;
    }

    @Override
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        // The product's callbackInfo travels with the purchase; the order id the store returns is
        // not passed on to the listener.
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
        // Built and shown on the UI thread whatever thread calls this; not cancelable, so back and
        // outside touches cannot close it without a button's listener call.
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
        log("logLoginFinish", "uid", uid);
    }

    @Override
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        log("logSelectServer", "roleLevel", roleLevel, "userName", userName, "serverId", serverId);
    }

    @Override
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        log("logCreateRole", "roleId", roleId, "roleName", roleName, "serverId", serverId, "serverName", serverName);
    }

    @Override
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        // The logged params also become the role that a later hw_api_bindTempAccount returns.
        mRole = log("logEnterGame", "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel,
                "serverId", serverId, "serverName", serverName);
    }

    @Override
    public void logRoleLevel(String roleLevel, String serverId) {
        log("logRoleLevel", "roleLevel", roleLevel, "serverId", serverId);
    }

    /** Writes one FNLog2 custom event of the keys and values given in turn, and gives them. */
    private static SsjjFNParams log(String type, String... keysAndValues) {
        // Keys and values alternate, so the count must be even: ("uid", "42") gives one pair,
        // uid=42.
        SsjjFNParams params = new SsjjFNParams();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        FNLog2Manager.getInstance().logCustomEvent(type, params);
        return params;
    }

    @Override
    public boolean isSurportFunc(String func) {
        // Support is decided by FUNCS alone.
        return isIn(func, FUNCS);
    }

    /**
     * Each function answers its listener, if any: code 0 with its data, or 1 with the failure. The
     * camera and the picker answer once their activity result comes.
     */
    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        // Shared by every branch; asynchronous branches fill it inside their callbacks.
        SsjjFNParams data = new SsjjFNParams();
        try {
            switch (func) {
                case "logout":
                    logout(activity);
                    // Returns at once without answering the listener.
                    return true;
                case "hw_api_logRoleLoginLog":
                case "hw_api_logEventLog":
                case "func_logPayFinish":
                    // The caller's params are logged unchanged, with the function name as the
                    // event type.
                    FNLog2Manager.getInstance().logCustomEvent(func, params);
                    break;
                case "hw_api_bindTempAccount":
                    SignInClient.bind(activity, new SignInClient.Callback() {
                        @Override
                        public void onSuccess(SignInClient.Account account) {
                            data.put("platform", account.platform);
                            data.put("openId", account.openId);
                            data.put("platformNickName", account.userName);
                            // Role fields come from the last logEnterGame; before any, mRole is
                            // empty and each one is an empty string.
                            for (String key : new String[]{"serverName", "serverId", "roleId", "roleName"}) {
                                data.put(key, mRole.getOrDefault(key, ""));
                            }
                            answer(listener, 0, "bind succeed", data);
                        }

                        @Override
                        public void onFailure(String msg) {
                            answer(listener, 1, msg, data);
                        }
                    });
                    // Answered from the bind callback, so the answer at the end is skipped.
                    return true;
                case "hw_api_selectLanguage":
                    // The platform's texts for a language are SsjjFNLang + its type upper-cased:
                    // en is SsjjFNLangEN.
                    String type = params.get("hw_param_language_type");
                    try {
                        // Locale.ROOT keeps the upper-casing the same on every device locale; a
                        // Turkish locale would otherwise turn i into a dotted capital.
                        SsjjFNLang.setLang(Class.forName(FNAdapterHW.class.getPackage().getName() + ".SsjjFNLang" + type.toUpperCase(Locale.ROOT)));
                    } catch (ClassNotFoundException e) {
                        // With no class for the language, the texts stay as they were and the
                        // answer is code 1.
                        answer(listener, 1, "no texts for language " + type, data);
                        return true;
                    }
                    break;
                case "hw_api_translateContent":
                    // Translated on the calling thread; the result comes back as content.
                    data.put("content", TranslateClient.translate(params.get("hw_param_translate_content"), params.get("hw_param_translate_target")));
                    break;
                case "hw_api_storePraiseGuide":
                    // Opens the store page of this app's own package; with no app for market: URIs
                    // the ActivityNotFoundException is answered as code 1 below.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    break;
                case "hw_api_getPurchaseProductCurrencyCode":
                    data.put("currencyCode", StoreClient.getCurrencyCode(params.get("hw_param_product_id")));
                    break;
                case "hw_api_getFirebaseToken":
                    // The token arrives later; the completion callback answers with fbToken or the
                    // exception's text, which is "null" when the task carries none.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            data.put("fbToken", task.getResult());
                            answer(listener, 0, func + " succeed", data);
                        } else {
                            answer(listener, 1, String.valueOf(task.getException()), data);
                        }
                    });
                    return true;
                case "hw_api_pickImageFromCamera":
                    // A second pick before the first result replaces this listener, so only the
                    // later caller is answered.
                    mImageListener = listener;
                    mCameraPath = params.get("hw_param_camera_outputPath");
                    mCameraType = params.get("hw_param_camera_fileType");
                    // No output Uri is given, so the camera returns only a small bitmap in the
                    // result's data extra, which onActivityResult writes to mCameraPath.
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    return true;
                case "hw_api_pickImageFromLocal":
                    mImageListener = listener;
                    // The picked image's content Uri comes back in the result Intent and is copied
                    // in onActivityResult.
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
                    return true;
                case "hw_api_pickImageFromCrop":
                    // Decode and write failures throw IOException and are answered as code 1.
                    data.put("filePath", crop(params));
                    break;
                case "hw_api_uploadHeadImage":
                    data.put("url", upload(activity, params));
                    break;
                default:
                    return false;
            }
        } catch (ActivityNotFoundException | IOException e) {
            answer(listener, 1, func + " failed: " + e.getMessage(), data);
            return true;
        }
        // Reached only by the synchronous branches that break out of the switch.
        answer(listener, 0, func + " succeed", data);
        return true;
    }

    /**
     * With a null listener the answer is dropped.
     */
    private static void answer(SsjjFNListener listener, int code, String msg, SsjjFNParams data) {
        if (listener != null) {
            listener.onCallback(code, msg, data);
        }
    }

    /** The camera's picture, or the picked image copied into the cache, as filePath; a cancel fails. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other request codes are left to whoever started them.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK) {
            return;
        }
        SsjjFNParams result = new SsjjFNParams();
        // A cancel, or OK with no Intent, fails with msg cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            answer(mImageListener, 1, "cancel", result);
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                // The data extra bitmap is written in the format mCameraType picks.
                write((Bitmap) data.getExtras().get("data"), mCameraPath, mCameraType);
                result.put("filePath", mCameraPath);
            } else {
                // Each pick gets a new name from the current time, inside the app's cache
                // directory.
                File file = new File(mActivity.getCacheDir(), "pick_" + System.currentTimeMillis());
                try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the copy.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                result.put("filePath", file.getPath());
            }
        } catch (IOException e) {
            answer(mImageListener, 1, "image not kept: " + e.getMessage(), result);
            return;
        }
        answer(mImageListener, 0, "image succeed", result);
    }

    /** The largest centred part of the image with the aspect W:H, scaled to the output size. */
    private static String crop(SsjjFNParams params) throws IOException {
        Bitmap image = decode(params.get("hw_param_imagePath"));
        int aspectW = Integer.parseInt(params.get("hw_param_crop_aspectW"));
        int aspectH = Integer.parseInt(params.get("hw_param_crop_aspectH"));
        // For a 1000x1000 image at 16:9, width is min(1000, 1777) = 1000 and height is min(1000,
        // 562) = 562, using integer division.
        int width = Math.min(image.getWidth(), image.getHeight() * aspectW / aspectH);
        int height = Math.min(image.getHeight(), image.getWidth() * aspectH / aspectW);
        // Centring: in that example x is 0 and y is (1000 - 562) / 2 = 219.
        Bitmap part = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        String path = params.get("hw_param_crop_outputPath");
        // The output path is also the format key, so a path ending in png gives PNG and any other
        // gives JPEG.
        write(Bitmap.createScaledBitmap(part, Integer.parseInt(params.get("hw_param_crop_outputW")),
                Integer.parseInt(params.get("hw_param_crop_outputH")), true), path, path);
        return path;
    }

    /** With isCompress, an image whose longer side passes customSize is first scaled down to it. */
    private static String upload(Activity activity, SsjjFNParams params) throws IOException {
        Bitmap image = decode(params.get("hw_param_imagePath"));
        int size = Integer.parseInt(params.get("hw_param_imageCustomSize"));
        int longer = Math.max(image.getWidth(), image.getHeight());
        // For 2000x1000 with size 500 and compress true, longer is 2000 and the result is 500x250;
        // an image within size stays as it is.
        if (Boolean.parseBoolean(params.get("hw_param_imageIsCompress")) && longer > size) {
            image = Bitmap.createScaledBitmap(image, image.getWidth() * size / longer, image.getHeight() * size / longer, true);
        }
        String type = params.get("hw_param_imageType");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 has no effect on PNG; type picks the format and is sent along with the
        // bytes.
        image.compress(format(type), 100, bytes);
        return UploadClient.upload(activity, bytes.toByteArray(), type);
    }

    private static Bitmap decode(String path) throws IOException {
        // decodeFile gives null for a missing or undecodable file, turned here into an
        // IOException.
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            throw new IOException("no image at " + path);
        }
        return image;
    }

    private static void write(Bitmap image, String path, String type) throws IOException {
        // Overwrites any file at path; the stream closes on every path.
        try (OutputStream out = new FileOutputStream(path)) {
            image.compress(format(type), 100, out);
        }
    }

    /** PNG for a type or path that ends in png, else JPEG. */
    private static Bitmap.CompressFormat format(String type) {
        // "head.PNG" and "image/png" give PNG; "jpg" or "webp" give JPEG.
        return type.toLowerCase(Locale.ROOT).endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }
}

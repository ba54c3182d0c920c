/*
 * Posts crash SDK data with OkHttp and reports each outcome to a CrashSdkListener. initCrash and
 * updateGameInfo run on the single-thread executor, while the three uploads and uploadFraming post
 * on the thread that calls them and block it until the reply. A successful initCrash sets
 * Constant.isInit, reports, then replays every stored row through the matching upload method on
 * that same executor thread.
 */
package com.yh.crashsdk.crash_sdk;

import android.content.Context;
import android.util.Log;

import com.yh.crashsdk.bean.FailedInfoBean;
import com.yh.crashsdk.listener.CrashSdkListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the crash SDK's reports to the Constant URLs. Every request carries gameId and gameKey.
 * An upload that fails is kept in crash.db's failedInfo (type TYPE_*, info) and sent again after
 * the next successful initCrash; isReSend is that row's _id then, and -1 for a new upload.
 */
public class CrashDispatcher {
    /**
     * Row types stored with a failed upload; reSendFailedInfo chooses the upload method by them,
     * and a row with any other value is skipped and stays.
     */
    public static final int TYPE_ACTIVE = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_FUNCTION = 3;

    private static CrashDispatcher instance = null;
    private final String TAG = "CrashSdk";
    /**
     * One client for every request, so its connections are shared.
     */
    private final OkHttpClient client = new OkHttpClient();
    // One thread: crash.db's helper keeps a single connection.
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    private CrashDispatcher() {
    }

    /**
     * Created on first call and shared afterwards, so every caller uses the same executor and
     * client.
     */
    public static CrashDispatcher getInstance() {
        if (instance == null) {
            instance = new CrashDispatcher();
        }
        return instance;
    }

    /**
     * Work submitted here runs in order with initCrash and updateGameInfo, one task at a time.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    public void initCrash(Context context, String gameinfo, CrashSdkListener listener) {
        // The listener is called on the executor thread, not the main thread.
        executorService.submit(() -> {
            try {
                String result = post(Constant.initURL(), form().add("gameInfo", gameinfo).build());
                // Set only after the server answered 2xx.
                Constant.isInit = true;
                listener.onSuccess(result);
                // After init's own onSuccess, the same listener hears one onSuccess or onFailed
                // for each replayed row.
                reSendFailedInfo(context, listener);
            } catch (Exception e) {
                Log.e(TAG, "initCrash failed", e);
                // A failed init replays nothing, so stored rows wait for a later init.
                listener.onFailed(e.getMessage());
            }
        });
    }

    public void activeUpload(Context context, String info, int isReSend, CrashSdkListener listener) {
        // info is both the posted field and the text stored if the post fails.
        upload(context, TYPE_ACTIVE, Constant.activeUploadURL(), form().add("info", info).build(), info, isReSend, listener);
    }

    public void functionUpload(Context context, String info, int isReSend, CrashSdkListener listener) {
        upload(context, TYPE_FUNCTION, Constant.functionUploadURL(), form().add("info", info).build(), info, isReSend, listener);
    }

    /**
     * Sends the log file at path; a file that is gone is a failure like any other.
     */
    public void errorUpload(Context context, String path, int isReSend, CrashSdkListener listener) {
        RequestBody body = multipart(new File(path)).build();
        // The stored info for an error is the path, so a resend reads the file again.
        upload(context, TYPE_ERROR, Constant.errorUploadURL(), body, path, isReSend, listener);
    }

    /**
     * Runs on the caller's thread; a failed framing upload is only logged.
     */
    public void uploadFraming(Context context, String filePath, String batchNo, String clientVersion, String runtimeVersion, String mobileVersion, String buildVersion) {
        // Null optional fields are left out of the body by addPart.
        MultipartBody.Builder body = multipart(new File(filePath));
        addPart(body, "batchNo", batchNo);
        addPart(body, "clientVersion", clientVersion);
        addPart(body, "runtimeVersion", runtimeVersion);
        addPart(body, "mobileVersion", mobileVersion);
        addPart(body, "buildVersion", buildVersion);
        try {
            post(Constant.uploadFramingURL(), body.build());
        } catch (Exception e) {
            Log.e(TAG, "uploadFraming failed", e);
        }
    }

    public void updateGameInfo(Context context, String gameInfo) {
        executorService.submit(() -> {
            try {
                // The reply is discarded and isInit is not touched.
                post(Constant.initURL(), form().add("gameInfo", gameInfo).build());
            } catch (Exception e) {
                Log.e(TAG, "updateGameInfo failed", e);
            }
        });
    }

    private void upload(Context context, int type, String url, RequestBody body, String info, int isReSend, CrashSdkListener listener) {
        CrashDbHlper db = CrashDbHlper.getInstance(context);
        // The write link is opened before any insert or delete below.
        db.openWriteLink();
        try {
            String result = post(url, body);
            // A new upload passes -1: success stores nothing and failure adds a row. A replay of
            // row 7 deletes row 7 on success and leaves it on failure, without adding a duplicate.
            if (isReSend >= 0) {
                db.deleteFailedInfoData(isReSend);
            }
            listener.onSuccess(result);
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + url, e);
            if (isReSend < 0) {
                db.insertFailedInfo(type, info);
            }
            listener.onFailed(e.getMessage());
        }
    }

    private void reSendFailedInfo(Context context, CrashSdkListener listener) {
        CrashDbHlper db = CrashDbHlper.getInstance(context);
        db.openWriteLink();
        // Each replay runs synchronously here and may delete its row before the next one is sent.
        for (FailedInfoBean bean : db.queryFailInfo()) {
            if (bean.getType() == TYPE_ACTIVE) {
                activeUpload(context, bean.getFailedInfo(), bean.getId(), listener);
            } else if (bean.getType() == TYPE_ERROR) {
                errorUpload(context, bean.getFailedInfo(), bean.getId(), listener);
            } else if (bean.getType() == TYPE_FUNCTION) {
                functionUpload(context, bean.getFailedInfo(), bean.getId(), listener);
            }
        }
    }

    private FormBody.Builder form() {
        // Each form body starts with these three fields ahead of its own.
        return new FormBody.Builder().add("gameId", Constant.gameId).add("gameKey", Constant.gameKey)
                .add("sdkVersion", Constant.sdkVersion);
    }

    private MultipartBody.Builder multipart(File file) {
        // The file part is named after the file and sent as application/octet-stream; its bytes
        // are read when the request is written.
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("gameId", Constant.gameId).addFormDataPart("gameKey", Constant.gameKey)
                .addFormDataPart("sdkVersion", Constant.sdkVersion)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")));
    }

    private void addPart(MultipartBody.Builder body, String name, String value) {
        if (value != null) {
            body.addFormDataPart(name, value);
        }
    }

    /** Returns the reply's body; throws when the request fails or the server does not answer 2xx. */
    private String post(String url, RequestBody body) throws Exception {
        // execute blocks until the reply; the response closes on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code());
            }
            // Reads the whole body into one string.
            return response.body().string();
        }
    }
}

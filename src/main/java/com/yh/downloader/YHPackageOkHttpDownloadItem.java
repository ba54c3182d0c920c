/*
 * Downloads one item over HTTP with OkHttp. The URL is a mirror base, a sub path chosen by
 * resource type, and the item name. The body streams into the temp file, which is renamed to the
 * final name and optionally checked by MD5. Every outcome is posted to the UI thread and handed to
 * YHPackageDownload.loadOverCallbackHandler, which either disposes this object or later calls
 * loadAgain to retry on the next mirror with growing delays.
 */
package com.yh.downloader;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class YHPackageOkHttpDownloadItem {


    /**
     * Set by onDoneCallBack; the coordinator reads it to decide between counting and re-queueing.
     */
    public boolean isSuccess = false;
    public YHDownloadItem item = null;

    private boolean checkMd5 = true;

    private String serverUrl = "";

    private Activity unityActivity;
    private OkHttpClient client;

    private int serverUrlCount;

    /**
     * Attempts by this transfer, which choose the delay in loadAgain.
     */
    private int _failCount = 0;

    /**
     * Current mirror position, wrapped to 0 at serverUrlCount.
     */
    private int index = 0;

    private Call call;
    private Request request;

    private void delayToLoad(long delaySeconds) {
        // The Handler binds to the calling thread; loadAgain is called on the UI thread.
        new Handler().postDelayed(this::downloadFile, delaySeconds * 1000);
    }

    private void downloadFile() {
        String urlStr = serverUrl + YHPackageDownload.GetSubPath() + "/" + item.subName;

        // Type 2 items use the second sub path; all others use the first.
        if(item.resType == 2)
            urlStr = serverUrl + YHPackageDownload.GetSubPath2() + "/" + item.subName;


        Log.d("YHDownload", "download file:" + urlStr);
        // Clears a partial temp file from an earlier attempt and creates parent directories before
        // the request.
        item.removeTemp();
        item.makeFilePath();

        request = new Request.Builder().url(urlStr).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            // OkHttp callbacks run on its worker threads, so every result is posted to the UI
            // thread.
            @Override
            public void onFailure(Call call, IOException e) {
                unityActivity.runOnUiThread(() -> {
                    onDoneCallBack(false, e.getMessage());
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    unityActivity.runOnUiThread(() -> {
                        onDoneCallBack(false, "response fail");
                    });

                    return;
                }

                // contentLength is -1 when unknown, in which case the length check below passes
                // for any body.
                long totalLen = response.body().contentLength();
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(item.tempName)) {
                    int len;
                    int finishedLen = 0;
                    byte[] buffer = new byte[1024 * 100];
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);

                        finishedLen += len;
                    }
                    // 简易检查
                    if (finishedLen * 1.0f >= totalLen) {
                        // If the final file already exists, the temp file is not renamed and
                        // success is reported without hashing.
                        if(!item.isDownloaded()) {
                            File _temp = new File(item.tempName);
                            File _file = new File(item.fileName);
                            // A missing temp file or failed rename reports failure.
                            if (_temp.exists() && _temp.renameTo(_file)) {
                                if(checkMd5)
                                {
                                    String md5 = YHPackageUtil.getMD5(item.fileName);
                                    if(md5.equalsIgnoreCase(item.md5))
                                    {
                                        unityActivity.runOnUiThread(() -> {
                                            onDoneCallBack(true, null);
                                        });
                                    }
                                    else
                                    {
                                        // A mismatched file is deleted so the next attempt fetches
                                        // it again.
                                        _file.delete();

                                        unityActivity.runOnUiThread(() -> {
                                            onDoneCallBack(false,"md5 error");
                                        });
                                    }
                                }
                                else {
                                    unityActivity.runOnUiThread(() -> {
                                        onDoneCallBack(true, null);
                                    });
                                }
                            } else {
                                unityActivity.runOnUiThread(() -> {
                                    onDoneCallBack(false, "file not exists");
                                });
                            }
                        }
                        else {
                            unityActivity.runOnUiThread(() -> {
                                onDoneCallBack(true, null);
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    unityActivity.runOnUiThread(() -> {
                        onDoneCallBack(false, e.getMessage());
                    });
                }
            }
        });
    }

    /**
     * Clears call and request before handing control back, since the coordinator may start a new
     * attempt on this same object.
     */
    private void onDoneCallBack(boolean isSuccess, String msg) {
        this.isSuccess = isSuccess;
        if (!isSuccess) {
            Log.d("YHDownload", "Fail=" + serverUrl + ",error=" + msg);
        }
        call = null;
        request = null;
        YHPackageDownload.loadOverCallbackHandler(this);
    }

    /**
     * After this the object cannot download again; the coordinator reads item.size before calling
     * it.
     */
    public void dispose() {
        unityActivity = null;
        client = null;
        item = null;
    }

    /**
     * Every transfer begins at the first mirror; urlCount bounds index rotation.
     */
    public YHPackageOkHttpDownloadItem(OkHttpClient client, YHDownloadItem item, boolean checkMd5, int urlCount) {
        this.item = item;

        this.checkMd5 = checkMd5;
        this.serverUrlCount = urlCount;

        serverUrl = YHPackageDownload.GetNewUrl(0);

        unityActivity = UnityPlayer.currentActivity;

        this.client = client;
    }

    /**
     * Moves to the next mirror, wrapping to 0 after the last, then waits by attempt number: the
     * first retry at once, the second after 3 seconds, the third after 10, later ones after 30.
     * E.g. with two mirrors, retries use index 1, 0, 1 and so on.
     */
    public void loadAgain(boolean needReset) {
        if (needReset)
            _failCount = 0;

        _failCount++;

        index = index + 1;
        // 所有地址都试过了，重置到第一个
        if (index >= serverUrlCount)
            index = 0;

        serverUrl = YHPackageDownload.GetNewUrl(index);

        if (_failCount == 1)
            downloadFile();
        else if (_failCount == 2)
            delayToLoad(3);
        else if (_failCount == 3)
            delayToLoad(10);
        else
            delayToLoad(30);
    }

    /**
     * Only the success flag is cleared; mirror index and fail count carry over to the next
     * attempt.
     */
    public void resetInfo() {
        isSuccess = false;
    }

    /**
     * The first attempt uses mirror 0 with no delay.
     */
    public void start() {
        downloadFile();
    }
}

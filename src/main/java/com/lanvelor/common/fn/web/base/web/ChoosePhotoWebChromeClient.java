/*
 * Handles WebView file-chooser requests: it maps the page's accept types to a picker kind, builds
 * a pick or get-content intent, and on known device brands points it at the bundled gallery
 * activity. It launches the intent for a result and later hands the chosen Uri back through static
 * callbacks in onActivityResult. The Context must be an Activity, and results reach the page only
 * when the hosting Activity passes its own onActivityResult here. The callbacks are static, so all
 * instances share them and only one request can be pending. Custom views are logged, delegated to
 * the superclass and hidden straight away.
 */
package com.lanvelor.common.fn.web.base.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePhotoWebChromeClient extends WebChromeClient {
    /**
     * Static, so it is shared by every instance. It holds the single-Uri callback from the
     * openFileChooser overloads until onActivityResult answers it and sets it back to null.
     */
    public static ValueCallback<Uri> sUploadFile;
    /**
     * Uri-array callback from onShowFileChooser, held and cleared the same way as sUploadFile.
     */
    public static ValueCallback<Uri[]> sUploadFiles;
    private Context mContext;
    /**
     * onActivityResult delivers an OK result only when it comes with this request code.
     */
    private static final int CHOOSE_PHOTO_CODE = 0x1001;//打开文件选择器requestcode
    /**
     * The type values are distinct bits so that several accept types can be OR-ed together in
     * getFileType.
     */
    private static final int IMAGE_TYPE = 1;   //文件类型-图片
    private static final int VIDEO_TYPE = 2;   //文件类型-视频
    private static final int FILE_TYPE = 4;   //文件类型-文件类型
    /**
     * Keys are lowercase brand strings matched against Build.BRAND. Values are package-name
     * fragments, used only to make the picker intent explicit when a matching activity exists.
     */
    private static final Map<String, String> brandToGalleryPackageMap = new HashMap<>();

    static {
        brandToGalleryPackageMap.put("xiaomi", "com.miui.gallery");
        brandToGalleryPackageMap.put("poco", "com.miui.gallery");
        brandToGalleryPackageMap.put("redmi", "com.miui.gallery");
        brandToGalleryPackageMap.put("samsung", "com.sec.android.gallery3d");
        brandToGalleryPackageMap.put("huawei", "com.huawei.photos");
        brandToGalleryPackageMap.put("honor", "com.huawei.photos");
        brandToGalleryPackageMap.put("oppo", "com.coloros.gallery3d");
        brandToGalleryPackageMap.put("realme", "com.coloros.gallery3d");
        brandToGalleryPackageMap.put("vivo", "com.vivo.gallery");
        brandToGalleryPackageMap.put("tecno", "com.transsion.gallery");
    }

    /**
     * The context is later cast to Activity. If it is not one, the cast throws, the error is
     * caught and the pending callbacks are answered as a cancel.
     */
    public ChoosePhotoWebChromeClient(Context context) {
        this.mContext = context;
    }


    private int getFileType(WebChromeClient.FileChooserParams fileChooserParams) {
        int fileType = 0;
        try {
            if (fileChooserParams != null) {
                String[] types = fileChooserParams.getAcceptTypes();
                if (types != null && types.length > 0) {
                    for (int i = 0, len = types.length; i < len; i++) {
                        fileType = fileType | getFileType(types[i]);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return fileType;
    }

    /**
     * Substring checks, first match wins: "image/png" gives IMAGE_TYPE and "video/mp4" gives
     * VIDEO_TYPE. An empty or unmatched type gives 0. Only the listed letter cases are matched.
     */
    private int getFileType(String type) {
        int fileType = 0;
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("image") || type.contains("jpg") || type.contains("JPG")) {
                fileType = IMAGE_TYPE;
            } else if (type.contains("video") || type.contains("MP4") || type.contains("mp4")) {
                fileType = VIDEO_TYPE;
            } else if (type.contains("txt") || type.contains("pdf") || type.contains("docx") || type.contains("xlx") || type.contains("xlsx") || type.contains("ppt") || type.contains("pptx") || type.contains("rar")) {
                fileType = FILE_TYPE;
            }
        }
        return fileType;
    }


    private void openFileChooseProcess(int fileType) {
        LogUtil.i("openFileChooseProcess file type:" + fileType);
        try {
            Intent intent;
            // Only an exact single image or video type uses ACTION_PICK on the media store. Every
            // other value, including combined bits and 0, asks for any openable file.
            if (fileType == IMAGE_TYPE) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else if (fileType == VIDEO_TYPE) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            }
            // For a brand that is not in the map, the intent stays implicit and the system
            // resolves it.
            String lowerCase = Build.BRAND.toLowerCase();
            String targetPackage = brandToGalleryPackageMap.get(lowerCase);
            if (!(targetPackage == null || TextUtils.isEmpty(targetPackage))) {
                try {
                    // The first default-category activity whose package contains the mapped
                    // fragment becomes the explicit target. A failure in this lookup leaves the
                    // intent implicit instead of aborting the launch.
                    List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        if (packageName.contains(targetPackage)) {
                            String className = resolveInfo.activityInfo.name;
                            intent.setComponent(new ComponentName(packageName, className));
                            break;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            ((Activity) mContext).startActivityForResult(intent, CHOOSE_PHOTO_CODE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // No picker opened: the pending callbacks are answered as a cancel.
            onActivityResult(CHOOSE_PHOTO_CODE, Activity.RESULT_CANCELED, null);
        }

    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before launching so that the catch path in openFileChooseProcess can answer it.
        // Returning true tells the WebView that this client will call the callback.
        sUploadFiles = filePathCallback;

        int fileType = getFileType(fileChooserParams);
        openFileChooseProcess(fileType);
        return true;
    }

    /**
     * With no accept type given, this overload always opens the generic file picker.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        sUploadFile = filePathCallback;
        openFileChooseProcess(FILE_TYPE);
        //打开文件类型选择框
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        sUploadFile = filePathCallback;
        // An unrecognised accept type maps to 0 and so also opens the generic picker.
        int fileType = getFileType(acceptType);
        //打开文件类型选择框
        openFileChooseProcess(fileType);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        sUploadFile = filePathCallback;
        int fileType = getFileType(acceptType);
        //打开文件类型选择框
        openFileChooseProcess(fileType);
    }


    @Override
    public void onHideCustomView() {
        LogUtil.i("===onHideCustomView===");
        super.onHideCustomView();
    }

    @Override
    public View getVideoLoadingProgressView() {
        LogUtil.i("===getVideoLoadingProgressView===");
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        LogUtil.i("===onShowCustomView===");
        super.onShowCustomView(view, callback);
        callback.onCustomViewHidden();
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        callback.onCustomViewHidden();
    }

    /**
     * Routes picker results to whichever static callback is pending. An OK result with any other
     * request code, and result codes other than OK and CANCELED, leave both callbacks untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case CHOOSE_PHOTO_CODE://普通webview选择图片
                        if (sUploadFile != null) {
                            // data can be null when the picker returns OK without an intent. In
                            // that case the page receives null.
                            Uri result = data == null ? null : data.getData();
                            if (result != null) {
                                sUploadFile.onReceiveValue(result);
                                sUploadFile = null;
                            } else {
                                sUploadFile.onReceiveValue(null);
                                sUploadFile = null;
                            }
                        }
                        if (sUploadFiles != null) {
                            Uri result = data == null ? null : data.getData();
                            // Only the single data Uri is read. A null result arrives as null, as
                            // for a cancel.
                            sUploadFiles.onReceiveValue(result == null ? null : new Uri[]{result});
                            sUploadFiles = null;
                        }
                        break;
                }
                break;
            // Answering with null releases the page's request, and clearing the fields lets a
            // later request store a fresh callback.
            case Activity.RESULT_CANCELED:
                if (sUploadFile != null) {
                    sUploadFile.onReceiveValue(null);
                    sUploadFile = null;
                }
                if (sUploadFiles != null) {
                    sUploadFiles.onReceiveValue(null);
                    sUploadFiles = null;
                }

                break;

        }
    }
}

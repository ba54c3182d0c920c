/*
 * Runs one Robolectric pass through the game's network and web features in turn. First comes a
 * resource download and crash uploads against a local MockWebServer. Then the NSDK channel's
 * login, role, pay, store and image events, then the ad calls. Last come the captcha, QR pay and
 * policy dialogs, whose pages are driven through their fnjs bridges. Each stage prints what it
 * sees, so the console output is the result, and all stages share one activity and one temp
 * directory. Background work is awaited by idling the main looper or by blocking on the crash
 * dispatcher's executor, and the server is shut down once the crash stage is done.
 */
package com.soltavex.an.netfun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.CaptchaManager;
import com.lanvelor.common.fn.web.PolicyManager;
import com.lanvelor.common.fn.web.QrCodeManager;
import com.lanvelor.common.fn.web.base.WebBaseManager;
import com.lanvelor.common.fn.web.base.WebConstant;
import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.fn.web.captcha.CaptchaParam;
import com.lanvelor.common.fn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fn.web.policy.PolicyParam;
import com.lanvelor.common.fn.web.policy.ui.PolicyDialog;
import com.lanvelor.common.fn.web.qrcode.QrCodeParam;
import com.lanvelor.common.fn.web.utils.OrientationActivity;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6.SsjjOverseasNSdk;
import com.unity3d.player.UnityPlayer;
import com.yh.crashsdk.crash_sdk.Constant;
import com.yh.crashsdk.crash_sdk.CrashDispatcher;
import com.yh.crashsdk.crash_sdk.YhCrashSdk;
import com.yh.crashsdk.listener.CrashSdkListener;
import com.yh.downloader.YHPackageDownload;
import com.yh.nad.UnionAd;
import com.yongyong.nsdk.CommonEvent;
import com.yongyong.nsdk.base.NSExtComponent;
import com.yongyong.nsdk.bean.NSPayInfo;
import com.yongyong.nsdk.bean.NSRoleInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The start: Robolectric is the Android host, and this class does the callers' part. As the
 * game's Unity scripts it downloads the resources from a CDN and sends crash reports, both served
 * by a MockWebServer on 127.0.0.1, and shows a rewarded video; as the SDK host it drives the NSDK
 * channel, which starts the FN SDK, sends each event once and answers the camera as the camera app
 * would; as each web page it calls the bridge of its dialog. It prints what Unity, the host, the
 * pages, the dialogs' listeners and the server receive, and the FNLog2 events.
 * Run it with: mvn -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The dispatcher runs on the server's own threads, so the list it appends each path to is
        // a copy-on-write one.
        MockWebServer server = startServer(new CopyOnWriteArrayList<>());
        // setup() takes the activity through create, start and resume; it is stored where the
        // Unity side keeps its activity, and the rest of run reads it back from there.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("== Resource download (url0 serves a.txt with a wrong md5) ==");
        // A fresh temp directory holds the file list, the res folder, the crash log and the
        // picture files used further down.
        File root = Files.createTempDirectory("netfun").toFile();
        YHPackageDownload.init(downloadConfig(root, server.url("/cdn0").toString(), server.url("/cdn1").toString()));
        // Download results arrive as Unity messages from other threads, so the main looper is
        // idled until the newest message contains the escaped text EventType\":1003 or 20 s pass;
        // a timeout does not fail the run.
        idleUntil(() -> lastMessage().contains("EventType\\\":1003"));
        YHPackageDownload.progress("");
        System.out.println("isWifi: " + YHPackageDownload.isWifi(""));

        System.out.println("== Crash reports ==");
        // Strips one trailing slash if present, so the crash base url ends without one; serve
        // answers ok to every folded path under /crash/.
        Constant.URL = server.url("/crash").toString().replaceAll("/$", "");
        Constant.gameId = "1001";
        Constant.gameKey = "example-key";
        CrashSdkListener listener = new CrashSdkListener() {
            @Override
            public void onSuccess(String result) {
                System.out.println("crash listener: success " + result);
            }

            @Override
            public void onFailed(String msg) {
                System.out.println("crash listener: failed " + msg);
            }
        };
        Activity activity = UnityPlayer.currentActivity;
        YhCrashSdk sdk = YhCrashSdk.getInstance();
        sdk.initCrash(activity, "{\"project\":\"netfun\",\"version\":\"1.3.5\"}", listener);
        // Blocks on an empty task submitted after initCrash, so the run goes on only once the
        // dispatcher's executor has reached that task.
        CrashDispatcher.getInstance().getExecutorService().submit(() -> { }).get();
        File log = new File(root, "error.log");
        // The log is written after init and handed by path to both errorUpload and framingUpload.
        Files.write(log.toPath(), "NullReferenceException at Main.Update".getBytes(StandardCharsets.UTF_8));
        sdk.activeUpload(activity, "{\"uid\":\"42\"}", listener);
        sdk.functionUpload(activity, "{\"func\":\"shop\"}", listener);
        sdk.errorUpload(activity, log.getPath(), listener);
        sdk.framingUpload(activity, log.getPath(), "b1", "1.3.5", "2021.3", "14", "35");
        // Same project, with the version moved from 1.3.5 to 1.3.6.
        sdk.updateGameInfo(activity, "{\"project\":\"netfun\",\"version\":\"1.3.6\"}");
        // Waits on the executor again, so the uploads queued above have been reached before the
        // server is stopped on the next line.
        CrashDispatcher.getInstance().getExecutorService().submit(() -> { }).get();
        server.shutdown();

        System.out.println("== The SDK host drives the NSDK channel, which starts the FN SDK ==");
        SsjjOverseasNSdk channel = new SsjjOverseasNSdk();
        // Init with an empty config map and a null third argument; the host state is printed
        // straight after.
        channel.init(activity, new HashMap<>(), null);
        System.out.println("host state: " + channel.state);
        channel.login(activity);
        NSRoleInfo role = new NSRoleInfo();
        role.uid = "abc_123";
        role.roleId = "r1";
        role.userName = "Hero";
        role.roleName = "Hero";
        role.roleLevel = "7";
        role.zoneId = "s1";
        role.zoneName = "Server 1";
        // Server selected, role created, role login, level up.
        for (String dataType : new String[]{"0", "2", "1", "3"}) {
            // The same role object is reused, and only dataType changes between the four
            // submissions.
            role.dataType = dataType;
            channel.submitGameRoleInfo(activity, role);
        }
        channel.commonEvent(activity, CommonEvent.LOGIN_FINISH_LOG, event("uid", "abc_123", "userName", "Hero"));
        channel.commonEvent(activity, CommonEvent.GUIDE_EVENT, event("event", "tutorial", "eventValue", "done"));
        channel.commonEvent(activity, CommonEvent.AF_LOG, event("contentEvent", "tutorial_done"));
        NSPayInfo pay = new NSPayInfo();
        pay.price = 99;
        pay.productId = "gems_60";
        pay.productName = "60 gems";
        pay.uid = "abc_123";
        // The order id returned here is fed back as orderid in the delivery event two lines down.
        String order = channel.pay(activity, pay);
        System.out.println("host pay: order " + order);
        channel.commonEvent(activity, CommonEvent.DELIVER_FINISH_LOG, event("amount", "0.99", "orderid", order));
        channel.commonEvent(activity, CommonEvent.BIND_TEMP_ACCOUNT, new HashMap<>());
        channel.commonEvent(activity, CommonEvent.SET_LANGUAGE_EVENT, event("languageType", "en"));
        channel.commonEvent(activity, CommonEvent.TRANSLATE_CONTENT_EVENT, event("content", "Hello", "target", "fr"));
        channel.commonEvent(activity, CommonEvent.STORE_PRAISE_GUIDE, new HashMap<>());
        // getNextStartedActivity removes and returns the intent that the store event started; if
        // none was started it returns null and this line throws.
        System.out.println("store page opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
        channel.commonEvent(activity, CommonEvent.PURCHASE_PRODUCT_CURRENCY, event("google_product_id", "gems_60"));
        channel.commonEvent(activity, CommonEvent.FIRE_BASE_TOKEN, new HashMap<>());

        System.out.println("== The SDK host's images: crop and upload a picture, take one with the camera ==");
        File picture = new File(root, "picture.png");
        File head = new File(root, "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 400 x 200 PNG serves as the crop source.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The params ask for a 1:1 crop to 128 x 128 written to head.png, the file the upload
        // event names next, so these two events must stay in this order.
        channel.commonEvent(activity, CommonEvent.CROP_IMAGE_EVENT, event("imagePath", picture.getPath(), "outputPath", head.getPath(),
                "width", "1", "height", "1", "outWidth", "128", "outHeight", "128"));
        channel.commonEvent(activity, CommonEvent.UPLOAD_IMAGE_EVENT, event("imagePath", head.getPath(), "isCompress", "true", "size", "64", "type", "png"));
        channel.commonEvent(activity, CommonEvent.CAMERA_EVENT, event("outputPath", new File(root, "photo.jpg").getPath(), "fileType", "jpg"));
        // Takes the intent that the camera event started for a result; its requestCode is echoed
        // back in onActivityResult, as a real result would carry it.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("camera app: asked " + capture.intent.getAction() + ", answers a 320 x 240 picture");
        // The 320 x 240 picture goes in the data extra as a Bitmap, the way a camera app returns a
        // thumbnail.
        channel.onActivityResult(activity, capture.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        // FNLog2 events go to the Android log under FNLog2Manager.TAG, and ShadowLog collects
        // them, so they are printed here in one batch after the image events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FNLog2Manager.TAG)) {
            System.out.println("FNLog2: " + item.msg);
        }
        NSExtComponent ext = channel.getNSExtComponent();
        System.out.println("host ext: " + ext.getChannelId() + " " + ext.getSdkName() + " " + ext.getSdkVer() + " " + ext.getChannelVer());
        channel.exit(activity);
        // The exit call shows an AlertDialog; its title, message and both button labels are
        // printed, then Cancel is pressed.
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("exit dialog: " + shadowOf(exit).getTitle() + " / " + shadowOf(exit).getMessage()
                + " [" + exit.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]: Cancel");
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== The Unity scripts' ad calls ==");
        // Each ad call takes one string argument, and empty strings are passed to all three.
        UnionAd.init("");
        UnionAd.loadAd("");
        UnionAd.showAd("");

        System.out.println("== Web pages: each dialog's page calls the bridge ==");
        // The shared web manager is set up with the activity and the FN style before any dialog
        // below is shown.
        WebBaseManager.getInstance().init(activity, WebConstant.SSJJ_FN_STYLE);
        CaptchaParam captcha = new CaptchaParam();
        captcha.captchaId = "c1";
        captcha.url = "https://captcha.example/check";
        captcha.showCloseBtn = true;
        CaptchaManager.getInstance().showCaptcha(activity, captcha, new CaptchaResultListener() {
            @Override
            public void onVerifySucc(int verifyCode, String token, String validate, String verifyTime, String msg) {
                System.out.println("captcha: verified " + verifyCode + " token=" + token + " validate=" + validate + " times=" + verifyTime);
            }

            @Override
            public void onVerifyFail(int verifyCode, String loadTimes, String msg) {
                System.out.println("captcha: failed " + verifyCode + " " + msg);
            }

            @Override
            public void onLoadErr() {
                System.out.println("captcha: load error");
            }

            @Override
            public void onVerifyCancel() {
                System.out.println("captcha: cancelled");
            }
        });
        // The captcha dialog is the latest dialog, and its web view is found by searching that
        // dialog's view tree.
        WebView page = pageOf(ShadowDialog.getLatestDialog());
        System.out.println("captcha page: " + shadowOf(page).getLastLoadedUrl());
        callPage(page, "captchaReady", "");
        // The keys are the ones FuncCaptcha reads: verifyCode as an int, and token, validate,
        // verifyTimes and msg as strings.
        callPage(page, "captchaVerifySucc", "{\"verifyCode\":0,\"token\":\"t1\",\"validate\":\"v1\",\"verifyTimes\":\"1\",\"msg\":\"ok\"}");
        CaptchaManager.getInstance().closeCaptcha();

        QrCodeParam qr = new QrCodeParam();
        qr.mQrCodeUrl = "https://pay.example/qr";
        QrCodeManager.getInstance().showQrCodeWebView(activity, qr, new QrCodeManager.QrCodePayRetListener() {
            @Override
            public void qrcodePayOpenErr(int code, String msg) {
                System.out.println("qr pay: open error " + code + " " + msg);
            }

            @Override
            public void onQrcodePayCreateOrder(String orderId, String payUrl) {
                System.out.println("qr pay: order " + orderId);
            }

            @Override
            public void onQrcodePayResult(int state, String orderId, String msg) {
                System.out.println("qr pay: result " + state + " for " + orderId);
            }

            @Override
            public void onQrcodePayClose(String orderId, String msg) {
                System.out.println("qr pay: closed " + orderId);
            }
        });
        page = pageOf(ShadowDialog.getLatestDialog());
        // The page reports an order o1 and then a result with state 1 for the same order.
        callPage(page, "qrcodePayCreateOrder", "{\"syOrderId\":\"o1\",\"ext\":\"\"}");
        callPage(page, "qrcodePayResult", "{\"syOrderId\":\"o1\",\"ext\":\"\",\"state\":1}");

        PolicyParam policy = new PolicyParam();
        policy.url = "https://policy.example/terms";
        PolicyManager.getInstance().showPolicyWebView(activity, policy);
        // The policy manager started an activity; building OrientationActivity from that intent
        // runs it so the policy dialog appears, and host is kept to check finishing at the end.
        Activity host = Robolectric.buildActivity(OrientationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        page = pageOf(ShadowDialog.getLatestDialog());
        System.out.println("policy page: " + shadowOf(page).getLastLoadedUrl());
        callPage(page, "titleChange", "{\"show\":\"0\"}");
        // The top bar is looked up from the view two levels above the web view; after the page
        // asked for show 0, the line prints whether the bar is visible.
        System.out.println("policy: title bar shown " + (((View) page.getParent().getParent()).findViewById(PolicyDialog.ID_VIEW_TOP).getVisibility() == View.VISIBLE));
        // Calls the client's url hook as the web view would on navigation, with the ssjjsdkto
        // back_to_game link; the looper is then idled so any posted work runs.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ssjjsdkto://back_to_game");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("policy: back_to_game closes it, activity finishing " + host.isFinishing());
    }

    /** The params of a host event, its keys and values in turn. */
    static HashMap<String, Object> event(String... keysAndValues) {
        // Arguments pair up as key, value, key, value: event("a", "1", "b", "2") gives {a=1, b=2}.
        // An odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key
        // keeps its last value.
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** The web view in a dialog. */
    public static WebView pageOf(android.app.Dialog dialog) {
        // Breadth-first search from the decor view: views are popped from the head and their
        // children added at the tail, so the shallowest WebView is the one returned.
        ArrayDeque<View> views = new ArrayDeque<>(List.of(dialog.getWindow().getDecorView()));
        // If the tree has no WebView the queue empties, peek gives null, and pop then throws
        // NoSuchElementException.
        while (!(views.peek() instanceof WebView)) {
            View view = views.pop();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return (WebView) views.peek();
    }

    /** Calls the bridge as the page's script would, and prints the answer it gets. */
    public static void callPage(WebView page, String func, String paramJson) {
        ((FNJSLib) shadowOf(page).getJavascriptInterface(FNJSLib.NAME)).invoke(func, paramJson, "onBack");
        // invoke only posts to the main looper, so idling runs the wrapper and its answer. For a
        // func no wrapper has, the printed script is like onBack(-1,"x not found","").
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page " + func + " <- " + shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * The two resource bodies; their md5 and length go into the file list, so what serve returns
     * for the right copies must be exactly these strings.
     */
    public static final String A = "resource a", B = "resource b";

    /**
     * The resource CDN and crash-report server on 127.0.0.1; each request's path, its slashes
     * folded, is printed and added to paths.
     */
    public static MockWebServer startServer(List<String> paths) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The raw path is printed before its slashes are folded.
                System.out.println("server <- " + request.getMethod() + " " + request.getPath());
                String path = request.getPath().replaceAll("/+", "/");
                paths.add(path);
                return serve(path);
            }
        });
        // Port 0 lets the system pick a free port, which server.url then puts into the urls it
        // builds.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    static MockResponse serve(String path) {
        if (path.startsWith("/crash/")) {
            return new MockResponse().setBody("ok");
        }
        // This check comes before the endsWith rule below, so only the /cdn0 copy of a.txt is
        // wrong, while /cdn1/res/a.txt gets A.
        if (path.equals("/cdn0/res/a.txt")) {
            return new MockResponse().setBody("corrupted a");
        }
        if (path.endsWith("/res/a.txt")) {
            return new MockResponse().setBody(A);
        }
        if (path.endsWith("/res/b.txt")) {
            return new MockResponse().setBody(B);
        }
        // Any path not matched above, for example one outside res, gets 404.
        return new MockResponse().setResponseCode(404);
    }

    /** The JSON that the Unity scripts pass to YHPackageDownload.init, for a.txt and b.txt. */
    public static String downloadConfig(File root, String url0, String url1) throws Exception {
        File list = new File(root, "files.txt");
        // One line per file gives its name, its md5 hex and its length in chars, which equals
        // bytes here because both strings are ASCII; "resource a" gives a length of 10.
        String lines = "a.txt," + md5(A) + "," + A.length() + "\nb.txt," + md5(B) + "," + B.length() + "\n";
        Files.write(list.toPath(), lines.getBytes(StandardCharsets.UTF_8));
        // Every value, counts and flags included, is put as a string.
        return new JSONObject()
                .put("res_file", list.getPath())
                .put("res_dir", new File(root, "res").getPath())
                .put("sub_path", "res")
                .put("url_count", "2").put("url0", url0).put("url1", url1)
                .put("thread_count", "2").put("check_md5", "1")
                .put("wifi_download", "0").put("min_size", "0")
                .toString();
    }

    public static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // b & 0xff turns a negative byte into 0..255 before formatting, and %02x pads to two
            // digits, so -1 gives ff and 5 gives 05; the whole result is 32 lowercase hex chars.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static String lastMessage() {
        // Returns the third element of the newest message, or an empty string when there are no
        // messages yet.
        return UnityPlayer.messages.isEmpty() ? "" : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    /** Runs the main looper, as the app's UI thread would, until done or 20 s have passed. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 s from the call; when it passes, the loop just ends and the caller
        // goes on without an error.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(20);
        }
    }
}

/*
 * Tests the overseas channel adapter SsjjOverseasNSdk directly. started inits it with the test
 * activity and an empty map. Most checks then send a CommonEvent with string parameters and read
 * the answer from channel.util, which keeps a list of login results and a list of reported events
 * as {type, data}. In every answer checked here, "-1" in the code field means success and "0"
 * means failure. The checks cover init state, login and account switch, the exit dialog, role and
 * event logging into FNLog2, language, translation, the store page, currency, the token, the
 * camera, image pick, crop, upload and pay. Helpers build params, roles and test pictures, and
 * search the log lines or the event list.
 */
package com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNResult;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.yongyong.nsdk.CommonEvent;
import com.yongyong.nsdk.SDKState;
import com.yongyong.nsdk.bean.NSLoginCallbackInfo;
import com.yongyong.nsdk.bean.NSPayInfo;
import com.yongyong.nsdk.bean.NSRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SsjjOverseasNSdkTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new test instance per test, so each test has its own channel with empty login
     * and event lists.
     */
    private final SsjjOverseasNSdk channel = new SsjjOverseasNSdk();

    /**
     * Inits with an empty config map and a null third argument, then returns the same channel so
     * calls can be chained.
     */
    private SsjjOverseasNSdk started() {
        channel.init(activity, new HashMap<>(), null);
        return channel;
    }

    /**
     * zoneId and zoneName are built from dataType, so data type "1" gives "s1" and "Server 1", and
     * a log line shows which submit it came from. The uid keeps an underscore for the login-finish
     * check below.
     */
    private static NSRoleInfo role(String dataType, String roleId) {
        NSRoleInfo role = new NSRoleInfo();
        role.dataType = dataType;
        role.uid = "abc_123";
        role.roleId = roleId;
        role.roleName = "Hero";
        role.roleLevel = "7";
        role.zoneId = "s" + dataType;
        role.zoneName = "Server " + dataType;
        return role;
    }

    @Test
    public void initThenLoginAndAccountSwitchReportEachAccount() {
        assertEquals(SDKState.Inited, started().state);
        channel.login(activity);
        // logins keeps every login result in order, so index 0 is the first login.
        NSLoginCallbackInfo first = channel.util.logins.get(0);
        // The fn username ends with the fn uid, and the identify value is not empty.
        assertTrue(first.getFnUsername().endsWith(first.getFnUid()));
        assertFalse(first.getFnIdentify().isEmpty());
        assertFalse(first.isSwitchAccount());

        // After accountSwitch, the next login gets a different uid and is marked as a switch.
        channel.accountSwitch(activity);
        channel.login(activity);
        NSLoginCallbackInfo second = channel.util.logins.get(1);
        assertNotEquals(first.getFnUid(), second.getFnUid());
        assertTrue(second.isSwitchAccount());

        // After a logout, the next login is not marked as a switch.
        channel.logout(activity);
        channel.login(activity);
        assertFalse(channel.util.logins.get(2).isSwitchAccount());
    }

    @Test
    public void initFailsWithoutAPlatformAdapter() {
        // Without the fn_platform meta-data there is no platform adapter, and init ends in
        // InitFailed.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("fn_platform");
        assertEquals(SDKState.InitFailed, started().state);
    }

    @Test
    public void exitDialogShowsTheEnglishTextsCancelStaysAndExitAnswersFour() {
        // The exit dialog uses the English texts. Clicking the negative button only dismisses it.
        started().exit(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit Game", shadowOf(dialog).getTitle().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so the dismissal has been applied before isShowing is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        List<FNResult> results = new ArrayList<>();
        // The same dialog, reached through FNSDK's showExitDialog, answers CODE_EXIT when the
        // positive button is clicked.
        FNSDK.invoke("showExitDialog", new FNParam(), results::add);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(FNResult.CODE_EXIT, results.get(0).getCode());
    }

    /** The event last reported as type, with its data. */
    private Map<?, ?> reported(CommonEvent type) {
        // Walks from the newest entry back, so when an event type is reported more than once the
        // latest answer wins. Types are enum constants and are compared by identity. If the type
        // is missing, the error shows the whole list.
        for (int i = channel.util.events.size() - 1; i >= 0; i--) {
            if (channel.util.events.get(i)[0] == type) {
                return (Map<?, ?>) channel.util.events.get(i)[1];
            }
        }
        throw new AssertionError(type + " not reported: " + channel.util.events);
    }

    /**
     * Takes key and value pairs in turn: ("a", "1", "b", "2") gives {a=1, b=2}. An odd count
     * throws on the missing last value.
     */
    private static HashMap<String, Object> params(String... keysAndValues) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Passes as soon as one log line starts with "custom <type> " and contains every given value.
     * Values found on different lines do not count.
     */
    private static void assertLogged(String type, String... values) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(FNLog2Manager.TAG);
        for (ShadowLog.LogItem item : logs) {
            if (item.msg.startsWith("custom " + type + " ") && Arrays.stream(values).allMatch(item.msg::contains)) {
                return;
            }
        }
        throw new AssertionError(type + " " + Arrays.toString(values) + " not in " + logs);
    }

    @Test
    public void roleInfoOfEachDataTypeAndTheLogEventsReachFNLog2WithTheirValues() {
        // Submits one role per data type 0, 1, 2, 3 and 9, with role ids r0 to r9 following the
        // same pattern.
        for (String dataType : new String[]{"0", "1", "2", "3", "9"}) {
            started().submitGameRoleInfo(activity, role(dataType, "r" + dataType));
        }
        // Type 0 logs select server. Type 1 logs enter game and a role login. Type 2 logs create
        // role and a role login. Type 3 logs the role level. Type 9 logs nothing that carries its
        // role id.
        assertLogged("logSelectServer", "serverId=s0", "roleLevel=7");
        assertLogged("hw_api_logRoleLoginLog", "hw_param_log_roleId=r1", "hw_param_log_roleName=Hero");
        assertLogged("logEnterGame", "roleId=r1", "serverId=s1", "serverName=Server 1");
        assertLogged("logCreateRole", "roleId=r2", "serverId=s2");
        assertLogged("hw_api_logRoleLoginLog", "hw_param_log_roleId=r2");
        assertLogged("logRoleLevel", "roleLevel=7", "serverId=s3");
        assertFalse(ShadowLog.getLogsForTag(FNLog2Manager.TAG).toString().contains("r9"));

        channel.commonEvent(activity, CommonEvent.LOGIN_FINISH_LOG, params("uid", "abc_123", "userName", "Hero"));
        // The uid "abc_123" is logged as "uid=123", which is only the part after the underscore.
        assertLogged("logLoginFinish", "uid=123");
        channel.commonEvent(activity, CommonEvent.GUIDE_EVENT, params("event", "tutorial", "eventValue", "done"));
        // A guide event logs "game <event> <eventValue>", here "game tutorial done".
        assertTrue(ShadowLog.getLogsForTag(FNLog2Manager.TAG).toString().contains("game tutorial done"));
        channel.commonEvent(activity, CommonEvent.AF_LOG, params("contentEvent", "first_purchase"));
        // An event name given under contentEvent is logged as the event name of a generic event
        // log.
        assertLogged("hw_api_logEventLog", "hw_param_logEventName=first_purchase");
        NSPayInfo pay = new NSPayInfo();
        pay.price = 99;
        pay.productId = "gems_60";
        pay.uid = "abc_123";
        // The order id returned by pay must appear in the deliver-finish log. The productId comes
        // from that order, since the event params carry only the amount and the order id.
        String order = channel.pay(activity, pay);
        channel.commonEvent(activity, CommonEvent.DELIVER_FINISH_LOG, params("amount", "0.99", "orderid", order));
        assertLogged("func_logPayFinish", "param_pay_money=0.99", "param_pay_orderid=" + order, "productId=gems_60");
    }

    @Test
    public void bindTempAccountAnswersTheBoundAccountAndTheRoleInGame() {
        // Logs in first so the bound answer has a username, and submits a role so the role fields
        // are filled.
        started().login(activity);
        channel.submitGameRoleInfo(activity, role("1", "r1"));
        channel.commonEvent(activity, CommonEvent.BIND_TEMP_ACCOUNT, new HashMap<>());
        Map<?, ?> bound = reported(CommonEvent.BIND_TEMP_ACCOUNT_RESULT);
        assertEquals("-1", bound.get("code"));
        assertEquals("overseas", bound.get("platform"));
        assertFalse(bound.get("openId").toString().isEmpty());
        // The bound nickname is the fn username from the first login.
        assertEquals(channel.util.logins.get(0).getFnUsername(), bound.get("platformNickName"));
        assertEquals(List.of("r1", "Hero", "s1", "Server 1"),
                List.of(bound.get("roleId"), bound.get("roleName"), bound.get("serverId"), bound.get("serverName")));
    }

    @Test
    public void aLanguageWithTextsIsSetAndOneWithoutFails() {
        started();
        // Clears exit_ok first, so the check below shows that setting "en" writes the English
        // texts back in.
        SsjjFNLang.exit_ok = "";
        channel.commonEvent(activity, CommonEvent.SET_LANGUAGE_EVENT, params("languageType", "en"));
        assertEquals("-1", reported(CommonEvent.SET_LANGUAGE_EVENT_RESULT).get("code"));
        assertEquals("Exit", SsjjFNLang.exit_ok);

        // A language that has no texts answers "0" with a message naming that language.
        channel.commonEvent(activity, CommonEvent.SET_LANGUAGE_EVENT, params("languageType", "fr"));
        Map<?, ?> failed = reported(CommonEvent.SET_LANGUAGE_EVENT_RESULT);
        assertEquals("0", failed.get("code"));
        assertEquals("no texts for language fr", failed.get("msg"));
    }

    @Test
    public void translateContentAnswersTheTranslation() {
        // Translating "Hello" to en answers success with the same text.
        started().commonEvent(activity, CommonEvent.TRANSLATE_CONTENT_EVENT, params("content", "Hello", "target", "en"));
        Map<?, ?> translated = reported(CommonEvent.TRANSLATE_CONTENT_EVENT_RESULT);
        assertEquals("-1", translated.get("code"));
        assertEquals("Hello", translated.get("content"));
    }

    @Test
    public void storePraiseGuideOpensTheGamesStorePage() {
        started().commonEvent(activity, CommonEvent.STORE_PRAISE_GUIDE, new HashMap<>());
        // The store request is an ACTION_VIEW intent on a market details URI for the package id,
        // and it answers success.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.soltavex.an.netfun", store.getDataString());
        assertEquals("-1", reported(CommonEvent.STORE_PRAISE_GUIDE_RESULT).get("code"));
    }

    @Test
    public void productCurrencyIsTheStoresForTheDevicesLocale() {
        // With the default locale set to Japan, the product's currency code is reported as JPY.
        Locale.setDefault(Locale.JAPAN);
        started().commonEvent(activity, CommonEvent.PURCHASE_PRODUCT_CURRENCY, params("google_product_id", "gems_60"));
        assertEquals("JPY", reported(CommonEvent.PURCHASE_PRODUCT_CURRENCY_RESULT).get("currencyCode"));
    }

    @Test
    public void firebaseTokenIsMadeOnceAndKept() {
        started().commonEvent(activity, CommonEvent.FIRE_BASE_TOKEN, new HashMap<>());
        Object token = reported(CommonEvent.FIRE_BASE_TOKEN_RESULT).get("fbToken");
        assertFalse(token.toString().isEmpty());
        // A second token request answers the same token as the first.
        channel.commonEvent(activity, CommonEvent.FIRE_BASE_TOKEN, new HashMap<>());
        assertEquals(token, reported(CommonEvent.FIRE_BASE_TOKEN_RESULT).get("fbToken"));
    }

    /** A width x height PNG whose left and right quarters are red and the rest blue. */
    private static String picture(int width, int height) throws IOException {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            // i % width is the column. For width 400, columns 0 to 99 and 300 to 399 are red, and
            // 100 to 299 are blue.
            colors[i] = i % width < width / 4 || i % width >= width * 3 / 4 ? Color.RED : Color.BLUE;
        }
        // Writes the picture to a temp PNG and returns its path, because the image events take a
        // file path as a string.
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void theCamerasPictureIsWrittenToTheOutputPath() throws Exception {
        String path = File.createTempFile("photo", ".png").getPath();
        // The camera event starts an image-capture intent for a result, and the output path is
        // given as a string param.
        started().commonEvent(activity, CommonEvent.CAMERA_EVENT, params("outputPath", path, "fileType", "png"));
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The captured 40 x 30 bitmap comes in the "data" extra. The file written at outputPath
        // keeps that size, and the answer carries the same path.
        channel.onActivityResult(activity, capture.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        Map<?, ?> taken = reported(CommonEvent.CAMERA_EVENT_RESULT);
        assertEquals(List.of("-1", path), List.of(taken.get("code"), taken.get("filePath")));
        Bitmap written = BitmapFactory.decodeFile(path);
        assertEquals(List.of(40, 30), List.of(written.getWidth(), written.getHeight()));
    }

    @Test
    public void aCancelledCameraAnswersFailure() {
        started().commonEvent(activity, CommonEvent.CAMERA_EVENT, params("outputPath", "photo.jpg", "fileType", "jpg"));
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // A cancelled result with null data answers "0" and "cancel".
        channel.onActivityResult(activity, request, Activity.RESULT_CANCELED, null);
        Map<?, ?> cancelled = reported(CommonEvent.CAMERA_EVENT_RESULT);
        assertEquals(List.of("0", "cancel"), List.of(cancelled.get("code"), cancelled.get("msg")));
    }

    @Test
    public void aPickedImageIsCopiedIntoTheCache() throws Exception {
        started().commonEvent(activity, CommonEvent.PICK_IMAGE_EVENT, new HashMap<>());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers a stream for the picked Uri so the channel can read those bytes. The copy goes
        // straight into the cache directory with identical contents.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("image bytes".getBytes()));
        channel.onActivityResult(activity, pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        File copy = new File(reported(CommonEvent.PICK_IMAGE_EVENT_RESULT).get("filePath").toString());
        assertEquals(activity.getCacheDir(), copy.getParentFile());
        assertEquals("image bytes", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void cropCutsTheLargestCentredPartWithTheAspectAndScalesIt() throws Exception {
        String out = File.createTempFile("crop", ".png").getPath();
        // width and height set a 1:1 aspect, and outWidth and outHeight set the output size. In a
        // 400 x 200 picture, the largest centred 1:1 part spans columns 100 to 299 at full height.
        // It is then scaled down by a factor of 4 to 50 x 50.
        started().commonEvent(activity, CommonEvent.CROP_IMAGE_EVENT, params("imagePath", picture(400, 200),
                "outputPath", out, "width", "1", "height", "1", "outWidth", "50", "outHeight", "50"));
        // The channel reports a crop under UPLOAD_IMAGE_EVENT_RESULT.
        assertEquals(out, reported(CommonEvent.UPLOAD_IMAGE_EVENT_RESULT).get("filePath"));
        Bitmap cropped = BitmapFactory.decodeFile(out);
        assertEquals(List.of(50, 50), List.of(cropped.getWidth(), cropped.getHeight()));
        // The centred square of a 400 x 200 picture is its blue middle.
        assertEquals(List.of(Color.BLUE, Color.BLUE), List.of(cropped.getPixel(0, 0), cropped.getPixel(49, 49)));
    }

    @Test
    public void anUploadIsStoredScaledToItsCustomSize() throws Exception {
        // With isCompress true and size 100, the 400 x 200 picture is stored at 100 x 50, keeping
        // its aspect. The answer's url is a file Uri pointing under files/uploads.
        started().commonEvent(activity, CommonEvent.UPLOAD_IMAGE_EVENT,
                params("imagePath", picture(400, 200), "isCompress", "true", "size", "100", "type", "png"));
        File stored = new File(Uri.parse(reported(CommonEvent.UPLOAD_IMAGE_EVENT_RESULT).get("url").toString()).getPath());
        assertEquals(new File(activity.getFilesDir(), "uploads"), stored.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(stored.getPath());
        assertEquals(List.of(100, 50), List.of(image.getWidth(), image.getHeight()));
    }

    @Test
    public void payIsAnsweredUnpaidAndTheExtComponentReadsTheSettings() {
        NSPayInfo pay = new NSPayInfo();
        pay.price = 99;
        pay.productId = "gems_60";
        pay.uid = "abc_123";
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Swaps System.out for a buffer so the store line printed during pay can be read. The
        // original stream is put back right after.
        System.setOut(new PrintStream(seen, true));
        String order = started().pay(activity, pay);
        System.setOut(out);
        // Passes the captured output as the assertion message, so a failure shows what was
        // printed.
        assertTrue(seen.toString(), seen.toString().contains("store: gems_60 for order " + order + " unpaid"));

        // The ext component reports FNConfigEN's platform tag as its channel id, "FNSDK" as its
        // SDK name, and FNConfigEN.VERSION as its channel version.
        assertEquals(FNConfigEN.fn_platformTag, channel.getNSExtComponent().getChannelId());
        assertEquals("FNSDK", channel.getNSExtComponent().getSdkName());
        assertEquals(FNConfigEN.VERSION, channel.getNSExtComponent().getChannelVer());
    }
}

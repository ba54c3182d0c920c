package com.prirotor.nsdk.ssjj_overseas.v3_1_8_40_6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNResult;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.tool.tapjoy_ad.core.TapjoyManager;
import com.yongyong.nsdk.CommonEvent;
import com.yongyong.nsdk.SDKState;
import com.yongyong.nsdk.bean.NSLoginCallbackInfo;
import com.yongyong.nsdk.bean.NSPayInfo;
import com.yongyong.nsdk.bean.NSRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SsjjOverseasNSdkTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SsjjOverseasNSdk channel = new SsjjOverseasNSdk();

    private SsjjOverseasNSdk started() {
        channel.init(activity, new HashMap<>(), null);
        return channel;
    }

    private static NSRoleInfo role(String dataType, String roleId) {
        NSRoleInfo role = new NSRoleInfo();
        role.dataType = dataType;
        role.uid = "abc_123";
        role.roleId = roleId;
        role.zoneId = "s" + dataType;
        return role;
    }

    @Test
    public void initThenLoginAndAccountSwitchReportEachAccount() {
        assertEquals(SDKState.Inited, started().state);
        channel.login(activity);
        NSLoginCallbackInfo first = channel.util.logins.get(0);
        assertTrue(first.getFnUsername().endsWith(first.getFnUid()));
        assertFalse(first.getFnIdentify().isEmpty());
        assertFalse(first.isSwitchAccount());

        channel.accountSwitch(activity);
        channel.login(activity);
        NSLoginCallbackInfo second = channel.util.logins.get(1);
        assertNotEquals(first.getFnUid(), second.getFnUid());
        assertTrue(second.isSwitchAccount());
    }

    @Test
    public void initFailsWithoutAPlatformAdapter() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("fn_platform");
        assertEquals(SDKState.InitFailed, started().state);
    }

    @Test
    public void exitDialogShowsTheEnglishTextsCancelStaysAndExitAnswersFour() {
        started().exit(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit Game", shadowOf(dialog).getTitle().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        List<FNResult> results = new ArrayList<>();
        FNSDK.invoke("showExitDialog", new FNParam(), results::add);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(FNResult.CODE_EXIT, results.get(0).getCode());
    }

    @Test
    public void roleInfoByDataTypeAndTheLogEvents() {
        started().submitGameRoleInfo(activity, role("2", "created"));
        assertNotEquals("created", TapjoyManager.getInstance().getRoleId());
        channel.submitGameRoleInfo(activity, role("1", "r1"));
        assertEquals("r1", TapjoyManager.getInstance().getRoleId());
        assertEquals("s1", TapjoyManager.getInstance().getServerId());
        channel.submitGameRoleInfo(activity, role("9", "ignored"));
        assertEquals("r1", TapjoyManager.getInstance().getRoleId());

        HashMap<String, Object> login = new HashMap<>();
        login.put("uid", "abc_123");
        login.put("userName", "Hero");
        channel.commonEvent(activity, CommonEvent.LOGIN_FINISH_LOG, login);
        assertTrue(ShadowLog.getLogsForTag(FNLog2Manager.TAG).toString().contains("msg:123"));
        HashMap<String, Object> guide = new HashMap<>();
        guide.put("event", "tutorial");
        guide.put("eventValue", "done");
        channel.commonEvent(activity, CommonEvent.GUIDE_EVENT, guide);
        assertTrue(ShadowLog.getLogsForTag(FNLog2Manager.TAG).toString().contains("game tutorial done"));
    }

    @Test
    public void hwApiEventsReportTheirResultWithTheSwappedCode() {
        HashMap<String, Object> camera = new HashMap<>();
        camera.put("outputPath", "/sdcard/a.jpg");
        camera.put("fileType", "jpg");
        started().commonEvent(activity, CommonEvent.CAMERA_EVENT, camera);
        channel.commonEvent(activity, CommonEvent.STORE_PRAISE_GUIDE, new HashMap<>());
        assertEquals(CommonEvent.CAMERA_EVENT_RESULT, channel.util.events.get(0)[0]);
        assertEquals(CommonEvent.STORE_PRAISE_GUIDE_RESULT, channel.util.events.get(1)[0]);
        Map<?, ?> result = (Map<?, ?>) channel.util.events.get(0)[1];
        assertEquals("0", result.get("code"));
        assertTrue(result.get("msg").toString().contains("not support"));

        assertEquals(-1, channel.specialApiCodeToFNCode(1));
        assertEquals(1, channel.specialApiCodeToFNCode(-1));
        assertEquals(0, channel.specialApiCodeToFNCode(0));
    }

    @Test
    public void payIsAnsweredUnpaidAndTheExtComponentReadsTheSettings() {
        NSPayInfo pay = new NSPayInfo();
        pay.price = 99;
        pay.productId = "gems_60";
        pay.uid = "abc_123";
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        String order = started().pay(activity, pay);
        System.setOut(out);
        assertTrue(seen.toString(), seen.toString().contains("store: gems_60 for order " + order + " unpaid"));

        assertEquals(FNConfigEN.fn_platformTag, channel.getNSExtComponent().getChannelId());
        assertEquals("FNSDK", channel.getNSExtComponent().getSdkName());
        assertEquals(FNConfigEN.VERSION, channel.getNSExtComponent().getChannelVer());
    }
}

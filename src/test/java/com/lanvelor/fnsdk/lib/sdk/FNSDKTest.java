package com.lanvelor.fnsdk.lib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.tool.tapjoy_ad.core.TapjoyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNSDKTest {

    /** Starts the FN SDK as the game does, and gives its answer. */
    public static FNResult start(Activity activity) {
        List<FNResult> results = new ArrayList<>();
        FNParam param = new FNParam();
        param.putObj("activity", activity);
        FNSDK.init(param, results::add);
        return results.get(0);
    }

    @Test
    public void initLoadsThePlatformAndTheToolsAndRoutesEachFunction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(start(activity).isSuccessful());
        assertEquals(FNConfigEN.fn_gameId, FNInfo.getFNGid());
        assertEquals("Exit", SsjjFNLang.exit_ok);
        assertEquals(FNConfigEN.fn_platformTag, FNSDK.getParams().getString("channelTag"));

        SsjjFNSDK sdk = SsjjFNSDK.getInstance();
        assertTrue(sdk.isSurportFunc("fnadv_showVideoAD") && sdk.isSurportFunc("fnadv_showOfferWall"));
        assertFalse(sdk.isSurportFunc("fnadv_initAD"));
        int[] code = {-1};
        assertFalse(sdk.invoke(activity, "fnadv_initAD", new SsjjFNParams(), (c, msg, params) -> code[0] = c));
        assertEquals(1, code[0]);

        List<FNResult> results = new ArrayList<>();
        FNSDK.invoke("fnadv_loadVideoAD", new FNParam(), results::add);
        FNSDK.invoke("hw_api_bindTempAccount", null, results::add);
        assertEquals(FNResult.CODE_SUCCESS, results.get(0).getCode());
        assertEquals(FNResult.CODE_FAIL, results.get(1).getCode());
        assertTrue(results.get(1).getMsg().contains("not support"));

        FNParam role = new FNParam();
        role.put("roleId", "r1");
        role.put("serverId", "s1");
        FNSDK.invoke("logEnterGame", role);
        assertEquals("r1", TapjoyManager.getInstance().getRoleId());
        assertEquals("s1", TapjoyManager.getInstance().getServerId());
    }
}

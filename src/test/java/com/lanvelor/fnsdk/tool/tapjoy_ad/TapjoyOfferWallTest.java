/*
 * Checks the offer-wall tool. After start, a login event and an enter-game event give the tool the
 * user id and the role. A load then logs a salted, Base64 custom parameter built from the oauth
 * token, the game id, the server id and the role id, and a show succeeds once the placement is
 * loaded. The log helper rebuilds the whole FNLog2Manager tag as one string on each call, so a
 * later check also sees every earlier line.
 */
package com.lanvelor.fnsdk.tool.tapjoy_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNSDKTest;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.tool.tapjoy_ad.core.utils.SecUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TapjoyOfferWallTest {

    private static String log() {
        return ShadowLog.getLogsForTag(FNLog2Manager.TAG).toString();
    }

    @Test
    public void offerWallLoadsWithTheCustomParameterAndShowsWhenReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNSDKTest.start(activity);
        FNParam login = new FNParam();
        login.put("uid", "42");
        // logLoginFinish passes the uid on to the tool, and the log records a set-uid success
        // along with the uid.
        FNSDK.invoke("logLoginFinish", login);
        assertTrue(log().contains("tj_ad_set_uid_succ") && log().contains("msg:42"));
        FNParam role = new FNParam();
        role.put("roleId", "r1");
        role.put("serverId", "s1");
        // The role id and server id given here reappear later inside the custom parameter.
        FNSDK.invoke("logEnterGame", role);

        List<Integer> codes = new ArrayList<>();
        SsjjFNParams params = new SsjjFNParams();
        params.put("oauthToken", "tok");
        SsjjFNSDK sdk = SsjjFNSDK.getInstance();
        // The first hasLoaded check answers 1 and starts loading with the oauth token from params.
        sdk.invoke(activity, "fnadv_hasLoadedOfferWall", params, (code, msg, p) -> codes.add(code));
        // The logged value is SALT_LENGTH characters of salt followed by Base64 text. The regex
        // skips the salt and captures only the Base64 part.
        Matcher custom = Pattern.compile("begin load callback: .{" + SecUtil.SALT_LENGTH + "}([A-Za-z0-9+/=]+)").matcher(log());
        assertTrue(custom.find());
        // Decoded, the value is token|gameId|serverId|roleId; with token "tok", server "s1" and
        // role "r1" it is "tok|<gameId>|s1|r1".
        assertEquals("tok|" + FNConfigEN.fn_gameId + "|s1|r1", new String(Base64.getDecoder().decode(custom.group(1))));
        sdk.invoke(activity, "fnadv_hasLoadedOfferWall", params, (code, msg, p) -> codes.add(code));
        sdk.invoke(activity, "fnadv_showOfferWall", params, (code, msg, p) -> codes.add(code));
        // The three calls (two checks and a show) record only two codes, 1 then 0, so one of them
        // gives no callback. The show is still logged as a success.
        assertEquals(List.of(1, 0), codes);
        assertTrue(log().contains("tj_ad_show_succ"));

        SsjjFNParams other = new SsjjFNParams();
        other.put("placementId", "other");
        // A show for a placement id that was never loaded answers 1.
        sdk.invoke(activity, "fnadv_showOfferWall", other, (code, msg, p) -> codes.add(code));
        assertEquals(List.of(1, 0, 1), codes);
    }
}

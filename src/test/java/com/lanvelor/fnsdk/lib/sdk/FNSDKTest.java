/*
 * Starts the FN SDK with nothing but an activity in its param, then checks the result, the game id
 * and how SsjjFNSDK routes functions. The start helper is reused by the ad and offer-wall tests as
 * their setup step.
 */
package com.lanvelor.fnsdk.lib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.platform.FNConfigEN;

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
        // init answers through the callback and start returns the first answer. If init has not
        // called back by the time it returns, get(0) throws.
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

        SsjjFNSDK sdk = SsjjFNSDK.getInstance();
        // Functions of the loaded tools are supported, but fnadv_initAD is not.
        assertTrue(sdk.isSurportFunc("fnadv_showVideoAD") && sdk.isSurportFunc("fnadv_showOfferWall"));
        assertFalse(sdk.isSurportFunc("fnadv_initAD"));
        // Invoking an unsupported function returns false and still answers code 1 through the
        // callback.
        int[] code = {-1};
        assertFalse(sdk.invoke(activity, "fnadv_initAD", new SsjjFNParams(), (c, msg, params) -> code[0] = c));
        assertEquals(1, code[0]);
    }
}

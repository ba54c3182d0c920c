/*
 * Runs the Google rewarded-video tool through SsjjFNSDK.invoke after the FN SDK has started, and
 * checks each call's answer code, message and params. The invoke helper collects every callback of
 * one call into calls and returns the last one, so calls also holds a call's whole step sequence.
 * Before each test, the external storage folder is deleted and every preloaded ad is destroyed, so
 * the only preload is the one made by that test's own init. Log checks read the FNLog2Manager tag
 * from ShadowLog.
 */
package com.lanvelor.fnsdk.tool.google_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import com.google.android.gms.ads.rewarded.RewardedAdPreloader;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.log2.FNLog2Manager;
import com.lanvelor.fnsdk.lib.sdk.FNSDKTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AdvGoogleTest {
    /**
     * Holds the callbacks of the latest invoke only, each stored as {code, msg, params}.
     */
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * Clears first so that answers from an earlier call never mix in. Returns the last answer, and
     * throws if the function answered nothing.
     */
    private Object[] invoke(Activity activity, String func, SsjjFNParams params) {
        calls.clear();
        SsjjFNSDK.getInstance().invoke(activity, func, params, (code, msg, result) -> calls.add(new Object[]{code, msg, result}));
        return calls.get(calls.size() - 1);
    }

    @Before
    public void noAdTestFileAndNoAdPreloadedByEarlierTests() {
        // Tool.isHasAdTestFile looks for the storage folder itself (SsjjFNUtility.dd("")).
        assertTrue(Environment.getExternalStorageDirectory().delete());
        // Drops any ad preloaded by an earlier test, so "ready" answers depend only on this test's
        // init.
        RewardedAdPreloader.destroyAll();
    }

    /**
     * Params that name one ad unit under the AdUnitID key.
     */
    private static SsjjFNParams unit(String id) {
        SsjjFNParams params = new SsjjFNParams();
        params.put("AdUnitID", id);
        return params;
    }

    @Test
    public void rewardedVideoIsPreloadedAtInitShownAndLoggedUnderOneRunId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNSDKTest.start(activity);

        // With no AdUnitID given, the ad unit preloaded at init is used, so it is ready at once
        // and answers 0.
        assertEquals(0, invoke(activity, "fnadv_hasLoadedVideo", new SsjjFNParams())[0]);
        Object[] shown = invoke(activity, "fnadv_showVideoAD", new SsjjFNParams());
        assertEquals(0, shown[0]);
        // The reward amount and type come back as strings in the answer's params.
        assertEquals("1", ((SsjjFNParams) shown[2]).get("rewardAmount"));
        assertEquals("reward", ((SsjjFNParams) shown[2]).get("rewardType"));

        // Each log line for this ad type carries a run id after "fnrid:". Collecting the ids in a
        // set checks that every such line of the run shares exactly one id.
        Set<String> runIds = new HashSet<>();
        Matcher m = Pattern.compile("adPlugType:Google\\|adType:rewarded_video\\|fnrid:([^|]+)").matcher(
                ShadowLog.getLogsForTag(FNLog2Manager.TAG).toString());
        while (m.find()) {
            runIds.add(m.group(1));
        }
        assertEquals(1, runIds.size());
        assertTrue(ShadowLog.getLogsForTag(FNLog2Manager.TAG).toString().contains("ad_did_reward"));
    }

    @Test
    public void aShowThatFailsAnswersOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNSDKTest.start(activity);

        // Finishing the activity first makes the show fail, which answers code 1 with the
        // full-screen failure message.
        activity.finish();
        Object[] shown = invoke(activity, "fnadv_showVideoAD", new SsjjFNParams());
        assertEquals(1, shown[0]);
        assertEquals("Ad failed to show fullscreen content.", shown[1]);
    }

    @Test
    public void anAdUnitNotReadyAnswersOneAndStartsItsPreload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNSDKTest.start(activity);

        // A unit that has not been preloaded answers 1 with "ad is not ready begin" and starts
        // loading, so asking again right away answers 0.
        Object[] first = invoke(activity, "fnadv_hasLoadedVideo", unit("unit-b"));
        assertEquals(1, first[0]);
        assertEquals("ad is not ready begin", first[1]);
        assertEquals(0, invoke(activity, "fnadv_hasLoadedVideo", unit("unit-b"))[0]);
    }

    @Test
    public void olderShowPathReportsEveryStepWithKeep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FNSDKTest.start(activity);

        // The older show function reports every step: codes 100, 106, 102 and 104, with _keep_
        // "true" on 102 and "false" on the final 104.
        invoke(activity, "func_google_show_reward_ad", new SsjjFNParams());
        List<Integer> codes = new ArrayList<>();
        for (Object[] call : calls) {
            codes.add((Integer) call[0]);
        }
        assertEquals(List.of(100, 106, 102, 104), codes);
        assertEquals("true", ((SsjjFNParams) calls.get(2)[2]).get("_keep_"));
        assertEquals("false", ((SsjjFNParams) calls.get(3)[2]).get("_keep_"));
    }

    @Test
    public void loadWithNoAdUnitIdAnywhereAnswersEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Removing the reward meta-data from the manifest leaves no default ad unit.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("com.google.android.gms.reward");
        FNSDKTest.start(activity);

        // With an ad unit neither in the params nor in the meta-data, a load answers 1 with
        // "AdUnitID is Empty". Naming a unit in the params makes the load answer 0.
        Object[] load = invoke(activity, "fnadv_loadVideoAD", new SsjjFNParams());
        assertEquals(1, load[0]);
        assertEquals("AdUnitID is Empty", load[1]);
        assertEquals(0, invoke(activity, "fnadv_loadVideoAD", unit("unit-c"))[0]);
    }
}

/*
 * Checks AdManager's rewarded-ad flow after InitWithGPDR. A show reports codes 100, 106, 102 and
 * 104 in that order, and _keep_ is true for each of them except the last, 104. A second show gives
 * the same sequence, because the shown ad is used up and has to be loaded again.
 */
package com.lanvelor.fnsdk.tool.google_ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void consentThenInitPreloadsAndEachShowPlaysTheWholeAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdManager.getInstance().InitWithGPDR(activity);

        // Each callback is recorded as "code:_keep_", so a single list captures both the order of
        // the steps and their keep flags.
        AdManager.getInstance().showAd(activity, null, (code, msg, params) -> calls.add(code + ":" + params.get("_keep_")));
        assertEquals(List.of("100:true", "106:true", "102:true", "104:false"), calls);
        calls.clear();
        // The shown ad is used up: the next show loads one first.
        AdManager.getInstance().showAd(activity, null, (code, msg, params) -> calls.add(code + ":" + params.get("_keep_")));
        assertEquals(List.of("100:true", "106:true", "102:true", "104:false"), calls);
    }
}

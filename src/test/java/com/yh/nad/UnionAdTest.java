/*
 * Checks that UnionAd's init, load and show calls report through UnityPlayer messages with the
 * expected event types, including a show with no ad left after RewardedAdPreloader.destroyAll.
 */
package com.yh.nad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAdPreloader;
import com.lanvelor.fnsdk.lib.sdk.FNSDKTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionAdTest {

    /**
     * Pulls the digits after EventType\": from each payload in order, then clears the list so the
     * next check sees only new messages.
     */
    private static List<String> eventTypes() {
        List<String> types = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            types.add(message[2].replaceAll(".*EventType\\\\\":(\\d+).*", "$1"));
        }
        UnityPlayer.messages.clear();
        return types;
    }

    @Test
    public void unityAdCallsFireTheirEvents() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        FNSDKTest.start(UnityPlayer.currentActivity);

        UnionAd.init("");
        // init with an empty string is answered with a not support message.
        assertTrue(UnityPlayer.messages.get(0)[2].contains("fnadv_initAD not support"));
        UnionAd.loadAd("");
        UnionAd.showAd("");
        assertEquals(List.of("1", "2", "6", "4"), eventTypes());

        RewardedAdPreloader.destroyAll();
        UnionAd.showAd("");
        assertEquals(List.of("11"), eventTypes());
    }
}

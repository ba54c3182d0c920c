/*
 * Drives the policy web view under Robolectric. Each test asks a plain game activity to show a
 * policy page, builds the OrientationActivity that this call started, takes the newest dialog as
 * the policy dialog and pulls its WebView out with Example.pageOf. The checks then work on that
 * host, dialog and page: page calls that hide or show the title bar, the title bar's buttons, the
 * back key under the PolicyParam flags, the orientation the host requests, the back-to-game link,
 * and a file chooser answered through the host's activity result. open must run before any check,
 * and a second open in the same test replaces all three fields.
 */
package com.lanvelor.common.fn.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.policy.PolicyParam;
import com.lanvelor.common.fn.web.policy.ui.PolicyDialog;
import com.lanvelor.common.fn.web.utils.OrientationActivity;
import com.soltavex.an.netfun.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {
    /**
     * Stands for the game: it only starts the policy flow, and closed() never looks at it.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * host, dialog and page are set together by open and always describe the most recently opened
     * policy page.
     */
    private Activity host;
    private Dialog dialog;
    private WebView page;

    /**
     * Sets the URL on the caller's param, so callers set only flags. The started intent is
     * asserted to target OrientationActivity, and that activity is built from the same intent so
     * the intent's extras reach it. The dialog is read only after the host is built, so the newest
     * dialog is taken to be the one the host showed.
     */
    private void open(PolicyParam param) {
        param.url = "https://policy.example/terms";
        PolicyManager.getInstance().showPolicyWebView(game, param);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(OrientationActivity.class.getName(), intent.getComponent().getClassName());
        host = Robolectric.buildActivity(OrientationActivity.class, intent).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        page = Example.pageOf(dialog);
    }

    /**
     * Runs pending main-looper tasks first, so a close that is posted rather than done at once
     * still counts. Returns true only when the dialog is gone and the host is also finishing; if
     * only one of the two has happened, the page reads as still open.
     */
    private boolean closed() {
        shadowOf(Looper.getMainLooper()).idle();
        return !dialog.isShowing() && host.isFinishing();
    }

    @Test
    public void policyPageTitleButtonsAndBackToGameLink() {
        open(new PolicyParam());
        assertEquals("https://policy.example/terms", shadowOf(page).getLastLoadedUrl());
        ViewGroup title = ((View) page.getParent().getParent()).findViewById(PolicyDialog.ID_VIEW_TOP);
        // "show" arrives once as the string "0" and once as the number 1, and both are read by
        // their value: 0 hides the title bar and 1 shows it.
        Example.callPage(page, "titleChange", "{\"show\":\"0\"}");
        assertEquals(View.GONE, title.getVisibility());
        Example.callPage(page, "titleChange", "{\"show\":1}");
        assertEquals(View.VISIBLE, title.getVisibility());

        // The title bar's buttons: close, back, forward, refresh.
        title.getChildAt(3).performClick();
        // Child 3 is refresh, and a single click gives exactly one reload.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // canGoBack is set to true so the back button has history to use. The page counts one
        // goBack and stays open.
        shadowOf(page).setCanGoBack(true);
        title.getChildAt(1).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(closed());

        // The client takes over the back_to_game link (it returns true), and that closes both the
        // dialog and the host.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "welvaren://back_to_game"));
        assertTrue(closed());
    }

    @Test
    public void backKeyGoesBackThenClosesOnlyAsTheFlagsSay() {
        PolicyParam param = new PolicyParam();
        param.needBackPressedBack = true;
        param.needBackPressedClose = true;
        open(param);
        // Keeps the orientation that the host requested under the default param, to compare with
        // the next open.
        int followed = host.getRequestedOrientation();
        // With both flags set, the back key first goes back while the page has history, and it
        // closes the page only when no history is left.
        shadowOf(page).setCanGoBack(true);
        dialog.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        dialog.onBackPressed();
        assertTrue(closed());

        // A second page that has the default back flags and does not follow the app's orientation.
        // The first host asked for SCREEN_ORIENTATION_BEHIND and this one asks for UNSPECIFIED.
        PolicyParam free = new PolicyParam();
        free.isFollowAppScreenOrientation = false;
        open(free);
        assertEquals(List.of(ActivityInfo.SCREEN_ORIENTATION_BEHIND, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
                List.of(followed, host.getRequestedOrientation()));
        // Without the back flags, the back key leaves the page open.
        dialog.onBackPressed();
        assertFalse(closed());
    }

    @Test
    public void aFilePickedForThePageReachesItThroughTheActivityResult() {
        open(new PolicyParam());
        // A one-slot array, so the lambda can store the URIs it is given.
        Uri[][] picked = new Uri[1][];
        // The chooser is started for a result from the host, not from the game activity, and the
        // test answers that same intent.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        Uri file = Uri.parse("content://media/external/images/1");
        // A result carrying a data Uri reaches the page's callback as a one-element array.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);

        // A picker that answers OK with no file: the page hears no file, as for a cancel.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, null);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // picked[0] is overwritten with null rather than left holding the earlier file.
        assertNull(picked[0]);
    }
}

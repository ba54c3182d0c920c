/*
 * Checks the web bridge and SDK-type lookup. A function wrapper added to WebBaseManager after init
 * answers calls from a page made afterwards, and a call to a name with no function gets an error
 * answer. Every answer is read back as the last JavaScript the page evaluated.
 */
package com.lanvelor.common.fn.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lanvelor.common.fn.web.base.WebBaseManager;
import com.lanvelor.common.fn.web.base.WebConstant;
import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;
import com.lanvelor.common.thrid_sdk_factory.FNThirdSdkType;
import com.soltavex.an.netfun.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBaseManagerTest {

    @Test
    public void aGlobalFunctionIsReachableFromEveryPageAndAnUnknownOneIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init comes before addFuncWrapper and before any page is made.
        WebBaseManager.getInstance().init(activity, WebConstant.SSJJ_FN_STYLE);
        WebBaseManager.getInstance().addFuncWrapper(new FNJSLib.CustomFuncWrapper() {
            // The public method's name is the function name the page calls. It echoes the param
            // JSON back as the third argument.
            public void ping(String paramJson, FNJSLib.FuncBack back) {
                back.onBack(1, "pong", paramJson);
            }
        });

        WebView page = WebBaseManager.getInstance().getFNWebView(activity);
        Example.callPage(page, "ping", "x");
        // The answer is evaluated as onBack(code,msg,data), with both strings quoted.
        assertEquals("onBack(1,\"pong\",\"x\")", shadowOf(page).getLastEvaluatedJavascript());
        Example.callPage(page, "nope", "");
        // An unknown name answers code -1 with "<name> not found" and the param that was sent.
        assertEquals("onBack(-1,\"nope not found\",\"\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void thirdSdkTypeMatchesExactNamesOnly() {
        assertEquals(FNThirdSdkType.HUAWEI, FNThirdSdkType.obtain("huawei"));
        // Matching is case-sensitive: the same name with a capital first letter gives UNKNOWN.
        assertEquals(FNThirdSdkType.UNKNOWN, FNThirdSdkType.obtain("Huawei"));
    }
}

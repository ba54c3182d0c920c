/*
 * Builds the HTTP request parameters for account login and registration, and sets the loading
 * image used on the login view. Both requests are POSTs to URLs held in NetUrlConfig, with
 * redirect_uri in the query. Each merges the shared URL and body parameters from mAppInfo's common
 * request info before adding its own fields. The "_a" parameter tells login ("login") from
 * registration ("reg").
 */
package com.welvaren.plugin.base.login;

import com.welvaren.base.plugin.base.init.net.NetSiteConfig;
import com.welvaren.base.plugin.base.init.net.NetUrlConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.plugin.base.login.drawable.PlatformDrawables;
import com.welvaren.utils.business.request.CommonHttpRequestInfo;
import com.welvaren.utils.http.client.request.HttpRequestParams;

public class PlatLoginAdapter extends BaseLoginAdapterImpl {
    private static final String TAG = "PlatLoginAdapter";

    @Override
    protected HttpRequestParams createAccountLoginParams(String username, String password) {
        // URL params from the common info go into the query string, and its params go into the
        // POST body alongside the credentials.
        CommonHttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);

        return new HttpRequestParams.Builder().method(HttpRequestParams.Method.POST).url(NetUrlConfig.sAccountLoginUrl)
                .addUrlParam("redirect_uri", NetSiteConfig.sRedireceSite)
                .addUrlParams(httpRequestInfo.getUrlParams())
                .addParams(httpRequestInfo.getParams())
                .addParam("_a", "login")
                .addParam("user_name", username)
                .addParam("user_pwd", password).build();
    }

    @Override
    protected HttpRequestParams createAccountRegisterParams(int registerSource, String username, String password,
            String birthday, String loginFrom, String tempUserName) {
        CommonHttpRequestInfo httpRequestInfo = mAppInfo.getCommonHttpRequestInfo("", false, false);

        // Unlike login, this request is built with encrypt(true).
        HttpRequestParams httpRequestParams =  new HttpRequestParams.Builder()
                .method(HttpRequestParams.Method.POST)
                .url(NetUrlConfig.sAccountRegisterUrl)
                .encrypt(true)
                .addUrlParam("redirect_uri", NetSiteConfig.sRedireceSite).addUrlParams(httpRequestInfo.getUrlParams()).addParams(httpRequestInfo.getParams())
                .addParam("_a", "reg").addParam("user_name", username).addParam("user_pwd", password).build();

        // register source 6 also sends the temporary user name
        if (registerSource == 6){
            // This key is set on the params of the built request, after build().
            httpRequestParams.getParams().put("tmp_user_name", tempUserName);
        }

        return httpRequestParams;
    }

    @Override
    protected void updateViewLoadingDrawable() {
        // Platforms for which isPreferredPlatform is true (4399, WattGames) get
        // base_login_loading_circle.png. Every other platform gets the blue variant.
        mViewLoading.setDrawable(PlatformDrawables.chooseDrawableForPlatform("base_login_loading_circle.png", "base_login_loading_circle_blue.png"));
    }
}

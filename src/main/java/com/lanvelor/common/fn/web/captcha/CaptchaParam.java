/*
 * Carries the settings for one showCaptcha call; allLoadCount and reLoadTime default to three
 * loads spaced 3000 ms apart.
 */
package com.lanvelor.common.fn.web.captcha;

import com.lanvelor.common.fn.web.base.BaseParam;

public class CaptchaParam extends BaseParam {
    public String captchaId = "";
    public String url = ""; // 验证码地址
    public boolean autoClose; // 是否自动关闭验证码弹窗
    public boolean showCloseBtn;
    public int allLoadCount = 3;
    public int reLoadTime = 3000;
    public int mj = 0;
}

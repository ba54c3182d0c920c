package com.lanvelor.common.fn.web.captcha;

/**
 * What the captcha page reports with a verify result.
 */
public class CaptchaVerifyEntry {
    public String token;
    public String validate;
    public String verifyTimes;
}

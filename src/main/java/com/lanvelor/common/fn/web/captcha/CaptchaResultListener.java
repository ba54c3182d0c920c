/*
 * Callbacks from CaptchaManagerImpl; onLoadErr is posted to the main thread, and onVerifyCancel
 * comes from both the page's close and the close button.
 */
package com.lanvelor.common.fn.web.captcha;

public interface CaptchaResultListener {
    /**
     * 验证成功
     */
    void onVerifySucc(int verifyCode, String topic, String validate, String verifyTime, String msg);

    /**
     * 验证失败
     */
    void onVerifyFail(int verifyCode, String loadTimes, String msg);

    /**
     * 验证码多次重试后仍加载失败
     */
    void onLoadErr();

    /**
     * 关闭验证码窗口
     */
    void onVerifyCancel();

}

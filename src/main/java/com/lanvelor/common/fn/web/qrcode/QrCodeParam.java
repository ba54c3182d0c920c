/*
 * Holds the payment page URL that QrCodeManagerImpl passes to the dialog.
 */
package com.lanvelor.common.fn.web.qrcode;

public class QrCodeParam {

    /**
     * 支付页面url
     */
    public String mQrCodeUrl;

}

/*
 * Shows the payment page in a dialog: a full-window root dimmed to 0.3, with a centred white
 * rounded panel holding an FNWebView. init must run before showQrCodePay; it builds the Dialog
 * through FNDialog, then builds the views and starts loading the URL, while showQrCodePay does
 * nothing if no dialog exists. Dismissing releases and clears the WebView through the dismiss
 * listener, and dismiss() clears mDialog, so an instance needs init again before it can be shown.
 * The listener is handed to QrCodePayWebClient, which reports page events to it.
 */
package com.lanvelor.common.fn.web.qrcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvelor.common.fn.web.base.ui.Config;
import com.lanvelor.common.fn.web.base.ui.FNDialog;
import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.qrcode.FuncQrCodePay;

public class QrCodePayDialog {

    private Dialog mDialog;
    /**
     * Assigned at the end of initView, then released and cleared when the dialog is dismissed.
     */
    private FNWebView mWebView;
    private FuncQrCodePay.FuncQrCodePayListener mFuncQrCodePayListener;


    public QrCodePayDialog(FuncQrCodePay.FuncQrCodePayListener listener) {
        mFuncQrCodePayListener = listener;
    }

    private void initDialog(Context context) {
        // Must run before initView, which calls setContentView on this dialog.
        mDialog = FNDialog.getDialog(context);

        //弹窗消失时释放webview并置空
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field after release means a repeated dismiss callback does not
                // release twice.
                if (mWebView != null)
                {
                    mWebView.release();
                    mWebView = null;
                }
            }
        });
    }

    private void initView(Context context, String url) {

        // Runs before the Config.dpiToPx, screenWidth and screenHeight uses below.
        Config.init(context);

        FrameLayout fl = new FrameLayout(context) {

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                // Runs each time the root gains window focus, so the full-size, 0.3 dim and
                // fullscreen-layout settings are reapplied whenever focus returns; the null check
                // skips this once dismiss() has cleared mDialog.
                if (hasWindowFocus && mDialog != null) {
                    WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = LayoutParams.MATCH_PARENT;
                    layoutParams.dimAmount = 0.3f;
                    // The short-edges cutout mode exists only from API 28 (P).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    }
                    mDialog.getWindow().setAttributes(layoutParams);

                    mDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        };

        mDialog.setContentView(fl);

        //创建第一个容器
        RelativeLayout rlwebview = new RelativeLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return super.onTouchEvent(ev);
            }
        };

        //宽高
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // The panel is 280 by 402 dp, clamped to the screen size; for example, if dpiToPx(402)
        // gives 1206 and screenHeight is 1080, the height becomes 1080.
        params.width = Config.dpiToPx(280);
        params.height = Config.dpiToPx(402);
        int maxWidth = Config.screenWidth;
        int maxHeight = Config.screenHeight;
        if (params.width > maxWidth) {
            params.width = maxWidth;
        }
        if (params.height > maxHeight) {
            params.height = maxHeight;
        }

        //背景圆角
        int round = Config.dpiToPx(13);
        // Two equal colours make the gradient a solid white fill behind the rounded corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        gradientDrawable.setCornerRadius(round);
        rlwebview.setBackgroundDrawable(gradientDrawable);
        rlwebview.setLayoutParams(params);
        rlwebview.setGravity(Gravity.CENTER_HORIZONTAL);
        rlwebview.setPadding(Config.dpiToPx(13), Config.dpiToPx(0), Config.dpiToPx(13), Config.dpiToPx(0));
        fl.addView(rlwebview);


        FNWebView webview = new FNWebView(context);

        final WebSettings webSetting = webview.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 优先渲染
        webSetting.setSupportMultipleWindows(true);//支持多窗口
        webSetting.setSavePassword(false);//关闭webview的密码保存提示
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSetting.setAllowFileAccess(false);//禁用文件访问

        QrCodePayWebClient qrCodePayWebClient = new QrCodePayWebClient(webview);
        // The listener is set before loadUrl so that load errors reported while the page opens
        // reach it.
        qrCodePayWebClient.setFuncQrCodePayListener(mFuncQrCodePayListener);
        webview.setWebViewClient(qrCodePayWebClient);
        // Removing the view's background drawable leaves the rounded panel's background behind the
        // WebView.
        webview.setBackgroundDrawable(null);
        rlwebview.addView(webview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        webview.loadUrl(url);

        mWebView = webview;

    }

    /**
     * Clearing mDialog makes showQrCodePay a no-op and stops the focus handler from touching the
     * old window.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void init(Context context, String url) {
        initDialog(context);
        initView(context, url);
    }

    public void showQrCodePay() {
        if (mDialog == null){
            return;
        }

        mDialog.show();
    }

}

/*
 * Builds and runs a full-screen captcha dialog: a centered white panel with a close button, a
 * hidden refresh button, a title and a container holding an FNWebView that loads the captcha URL,
 * with a loading text above it. open builds all of this and starts a load timeout, and show
 * displays it afterwards. Touches on the window and on the web view go through reportTouch, which
 * turns them into panel-relative data for the CaptchaDialogCallback, along with the panel size and
 * screen offset. contentWidth, contentHeight, offsetX, offsetY, clickTimes and the touch times are
 * state shared between buildLayout and reportTouch.
 */
package com.lanvelor.common.fn.web.captcha.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.common.fn.web.base.ui.DialogFactory;
import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.base.ui.UiUtils;

public class CaptchaWebDialog {
    protected Dialog dialog;

    /**
     * Panel size in the units UiUtils.toPx converts from; buildLayout shrinks it to fit the
     * screen.
     */
    public static int dialogWidth = 289;
    public static int dialogHeight = 260;

    private int offsetX;
    private int contentWidth;
    /**
     * Set by markTouchStart; reported touch times are whole seconds since then.
     */
    private long touchStartTime;
    /**
     * Counts ACTION_DOWN events since buildLayout last reset it.
     */
    private int clickTimes;
    /**
     * Time of the last reported down or move, used to throttle move reports.
     */
    private long lastTouchTime;
    /**
     * Added by DialogTouchListener to web view touch coordinates before reportTouch tests bounds
     * and computes offsets.
     */
    int touchOffsetX;
    private int contentHeight;
    private int offsetY;
    int touchOffsetY;

    FNWebView webView;
    public static int buttonBaseSize = 18;
    public int buttonMargin = 18;
    /**
     * Default only; open replaces it with its timeout argument.
     */
    public long timeoutMillis = 9 * 1000;

    public ImageButton closeButton;
    public RelativeLayout webContainer;
    public ImageButton refreshButton;
    private TextView titleView;
    public TextView loadingView;

    public CountDownTimer timeoutTimer;

    public View.OnClickListener clickListener = new ButtonClickListener(this);

    private void setupWebView(Context context, String loadUrl) {
        FNWebView webView = new FNWebView(context);

        WebSettings settings = webView.getSettings();
        // With no cache, each load fetches the page anew; file access is turned off for the web
        // content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);

        webView.setWebViewClient(new CaptchaWebViewClient(webView));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webContainer.addView(webView, lp);
        webView.loadUrl(loadUrl);

        // The field is set only once the view is attached and loading, which is what refreshLayout
        // checks for.
        this.webView = webView;

        TextView load = new TextView(context);
        load.setText("努力加载中，请稍等...");
        load.setVisibility(View.GONE);

        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        load.setLayoutParams(loadingLp);
        // Added after the web view, so it draws on top of it; it starts hidden.
        webContainer.addView(load);

        this.loadingView = load;

        webView.setOnTouchListener(new DialogTouchListener(this));
    }

    /**
     * Coordinates are shifted by extraX and extraY into the panel frame and flagged as out when
     * they leave the box from 0 to contentWidth by 0 to contentHeight.
     */
    void reportTouch(MotionEvent event, int extraX, int extraY) {
        float cx = event.getX() + extraX;
        float cy = event.getY() + extraY;
        boolean out = cx < 0 || cy < 0 || cx > contentWidth || cy > contentHeight;
        long now = System.currentTimeMillis();
        // Integer division below turns this into whole seconds: 2500 ms is reported as 2.
        long elapsedMs = now - touchStartTime;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Screen position of the panel origin: raw 500, local 120 and extra 30 give offsetX
            // 350. It is refreshed on each down and sent with the layout, so the callback's
            // geometry follows the panel.
            offsetX = (int) (event.getRawX() - event.getX()) - extraX;
            offsetY = (int) (event.getRawY() - event.getY()) - extraY;
            // Action codes sent are 1 for down, 2 for move and 3 for up.
            clickTimes++;
            lastTouchTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onTouchEvent(elapsedMs / 1000, clickTimes, 1, out, (long) event.getRawX(), (long) event.getRawY());
                callback.onLayoutChanged(contentWidth, contentHeight, offsetX, offsetY);
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // 移动事件限频上报
            if (System.currentTimeMillis() - lastTouchTime > 185) {
                lastTouchTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onTouchEvent(elapsedMs / 1000, clickTimes, 2, out, (long) event.getRawX(), (long) event.getRawY());
                }
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // Up is reported every time, whatever the move throttle did.
            if (callback != null) {
                callback.onTouchEvent(elapsedMs / 1000, clickTimes, 3, out, (long) event.getRawX(), (long) event.getRawY());
            }
        }
    }

    private void initDialog(Context context) {
        // Must run before buildLayout, which sets its content on this dialog.
        dialog = DialogFactory.create(context);

        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.getWindow().setWindowAnimations(0);

        // 全屏布局
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        // The cutout mode field exists only from API 28, so older devices skip it; the
        // match-parent size lets the decor view's touch listener see touches across the whole
        // window.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Nulling the field makes repeat calls do nothing.
     */
    final void cancelTimeout() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void buildLayout(final Context context) {
        UiUtils.init(context);
        clickTimes = 0;

        FrameLayout contentView = new FrameLayout(context);
        dialog.setContentView(contentView);
        // Touches anywhere on the window are reported with no extra offset.
        dialog.getWindow().getDecorView().setOnTouchListener(new WindowTouchListener(this));

        RelativeLayout.LayoutParams lp;

        // 尺寸
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLp.gravity = Gravity.CENTER;
        frameLp.width = UiUtils.toPx(dialogWidth);
        frameLp.height = UiUtils.toPx(dialogHeight);

        // 缩容
        int sw = UiUtils.screenWidth - UiUtils.dpToPx(10.0F) * 2;
        int sh = UiUtils.screenHeight - UiUtils.dpToPx(10.0F) * 2;
        if (frameLp.width > sw) {
            frameLp.width = sw;
        }
        if (frameLp.height > sh) {
            frameLp.height = sh;
        }

        // Assumes the panel is centered on the full screen: a 1080 px wide screen and an 867 px
        // panel give offsetX (1080 - 867) / 2 = 106.
        this.offsetX = (UiUtils.screenWidth - frameLp.width) / 2;
        this.offsetY = (UiUtils.screenHeight - frameLp.height) / 2;
        contentWidth = frameLp.width;
        contentHeight = frameLp.height;

        // Reported at once, so the callback has geometry before any touch arrives.
        if (callback != null) {
            callback.onLayoutChanged(contentWidth, contentHeight, offsetX, offsetY);
        }

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(frameLp);
        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int cornerRadius = UiUtils.dpToPx(5.0F);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, Color.WHITE});
        gradientDrawable.setCornerRadius(cornerRadius);
        relativeLayout.setBackgroundDrawable(gradientDrawable);
        contentView.addView(relativeLayout);

        // 关闭
        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageDrawable(UiUtils.loadDrawable("exit_dlg_btn_close.png"));
        int w = UiUtils.toPx(12);
        closeButton.setPadding(w, w, w, w);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button box is buttonBaseSize + 24 = 42 units with a padding of 12 on each side,
        // placed buttonMargin - 12 = 6 units in from the top right corner.
        lp.width = UiUtils.toPx(CaptchaWebDialog.buttonBaseSize + 24);
        lp.height = UiUtils.toPx(CaptchaWebDialog.buttonBaseSize + 24);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = UiUtils.toPx(buttonMargin - 12);
        lp.rightMargin = UiUtils.toPx(buttonMargin - 12);
        closeButton.setLayoutParams(lp);
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setOnClickListener(clickListener);
        // This id anchors the refresh button's LEFT_OF rule.
        closeButton.setId(83922945);
        this.closeButton = closeButton;
        relativeLayout.addView(closeButton);

        // 刷新
        ImageButton refreshButton = new ImageButton(context);
        refreshButton.setImageDrawable(UiUtils.loadDrawable("base_login_btn_refresh_red.png"));
        refreshButton.setPadding(w, w, w, w);

        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.width = UiUtils.toPx(CaptchaWebDialog.buttonBaseSize + 24);
        lp.height = UiUtils.toPx(CaptchaWebDialog.buttonBaseSize + 24);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.LEFT_OF, 83922945);
        lp.topMargin = UiUtils.toPx(buttonMargin - 12);
        refreshButton.setLayoutParams(lp);
        refreshButton.setBackgroundDrawable(null);
        refreshButton.setScaleType(ImageView.ScaleType.FIT_XY);
        refreshButton.setOnClickListener(clickListener);
        this.refreshButton = refreshButton;
        relativeLayout.addView(refreshButton);

        this.refreshButton.setVisibility(View.GONE);

        // 标题
        TextView titleView = new TextView(context);
        titleView.setText("");

        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.topMargin = UiUtils.toPx(buttonMargin - 3);
        lp.leftMargin = UiUtils.toPx(buttonMargin);
        titleView.setLayoutParams(lp);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPx(20.0F));
        titleView.setTextColor(0xffe0b684);
        titleView.setText("安全校验");
        // The web container is laid out BELOW this id.
        titleView.setId(83922946);
        this.titleView = titleView;
        relativeLayout.addView(titleView);

        // 内容容器
        RelativeLayout webContainer = new WebContainerLayout(this, context);

        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, 83922946);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        lp.setMargins(UiUtils.toPx(buttonMargin), UiUtils.dpToPx(0.0F),
                UiUtils.toPx(buttonMargin), UiUtils.toPx(buttonMargin));
        webContainer.setLayoutParams(lp);

        relativeLayout.addView(webContainer);
        this.webContainer = webContainer;
    }

    public void open(Context context, String url, long timeout) {
        this.timeoutMillis = timeout;

        // buildLayout needs the dialog from initDialog, setupWebView needs the webContainer from
        // buildLayout, and the timeout starts only once loading has begun.
        initDialog(context);
        buildLayout(context);
        setupWebView(context, url);
        startTimeout();
    }

    /**
     * Null until setCallback; every use checks for null, so touches and layout go unreported
     * without one.
     */
    CaptchaDialogCallback callback;

    public void setCallback(CaptchaDialogCallback callback) {
        this.callback = callback;
    }

    public void setCloseVisible(boolean visible) {
        // Only hides; passing true leaves the button as it is.
        if (!visible) {
            if (this.closeButton != null) {
                this.closeButton.setVisibility(View.GONE);
            }
        }
    }

    public interface CaptchaDialogCallback {
        void onShow();

        void onLayoutChanged(int width, int height, long offsetX, long offsetY);

        void onTouchEvent(long showTime, int clickCount, int action, boolean out, long x, long y);

        void onDismiss();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling dialog makes a second dismiss, and any show before another open, do nothing.
            dialog = null;
        }
    }

    public void refreshLayout() {
        if (this.webView != null && this.webContainer != null) {
            // Posted to the container, so the task runs on the UI thread.
            this.webContainer.post(new RefreshLayoutTask(this));
        }
    }

    public void markTouchStart() {
        touchStartTime = System.currentTimeMillis();
    }

    public void hideLoading() {
        // The load timeout is stopped first; the hide is posted to the view so it runs on the UI
        // thread.
        cancelTimeout();
        if (this.loadingView != null) {
            this.loadingView.post(new HideLoadingTask(this));
        }
    }

    public void startTimeout() {
        // Counts down timeoutMillis in 1000 ms ticks through LoadTimeoutTimer; cancelTimeout stops
        // it.
        this.timeoutTimer = new LoadTimeoutTimer(this, timeoutMillis, 1000L).start();
    }

}

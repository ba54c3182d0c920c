/*
 * Builds a dialog that hosts a web page under a gradient top bar with back, forward, refresh and
 * close buttons. init reads screen metrics, creates the dialog with back-key and dismiss handling,
 * builds the view tree and loads the URL. It then registers a layout listener that shrinks the
 * content when the visible frame loses more than a quarter of the root height. The page can toggle
 * the top bar through titleChange, and a back_to_game URL dismisses the dialog. Dismissal releases
 * the web view, detaches the listener and finishes the host activity when the context is one. Call
 * init before show.
 */
package com.lanvelor.common.fn.web.policy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvelor.common.fn.web.base.ui.Config;
import com.lanvelor.common.fn.web.base.ui.FNDialog;
import com.lanvelor.common.fn.web.base.ui.FNWebView;
import com.lanvelor.common.fn.web.base.web.BaseWebViewClient;
import com.lanvelor.common.fn.web.base.web.FNJSSetter;
import com.lanvelor.common.fn.web.policy.FuncPolicy2;
import com.lanvelor.common.fn.web.policy.PolicyParam;
import com.lanvelor.common.fn.web.utils.LogUtil;

public class PolicyDialog{

    /**
     * Set as topView's id so the page container can be placed BELOW it in the same RelativeLayout.
     */
    public static final int ID_VIEW_TOP = 83914753;
    private boolean isFullScreen;
    /**
     * Icon size in dp used for button spacing. initView sets it to 15 before sizing the buttons,
     * so any other value reaches only the btnInterval computation that runs before that
     * assignment.
     */
    public int BTN_SIZE = 15;
    /**
     * Padding in dp applied to the left, right and bottom of the page container; 0 gives none.
     */
    public int FRAME_PADDING_LEFT = 0;
    private boolean isLand;

    protected Dialog mDialog;

    protected RelativeLayout mLayoutAll;

    private RelativeLayout topView;

    private ImageButton btnRefresh;

    private ImageButton btnBack;

    private ImageButton btnForward;

    private ImageButton btnClose;

    protected FNWebView mWebView;

    /**
     * Initial height of the content layout, either FILL_PARENT or 80% of the screen height in
     * pixels, kept so the layout listener can restore it when the visible frame grows back.
     */
    private int layoutAllHeight;

    /**
     * True keeps the top bar visible whatever titleChange requests; only hideNavigationBar sets it
     * false.
     */
    private boolean isShowNavigationBar = true;

    private boolean hideTitleBar = false;

    /**
     * Held in a field so onDismiss can remove the same instance it added.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public void hideNavigationBar() {
        isShowNavigationBar  =false;
    }

    /**
     * Only url and isFullscreen are set. Every other field keeps its PolicyParam default: follow
     * app orientation, title bar shown, and back key neither navigating nor closing.
     */
    public void init(Context context, String url, boolean isFullscreen){
        PolicyParam param = new PolicyParam();
        param.url = url;
        param.isFullscreen = isFullscreen;
        init(context, param);
    }

    /**
     * Config.init must come first because the sizes read its screen metrics. initDialog must
     * precede initView, which sets content on mDialog. adapterInputBar needs mLayoutAll from
     * initView.
     */
    public void init(Context context, PolicyParam params){
        Config.init(context);
        isLand = Config.screenWidth > Config.screenHeight;
        isFullScreen = params.isFullscreen;
        hideTitleBar = params.hideTitleBar;
        initDialog(context, params.needBackPressedClose, params.needBackPressedBack);
        initView(context, params.url);
        adapterInputBar();
    }

    /**
     * The back key works from two flags. With needBackPressedBack, it steps back in page history
     * when possible and otherwise dismisses only if needBackPressedClose. Without
     * needBackPressedBack, it dismisses only if needBackPressedClose. Example: back=true,
     * close=false on the first page does nothing.
     */
    protected void initDialog(Context context, final boolean needBackPressedClose, final boolean needBackPressedBack) {
        mDialog = FNDialog.getDialog(context, new FNDialog.OnBackPressed() {
            @Override
            public void onBackPressed() {
                if (needBackPressedBack && mWebView != null) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else if (needBackPressedClose) {
                        mDialog.dismiss();
                    }
                } else if (needBackPressedClose) {
                    mDialog.dismiss();
                }
            }
        });
        // Releasing the web view and nulling it makes later button clicks and activity results
        // no-ops. The layout listener is removed only inside the web view check, so it is detached
        // on the first dismissal only.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                LogUtil.i("弹窗关闭了");

                if (mWebView != null) {
                    if (mWebView != null) {
                        mWebView.release();
                        mWebView = null;
                    }
                    if (mLayoutAll != null) {
                        mLayoutAll.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                        mLayoutAll = null;
                    }
                }

                // Closes the hosting activity together with the dialog so that no empty screen is
                // left behind.
                if(context instanceof Activity){
                    ((Activity) context).finish();
                }
            }
        });

        // Reads isFullScreen, which init sets before calling this method. The window fills the
        // screen with 0.7 dim, lays out behind the status bar and, on API 28+, may extend into
        // short-edge display cutouts.
        if (isFullScreen) {
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount=0.7f;
            mDialog.getWindow().setAttributes(lp);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Applied again because the cutout mode is set on lp after the first setAttributes
            // call.
            mDialog.getWindow().setAttributes(lp);

            mDialog.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mWebView != null){
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing unless init has created the dialog.
     */
    public void show(){
        if (mDialog != null){
            mDialog.show();
        }
    }

    /**
     * Height of the visible part of the window, which shrinks when a soft keyboard covers it.
     * Example: a frame with top 0 and bottom 1200 gives 1200.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mLayoutAll.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void initView(Context context, String url) {


        FrameLayout layoutRoot = new FrameLayout(context) {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
            }
        };
        // The root goes into the dialog here, so mDialog must already exist; that is why
        // initDialog runs first.
        mDialog.setContentView(layoutRoot);


        RelativeLayout layoutAll = new RelativeLayout(context) {
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        FrameLayout.LayoutParams paramsLayoutAll = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        paramsLayoutAll.gravity = Gravity.CENTER;
        int allLayoutWidth = FrameLayout.LayoutParams.FILL_PARENT;
        int allLayoutHeight = FrameLayout.LayoutParams.FILL_PARENT;

        int btnInterval = 0;

        // btnInterval spreads four icons between two 35dp margins, using the width the layout will
        // get. Example: with a 1080px screen, dpiToPx(15)=45 and dpiToPx(35)=105, fullscreen gives
        // (1080-180-210)/3=230. The non-fullscreen 864px width gives (864-180-210)/3=158.
        if (isFullScreen) {
            allLayoutWidth = FrameLayout.LayoutParams.FILL_PARENT;
            allLayoutHeight = FrameLayout.LayoutParams.FILL_PARENT;

            btnInterval = (Config.screenWidth - Config.dpiToPx(BTN_SIZE) * 4 - Config
                    .dpiToPx(35.0F) * 2) / 3;

        } else {
            // Non-fullscreen takes 80% of each dimension; a 1080x1920 screen gives 864x1536,
            // centered by the CENTER gravity.
            allLayoutWidth = (int) (Config.screenWidth * 0.8);
            allLayoutHeight = (int) (Config.screenHeight * 0.8);

            btnInterval = (allLayoutWidth - Config.dpiToPx(BTN_SIZE) * 4 - Config
                    .dpiToPx(35.0F) * 2) / 3;
        }

        paramsLayoutAll.width = allLayoutWidth;
        paramsLayoutAll.height = allLayoutHeight;
        layoutAllHeight = allLayoutHeight;

        layoutAll.setLayoutParams(paramsLayoutAll);
        layoutAll.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutRoot.addView(layoutAll);

        mLayoutAll = layoutAll;




        topView = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // h is the 35dp bar height and r is a 5dp corner radius.
        int h = Config.dpiToPx(35.0F);
        paramsTop.height = h;
        paramsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int r = Config.dpiToPx(5.0F);


        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {0xFFE0B684,0xFFFEECA0});
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // top corners are rounded, so the bar meets the page container below with square edges.
        gradient.setCornerRadii(new float[]{r,r,r,r,0,0,0,0});
        topView.setId(ID_VIEW_TOP);

        topView.setBackgroundDrawable(gradient);

        layoutAll.addView(topView, paramsTop);
        if (hideTitleBar){
            topView.setVisibility(View.GONE);
        }

        BTN_SIZE = 15;

        int imgPadding = 8;
        // Each button is a square of icon plus 8dp padding on every side, 15+16=31dp, with the
        // image fit-centered inside the padding.
        int btnSize = Config.dpiToPx(BTN_SIZE+imgPadding*2);
        int btnWidth = Config.dpiToPx(BTN_SIZE+imgPadding*2);
        float btnMargin = 12;

        btnClose = new ImageButton(context);
        btnClose.setImageDrawable(Config
                .getDrawable("fn_policy_dlg_btn_close.png"));
        btnClose.setPadding(Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding));
        RelativeLayout.LayoutParams paramsBtnClose = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnClose.width = btnWidth;
        paramsBtnClose.height = btnSize;
        // Close sits at the right edge and back at the left, each 12dp in from the border and
        // centered vertically.
        paramsBtnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsBtnClose.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsBtnClose.rightMargin = Config.dpiToPx(btnMargin);
        btnClose.setLayoutParams(paramsBtnClose);
        btnClose.setBackgroundDrawable(null);
        btnClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnClose.setOnClickListener(onClick);
        topView.addView(btnClose);


        btnBack = new ImageButton(context);
        btnBack.setImageDrawable(Config
                .getDrawable("fn_policy_dlg_btn_back.png"));
        btnBack.setPadding(Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding));
        RelativeLayout.LayoutParams paramsBtnBack = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnBack.width = btnWidth;
        paramsBtnBack.height = btnSize;
        paramsBtnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsBtnBack.leftMargin = Config.dpiToPx(btnMargin);
        btnBack.setLayoutParams(paramsBtnBack);
        btnBack.setBackgroundDrawable(null);
        btnBack.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnBack.setOnClickListener(onClick);
        topView.addView(btnBack);




        btnForward = new ImageButton(context);
        btnForward.setImageDrawable(Config
                .getDrawable("fn_policy_dlg_btn_forward.png"));
        btnForward.setPadding(Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding));
        RelativeLayout.LayoutParams paramsBtnForward= new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnForward.width = btnWidth;
        paramsBtnForward.height = btnSize;
        paramsBtnForward.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsBtnForward.addRule(RelativeLayout.CENTER_VERTICAL);
        // Forward is offset from the left by 20dp plus one icon plus btnInterval, minus the
        // padding, so the icon itself lands at that spot. Example: with 60px, 45px, 230px and 24px
        // this gives 60+45+230-24=311px. Refresh mirrors this from the right.
        paramsBtnForward.leftMargin = Config.dpiToPx(20.0F)+Config.dpiToPx(BTN_SIZE)+btnInterval-Config.dpiToPx(imgPadding);
        btnForward.setLayoutParams(paramsBtnForward);
        btnForward.setBackgroundDrawable(null);
        btnForward.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnForward.setOnClickListener(onClick);
        topView.addView(btnForward);



        btnRefresh = new ImageButton(context);
        btnRefresh.setImageDrawable(Config
                .getDrawable("fn_policy_dlg_btn_refresh.png"));
        btnRefresh.setPadding(Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding),Config.dpiToPx(imgPadding));
        RelativeLayout.LayoutParams paramsBtnRefresh = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnRefresh.width = btnWidth;
        paramsBtnRefresh.height = btnSize;
        paramsBtnRefresh.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsBtnRefresh.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsBtnRefresh.rightMargin = Config.dpiToPx(20.0F)+Config.dpiToPx(BTN_SIZE)+btnInterval-Config.dpiToPx(imgPadding);
        btnRefresh.setLayoutParams(paramsBtnRefresh);
        btnRefresh.setBackgroundDrawable(null);
        btnRefresh.setScaleType(ImageView.ScaleType.FIT_CENTER);
        btnRefresh.setOnClickListener(onClick);
        topView.addView(btnRefresh);

        RelativeLayout pageRootView = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsPageRoot = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // Fills the space under the top bar; its white background sits behind the web view.
        paramsPageRoot.addRule(RelativeLayout.BELOW, ID_VIEW_TOP);
        paramsPageRoot.addRule(RelativeLayout.CENTER_HORIZONTAL);
        GradientDrawable backGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {Color.WHITE, Color.WHITE});
        pageRootView.setBackgroundDrawable(backGradient);

        pageRootView.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_LEFT), Config.dpiToPx(FRAME_PADDING_LEFT));
        pageRootView.setLayoutParams(paramsPageRoot);
        layoutAll.addView(pageRootView);


        FNWebView w= new FNWebView(context);
        pageRootView.addView(w, new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        mWebView = w;

        // This client registers the titleChange wrapper and intercepts back_to_game URLs before
        // the base parsing.
        mWebView.updateWebviewClient(new BaseWebViewClient(mWebView){
            @Override
            public void onAddFuncWrapper(FNJSSetter setter) {
                super.onAddFuncWrapper(setter);
                FuncPolicy2 wrapper = new FuncPolicy2();

                wrapper.setTitleChangeListener(new FuncPolicy2.TitleShowListener() {
                    @Override
                    public void onTitleVisibilityChanged(boolean show) {
                        if (topView != null) {
                            // show=true always gives VISIBLE. show=false gives GONE only after
                            // hideNavigationBar has run; otherwise the bar stays VISIBLE.
                            topView.setVisibility(show ? View.VISIBLE : isShowNavigationBar?View.VISIBLE:View.GONE);
                        }
                    }
                });

                setter.addFuncWrapper(wrapper);
            }

            @Override
            public boolean onCostomParseUrl(WebView view, String url) {
                // Either prefix dismisses the dialog, which triggers the onDismiss cleanup.
                // Returning true marks the URL as handled, so the base parser never sees it.
                if (url.startsWith("ssjjsdkto://back_to_game") || url.startsWith("welvaren://back_to_game") ) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    return true;
                }
                return super.onCostomParseUrl(view, url);
            }
        });



        // Loading starts only after the custom client is installed, so the first page already has
        // titleChange and the back_to_game check.
        mWebView.loadUrl(url);
    }

    /**
     * Picks the button by identity. Close dismisses the dialog. Refresh spins its icon once for
     * 500ms around its center, then reloads. Back and forward move only when the page history
     * allows it.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            if(v == btnClose){
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }else if(v == btnRefresh){
                RotateAnimation rotateAnimation=new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                rotateAnimation.setDuration(500);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                btnRefresh.startAnimation(rotateAnimation);

                if(mWebView != null){
                    mWebView.reload();
                }
            }else if(v == btnBack){
                if(mWebView != null &&  mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }else if(v == btnForward){
                if(mWebView != null &&  mWebView.canGoForward()){
                    mWebView.goForward();
                }
            }
        }
    };





    /**
     * 自适应输入栏
     */
    private int usableHeightPrevious;
    /**
     * Keeps the content clear of a soft keyboard by resizing mLayoutAll whenever the visible frame
     * height changes. It must run after initView, because it reads mLayoutAll's layout params.
     */
    private void adapterInputBar() {



        // This is the same params object initView attached, so mutating it and calling
        // requestLayout resizes the view.
        final FrameLayout.LayoutParams paramsLayoutAll = (FrameLayout.LayoutParams) mLayoutAll
                .getLayoutParams();

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {

                int usableHeightNow = computeUsableHeight();
                LogUtil.i("==usableHeightNow==" + usableHeightNow
                        + " ==usableHeightPrevious==" + usableHeightPrevious);
                // Acts only when the height differs from the last seen value. This stops the
                // requestLayout below from feeding an endless loop. The stored value starts at 0,
                // so the first callback always acts.
                if (usableHeightNow != usableHeightPrevious) {
                    int usableHeightSansKeyboard = mLayoutAll.getRootView()
                            .getHeight();
                    int heightDifference = usableHeightSansKeyboard
                            - usableHeightNow;
                    LogUtil.i("==usableHeightSansKeyboard=="
                            + usableHeightSansKeyboard + " ==heightDifference=="
                            + heightDifference);
                    // A loss over a quarter of the root height counts as a keyboard. Example: root
                    // 1920 and usable 1100 give a difference of 820, which is over 480, so the
                    // height becomes 1100. Usable 1850 gives 70 and restores the original height.
                    if (heightDifference > (usableHeightSansKeyboard / 4)) {
                        paramsLayoutAll.height = usableHeightSansKeyboard
                                - heightDifference;
                        LogUtil.i("==layoutParams.height0:==" + paramsLayoutAll.height);

                    } else {
                        // Restores the initial size: FILL_PARENT for fullscreen, otherwise 80% of
                        // the screen height recomputed from Config.
                        if(layoutAllHeight == FrameLayout.LayoutParams.FILL_PARENT){
                            paramsLayoutAll.height = FrameLayout.LayoutParams.FILL_PARENT;
                        }else {
                            paramsLayoutAll.height = (int) (Config.screenHeight * 0.8);
                        }
                        LogUtil.i("==layoutParams.height1:==" + paramsLayoutAll.height);
                    }
                    mLayoutAll.requestLayout();
                    // Saved only after acting, so a repeat of the same height is ignored.
                    usableHeightPrevious = usableHeightNow;
                }
            }
        };
        // Removed again in onDismiss through the onGlobalLayoutListener field.
        mLayoutAll.getViewTreeObserver().addOnGlobalLayoutListener(
                onGlobalLayoutListener);

    }
}

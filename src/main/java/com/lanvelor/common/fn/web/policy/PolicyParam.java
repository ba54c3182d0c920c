/*
 * Serializable settings bundle for the policy dialog: the URL to load, fullscreen and orientation
 * flags, title bar and navigation bar visibility, and back-key behavior.
 */
package com.lanvelor.common.fn.web.policy;

import com.lanvelor.common.fn.web.base.BaseParam;

import java.io.Serializable;

public class PolicyParam extends BaseParam implements Serializable {

    private static final long serialVersionUID = -925055947598172328L;

    // 载入的URL
    public String url;

    // true - 全屏
    public boolean isFullscreen;

    /**
     * When false (the default), a page's titleChange with show other than "1" hides the top bar.
     * When true, the bar stays visible whatever the page asks.
     */
    public boolean isShowNavigationBar = false;

    // 是否跟随游戏方向
    public boolean isFollowAppScreenOrientation = true;

    /**
     * Hides the top bar from the start; a later titleChange with show "1" can make it visible
     * again.
     */
    public boolean hideTitleBar = false;

    // 是否在拦截返回按钮时也关闭窗口
    public boolean needBackPressedClose = false;

    // 是否在拦截返回按钮时还需要回退到上一个页面
    public boolean needBackPressedBack = false;
}

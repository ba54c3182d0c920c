package com.lanvelor.fnsdk.tool.fnadv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class layout {
        public static int fnsdk_demo_activity_main = 0x7f0a0004;

        private layout() { }
    }

    public static final class id {
        public static final int fn_btn_show_video_ad = 0x7f0300a8;
        public static final int fn_btn_had_loaded_video = 0x7f03009f;
        public static final int fn_btn_close_banner_ad = 0x7f03009d;
        public static final int fn_btn_show_banner_ad = 0x7f0300a2;
        public static final int fn_btn_show_full_screen_ad = 0x7f0300a3;
        public static final int fn_btn_show_interstitial_ad = 0x7f0300a4;
        public static final int fn_btn_show_native_ad = 0x7f0300a5;
        public static final int fn_btn_close_native_ad = 0x7f03009e;
        public static final int fn_btn_show_splash_ad = 0x7f0300a7;
    }

    public static final class drawable {
        public static int fnsdk_demo_app_icon = 0x7f07001a;

        private drawable() { }
    }
}

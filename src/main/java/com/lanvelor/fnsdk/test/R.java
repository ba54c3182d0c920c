package com.lanvelor.fnsdk.test;

public final class R {
    public static final class layout {
        /**
         * privacy dialog
         */
        public static final int fnsdk_privacy_dialog_8 = 0x7f040029;
        /**
         * privacy disagree tip view
         */
        public static final int fnsdk_privacy_dialog_disagree_tip_view_8 = 0x7f04002a;
    }

    public static final class id {
    	public static final int fn_webview_btn_back 								= 0x7f0300a9;
		public static final int fn_webview_btn_close 							= 0x7f0300aa;
		public static final int fn_webview_btn_forward 							= 0x7f0300ab;
		public static final int fn_webview_btn_refresh							= 0x7f0300ac;
		public static final int fnsdk_pop_webview								= 0x7f0300ad;
		public static final int fnsdk_privacy_btn_accept						= 0x7f0300ae;
		public static final int fnsdk_privacy_btn_reject						= 0x7f0300af;
		public static final int fnsdk_privacy_disagree_view_btn_accept			= 0x7f0300b0;
		public static final int fnsdk_privacy_disagree_view_btn_reject			= 0x7f0300b1;
		public static final int fnsdk_privacy_disagree_view_scroll_content		= 0x7f0300b2;
		public static final int fnsdk_privacy_disagree_view_tv_content		= 0x7f0300b3;
		public static final int fnsdk_privacy_disagree_view_tv_title		= 0x7f0300b4;
		public static final int fnsdk_privacy_scroll_content		    = 0x7f0300b5;
		public static final int fnsdk_privacy_tv_content		        = 0x7f0300b6;
		public static final int fnsdk_privacy_tv_title		            = 0x7f0300b7;
		public static final int fnsdk_progressbar							= 0x7f0300b8;
		public static final int fnsdk_webview_frame 						= 0x7f0300b9;
        public static final int fnsdk_webview_helper 						= 0x7f0300ba;
        public static final int video_fullView                             = 0x7f03021b;
    }

    public static final class drawable {
    	public static final int fn_little_user_privacy_agree_btn_8 	= 0x7f02008c;
		public static final int fn_little_user_privacy_disagree_btn_8 	= 0x7f02008d;
		public static final int fnsdk_pop_loading_circle 				= 0x7f02008e;
		public static final int fnsdk_pop_loading_text 					= 0x7f02008f;
		public static final int fnsdk_pop_webview_btn_back 				= 0x7f020090;
		public static final int fnsdk_pop_webview_btn_back_red 			= 0x7f020091;
		public static final int fnsdk_pop_webview_btn_back_white 		= 0x7f020092;
		public static final int fnsdk_pop_webview_btn_close_red 		= 0x7f020093;
		public static final int fnsdk_pop_webview_btn_close_white		= 0x7f020094;
		public static final int fnsdk_pop_webview_btn_forward 			= 0x7f020095;
		public static final int fnsdk_pop_webview_btn_forward_red 		= 0x7f020096;
		public static final int fnsdk_pop_webview_btn_forward_white 	= 0x7f020097;
		public static final int fnsdk_pop_webview_btn_refresh 			= 0x7f020098;
		public static final int fnsdk_pop_webview_btn_refresh_red 		= 0x7f020099;
		public static final int fnsdk_pop_webview_btn_refresh_white 	= 0x7f02009a;
		public static final int fnsdk_privacy_dialog_bg_8 				= 0x7f02009b;
    }
}

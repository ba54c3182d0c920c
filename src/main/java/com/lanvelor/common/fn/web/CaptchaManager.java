/*
 * Gives callers one shared entry point to the verification-code window: the static getInstance
 * returns the object the nested enum builds once, and each call is handed to the single
 * CaptchaManagerImpl created with that object. showCaptcha first initializes logging from the
 * given context and then opens the window; closing it, swapping in a custom dialog and getting the
 * JS listener pass straight through.
 */
package com.lanvelor.common.fn.web;

import android.content.Context;

import com.lanvelor.common.fn.web.captcha.CaptchaManagerImpl;
import com.lanvelor.common.fn.web.captcha.CaptchaParam;
import com.lanvelor.common.fn.web.captcha.CaptchaResultListener;
import com.lanvelor.common.fn.web.captcha.FuncCaptcha;
import com.lanvelor.common.fn.web.captcha.ui.CaptchaDialog;
import com.lanvelor.common.fn.web.utils.LogUtil;

/**
 * 验证码调用类
 *
 */
public class CaptchaManager {
	/**
	 * 验证码模块版本号
	 */
	private static final String VERSION = "1.1.0";
	
	private final CaptchaManagerImpl mImpl;
	
	public CaptchaManager(){
		mImpl = new CaptchaManagerImpl();
	}
	
	/**
	 * The JVM initializes the enum, and so the shared object, once on first use of getInstance,
	 * and class initialization makes that thread-safe.
	 */
	private static enum Singleton{
		INSTANCE;
		
		private CaptchaManager singleton;
		
		private Singleton(){
			singleton = new CaptchaManager();
		}
		
		public CaptchaManager getInstance() {
	        return singleton;
	    }
	}
	
	/**
	 * 获取实例
	 */
	public static CaptchaManager getInstance() {
		return Singleton.INSTANCE.getInstance();
	}
	
	/**
	 * 显示验证码界面
	 * @param context
	 * @param captchaParam 验证码的配置信息
	 * @param captchaResultListener 验证结果的回调
	 */
	public void showCaptcha(Context context, CaptchaParam captchaParam, CaptchaResultListener captchaResultListener){
		// Logging is set up from this call's context before the window opens, so each call
		// initializes it again.
		LogUtil.init(context);
		mImpl.showCaptcha(context, captchaParam, captchaResultListener);
	}
	
	/**
	 * 关闭验证码窗口
	 */
	public void closeCaptcha() {
		mImpl.closeCaptcha();
	}
	
	/**
	 * 设置自定义界面
	 */
	public void setCustomerDialog(CaptchaDialog dialog) {
		mImpl.setCustomerDialog(dialog);
	}
	
	/**
	 * 获取JS中验证码相关的监听器
	 */
	public FuncCaptcha.FuncCaptchaListener getJSFuncCaptchaListener() {
		return mImpl.getJSFuncCaptchaListener();
	}
}

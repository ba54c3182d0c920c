/*
 * Shared entry point for the privacy-policy window: getInstance returns the object the nested enum
 * creates once, and showPolicyWebView passes its context and parameters unchanged to the
 * PolicyManagerImpl made in the constructor.
 */
package com.lanvelor.common.fn.web;

import android.content.Context;

import com.lanvelor.common.fn.web.policy.PolicyManagerImpl;
import com.lanvelor.common.fn.web.policy.PolicyParam;

/**
 * 访问隐私协议的类
 *
 */
public class PolicyManager {

	private final PolicyManagerImpl mImpl;
	
	public PolicyManager(){
		mImpl = new PolicyManagerImpl();
	}
	
	/**
	 * Created once, on first use of getInstance.
	 */
	private static enum Singleton{
		INSTANCE;
		
		private PolicyManager singleton;
		
		private Singleton(){
			singleton = new PolicyManager();
		}
		
		public PolicyManager getInstance() {
	        return singleton;
	    }
	}
	
	/**
	 * 获取实例
	 */
	public static PolicyManager getInstance() {
		return Singleton.INSTANCE.getInstance();
	}

	/**
	 * 显示隐私协议的窗口
	 * @param context
	 * @param policyParam
	 */
	public void showPolicyWebView(Context context, PolicyParam policyParam) {
		mImpl.showPolicy(context, policyParam);
	}
}

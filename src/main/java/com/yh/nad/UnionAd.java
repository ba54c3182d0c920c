/*
 * Connects a Unity game's ad calls to ad functions of an external SDK and reports the results back
 * as numbered events. Each operation checks by name whether the SDK supports a function, then
 * invokes it on Unity's current activity with empty parameters, and the asynchronous callback
 * fires an event carrying either nothing or an error code and message. Showing an ad takes two
 * steps: the SDK is first asked whether a video has loaded, and only on success does doShowAd ask
 * it to play. Every event goes through one shared EvtData object. Several entry points are empty
 * or return fixed values.
 */
package com.yh.nad;

import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.unity3d.player.UnityPlayer;
import com.yh.commonutil.EvtData;

public class UnionAd
{
	public static final int AdChannelHuaWei = 5;
	
	/**事件id：NAD_EVT_INIT_SDK，参数：无，失败时 errCode errMsg<br>**/
	private static final int NAD_EVT_INIT_SDK = 1;
	/**事件id：NAD_EVT_LOAD_AD，参数：无，失败时 errCode errMsg<br>**/
	private static final int NAD_EVT_LOAD_AD = 2;
	/**事件id：NAD_EVT_CLOSE_VIEW，参数：无<br>**/
	private static final int NAD_EVT_CLOSE_VIEW = 4;
	/**事件id：NAD_EVT_ON_REWARDED，参数：0 msg<br>**/
	private static final int NAD_EVT_ON_REWARDED = 6;
	/**事件id：NAD_EVT_ON_API_ERROR，参数：errCode errMsg<br>**/
	private static final int NAD_EVT_ON_API_ERROR = 9;
	/**事件id：NAD_EVT_SHOW_FAILED，参数：errCode errMsg<br>**/
	private static final int NAD_EVT_SHOW_FAILED = 11;
	
	/**
	 * One instance serves every event: each FireEvent resets it with new values and then fires, so
	 * the previous event's data is overwritten.
	 */
	private static EvtData _eventData = new EvtData(1);
	private static void FireEvent(int evtid)
	{
		_eventData.reset(evtid);
		_eventData.fire();
	}
	
	/**
	 * Also used with code 0 for the reward event, so a code here does not always mean failure.
	 */
	private static void FireEvent(int evtid,int iCode,String str)
	{
		_eventData.reset(evtid, iCode, str);
		_eventData.fire();
	}
	public static String AdLogTag = "NAD_HuaWei";
	
	public static int GetAdExpireTime()
	{
		// Fixed value that does not depend on any ad state.
		return 999999;
	}

	public static void init(String Config)
	{
		Log.i(AdLogTag, "init HuaWei Ad");
		if(!SsjjFNSDK.getInstance().isSurportFunc("fnadv_initAD"))
		{
			// An unsupported init is still reported as the init event, but with code 0 and a
			// message instead of the no-argument form sent on success.
			FireEvent(NAD_EVT_INIT_SDK,0,"fnadv_initAD not support");
			Log.i(AdLogTag, "fnadv_initAD not support");
			return;
		}
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "fnadv_initAD", params, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) 
			{
				// Code 0 means success and sends the bare event, while any other code is passed on
				// together with its message.
				if (code == 0) 
				{
					FireEvent(NAD_EVT_INIT_SDK);
				}
				else 
				{
					FireEvent(NAD_EVT_INIT_SDK,code,msg);
				}
			}
		});			
	}
	
	public static void unInit()
	{

	}
	
	public static void setAdParams(String Params)
	{

	}
	
	public static void loadAd(String Config)
	{
		Log.i(AdLogTag, "LoadAd ,config:"+Config);
		if(!SsjjFNSDK.getInstance().isSurportFunc("fnadv_loadVideoAD"))
		{
			// Unlike init, an unsupported load returns without firing any event, so the game
			// receives no reply.
			Log.i(AdLogTag, "LoadAd , fnadv_loadVideoAD not support");
			return;
		}
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "fnadv_loadVideoAD", params, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) {
				if (code == 0) {
					FireEvent(NAD_EVT_LOAD_AD);
				}
				else {
					FireEvent(NAD_EVT_LOAD_AD,code,msg);
				}
			}

		});
	}
	
	public static boolean isAdReady(int nAdType)
	{
		// Always true for every type, so readiness is actually checked later, inside showAd.
		return true;
	}
	
	public static void showAd(String Config)
	{
		Log.i(AdLogTag, "ShowAd config:"+Config);
		if(!SsjjFNSDK.getInstance().isSurportFunc("fnadv_hasLoadedVideo"))
		{
			Log.i(AdLogTag, "fnadv_hasLoadedVideo not support");
			return;
		}
		SsjjFNParams params = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "fnadv_hasLoadedVideo", params, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params) 
			{
				// Only code 0 from the loaded check leads on to playing the ad; any other code
				// fires the show-failed event instead.
				if(code == 0) 
				{
					doShowAd();
				}
				else 
				{
					Log.i(AdLogTag, "fnadv_hasLoadedVideo false : "+code+", msg:"+msg);
					FireEvent(NAD_EVT_SHOW_FAILED,code,msg);
				}
			}
		});			
	}
	
	private static void doShowAd()
	{
		Log.i(AdLogTag, "DoShowAd");
		if(!SsjjFNSDK.getInstance().isSurportFunc("fnadv_showVideoAD"))
		{
			// If the SDK does not support showing, this returns silently even though the loaded
			// check has already passed.
			Log.i(AdLogTag, "fnadv_showVideoAD not support");
			return;
		}
		SsjjFNParams showparams = new SsjjFNParams();
		SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "fnadv_showVideoAD", showparams, new SsjjFNListener() {
			
			@Override
			public void onCallback(int code, String msg, SsjjFNParams params)
			{
				if(code == 0)
				{
					Log.i(AdLogTag, "OnAdRewarded :"+msg);
					// The reward event is fired before the close event, and it carries code 0 and
					// the SDK message.
					FireEvent(NAD_EVT_ON_REWARDED,0,msg);
					FireEvent(NAD_EVT_CLOSE_VIEW);					
				}
				else
				{
					Log.i(AdLogTag, "OnShowAdError:"+code+",msg:"+msg);
					// A failed show is reported as an API error rather than a show failure, and no
					// close event follows it.
					FireEvent(NAD_EVT_ON_API_ERROR,code,msg);
				}
			}
		});	
	}
	
	public static int getAdChannel() 
	{
		return AdChannelHuaWei;
	}
}

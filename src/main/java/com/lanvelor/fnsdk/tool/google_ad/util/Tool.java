/*
 * Static helpers for the Google ad plugin: a check for a file on external storage, a main-thread
 * runner and a manifest meta-data reader.
 */
package com.lanvelor.fnsdk.tool.google_ad.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.io.File;

public class Tool {

	public static boolean isHasAdTestFile() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		try {
			// The file name comes from SsjjFNUtility.dd; any failure is printed and yields false.
			File f = new File(dir + SsjjFNUtility.dd(""));
			return f.exists();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void runOnUiThread(Activity activity, Runnable runnable) {
		if (activity != null && runnable != null) {
			// Runs the task at once when already on the activity's main thread, otherwise posts
			// it; a null activity or runnable means nothing runs.
			if(Thread.currentThread() == activity.getMainLooper().getThread()) {
				runnable.run();
			} else {
				activity.runOnUiThread(runnable);
			}
		}
	}


	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null && appInfo.metaData != null) {
				// Returns null if the key is absent; a failure or absent meta-data yields an empty
				// string instead.
				return appInfo.metaData.getString(key);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}
}

/*
 * Static helpers for building UI from images and screen metrics, plus a small wrapper over one
 * private SharedPreferences file. init must run first: it stores the Context and fills the size
 * and density fields that dpiToPx, pxToDpi, isHorizontal and the layout-param helpers read, and
 * each file, asset or resource lookup uses that stored Context. Image lookups try locations in a
 * fixed order and decode through getDrawableByStream, which makes a nine-patch drawable when the
 * bitmap carries a chunk. The state-list helpers combine looked-up images into pressed, checked or
 * disabled selectors.
 */
package com.lanvelor.common.fn.web.base.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvelor.common.fn.web.base.WebBaseManager;
import com.lanvelor.common.fn.web.base.WebConstant;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Config {

	public static int screenWidth; // 屏幕宽度
	public static int screenHeight; // 屏幕高度
	/**
	 * Before init these defaults apply, so dpiToPx(1) gives 160 and pxToDpi(1) gives 160; init
	 * replaces them with the display's values.
	 */
	public static float density = 160;
	public static int densityDpi = 1;

	/**
	 * Name of the single private preferences file read and written by every get and save helper;
	 * the KEY_ names below are keys callers can store in it.
	 */
	private static final String PREFS_FILE_NAME = "ssjjsdkinfo";
	public static final String KEY_FLOAT_MENU_IS_SHOW = "key_float_menu_is_show";
	public static final String KEY_FLOAT_MENU_X = "key_float_menu_x";
	public static final String KEY_FLOAT_MENU_Y = "key_float_menu_y";

	private static final String TAG = "Config";

	/**
	 * Set only by init with a non-null context; the drawable lookups dereference it, so calling
	 * them before init throws NullPointerException, which their IOException catches do not stop.
	 */
	private static Context mContext;

	/**
	 * 拷贝drawable
	 */
	public static Drawable copyDrawable(Drawable drawable) {
		// Only a BitmapDrawable is handled, by wrapping Bitmap.createBitmap of its bitmap in a new
		// BitmapDrawable; any other type, a state list or nine-patch included, gives null.
		if (drawable instanceof BitmapDrawable) {
			return new BitmapDrawable(Bitmap.createBitmap(((BitmapDrawable)drawable).getBitmap()));
		}
		return null;
	}
	
	/** 
	 * 根据dpi转换为px
	 */
	public static int dpiToPx(float dpi) {
		// Adding 0.5 before the int cast rounds to nearest for positive values: at density 1.5, 3
		// dp gives 4.5 + 0.5 = 5; for negatives the cast truncates toward zero, so -3 dp gives -4.
		return (int) (dpi * density + 0.5f);
	}

	public static int dpiToPx(Context context, float dpi) {
		float d = context.getResources().getDisplayMetrics().density;
		return (int) (dpi * d + 0.5f);
	}

	public static boolean getBool(Context context, String key, boolean defaultValue) {
		SharedPreferences prefs = getSharedPreferences(context);
		return prefs.getBoolean(key, defaultValue);
	}

	public static ColorStateList getColorStateList(int normal, int pressed) {
		// Specs are matched in order and the first wins; the {-1} spec only requires that id 1 be
		// absent, which no view state carries, so it catches every state that is not enabled and
		// pressed.
		int[][] states = new int[][]{
			new int[] {android.R.attr.state_enabled,android.R.attr.state_pressed},
			new int[] {-1}
		};
		int[] colors = new int[]{pressed, normal};
		return new ColorStateList(states,colors);
	}

	public static ColorStateList getColorStateList(int normal, int pressed, int disable) {
		int[][] states = new int[][]{
			new int[] {android.R.attr.state_enabled,android.R.attr.state_pressed},
			new int[] {android.R.attr.state_enabled},
			new int[] {-1}
		};
		int[] colors = new int[]{pressed, normal, disable};
		return new ColorStateList(states,colors);
	}

	public static ColorStateList getColorStateListForCheck(int normal, int checked) {
		// No catch-all entry: a disabled view matches neither spec, so it gets the list's default
		// color rather than normal.
		int[][] states = new int[][]{
			new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
			new int[] {android.R.attr.state_enabled}
		};

		int[] colors = new int[]{checked, normal};
		return new ColorStateList(states,colors);
	}

	public static Drawable getDrawable(int id, String defaultName) {
		Drawable d = null;
		// An id of 0 skips every lookup and returns null.
		if (id != 0) {
			// Platform style tries the app's files directory, then two asset folders; for id 2 and
			// a.png that is files/base/res2/a.png, assets base/res2/a.png, then assets res2/a.png.
			if (WebBaseManager.getInstance().getType() == WebConstant.SSJJ_PLAT_STYLE) {
				d = getDrawableFromFile("/data/data/" + mContext.getPackageName() + "/files/base/res" + id + "/" + defaultName);
				if (d == null) {
					d = getDrawableFromAssets("base/res" + id + "/" + defaultName);
				}
				if (d == null) {
					d = getDrawableFromAssets("res" + id + "/" + defaultName);
				}
			}else if (WebBaseManager.getInstance().getType() == WebConstant.SSJJ_FN_STYLE) {
				d = getDrawableFromAssets("fnres/web" + id + "/" + defaultName);
			}
		}
		return d;
	}
	
	/**
	 * 获取两态drawable
	 */
	public static Drawable getDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{ android.R.attr.state_pressed}, pressed);
		d.addState(new int[]{ -android.R.attr.state_enabled}, normal);
		return d;
	}
	
	/**
	 * 获取自定义状态drawable
	 */
	public static Drawable getDrawable(Drawable normal, Drawable pressed, int state) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{ state}, pressed);
		d.addState(new int[]{ -android.R.attr.state_enabled}, normal);
		return d;
	}
	
	/**
	 * 获取三态drawable
	 */
	public static Drawable getDrawable(Drawable normal, Drawable pressed, Drawable disable) {
		StateListDrawable d = new StateListDrawable();
		// In order: pressed and enabled, then enabled (the -1 part is always met), then the {-1}
		// catch-all for a view that is not enabled.
		d.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
		d.addState(new int[]{ -1, android.R.attr.state_enabled}, normal);
		d.addState(new int[]{ -1}, disable);
		return d;
	}
	
	/**
	 * 获取drawable
	 */
	public static Drawable getDrawable(String defaultName) {
		// Lookup order, first non-null wins: files directory base/res, assets base/res,
		// fnres/commonwebui, fnres/realnameui, then a drawable resource; if all miss, a gray
		// ColorDrawable is returned, so the result is never null.
		Drawable d = getDrawableFromFile(mContext.getFilesDir().getAbsolutePath()+"/base/res/"+defaultName);
		if (d == null) {
			d = getDrawableFromAssets("base/res/" + defaultName);
		}
		if (d == null) {
			d = getDrawableFromAssets("fnres/commonwebui/" + defaultName);
		}
		if (d == null) {
			d = getDrawableFromAssets("fnres/realnameui/" + defaultName);
		}
		if (d == null) {
			try {
				String name = defaultName;
				// Cuts at the first dot, so button.9.png becomes button, the form resource names
				// take.
				if (name.contains(".")) {
					name = name.substring(0, name.indexOf("."));
				}
				// An unknown name makes getIdentifier return 0 and getDrawable(0) throw; the catch
				// leaves d null for the gray fallback.
				d = mContext.getResources().getDrawable(mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
			} catch (Exception e) {
			}
		}
		if (d == null) {
			d = new ColorDrawable(0xffc0c0c0);
		}
		return d;
	}
	
	/**
	 * 获取两态drawable
	 */
	public static Drawable getDrawable(String normalName, String pressedName) {
		// Each name goes through the never-null lookup, so a missing image shows as gray instead
		// of failing.
		return getDrawable(getDrawable(normalName), getDrawable(pressedName));
	}
	
	/**
	 * 获取自定义状态drawable
	 */
	public static Drawable getDrawable(String normalName, String pressedName, int state) {
		return getDrawable(getDrawable(normalName), getDrawable(pressedName), state);
	}
	
	/**
	 * 获取三态drawable	
	 */
	public static Drawable getDrawable(String normalName, String pressedName, String disableName) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled}, getDrawable(pressedName));
		d.addState(new int[]{ -1, android.R.attr.state_enabled}, getDrawable(normalName));
		d.addState(new int[]{ -1}, getDrawable(disableName));
		return d;
	}
	
	/**
	 * 获取多态drawable
	 * @param ds	各个状态的drawable
	 * @param status	各个状态的状态值
	 */
	public static Drawable getDrawable(Drawable[] ds, int[] status) {
		StateListDrawable d = new StateListDrawable();
		// status[i] is the one state for ds[i] and earlier pairs take priority; a status array
		// shorter than ds throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ds.length; i++) {
			d.addState(new int[]{ status[i]}, ds[i]);
		}
		return d;
	}

	public static Drawable getDrawableByStream(InputStream is) {
		Rect rect = new Rect();
		// BitmapFactory fills rect with the nine-patch padding read while decoding, and it becomes
		// the drawable's padding below.
		Bitmap bitmap = BitmapFactory.decodeStream(is, rect, null);
		// Data that is no image gives null, so the caller goes on to the next location.
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		// A bitmap without a nine-patch chunk is a plain image; with one, the chunk tells
		// NinePatchDrawable how to stretch.
		if (chunk == null) {
			return new BitmapDrawable(bitmap);
		}
		return new NinePatchDrawable(mContext.getResources(), bitmap, chunk, rect, null);
	}

	/**
	 * 获取自定义状态drawable
	 */
	public static Drawable getDrawableForChecked(Drawable normal, Drawable pressed) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[]{ android.R.attr.state_checked}, pressed);
		d.addState(new int[]{ -android.R.attr.state_enabled}, normal);
		return d;
	}

	/**
	 * 获取自定义状态drawable
	 */
	public static Drawable getDrawableForChecked(String normalName, String pressedName) {
		return getDrawableForChecked(getDrawable(normalName), getDrawable(pressedName));
	}
	
	public static Drawable getDrawableForbidden(String name) {
		Drawable d = getDrawable(name);
		// Alpha 130 of 255 shows it at about half opacity; getDrawable(String) never returns null,
		// so no check is needed here.
		d.setAlpha(130);
		return d;
	}

	public static Drawable getDrawableFromAssets(String fileName) {
		Drawable d = null;
		// try-with-resources closes the asset stream; a missing asset throws IOException and gives
		// null so callers try their next location.
		try (InputStream is = mContext.getResources().getAssets().open(fileName)) {
			d = getDrawableByStream(is);
		} catch (IOException e) {}
		return d;
	}

	public static Drawable getDrawableFromFile(String filePath) {
		Drawable d = null;
		// A missing file throws FileNotFoundException, an IOException, and gives null.
		try (FileInputStream is = new FileInputStream(filePath)) {
			d = getDrawableByStream(is);
		} catch (IOException e) {}
		return d;
	}
	
	/**
	 * 获取drawable
	 */
	public static Drawable getDrawableFromFnAssets(String defaultName, String version) {
		// Order: assets fnres/<version>, fnres/realnameui, a drawable resource named by the text
		// before the first dot, then the gray fallback; with version fnsdkui and x.png the first
		// try is fnres/fnsdkui/x.png.
		Drawable d = getDrawableFromAssets("fnres/"+version +"/"+ defaultName);
		if (d == null) {
			d = getDrawableFromAssets("fnres/realnameui/" + defaultName);
		}
		if (d == null) {
			try {
				String name = defaultName;
				if (name.contains(".")) {
					name = name.substring(0, name.indexOf("."));
				}
				d = mContext.getResources().getDrawable(mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
			} catch (Exception e) {
			}
		}
		if (d == null) {
			d = new ColorDrawable(0xffc0c0c0);
		}
		return d;
	}

	public static Drawable getDrawableFromFnAssetsDefaultFile(String defaultName) {
		return getDrawableFromFnAssets(defaultName, "fnsdkui");
	}

	/**
	 * 获取两态drawable
	 */
	public static Drawable getDrawableWithPressed(String normalName, String pressedName) {
		return getDrawable(getDrawable(normalName), getDrawable(pressedName));
	}

	public static float getFitHeightDpi(int width, int height, float destHeight) {
		// Keeps the aspect ratio for a given height: a 200 by 100 image at destHeight 30 gives 2.0
		// × 30 = 60; a height of 0 yields Infinity or NaN from float division, not an exception.
		float nx = width / (float)height;
		return nx * destHeight;
	}

	public static float getFitHeightDpi(Drawable d, float heightDpi) {
		// The cast throws ClassCastException for anything but a BitmapDrawable, such as a
		// NinePatchDrawable or the gray ColorDrawable fallback.
		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
		return getFitHeightDpi(bitmap.getWidth(), bitmap.getHeight(), heightDpi);
	}

	public static float getFitWidthDpi(int width, int height, float destWidth) {
		// Mirror for a given width: a 200 by 100 image at destWidth 30 gives 0.5 × 30 = 15.
		float nx = height / (float)width;
		return nx * destWidth;
	}

	public static float getFitWidthDpi(Drawable d, float widthDpi) {
		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
		return getFitWidthDpi(bitmap.getWidth(), bitmap.getHeight(), widthDpi);
	}

	public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
		int width = 0, height = 0;
		// A state list is measured by the child it currently shows; anything still not a
		// BitmapDrawable, such as a ColorDrawable, leaves both sizes 0.
		if (d instanceof StateListDrawable) {
			d = ((StateListDrawable) d).getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
			// Both sizes pass through dpiToPx and so use the density set by init; a 200 by 100
			// image at 30 dp and density 2 gives width 120 px and height 60 px.
			width = dpiToPx(getFitHeightDpi(bitmap.getWidth(), bitmap.getHeight(), heightDpi));
			height = dpiToPx(heightDpi);
		}
		return new FrameLayout.LayoutParams(width, height);
	}

	public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable d, float widthDpi) {
		int width = 0, height = 0;
		if (d instanceof StateListDrawable) {
			d = ((StateListDrawable) d).getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
			// Width is fixed and height follows the ratio: a 200 by 100 image at 30 dp and density
			// 2 gives 60 by 30 px.
			width = dpiToPx(widthDpi);
			height = dpiToPx(getFitWidthDpi(bitmap.getWidth(), bitmap.getHeight(), widthDpi));
		}
		return new FrameLayout.LayoutParams(width, height);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences prefs = getSharedPreferences(context);
		return prefs.getInt(key, defaultValue);
	}

	public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable d, float heightDpi) {
		int width = 0, height = 0;
		if (d instanceof StateListDrawable) {
			d = ((StateListDrawable) d).getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
			width = dpiToPx(getFitHeightDpi(bitmap.getWidth(), bitmap.getHeight(), heightDpi));
			height = dpiToPx(heightDpi);
		}
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(Drawable d, float widthDpi) {
		int width = 0, height = 0;
		if (d instanceof StateListDrawable) {
			d = ((StateListDrawable) d).getCurrent();
		}
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
			width = dpiToPx(widthDpi);
			height = dpiToPx(getFitWidthDpi(bitmap.getWidth(), bitmap.getHeight(), widthDpi));
		}
		return new LinearLayout.LayoutParams(width, height);
	}

	public static long getLong(Context context, String key, long defaultValue) {
		SharedPreferences prefs = getSharedPreferences(context);
		return prefs.getLong(key, defaultValue);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		// Uses the context passed in, so the get and save helpers work without init.
		return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences prefs = getSharedPreferences(context);
		return prefs.getString(key, defaultValue);
	}

	public static void init(Context context) {
		// A null context is ignored, keeping the earlier values or the defaults.
		if(context == null) {
			return ;
		}
		mContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();     
		screenWidth  = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;
		density = dm.density;
	}

	/** 是否是横屏 */
	public static boolean isHorizontal() {
		// A square screen, and the 0 by 0 size before init, counts as not horizontal.
		return screenWidth > screenHeight;
	}

	public static float pxToDpi(int px) {
		return px * (DisplayMetrics.DENSITY_DEFAULT / (float) densityDpi);
	}

	public static float pxToDpi(Context context, int px) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return px * (DisplayMetrics.DENSITY_DEFAULT / (float)dm.densityDpi); 
	}

	public static void saveBool(Context context, String key, boolean value) {
		SharedPreferences prefs = getSharedPreferences(context);
		// commit writes synchronously and its boolean success result is dropped.
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		SharedPreferences prefs = getSharedPreferences(context);
		prefs.edit().putInt(key, value).commit();
	}

	public static void saveLong(Context context, String key, long value) {
		SharedPreferences prefs = getSharedPreferences(context);
		prefs.edit().putLong(key, value).commit();
	}

	public static void saveString(Context context, String key, String value) {
		SharedPreferences prefs = getSharedPreferences(context);
		prefs.edit().putString(key, value).commit();
	}
}

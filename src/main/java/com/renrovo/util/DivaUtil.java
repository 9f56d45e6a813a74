package com.renrovo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Helpers of the player: build flags, screen density, colours written "0xRRGGBB" or
 * "0xAARRGGBB", cookies and the user agent.
 */
public final class DivaUtil {

	private DivaUtil() {
	}

	/**
	 * The DEBUG flag of the app's BuildConfig; false when the app has none.
	 */
	public static boolean getBuildConfigValue(Context context) {
		try {
			Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
			return buildConfig.getField("DEBUG").getBoolean(null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Whether a smartphone shows the player in full mode: the bool resource
	 * smartphoneIsVisualizedInFullMode, true when the app does not set it.
	 */
	public static boolean smartphoneIsVisualizedInFullMode(Context context) {
		int id = context.getResources().getIdentifier("smartphoneIsVisualizedInFullMode", "bool", context.getPackageName());
		return id == 0 || context.getResources().getBoolean(id);
	}

	/**
	 * The density bucket name of the screen, e.g. "xhdpi" for a density of 2.
	 */
	public static String calculateDensity(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		if (density >= 4)
			return "xxxhdpi";
		if (density >= 3)
			return "xxhdpi";
		if (density >= 2)
			return "xhdpi";
		if (density >= 1.5)
			return "hdpi";
		if (density >= 1)
			return "mdpi";
		return "ldpi";
	}

	public static float pxFromDp(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * "0x0B1D45" gives "#0B1D45"; a colour already written "#..." is kept.
	 */
	public static String transformIntoAndroidColor(String color) {
		if (color == null)
			return null;
		String c = color.trim();
		if (c.startsWith("0x") || c.startsWith("0X"))
			return "#" + c.substring(2);
		return c;
	}

	/**
	 * Sets the alpha (two hex digits) of a colour, replacing the one it has: ("0xFFFFFF", "99")
	 * gives "0x99FFFFFF".
	 */
	public static String addAlphaInColor(String color, String alpha) {
		String hex = transformIntoAndroidColor(color).substring(1);
		if (hex.length() == 8)
			hex = hex.substring(2);
		return "0x" + alpha + hex;
	}

	public static boolean isColorAndroidValid(String color) {
		try {
			Color.parseColor(transformIntoAndroidColor(color));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Keeps the cookies of the player's HTTP requests for the session, unless a cookie handler is
	 * already set.
	 */
	public static void setDefaultCookieManager() {
		if (CookieHandler.getDefault() == null)
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	/**
	 * "AppName/1.0 (Linux;Android 14) DivaExoPlayerLib/1.3.0".
	 */
	public static String getUserAgent(Context context, String libraryVersion) {
		String versionName;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			versionName = "?";
		}
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") DivaExoPlayerLib/" + libraryVersion;
	}
}

// Stand-in for the comScore analytics library (com.comscore, not served by any registry): called members only; it measures in memory and sends nothing.
package com.comscore.analytics;

import android.content.Context;

import com.comscore.utils.TransmissionMode;

/**
 * The process-wide measurement configuration.
 */
public final class comScore {
	private static Context appContext;
	private static String customerC2 = "";
	private static String publisherSecret = "";
	private static String appName = "";
	private static String pixelURL = "";
	private static TransmissionMode liveTransmission = TransmissionMode.DEFAULT;
	private static TransmissionMode offlineTransmission = TransmissionMode.DEFAULT;
	private static boolean keepAliveEnabled;
	private static boolean started;

	private comScore() {
	}

	public static void setAppContext(Context context) { appContext = context; }

	public static void setCustomerC2(String value) { customerC2 = value; }

	public static void setPublisherSecret(String value) { publisherSecret = value; }

	public static void setAppName(String value) { appName = value; }

	public static void setPixelURL(String value) { pixelURL = value; }

	public static void allowLiveTransmission(TransmissionMode mode) { liveTransmission = mode; }

	public static void allowOfflineTransmission(TransmissionMode mode) { offlineTransmission = mode; }

	public static void setKeepAliveEnabled(boolean enabled) { keepAliveEnabled = enabled; }

	public static void start() { started = true; }
}

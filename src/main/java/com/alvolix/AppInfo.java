/*
 * Keeps the Context and ids that init hands in; init must come first, since getAppVersion and
 * getUserId read through that Context.
 */
package com.alvolix;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
	private static final String LIB_VERSION = "1";
	/**
	 * Package-visible so Storage, FileStore and DeviceInfo share it; null until init runs.
	 */
	static Context context;
	private static String appId;
	private static String channelId;
	private static String productId;

	/** The caller's one call: hands in its Context and its ids before any other. */
	public static void init(Context appContext, String app, String channel, String product) {
		context = appContext;
		appId = app;
		channelId = channel;
		productId = product;
	}

	public static String getLibVersion() {
		return LIB_VERSION;
	}

	public static String getAppVersion() {
		try {
			// The package's versionCode as decimal text; null only when the package manager cannot
			// find this package by name.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getUserId() {
		return Storage.get(Storage.Key.userid);
	}

	public static String getAppId() {
		return appId;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static String getProductId() {
		return productId;
	}
}

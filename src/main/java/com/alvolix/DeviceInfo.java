/*
 * Answers device id and network kind from the system services reached through AppInfo's Context,
 * so AppInfo.init must run first; getInstance returns one shared, stateless instance.
 */
package com.alvolix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	private static final DeviceInfo instance = new DeviceInfo();

	public static DeviceInfo getInstance() {
		return instance;
	}

	public String getDeviceId() {
		return ((TelephonyManager) AppInfo.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/** "without" when no network is connected, "wifi", or "other". */
	public String getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) AppInfo.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			return "without";
		// A connected mobile or any other non-wifi type gives "other".
		return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "other";
	}
}

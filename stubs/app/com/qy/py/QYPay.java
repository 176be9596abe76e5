// Stand-in for the QY billing SDK: no store is reached and nothing is paid; only a test's own setPaid call makes it answer paid.
package com.qy.py;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class QYPay {
	private static Context context;
	private static boolean paid;

	public static void init(Context appContext, String appId, QYInitCallback callback) {
		context = appContext;
		log("init " + appId);
		AudioManager audio = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		callback.isMusicOn(audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void pay(String key, QYPayCallback callback) {
		log("pay " + key);
		callback.payResult(key, paid ? 1 : 0);
	}

	public static int getPayTipType() {
		return 0;
	}

	public static boolean getSpecificFunction(int key) {
		return paid;
	}

	public static void exit(QYExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("Exit?")
				.setPositiveButton(android.R.string.ok, (dialog, which) -> callback.exitConfirm())
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.exitCancel()).show();
	}

	public static void onPause() {
		log("onPause");
	}

	public static void onResume() {
		log("onResume");
	}

	public static void onDestroy() {
		log("onDestroy");
	}

	private static void log(String text) {
		Log.i("QYPay", text);
	}
}

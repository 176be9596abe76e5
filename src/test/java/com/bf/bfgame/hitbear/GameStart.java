package com.bf.bfgame.hitbear;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;

/** The start: launches the game screen as Android does, then plays Unity's scripts and prints what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	private static void runPosted() {
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		looper.poll(5000);
		looper.idle();
	}

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).create().start().resume().get();
		activity.getUserID();
		runPosted();
		activity.MyPay("coins");
		runPosted();
		activity.getTipType();
		runPosted();
		activity.getSpecificFunction(1);
		runPosted();
		activity.TDInit("appid");
		activity.MyExit();
		runPosted();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runPosted();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		System.out.println("myGetImsi: " + activity.myGetImsi());
	}
}

/*
 * Launches the game activity through create, start and resume under Robolectric, then makes each
 * call Unity's scripts would make, printing the log that ShadowLog streams to standard out. Every
 * call that answers through the main looper is followed by runPosted; TDInit logs at once and
 * needs none.
 */
package com.bf.bfgame.hitbear;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: launches the game screen as Android does, then plays Unity's scripts and prints what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).create().start().resume().get();
		activity.getUserID();
		UnityPlayerNativeActivityTest.runPosted();
		activity.MyPay("coins");
		UnityPlayerNativeActivityTest.runPosted();
		activity.getTipType();
		UnityPlayerNativeActivityTest.runPosted();
		activity.getSpecificFunction(1);
		UnityPlayerNativeActivityTest.runPosted();
		activity.TDInit("appid");
		activity.MyExit();
		UnityPlayerNativeActivityTest.runPosted();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what OK posted; the process ends only after a delay, so the IMSI step still runs.
		UnityPlayerNativeActivityTest.runPosted();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		System.out.println("myGetImsi: " + activity.myGetImsi());
	}
}

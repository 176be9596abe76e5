/*
 * Tests the game activity under Robolectric by reading back the Log tags that the Unity, billing
 * and analytics classes write. Each test builds a fresh activity with setup, which runs create,
 * start, postCreate, resume and visible. After each test unpaid resets QYPay's static paid flag so
 * it cannot carry into the next test. Calls answering from another thread are drained with
 * runPosted; the rest need at most idle.
 */
package com.bf.bfgame.hitbear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.qy.py.QYPay;
import com.snowfish.android.ahelper.APaymentUnity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void unpaid() {
		QYPay.setPaid(false);
	}

	private static List<String> logs(String tag) {
		// The messages logged under one tag, in logging order.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/** Waits for the one message that a call's thread posts to the main looper, then runs it. */
	static void runPosted() {
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		// If nothing arrives within 5000 ms, idle runs nothing and the caller's assertion then
		// fails.
		looper.poll(5000);
		looper.idle();
	}

	@Test
	public void launchIsFullScreenWithUnityAsFocusedContent() {
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(activity.mUnityPlayer.isFocused());
		// Launch initialises billing with app id 67.
		assertTrue(logs("QYPay").contains("init 67"));
		// Launch sends Unity one message with an empty payload.
		assertEquals(List.of("AndroidInterface.OnMessage "), unity());
	}

	private static List<String> unity() {
		// Only messages sent to AndroidInterface, leaving out lifecycle and input calls.
		return logs("UnityPlayer").stream().filter(m -> m.startsWith("AndroidInterface")).collect(Collectors.toList());
	}

	@Test
	public void lifecycleReachesUnityAndBilling() {
		controller.pause().stop().destroy();
		assertTrue(logs("UnityPlayer").containsAll(List.of("resume", "pause", "quit")));
		// Billing sees init and each lifecycle step once, in this order.
		assertEquals(List.of("init 67", "onResume", "onPause", "onDestroy"), logs("QYPay"));
	}

	@Test
	public void inputConfigurationAndFocusReachUnity() {
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// Built from characters, this KeyEvent has ACTION_MULTIPLE and still counts among the four
		// events injected.
		activity.dispatchKeyEvent(new KeyEvent(now, "text", 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
		controller.configurationChange(new Configuration());
		controller.windowFocusChanged(false);
		List<String> calls = logs("UnityPlayer");
		assertEquals(4, calls.stream().filter(m -> m.startsWith("injectEvent")).count());
		assertTrue(calls.stream().anyMatch(m -> m.startsWith("configurationChanged")));
		// Losing focus reaches Unity as false.
		assertTrue(calls.contains("windowFocusChanged false"));
	}

	@Test
	public void imsiIsTheSimSubscriberId() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		assertEquals("460001234567890", activity.myGetImsi());
	}

	@Test
	public void userIdFromPaymentServiceReachesUnity() {
		activity.getUserID();
		// Idle alone is enough here, unlike the calls that need runPosted.
		shadowOf(Looper.getMainLooper()).idle();
		// The second message is APaymentUnity's id followed by a quote and a closing brace.
		assertEquals(List.of("AndroidInterface.OnMessage ", "AndroidInterface.OnMessage " + APaymentUnity.getUserId(activity) + "\"}"), unity());
	}

	@Test
	public void payIsUnpaidUnlessTheBillingStandInIsSetPaid() {
		activity.MyPay("coins");
		runPosted();
		QYPay.setPaid(true);
		activity.MyPay("coins");
		runPosted();
		// subList(1, 3) skips the launch message; the result digit precedes the key: 0coins
		// unpaid, 1coins after setPaid(true).
		assertEquals(List.of("AndroidInterface.OnMessage 0coins\"}", "AndroidInterface.OnMessage 1coins\"}"), unity().subList(1, 3));
	}

	@Test
	public void tipTypeIsSentAndReturned() {
		activity.getTipType();
		runPosted();
		// QYPay.getPayTipType is 0 here, so the message ends "0}", with no quote unlike the
		// others.
		assertEquals("AndroidInterface.OnMessage " + QYPay.getPayTipType() + "}", unity().get(1));
		assertEquals(QYPay.getPayTipType(), activity.getTipType1());
	}

	@Test
	public void specificFunctionIsOpenOnlyWhenPaid() {
		activity.getSpecificFunction(7);
		runPosted();
		QYPay.setPaid(true);
		activity.getSpecificFunction(7);
		runPosted();
		// Result digit, then the key: 07 unpaid, 17 paid.
		assertEquals(List.of("AndroidInterface.OnMessage 07\"}", "AndroidInterface.OnMessage 17\"}"), unity().subList(1, 3));
	}

	/**
	 * Opens the exit dialog, presses the given button, runs what it posted and expects exactly one
	 * Unity message after launch's.
	 */
	private void answerExit(int button) {
		activity.MyExit();
		runPosted();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, unity().size());
	}

	@Test
	public void exitCancelledKeepsTheProcess() throws InterruptedException {
		answerExit(AlertDialog.BUTTON_NEGATIVE);
		// 2.5 s leaves time for a delayed kill to show.
		Thread.sleep(2500);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitConfirmedEndsTheProcessAfterADelay() throws InterruptedException {
		answerExit(AlertDialog.BUTTON_POSITIVE);
		// Still alive just after the click, so the kill is delayed.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Checks every 100 ms, giving up after 5 s.
		for (int i = 0; i < 50 && !ShadowProcess.wasKilled(Process.myPid()); i++)
			Thread.sleep(100);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void talkingDataGetsTheDefaultChannelAndDevice() {
		activity.TDInit("appid");
		// The channel 10001000 is what TDInit supplies besides the given app id.
		assertEquals(List.of("init appid 10001000"), logs("TalkingDataGA"));
	}
}

// Stand-in for the Unity engine's player view: no engine runs here; each call and each message sent to Unity is logged.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {
	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
	}

	public Bundle getSettings() {
		return settings;
	}

	public void quit() {
		log("quit");
	}

	public void pause() {
		log("pause");
	}

	public void resume() {
		log("resume");
	}

	public void configurationChanged(Configuration newConfig) {
		log("configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		log("windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		log("injectEvent " + event);
		return true;
	}

	/**
	 * In Unity this calls the named method on the named GameObject with the message; here nothing
	 * receives it.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		log(gameObject + "." + method + " " + message);
	}

	private static void log(String text) {
		Log.i("UnityPlayer", text);
	}
}

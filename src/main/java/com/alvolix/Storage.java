/*
 * Reads and writes strings in the private "alvolix" shared preferences, keyed by the enum
 * constants' names, through AppInfo's Context.
 */
package com.alvolix;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
	public enum Key {
		userstaytime, userid
	}

	private static SharedPreferences preferences() {
		return AppInfo.context.getSharedPreferences("alvolix", Context.MODE_PRIVATE);
	}

	public static String get(Key key) {
		return preferences().getString(key.name(), null);
	}

	public static void put(Key key, String value) {
		// commit writes synchronously, so the value is stored before put returns.
		preferences().edit().putString(key.name(), value).commit();
	}

	public static void remove(Key key) {
		preferences().edit().remove(key.name()).commit();
	}
}

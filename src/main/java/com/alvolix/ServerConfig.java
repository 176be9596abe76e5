/*
 * A static table from servlet name to URL: getUrl gives null for a name never set, and each
 * non-empty setUrl replaces the earlier value.
 */
package com.alvolix;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig {
	/** The behaviour servlet's name, the last part of its URL. */
	public static final String BEHAVIOR_URL = "behavior";
	private static final Map<String, String> urls = new HashMap<>();

	public static String getUrl(String name) {
		return urls.get(name);
	}

	/** A null or empty url keeps the one there is. */
	public static void setUrl(String name, String url) {
		if (url != null && !url.isEmpty())
			urls.put(name, url);
	}
}

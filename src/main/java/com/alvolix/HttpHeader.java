/*
 * Ordered header fields for HttpRequest, which copies each pair onto its connection; duplicate
 * names are kept.
 */
package com.alvolix;

import java.util.ArrayList;
import java.util.List;

public class HttpHeader {
	/** Each field as {name, value}, in the order they were added. */
	final List<String[]> fields = new ArrayList<>();

	public void addField(String name, String value) {
		fields.add(new String[] { name, value });
	}
}

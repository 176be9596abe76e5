/*
 * Holds a URL, header and body for one upload; request opens an HttpURLConnection, writes the
 * body, then collects the reply in 4096-byte chunks until read gives -1.
 */
package com.alvolix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpRequest {
	private final String url;
	private final HttpHeader header;
	private final byte[] data;

	public HttpRequest(String url, HttpHeader header, byte[] data) {
		this.url = url;
		this.header = header;
		this.data = data;
	}

	/** Posts the data with each header field as a request property; the reply's body, or null when the request fails. */
	public String request() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// With doOutput set, HttpURLConnection switches the default GET to POST.
			connection.setDoOutput(true);
			for (String[] field : header.fields)
				connection.addRequestProperty(field[0], field[1]);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data);
			}
			// getInputStream sends the request and throws for a status of 400 or more, which
			// therefore also gives null.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
					body.write(buffer, 0, n);
				return body.toString(StandardCharsets.UTF_8.name());
			}
		} catch (IOException e) {
			return null;
		}
	}
}

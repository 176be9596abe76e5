// Stand-in for the behaviour server: takes one POST on 127.0.0.1, keeps its header lines and body, and answers with the given XML.
// The hidden header names are "", which a standard HTTP server refuses, so it reads the request itself.
package com.alvolix;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BehaviorServer implements Runnable {
	public final List<String> headers = new ArrayList<>();
	public volatile byte[] body;
	private final ServerSocket socket;
	private final String reply;

	public BehaviorServer(String reply) throws IOException {
		this.reply = reply;
		socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(this).start();
	}

	public String url(String servletName) {
		return "http://127.0.0.1:" + socket.getLocalPort() + "/" + servletName;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run() {
		try (ServerSocket server = socket; Socket client = server.accept()) {
			DataInputStream in = new DataInputStream(client.getInputStream());
			int length = 0;
			for (String line; !(line = in.readLine()).isEmpty();) {
				headers.add(line);
				if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
			}
			byte[] received = new byte[length];
			in.readFully(received);
			body = received;
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			client.getOutputStream().write(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

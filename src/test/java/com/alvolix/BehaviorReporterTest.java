/*
 * Pins down BehaviorReporter's behaviour file, upload, report interval and stay time, and checks
 * XmlReader and Converter, under Robolectric. Before each test AppInfo is initialised, user id
 * "42" is stored and path is set to the behaviour file. The file holds a 12-byte head, whose first
 * four bytes count records high byte first, then one 43-byte record per reportBehavior call.
 * Uploads go to a BehaviorServer on a free local port.
 */
package com.alvolix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BehaviorReporterTest {
	/**
	 * Bytes per record, the fields read back below: 4+4+4+8+2+4+8+1+8 = 43.
	 */
	private static final int RECORD = 43;
	private String path;

	@Before
	public void init() {
		AppInfo.init(RuntimeEnvironment.getApplication(), "app", "channel", "product");
		Storage.put(Storage.Key.userid, "42");
		path = FileStore.getDirectory();
	}

	@Test
	public void eachRecordIsAppendedAndCountedHighByteFirst() {
		long before = System.currentTimeMillis();
		// 0x12345 is wider than the 16-bit field, so the record keeps 0x2345.
		BehaviorReporter.reportBehavior(0x12345, 7);
		byte[] one = FileStore.readBytes(path);
		BehaviorReporter.reportBehavior(3, 4);
		byte[] two = FileStore.readBytes(path);
		// One record: 12 + 43 = 55 bytes; two: 98.
		assertEquals(12 + RECORD, one.length);
		assertEquals(12 + 2 * RECORD, two.length);
		assertEquals(1, BehaviorReporter.bytesToInt(one));
		assertEquals(2, BehaviorReporter.bytesToInt(two));
		// The head after the count and the first record are left as they were, so reports append.
		assertArrayEquals(Arrays.copyOfRange(one, 4, one.length), Arrays.copyOfRange(two, 4, one.length));
		// The first record, right after the head.
		ByteBuffer record = ByteBuffer.wrap(two, 12, RECORD);
		assertEquals(Converter.toInt(AppInfo.getLibVersion()), record.getInt());
		assertEquals(Converter.toInt(AppInfo.getAppVersion()), record.getInt());
		assertEquals(0, record.getInt());
		assertEquals(0, record.getLong());
		assertEquals(0x2345, record.getShort());
		assertEquals(7, record.getInt());
		assertEquals(0, record.getLong());
		// One byte is skipped unchecked before the record's time.
		record.get();
		long time = record.getLong();
		assertTrue(time >= before && time <= System.currentTimeMillis());
	}

	@Test
	public void timestampIsTheFilesFirst() {
		assertEquals(0, BehaviorReporter.getBehaviorTimestamp());
		long before = System.currentTimeMillis();
		BehaviorReporter.reportBehavior(1, 1);
		long first = BehaviorReporter.getBehaviorTimestamp();
		assertTrue(first >= before && first <= System.currentTimeMillis());
		BehaviorReporter.reportBehavior(2, 2);
		// Later records keep the first one's timestamp.
		assertEquals(first, BehaviorReporter.getBehaviorTimestamp());
	}

	@Test
	public void uploadPostsTheFileWithTheHeaderToTheBehaviorUrl() throws IOException {
		// A new server per test, since each takes one request.
		BehaviorServer server = new BehaviorServer("<reply/>");
		String url = server.url(ServerConfig.BEHAVIOR_URL);
		ServerConfig.setUrl(ServerConfig.BEHAVIOR_URL, url);
		BehaviorReporter.reportBehavior(1, 1);
		byte[] file = FileStore.readBytes(path);
		BehaviorReporter.uploadBehaviorFile();
		assertArrayEquals(file, server.body);
		// The request line names the servlet path; header names are not checked, only that each id
		// is some line's value.
		assertTrue(server.headers.get(0).startsWith("POST /" + ServerConfig.BEHAVIOR_URL + " "));
		for (String value : new String[] { "42", "app", "channel", "product" })
			assertTrue(value, server.headers.stream().anyMatch(line -> line.endsWith(": " + value)));
		assertEquals(url, ServerConfig.getUrl(ServerConfig.BEHAVIOR_URL));
	}

	@Test
	public void uploadFailsWithoutUserIdFileOrServer() throws IOException {
		BehaviorServer server = new BehaviorServer("<reply/>");
		ServerConfig.setUrl(ServerConfig.BEHAVIOR_URL, server.url(ServerConfig.BEHAVIOR_URL));
		assertFalse(BehaviorReporter.uploadBehaviorFile());
		BehaviorReporter.reportBehavior(1, 1);
		Storage.remove(Storage.Key.userid);
		assertFalse(BehaviorReporter.uploadBehaviorFile());
		// Without a user id nothing is sent, so the server's body stays null.
		assertNull(server.body);
		Storage.put(Storage.Key.userid, "42");
		// A port just closed has no listener, so connecting to it fails.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ServerConfig.setUrl(ServerConfig.BEHAVIOR_URL, "http://127.0.0.1:" + closed.getLocalPort() + "/" + ServerConfig.BEHAVIOR_URL);
		byte[] file = FileStore.readBytes(path);
		assertFalse(BehaviorReporter.uploadBehaviorFile());
		// A failed upload keeps the file for a later try.
		assertArrayEquals(file, FileStore.readBytes(path));
	}

	@Test
	public void reportIntervalIsZeroWithoutAStoredReply() {
		assertEquals(0, BehaviorReporter.getReportInterval());
	}

	@Test
	public void xmlReaderFindsTheFirstNamedChild() {
		XmlReader reader = new XmlReader();
		assertFalse(reader.parse(null));
		// Unclosed tags fail to parse.
		assertFalse(reader.parse("<a><b>"));
		assertTrue(reader.parse("<a><b>1</b><c>2</c><c>3</c></a>"));
		assertEquals("2", reader.getChildText(reader.getRootNode(), "c"));
		assertNull(reader.getChildText(reader.getRootNode(), "d"));
		assertNull(reader.getChildText(null, "c"));
	}

	@Test
	public void stayTimeAddsUpAcrossRunsUntilCleared() throws InterruptedException {
		BehaviorReporter.recordStartTime();
		Thread.sleep(20);
		BehaviorReporter.updateStayTime();
		int first = BehaviorReporter.getStayTime();
		assertTrue(first >= 20);
		BehaviorReporter.recordStartTime();
		Thread.sleep(20);
		BehaviorReporter.updateStayTime();
		// The second run adds to the first instead of replacing it.
		assertTrue(BehaviorReporter.getStayTime() >= first + 20);
		BehaviorReporter.clearStayTime();
		assertEquals(0, BehaviorReporter.getStayTime());
	}

	@Test
	public void numbersFromNullOrNonNumbersAreZero() {
		assertEquals(0, Converter.toInt(null));
		assertEquals(0, Converter.parseInt("x1"));
		assertEquals(0, Converter.toLong(""));
		// Whitespace is trimmed, but a leading letter, as in "x1", gives 0.
		assertEquals(12, Converter.parseInt(" 12 "));
	}
}

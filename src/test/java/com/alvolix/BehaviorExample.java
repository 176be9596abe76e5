/*
 * Runs BehaviorReporter once end to end under Robolectric and prints each result instead of
 * asserting. The order matters: AppInfo.init supplies the Context for storage and files, the user
 * id and server URL must exist before the upload, and the stay time needs recordStartTime before
 * updateStayTime.
 */
package com.alvolix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the library's caller: hands in the Context, records, uploads and keeps the stay time. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorExample {
	@Test
	public void run() throws Exception {
		AppInfo.init(RuntimeEnvironment.getApplication(), "app", "channel", "product");
		Storage.put(Storage.Key.userid, "1001");
		// The server answers a single request, so this run uploads only once.
		BehaviorServer server = new BehaviorServer("<reply/>");
		ServerConfig.setUrl(ServerConfig.BEHAVIOR_URL, server.url(ServerConfig.BEHAVIOR_URL));
		BehaviorReporter.reportBehavior(1, 10);
		BehaviorReporter.reportBehavior(2, 20);
		System.out.println("behaviour file's timestamp: " + BehaviorReporter.getBehaviorTimestamp());
		System.out.println("uploaded: " + BehaviorReporter.uploadBehaviorFile());
		System.out.println("server got " + server.body.length + " bytes with " + server.headers);
		System.out.println("report interval: " + BehaviorReporter.getReportInterval());
		BehaviorReporter.recordStartTime();
		Thread.sleep(100);
		BehaviorReporter.updateStayTime();
		System.out.println("stay time: " + BehaviorReporter.getStayTime());
		BehaviorReporter.clearStayTime();
		System.out.println("stay time after clear: " + BehaviorReporter.getStayTime());
	}
}

package jp.ralrerel.kabu;

import org.junit.After;

/**
 * A test of the running app: it keeps its AppDriver in app, and the game thread and the server
 * stand-in stop after each test.
 */
abstract class AppTest {
	AppDriver app;

	@After
	public void stop() {
		if (app != null) {
			app.stop();
		}
	}
}

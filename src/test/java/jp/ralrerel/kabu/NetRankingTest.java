package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Net ranking through the stand-in server: a best score registered with a comment, and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetRankingTest extends AppTest {
	@Test
	public void registersABestScoreWithACommentAndReadsTheRankingBack() {
		app = AppDriver.startAtTitle();
		// the records hold a best score of 120 in the first mode that was never sent
		app.<int[][]>get("rankingScores")[0][0] = 120;
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, app.state());
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(14, app.state());
		app.savePng("net-confirm");
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.state() == 7);
		app.savePng("net-registered");
		assertEquals(1, (int) app.<Integer>get("netRank"));

		// place 1 of 1: the game offers a comment, typed into its dialog
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		AlertDialog dialog = sendComment(null, "\u3088\u308d\u3057\u304f");
		app.settle();
		app.savePng("net-comment-sent");
		assertEquals(1, (int) app.<Integer>get("registerResult"));

		// back at the best five, the left soft key now shows the ranking without registering
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.state() == 7);
		app.savePng("net-ranking");
		assertEquals(120, (int) app.<Integer>get("netFirstScore"));
		assertEquals(1, (int) app.<Integer>get("registeredCount"));
		List<String> requests = AppDriver.server.requests();
		assertTrue(requests.get(1), requests.get(1).startsWith("/kabu/rank?mode=0&") && requests.get(1).contains("&reg=1"));
		// よろしく in Shift_JIS, for entry 1
		assertTrue(requests.get(2), requests.get(2).startsWith("/kabu/comment?mode=0&id=1&")
				&& requests.get(2).contains("&comment=%82%E6%82%EB%82%B5%82%AD"));
		assertTrue(requests.get(3), requests.get(3).contains("&reg=0"));

		// the score the server holds keeps its place, and its comment can be changed
		assertEquals(1, (int) app.<Integer>get("netRank"));
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		sendComment(dialog, "\u307e\u305f");
		assertTrue(AppDriver.server.requests().get(4), AppDriver.server.requests().get(4).startsWith("/kabu/comment?mode=0&id=1&"));
	}

	@Test
	public void viewingAScoreNeverSentShowsTheTopThreeWithoutAPlaceOrACommentOffer() {
		app = AppDriver.startAtTitle();
		// the first mode's best score of 120 counts as sent, so the left soft key only shows
		app.<int[][]>get("rankingScores")[0][0] = 120;
		app.<int[]>get("bestScores")[0] = 120;
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER,
				KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(14, app.state());
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.state() == 7);
		app.savePng("net-view-unsent");
		assertEquals(0, (int) app.<Integer>get("netStatus"));
		assertEquals(0, (int) app.<Integer>get("netRank"));
		assertTrue(AppDriver.server.requests().get(1).contains("&reg=0"));
		// no comment offer: a key goes straight back to the best five
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.state() == 5);
	}

	/** Types text into the comment dialog that follows previous, sends it and waits for the reply. */
	private AlertDialog sendComment(AlertDialog previous, String text) {
		app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.waitFor(() -> app.state() == 10);
		return dialog;
	}

	private void keys(int... codes) {
		for (int code : codes) {
			app.key(code);
		}
	}
}

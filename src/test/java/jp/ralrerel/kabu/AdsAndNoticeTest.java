/*
 * Tests ads, notices and links end to end: each test starts the app through AppDriver, drives it
 * with keys and taps, and checks GameView fields read by reflection, the activity's started
 * intents or its dialogs. AppTest stops the game thread and the server after each test, so a test
 * that starts the app a second time calls app.stop() first.
 */
package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Ads (interstitial, reward), the notices and update check through the stand-in server, and links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsAndNoticeTest extends AppTest {
	@Test
	public void theInterstitialReturnsAndARewardHidesTheBannerFor24Hours() {
		app = AppDriver.startAtTitle();
		// From the title these four keys lead to state 5, the screen the next steps leave.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(5, app.state());
		// as after a game (finishGame sets resultRank): leaving the best five shows the interstitial
		app.set("resultRank", 0);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.state() == 0);
		assertEquals(1, (int) app.<Integer>get("interstitialCount"));

		// 設定 → 広告非表示 → はい: the reward video is watched
		shadowOf(app.kabu).clickMenuItem(1);
		app.waitFor(() -> app.<Boolean>get("exitDialogOpen"));
		app.settle();
		app.savePng("settings");
		// Row 4, counting from 0: rows start at y 21 and lie 26 apart, and 12 more reaches into
		// the row, so y is 137.
		app.tap(app.viewX(120), app.viewY(21 + 4 * 26 + 12));
		app.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle();
		// The banner is the second child of the FrameLayout that Kabu sets as content, after the
		// GameView.
		View banner = ((ViewGroup) ((ViewGroup) app.kabu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(View.GONE, banner.getVisibility());
		app.key(KeyEvent.KEYCODE_SOFT_LEFT);
		app.waitFor(() -> !app.<Boolean>get("exitDialogOpen"));
		app.settle();
		app.savePng("reward");
		app.stop();

		// A fresh app reads expireTimes as its new GameView loads them, so the reward has to
		// outlast the restart.
		app = AppDriver.startAtTitle();
		long minutes = (app.<long[]>get("expireTimes")[0] - System.currentTimeMillis()) / 60000;
		// Integer division truncates, so a reward given moments ago reads 1439; the lower bound
		// leaves time for the restart.
		assertTrue("minutes left " + minutes, minutes > 23 * 60 && minutes <= 24 * 60);
	}

	@Test
	public void theTitleShowsTheServersNoticeAndLinksOpenTheBrowser() {
		app = AppDriver.startAtTitle();
		app.savePng("notice");
		assertTrue(app.<Boolean>get("popupVisible"));
		assertEquals("\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\n\u958b\u50ac\u4e2d\uff01", app.<String[]>get("savedTexts")[0]);
		app.tap(app.viewX(20), app.viewY(15));
		assertBrowserOpened("http://studio.example/");
		// the title menu's 公式サイト, the last entry
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		assertBrowserOpened("http://studio.example/");
	}

	@Test
	public void aDueUpdateCheckWithoutTheServerFails() {
		// No server is started here, so the due update check fails and the game shows state -3.
		app = new AppDriver(480, 800);
		app.waitFor(() -> app.state() == -3);
		app.settle();
		app.savePng("update-failed");
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(app.kabu.isFinishing());
	}

	private void assertBrowserOpened(String url) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// browser launch in order.
		Intent intent = shadowOf(app.kabu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	private void keys(int... codes) {
		for (int code : codes) {
			app.key(code);
		}
	}
}

/*
 * Drives the title screen with key presses to check two screens. On the options screen (state 13),
 * the first row of each of five pages is changed, and the new values must survive stopping and
 * restarting the app. On the how-to-play screen (state 12), the page number wraps between 1 and 20
 * both ways.
 */
package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The title's オプション (five pages, kept over a restart) and 遊び方 (twenty pages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsAndHelpTest extends AppTest {
	@Test
	public void anOptionChangedOnEachPageIsKeptAfterARestart() {
		app = AppDriver.startAtTitle();
		// CENTER opens the title menu, and three DOWNs reach オプション because 続きから is passed over
		// with no saved game.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(13, app.state());
		// the first row of each page changed, then 切替 to the next page
		for (int page = 0; page < 5; page++) {
			assertEquals(page, (int) app.<Integer>get("optionPage"));
			app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
			app.savePng("options-" + page);
			// SOFT_LEFT turns to the next page; after page 4 it wraps, so the check after the loop
			// expects page 0 again.
			app.key(KeyEvent.KEYCODE_SOFT_LEFT);
		}
		assertEquals(0, (int) app.<Integer>get("optionPage"));
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, app.state());
		app.stop();

		app = AppDriver.startAtTitle();
		// A fresh start must read back each change, such as musicVolume raised by one RIGHT from
		// the 6 that SoundTest expects to 7.
		assertEquals(7, (int) app.<Integer>get("musicVolume"));
		assertEquals(false, app.get("dealerMidSettle"));
		assertEquals(true, app.get("zeroCalledDobon"));
		assertEquals(false, app.get("yakuGogoTsuru"));
		assertEquals(true, app.get("noPairArashi"));
	}

	@Test
	public void howToPlayPagesForwardAndBackWrappingAtOneAndTwenty() {
		app = AppDriver.startAtTitle();
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(12, app.state());
		assertEquals(1, (int) app.<Integer>get("helpPage"));
		app.savePng("help-1");
		app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(20, (int) app.<Integer>get("helpPage"));
		app.savePng("help-20");
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// From 20, RIGHT wraps to 1, and CENTER also turns forward, giving 2.
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, (int) app.<Integer>get("helpPage"));
		app.savePng("help-2");
		app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, (int) app.<Integer>get("helpPage"));
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(0, app.state());
	}

	private void keys(int... codes) {
		for (int code : codes) {
			app.key(code);
		}
	}
}

package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Touch calibration and the controls: on-screen keys, a held key, the turn to landscape and the
 * settings dialog of Kabu's options menu, and a second finger moving on after the first lifts.
 * The app starts in portrait with the split touch layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest extends AppTest {
	@Test
	public void calibrationTapsMoveWhereLaterTapsLandAndAreSaved() throws Exception {
		app = AppDriver.startAtTitle();
		shadowOf(app.kabu).clickMenuItem(2);
		app.waitFor(() -> app.state() == -10340);
		int[][] targets = app.get("calibTargets");
		for (int i = 0; i < 9; i++) {
			// each tap 5 right of and 3 above its cross
			app.tap(app.viewX(targets[i][0] + 5), app.viewY(targets[i][1] - 3));
			int taken = i + 1;
			app.waitFor(() -> app.<Integer>get("calibrationStep") == taken);
		}
		app.settle();
		app.savePng("calibration-done");
		app.key(KeyEvent.KEYCODE_SOFT_LEFT);
		app.waitFor(() -> app.state() == 0);
		app.tap(app.viewX(125), app.viewY(97));
		assertEquals(120, app.<int[]>get("pointerX")[0]);
		assertEquals(100, app.<int[]>get("pointerY")[0]);
		// saved at once: the config store keeps the x and y offsets after its first six ints
		DataInputStream saved = FileStore.openRead("config", 24);
		for (int i = 0; i < 3; i++) {
			assertEquals(5, saved.readInt());
			assertEquals(-3, saved.readInt());
		}
	}

	@Test
	public void onScreenKeysActAsTheirKeysAndAHeldKeyRepeats() {
		app = AppDriver.startAtTitle();
		app.tapButton(18); // キー操作へ: the layout with the d-pad
		app.waitFor(() -> !app.<Boolean>get("splitLayout"));
		app.settle();
		app.tapButton(4); // select arms the title menu
		app.waitFor(() -> app.<Boolean>get("titleMenuArmed"));
		app.tapButton(1); // down, past 続きから
		app.waitFor(() -> app.<Integer>get("titleCursor") == 2);
		app.savePng("keys-layout");
		app.press(KeyEvent.KEYCODE_DPAD_DOWN);
		int moves = 0;
		int cursor = 2;
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; AppDriver.sleep(10)) {
			if (app.<Integer>get("titleCursor") != cursor) {
				cursor = app.get("titleCursor");
				moves++;
			}
		}
		app.release(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue("moves " + moves, moves >= 3);
	}

	@Test
	public void aSecondFingerLeftAloneStillMoves() {
		app = AppDriver.startAtTitle();
		float ax = app.viewX(20), ay = app.viewY(20), bx = app.viewX(100), by = app.viewY(100);
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		app.view.dispatchTouchEvent(TouchTrackerTest.event(MotionEvent.ACTION_DOWN, new int[] {0}, ax, ay));
		app.view.dispatchTouchEvent(TouchTrackerTest.event(secondDown, new int[] {0, 1}, ax, ay, bx, by));
		app.view.dispatchTouchEvent(TouchTrackerTest.event(MotionEvent.ACTION_POINTER_UP, new int[] {0, 1}, ax, ay, bx, by));
		app.view.dispatchTouchEvent(TouchTrackerTest.event(MotionEvent.ACTION_MOVE, new int[] {1}, app.viewX(150), app.viewY(160)));
		assertEquals(150, app.<int[]>get("pointerX")[1]);
		app.view.dispatchTouchEvent(TouchTrackerTest.event(MotionEvent.ACTION_UP, new int[] {1}, app.viewX(150), app.viewY(160)));
	}

	@Test
	public void turningToLandscapePutsTheButtonsInTheSidePanels() {
		app = AppDriver.startAtTitle();
		app.tapButton(20); // 横画面へ
		app.waitFor(() -> app.kabu.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		shadowOf(app.view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 800, 480);
		app.waitFor(() -> !app.<Boolean>get("portrait") && !app.<Boolean>get("rotateRequested"));
		app.settle();
		app.savePng("landscape");
		assertEquals(108, (int) app.<Integer>get("screenShiftX"));
		int[] ids = app.get("buttonIds");
		int[] xs = app.get("buttonDrawX");
		int[] widths = app.get("buttonDrawWidth");
		for (int i = 0; i < app.<Integer>get("layoutButtonCount"); i++) {
			assertTrue("button " + ids[i] + " at " + xs[i], xs[i] + widths[i] <= 108 || xs[i] >= 348);
		}
		app.tapButton(4); // select, now in the right panel
		app.waitFor(() -> app.<Boolean>get("titleMenuArmed"));
	}

	@Test
	public void settingsDialogRowChangesTheClockSettingAndOkKeepsIt() {
		app = AppDriver.startAtTitle();
		shadowOf(app.kabu).clickMenuItem(1);
		app.waitFor(() -> app.<Boolean>get("exitDialogOpen"));
		assertEquals(0, app.<Integer>get("configFlags") & 1);
		app.tap(app.viewX(120), app.viewY(33)); // 時計表示, the first row
		app.waitFor(() -> (app.<Integer>get("configFlags") & 1) != 0);
		app.settle();
		app.savePng("settings-dialog");
		app.tapButton(5); // OK, the left soft key
		app.waitFor(() -> !app.<Boolean>get("exitDialogOpen"));
		app.settle();
		assertEquals(1, app.<Integer>get("configFlags") & 1);
	}
}

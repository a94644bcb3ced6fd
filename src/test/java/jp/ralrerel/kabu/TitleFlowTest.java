package jp.ralrerel.kabu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The title menu, its exit question, a new game and the in-game menu, as a player uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleFlowTest extends AppTest {
	static final int SELECT = KeyEvent.KEYCODE_DPAD_CENTER;
	static final int UP = KeyEvent.KEYCODE_DPAD_UP;
	static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	static final int BACK = KeyEvent.KEYCODE_BACK;

	/** Presses a key and waits until the field shows the value. */
	static void keyTo(AppDriver app, int keyCode, String field, Object value) {
		app.key(keyCode);
		app.waitFor(() -> value.equals(app.get(field)));
	}

	/**
	 * From the title with its cursor on はじめから, a new game of the mode, dealt up to the betting
	 * (state 102) of its first round with a computer player as dealer.
	 */
	static void startGame(AppDriver app, int mode) {
		if (!app.<Boolean>get("titleMenuArmed")) {
			keyTo(app, SELECT, "titleMenuArmed", true);
		}
		keyTo(app, SELECT, "screenState", 1);
		while (app.<Integer>get("modeCursor") != mode) {
			keyTo(app, DOWN, "modeCursor", (app.<Integer>get("modeCursor") + 1) % 4);
		}
		keyTo(app, SELECT, "screenState", 101);
		app.set("dealerIndex", 1);
		keyTo(app, SELECT, "screenState", 102);
		app.waitIdle();
	}

	@Test
	public void titleMenuWrapsSkipsContinueAndExitsOnlyOnYes() {
		app = AppDriver.startAtTitle();
		keyTo(app, SELECT, "titleMenuArmed", true);
		keyTo(app, UP, "titleCursor", 5);
		keyTo(app, DOWN, "titleCursor", 0);
		// no saved game: 続きから (entry 1) is passed over both ways
		keyTo(app, DOWN, "titleCursor", 2);
		keyTo(app, UP, "titleCursor", 0);

		keyTo(app, BACK, "exitDialogOpen", true);
		keyTo(app, RIGHT, "confirmYes", false);
		app.savePng("exit-no");
		keyTo(app, SELECT, "exitDialogOpen", false);
		app.settle();
		assertEquals(0, app.state());
		assertFalse(app.kabu.isFinishing());
		app.savePng("exit-declined");

		keyTo(app, BACK, "exitDialogOpen", true);
		app.savePng("exit-yes");
		app.key(SELECT);
		app.waitFor(app.kabu::isFinishing);
	}

	@Test
	public void newGameStartsTheChosenModeAndAsksBeforeDroppingASavedGame() {
		app = AppDriver.startAtTitle();
		keyTo(app, SELECT, "titleMenuArmed", true);
		keyTo(app, SELECT, "screenState", 1);
		keyTo(app, UP, "modeCursor", 3);
		keyTo(app, DOWN, "modeCursor", 0);
		keyTo(app, DOWN, "modeCursor", 1);
		app.savePng("mode-choice");
		keyTo(app, SELECT, "screenState", 101);
		assertEquals(1, (int) app.get("gameMode"));
		app.savePng("rules");
		keyTo(app, BACK, "screenState", 1);

		// a saved game: いいえ keeps it, はい drops it and starts the new one
		app.set("canContinue", true);
		keyTo(app, SELECT, "screenState", 14);
		assertEquals(2, (int) app.get("confirmType"));
		app.savePng("overwrite-question");
		keyTo(app, SELECT, "screenState", 1);
		assertTrue(app.get("canContinue"));
		keyTo(app, SELECT, "screenState", 14);
		keyTo(app, RIGHT, "confirmYes", true);
		keyTo(app, SELECT, "screenState", 101);
		assertFalse(app.get("canContinue"));
		assertArrayEquals(new int[] {50, 50, 50, 50}, app.get("playerPoints"));
	}

	@Test
	public void inGameMenuShowsHistoryQuitsAndContinuesTheSavedGame() {
		app = AppDriver.startAtTitle();
		startGame(app, 1);
		int[] points = app.<int[]>get("playerPoints").clone();
		keyTo(app, BACK, "screenState", 119);
		app.savePng("game-menu");
		keyTo(app, SELECT, "screenState", 120);
		app.savePng("history");
		keyTo(app, BACK, "screenState", 102);

		keyTo(app, BACK, "screenState", 119);
		keyTo(app, DOWN, "gameMenuCursor", 1);
		keyTo(app, SELECT, "screenState", 0);
		assertTrue(app.get("canContinue"));
		assertEquals(1, (int) app.get("titleCursor"));
		app.savePng("title-continue");

		keyTo(app, SELECT, "screenState", 102);
		assertEquals(1, (int) app.get("roundCount"));
		assertArrayEquals(points, app.get("playerPoints"));
		app.savePng("continued");
	}
}

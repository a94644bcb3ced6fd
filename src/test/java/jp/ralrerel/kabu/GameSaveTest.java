/*
 * Drives the running game through AppDriver and reads and writes GameView fields by name,
 * comparing screen states as raw numbers. The tests cover the mode's best-score row after a
 * finished game, a game kept through pause and resume and then through a stop and a new start,
 * insertRanking called by reflection, and how the four version bytes at the head of store_0 decide
 * what survives a restart.
 */
package jp.ralrerel.kabu;

import static jp.ralrerel.kabu.TitleFlowTest.BACK;
import static jp.ralrerel.kabu.TitleFlowTest.DOWN;
import static jp.ralrerel.kabu.TitleFlowTest.RIGHT;
import static jp.ralrerel.kabu.TitleFlowTest.SELECT;
import static jp.ralrerel.kabu.TitleFlowTest.keyTo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** What the game keeps: the records of finished games, a game over a pause and a restart, the saved data's versions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSaveTest extends AppTest {
	/** Answers each wait of the game with select until it reaches the state. */
	private void selectUntil(int state) {
		app.waitFor(() -> {
			if (app.state() == state) {
				return true;
			}
			// Select is sent only while the game waits in run or waitForKey, so no key arrives
			// while it is inside other code.
			if (app.waitsIn("run") || app.waitsIn("waitForKey")) {
				app.key(SELECT);
			}
			return false;
		});
	}

	private void restart() {
		// The new driver starts from the title, so only what the game stored carries over to the
		// steps after a restart.
		app.stop();
		app = AppDriver.startAtTitle();
	}

	@Test
	public void finishedGameRanksIntoTheBestFiveOfItsMode() {
		app = AppDriver.startAtTitle();
		TitleFlowTest.startGame(app, 1);
		// the 40th round, the player at 77 points and betting nothing
		app.set("roundCount", 40);
		app.<int[]>get("playerPoints")[0] = 77;
		// The left soft key ends the betting with nothing bet; the wait lets the game leave state
		// 102 before any select is sent.
		app.key(KeyEvent.KEYCODE_SOFT_LEFT);
		app.waitFor(() -> app.state() != 102);
		selectUntil(121);
		app.savePng("game-end");
		selectUntil(5);
		app.settle();
		app.savePng("best-five-ranked");
		// The game was started in mode 1, so its 77 goes to the top of row 1 of rankingScores
		// while row 0 still starts with 30.
		assertEquals(1, (int) app.get("resultRank"));
		assertEquals(77, app.<int[][]>get("rankingScores")[1][0]);
		assertEquals(30, app.<int[][]>get("rankingScores")[0][0]);
		assertFalse(app.get("canContinue"));

		// BACK from the best five opens the records screen with its cursor on the mode just
		// played.
		keyTo(app, BACK, "screenState", 2);
		assertEquals(1, (int) app.get("recordsCursor"));
		app.savePng("records");
		keyTo(app, SELECT, "screenState", 5);
		app.settle();
		app.savePng("best-five");
	}

	@Test
	public void pauseKeepsTheGameAndTheSavedGameOutlivesARestart() {
		app = AppDriver.startAtTitle();
		TitleFlowTest.startGame(app, 1);
		// Pause, a one-second sleep and resume must bring the game back to state 102 with nothing
		// lost.
		app.controller.pause();
		AppDriver.sleep(1000);
		app.controller.resume();
		assertEquals(102, app.state());
		keyTo(app, RIGHT, "betColumn", 1);
		app.key(SELECT);
		app.waitFor(() -> app.<int[][]>get("betCounts")[0][1] == 1);
		app.savePng("resumed");
		// The cards are cloned so the check after the restart compares against the values from
		// before it, not against the live array.
		int[] cards = app.<int[]>get("firstCards").clone();

		// BACK opens the game menu at 119; its second entry leaves to the title at 0, and the
		// driver is then restarted.
		keyTo(app, BACK, "screenState", 119);
		keyTo(app, DOWN, "gameMenuCursor", 1);
		keyTo(app, SELECT, "screenState", 0);
		restart();
		// After the restart the title cursor rests on 1; two selects bring the saved game back to
		// betting with its round, bet and first cards unchanged.
		assertEquals(1, (int) app.get("titleCursor"));
		keyTo(app, SELECT, "titleMenuArmed", true);
		keyTo(app, SELECT, "screenState", 102);
		assertEquals(1, (int) app.get("roundCount"));
		assertEquals(1, app.<int[][]>get("betCounts")[0][1]);
		assertArrayEquals(cards, app.get("firstCards"));
		app.settle();
		app.savePng("continued-after-restart");
	}

	@Test
	public void rankingInsertKeepsTheOrderAndGivesThePlace() throws Exception {
		app = AppDriver.startAtTitle();
		// Row 2 of rankingScores is filled with ten descending scores so each insert's place and
		// the score that drops out can be traced.
		int[] row = app.<int[][]>get("rankingScores")[2];
		System.arraycopy(new int[] {90, 80, 70, 60, 50, 40, 30, 20, 10, 5}, 0, row, 0, 10);
		Method insert = GameView.class.getDeclaredMethod("insertRanking", int.class, int.class);
		insert.setAccessible(true);
		// a tie goes above the old score, the last one drops out
		assertEquals(2, insert.invoke(app.view, 80, 2));
		assertArrayEquals(new int[] {90, 80, 80, 70, 60, 50, 40, 30, 20, 10}, row);
		// 9 is below the last score, 10, so it gets place 0 and the row is unchanged.
		assertEquals(0, insert.invoke(app.view, 9, 2));
		assertArrayEquals(new int[] {90, 80, 80, 70, 60, 50, 40, 30, 20, 10}, row);
		// 95 beats every score, takes place 1, and the 10 at the end drops out.
		assertEquals(1, insert.invoke(app.view, 95, 2));
		assertArrayEquals(new int[] {95, 90, 80, 80, 70, 60, 50, 40, 30, 20}, row);
		// Inserts into row 2 leave row 1 alone; its last place still holds 30.
		assertEquals(30, app.<int[][]>get("rankingScores")[1][9]);
	}

	/**
	 * Restarts on store "0" with its four version bytes, and at saveData's places a first best
	 * score of 99 (8), a saved game (248) and music volume 2 (268).
	 */
	private void restartOnStore(int... versions) throws Exception {
		// The driver is stopped before the file is edited, and started again afterwards on the
		// changed bytes.
		app.stop();
		File file = new File(app.kabu.getFilesDir(), "store_0");
		ByteBuffer store = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		for (int i = 0; i < 4; i++) {
			// The version bytes go into offsets 0 to 3 of the file.
			store.put(i, (byte) versions[i]);
		}
		store.putInt(8, 99).put(248, (byte) 1).putInt(268, 2);
		Files.write(file.toPath(), store.array());
		app = AppDriver.startAtTitle();
	}

	@Test
	public void savedDataOfAnotherVersionIsWipedAndOldTablesRenewed() throws Exception {
		app = AppDriver.startAtTitle();
		// With versions 7, 2, 2, 1 all three planted values survive: volume 2, best score 99 and
		// the saved game.
		restartOnStore(7, 2, 2, 1);
		assertEquals(2, (int) app.get("musicVolume"));
		assertEquals(99, app.<int[][]>get("rankingScores")[0][0]);
		assertTrue(app.get("canContinue"));

		// With 7, 1, 2, 0 the volume survives, but the best-score table is back at 30 and the
		// saved game is gone.
		restartOnStore(7, 1, 2, 0);
		assertEquals(2, (int) app.get("musicVolume"));
		assertEquals(30, app.<int[][]>get("rankingScores")[0][0]);
		assertFalse(app.get("canContinue"));

		// A first byte of 6 wipes the whole store: the volume reads 6 instead of the planted 2,
		// and the table and saved game are reset too.
		restartOnStore(6, 2, 2, 1);
		assertEquals(6, (int) app.get("musicVolume"));
		assertEquals(30, app.<int[][]>get("rankingScores")[0][0]);
		assertFalse(app.get("canContinue"));
		app.stop();
		// Stopping writes the store again with 7 in its first byte.
		assertEquals(7, Files.readAllBytes(new File(app.kabu.getFilesDir(), "store_0").toPath())[0]);
	}
}

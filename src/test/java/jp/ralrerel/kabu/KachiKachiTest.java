package jp.ralrerel.kabu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * かちかち 通常 as its player plays it, the deal fixed by seeding the game's random: the ante, a
 * declared bet accepted by the others and then folded, which leaves one player to win the pot;
 * then a round accepted to the showdown, where the best hand wins and deals next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KachiKachiTest extends AppTest {
	private void key(int keyCode, int state) {
		app.key(keyCode);
		app.waitIdle(state);
	}

	/** Keys through the messages that wait for one, up to the settled round (116). */
	private void toSettledRound() {
		while (app.state() != 116 || app.inside("handleEvent")) {
			app.waitFor(() -> app.inside("finishPaintAndWaitForKey") || app.state() == 116 && !app.inside("handleEvent"));
			if (app.inside("finishPaintAndWaitForKey")) {
				app.key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
		}
	}

	@Test
	public void anteBetsAFoldWinAndAShowdownThenTheWinnerDeals() {
		app = AppDriver.startAtTitle();
		app.set("speedLevel", 1);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_CENTER, 1);
		app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		app.set("random", new Random(1));
		key(KeyEvent.KEYCODE_DPAD_CENTER, 101);
		// round 1: everyone antes 1; the dealer B folded, the deal passed to C, who folded too, and
		// on to the player, who declares
		key(KeyEvent.KEYCODE_DPAD_CENTER, 113);
		app.savePng("kachi-113-declare");
		assertArrayEquals(new int[] {49, 49, 49, 49}, app.<int[]>get("playerPoints"));
		assertSame(app.get("betOptions"), app.get("betLabels"));
		// declares 1 and A accepts it; then the player folds, and A, the only one left, wins
		key(KeyEvent.KEYCODE_DPAD_CENTER, 113);
		assertArrayEquals(new int[] {48, 48, 49, 49}, app.<int[]>get("playerPoints"));
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		toSettledRound();
		app.savePng("kachi-116-fold-win");
		assertEquals(1, (int) app.<Integer>get("winnerSeat"));
		// A takes the pot of the 4 antes and both bets
		assertArrayEquals(new int[] {48, 54, 49, 49}, app.<int[]>get("playerPoints"));
		key(KeyEvent.KEYCODE_DPAD_CENTER, 117);
		key(KeyEvent.KEYCODE_DPAD_CENTER, 118);
		// round 2, dealt by A: the player accepts each declaration to the showdown
		key(KeyEvent.KEYCODE_DPAD_CENTER, 113);
		assertEquals(1, (int) app.<Integer>get("dealerIndex"));
		assertSame(app.get("acceptOptions"), app.get("betLabels"));
		app.savePng("kachi-113-accept");
		key(KeyEvent.KEYCODE_DPAD_CENTER, 113);
		key(KeyEvent.KEYCODE_DPAD_CENTER, 113);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		toSettledRound();
		app.savePng("kachi-116-showdown");
		// C's オイチョ (6 and 2) beats the player's ニゾウ (5 and 7); C takes the pot of 25
		assertEquals(3, (int) app.<Integer>get("winnerSeat"));
		assertEquals(63, app.<int[]>get("playerPoints")[3]);
		assertEquals(200, Arrays.stream(app.<int[]>get("playerPoints")).sum());
		key(KeyEvent.KEYCODE_DPAD_CENTER, 117);
		app.savePng("kachi-117-results");
		key(KeyEvent.KEYCODE_DPAD_CENTER, 118);
		app.savePng("kachi-118-round-end");
		key(KeyEvent.KEYCODE_DPAD_CENTER, 113);
		assertEquals(3, (int) app.<Integer>get("dealerIndex"));
		assertEquals(3, (int) app.<Integer>get("roundCount"));
	}
}

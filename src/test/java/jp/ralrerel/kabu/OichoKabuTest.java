package jp.ralrerel.kabu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * おいちょかぶ 通常 as its player plays it, the deal fixed by seeding the game's random: bets on
 * the places, a round dealt and settled, the result views, the next dealer; and the bet limits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OichoKabuTest extends AppTest {
	/** From the title through the mode choice and the rules to the bets of round 1 (B deals). */
	private void startFirstRound() {
		app = AppDriver.startAtTitle();
		app.set("speedLevel", 1);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitIdle(1);
		app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		app.set("random", new Random(1));
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitIdle(101);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitIdle(102);
		assertEquals(2, (int) app.<Integer>get("dealerIndex"));
	}

	private int[][] bets() {
		return app.get("betCounts");
	}

	@Test
	public void aRoundIsBetDealtSettledAndShownThenTheNextPlayerDeals() {
		startFirstRound();
		// C has bet; the player taps the third place and bets 2 on it
		app.tap(app.viewX(150), app.viewY(100));
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.waitIdle(102);
		assertEquals(2, bets()[0][2]);
		app.savePng("oicho-bets");
		// 完了: A bets, the cards are dealt; the player's place asks for its third card (105)
		app.key(KeyEvent.KEYCODE_SOFT_LEFT);
		app.waitIdle(105);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// the dealer's 勝負します！ waits for a key, then the places are settled
		app.waitFor(() -> app.inside("finishPaintAndWaitForKey"));
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitIdle(109);
		assertArrayEquals(new int[] {-1, 1, 0, 0}, app.<int[]>get("seatResults"));
		app.savePng("oicho-109-result");
		// 切替 turns through the views and back to the result
		String[] views = {"holdings", "points", "table"};
		for (int state = 110; state <= 112; state++) {
			app.key(KeyEvent.KEYCODE_SOFT_LEFT);
			app.waitIdle(state);
			app.savePng("oicho-" + state + "-" + views[state - 110]);
		}
		app.key(KeyEvent.KEYCODE_SOFT_LEFT);
		app.waitIdle(109);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitIdle(102);
		// the player's 2 on a lost place goes to the dealer B; A's 1 and C's 5 on the won place are
		// paid twice (its two 2s, ツル, are a 役), C's 5 on a lost place goes; B pays and takes the rest
		assertArrayEquals(new int[] {48, 52, 45, 55}, app.<int[]>get("playerPoints"));
		assertArrayEquals(new int[] {-2, 2, -5, 5}, app.<int[][]>get("scoreHistory")[0]);
		assertEquals(3, (int) app.<Integer>get("dealerIndex"));
		assertEquals(2, (int) app.<Integer>get("roundCount"));
		app.savePng("oicho-next-round");
	}

	@Test
	public void betsStopAtATenthOfTheLargerPointsOnAPlaceAndTwiceThatOverAll() {
		startFirstRound();
		// the dealer B holds 120: 12 on a place (3 bets that much, 上 no more), 24 over all places
		app.<int[]>get("playerPoints")[2] = 120;
		app.key(KeyEvent.KEYCODE_3);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		app.key(KeyEvent.KEYCODE_3);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.waitIdle(102);
		assertArrayEquals(new int[] {12, 12, 0, 0}, bets()[0]);
		// 下 takes one back, so one more fits on another place; 1 clears a place
		app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.key(KeyEvent.KEYCODE_DPAD_UP);
		app.waitIdle(102);
		assertArrayEquals(new int[] {12, 11, 1, 0}, bets()[0]);
		app.key(KeyEvent.KEYCODE_1);
		app.waitIdle(102);
		assertArrayEquals(new int[] {12, 11, 0, 0}, bets()[0]);
	}
}

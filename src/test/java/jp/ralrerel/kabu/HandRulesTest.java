package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hand values the settlements rest on, from GameView's own (private) rule methods: calcYaku of
 * おいちょかぶ with each yaku option on and off, and scorePair of かちかち.
 */
@RunWith(RobolectricTestRunner.class)
public class HandRulesTest {
	private GameView view;

	@Before
	public void createView() {
		view = Robolectric.buildActivity(Kabu.class).setup().get().gameView;
	}

	private void set(String name, Object value) throws ReflectiveOperationException {
		Field field = GameView.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(view, value);
	}

	private int call(String name, Object... args) throws ReflectiveOperationException {
		for (Method method : GameView.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return (Integer) method.invoke(view, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The hand of a place (or of the dealer) holding cards of these ranks; おいちょかぶ has four a rank. */
	private int yaku(boolean dealer, int... ranks) throws ReflectiveOperationException {
		int[] cards = new int[3];
		for (int i = 0; i < ranks.length; i++) {
			cards[i] = ranks[i] * 4 - 3;
		}
		return call("calcYaku", cards[0], cards[1], cards[2], dealer);
	}

	/** The かちかち hand of two cards of these ranks; かちかち has two a rank. */
	private int pair(int rankA, int rankB) throws ReflectiveOperationException {
		return call("scorePair", rankA * 2 - 1, rankB * 2);
	}

	@Test
	public void calcYakuCountsEachYakuOnlyWhileItsOptionIsOn() throws ReflectiveOperationException {
		// the option, the ranks, the hand with the option on; with it off the hand is the sum's last digit
		Object[][] cases = {
				{"yakuGogoTsuru", new int[] {5, 5}, 10}, {"yakuGogoTsuru", new int[] {2, 2}, 11},
				{"yakuToichi", new int[] {10, 1}, 12}, {"yakuKudariNobori", new int[] {3, 2, 1}, 15},
				{"yakuKudariNobori", new int[] {4, 5, 6}, 16}, {"yakuFujinRaijin", new int[] {3, 10, 7}, 17},
				{"yakuFujinRaijin", new int[] {9, 4, 7}, 18}, {"yakuHifumiShichigosan", new int[] {7, 5, 3}, 19},
				{"yakuHifumiShichigosan", new int[] {1, 2, 3}, 20}, {"yakuArashi", new int[] {2, 2, 2}, 21},
				{"yakuArashi", new int[] {3, 3, 3}, 22}, {"yakuDoshippin", new int[] {10, 10, 1}, 23}};
		for (Object[] c : cases) {
			int[] ranks = (int[]) c[1];
			set((String) c[0], true);
			assertEquals(c[0] + " on", c[2], yaku(false, ranks));
			set((String) c[0], false);
			int sum = 0;
			for (int rank : ranks) {
				sum += rank;
			}
			assertEquals(c[0] + " off", sum % 10, yaku(false, ranks));
		}
		// a two-card yaku needs just two cards
		set("yakuGogoTsuru", true);
		assertEquals(3, yaku(false, 5, 5, 3));
		// シッピン (4 and 1) is the places' or the dealer's hand as the option says; クッピン (9 and 1) the dealer's
		set("shippinIsChildHand", true);
		assertEquals(13, yaku(false, 4, 1));
		assertEquals(5, yaku(true, 1, 4));
		set("shippinIsChildHand", false);
		assertEquals(5, yaku(false, 4, 1));
		assertEquals(13, yaku(true, 1, 4));
		assertEquals(14, yaku(true, 9, 1));
		assertEquals(0, yaku(false, 9, 1));
	}

	@Test
	public void scorePairRanksPairsOverTheNamedHandsOverTheLastDigit() throws ReflectiveOperationException {
		set("gameMode", 2);
		assertEquals(25, pair(10, 10));
		assertEquals(21, pair(6, 6));
		assertEquals(19, pair(5, 5));
		assertEquals(15, pair(1, 1));
		assertEquals(14, pair(1, 10));
		assertEquals(13, pair(9, 1));
		assertEquals(12, pair(1, 6));
		assertEquals(11, pair(5, 1));
		assertEquals(10, pair(1, 4));
		assertEquals(1, pair(3, 8));
		// cards 21 and 22 are a third 1 and a third 10
		assertEquals(15, call("scorePair", 21, 2));
		assertEquals(25, call("scorePair", 22, 19));
		// シッピン強化 puts シッピン between the pairs of 5 and of 6
		set("strongShippin", true);
		assertEquals(20, pair(4, 1));
	}
}

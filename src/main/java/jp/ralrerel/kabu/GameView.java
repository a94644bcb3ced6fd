package jp.ralrerel.kabu;

import android.content.Context;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * A SurfaceView that also serves as its own SurfaceHolder callback and as a Runnable for the
 * thread field. Only flag68 and flag70 are volatile, so no other field here is guaranteed to be
 * seen up to date across threads.
 */
class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	static Context appContext;
	public static GameCanvas sharedCanvas;
	public static boolean globalFlag;
	private boolean flag1;
	private int cursorScene105;
	private long time1;
	private boolean flag2;
	private boolean flag3;
	private boolean flag4;
	private int cursorScene107;
	private boolean flag5;
	private long time2;
	private int value1;
	private boolean flag6;
	private int value2;
	private boolean flag7;
	private boolean flag8;
	private long time3;
	private int value3;
	public int value4;
	private int cursorScene0;
	private boolean flag9;
	private int value5;
	private boolean flag10;
	private boolean flag11;
	private long time4;
	private int value6;
	private int value7;
	private int cursorScene2;
	private boolean flag12;
	private int value8;
	private boolean flag13;
	private boolean flag14;
	private long time5;
	private boolean flag15;
	private int cursorScene1;
	private boolean flag16;
	private int value9;
	private boolean flag17;
	private boolean flag18;
	private boolean flag19;
	private int value10;
	private boolean flag20;
	private boolean flag21;
	private boolean flag22;
	private GameImage image1;
	private boolean flag23;
	private int value11;
	private boolean flag24;
	private boolean flag25;
	private boolean flag26;
	private GameImage image2;
	private String text1;
	private int value12;
	private boolean flag27;
	private int value13;
	private boolean flag28;
	private GameImage image3;
	private String text2;
	private boolean flag29;
	private boolean flag30;
	private int value14;
	private int value15;
	private boolean flag31;
	private GameImage image4;
	private int value16;
	private boolean flag32;
	private int value17;
	private boolean flag33;
	private GameImage image5;
	private int value18;
	private boolean flag34;
	private int value19;
	private boolean flag35;
	private GameImage image6;
	private boolean flag36;
	private int value20;
	private boolean flag37;
	private int value21;
	private boolean flag38;
	private GameImage image7;
	private boolean flag39;
	private int value22;
	private boolean flag40;
	private String text3;
	private boolean flag41;
	private GameImage image8;
	private int value23;
	private int value24;
	private int value25;
	private boolean flag42;
	private long time6;
	private boolean flag43;
	private GameImage image9;
	private boolean flag44;
	private int value26;
	private int value27;
	private boolean flag45;
	private long time7;
	private boolean flag46;
	private GameImage image10;
	private boolean flag47;
	private int value28;
	private boolean flag48;
	private boolean flag49;
	private GameImage image11;
	private int value29;
	private boolean flag50;
	private boolean flag51;
	private boolean flag52;
	private GameImage image12;
	private long time8;
	private boolean flag53;
	private String text4;
	private int value30;
	private GameImage image13;
	private long time9;
	private int value31;
	private int value32;
	private String[] texts1;
	private int value33;
	private GameImage image14;
	private boolean flag54;
	private int value34;
	Random random;
	private int value35;
	private boolean flag55;
	private GameImage image15;
	private long time10;
	private boolean flag56;
	TouchTracker touchTracker;
	private boolean flag57;
	private GameImage image16;
	private boolean flag58;
	private boolean flag59;
	GameImage image17;
	private int value36;
	private boolean flag60;
	private GameImage image18;
	private boolean flag61;
	GameImage image19;
	private int cursorScene119;
	private boolean flag62;
	private GameImage image20;
	private boolean flag63;
	GameImage image21;
	private float floatValue1;
	private GameImage image22;
	private boolean flag64;
	GameImage image23;
	private float floatValue2;
	private GameImage image24;
	private boolean flag65;
	private boolean flag66;
	private long time11;
	private boolean flag67;
	private GameImage image25;
	private byte byteValue1;
	GameImage image26;
	private volatile boolean flag68;
	public int value37;
	private GameImage image27;
	private int value38;
	private int value39;
	GameImage image28;
	private GameCanvas canvas;
	public int value40;
	private int value41;
	private int value42;
	private int value43;
	GameImage image29;
	private GameImage image30;
	public int value44;
	private String text5;
	private int value45;
	GameImage image31;
	private Kabu activity;
	public int value46;
	private String text6;
	private boolean finished;
	private byte byteValue2;
	GameImage image32;
	private int value47;
	private GameImage image33;
	private byte byteValue3;
	GameImage image34;
	private int value48;
	private boolean flag69;
	private volatile boolean flag70;
	private byte byteValue4;
	GameImage image35;
	private int value49;
	public int value50;
	private boolean flag71;
	private boolean flag72;
	private int value51;
	private byte byteValue5;
	GameImage image36;
	private int value52;
	private int value53;
	private int value54;
	private int value55;
	GameImage image37;
	private int value56;
	private int value57;
	private int value58;
	private boolean flag73;
	GameImage image38;
	private int value59;
	private int value60;
	private int value61;
	private boolean flag74;
	private int value62;
	private boolean flag75;
	private boolean flag76;
	private int value63;
	private int value64;
	private int value65;
	private boolean flag77;
	private int value66;
	private int value67;
	private boolean flag78;
	private int value68;
	private int value69;
	private boolean flag79;
	private float floatValue3;
	private boolean flag80;
	private int value70;
	private int value71;
	private int value72;
	private int value73;
	private float floatValue4;
	private boolean flag81;
	private int value74;
	private int value75;
	private int value76;
	private int value77;
	private int value78;
	private float floatValue5;
	private boolean flag82;
	private int value79;
	private int value80;
	private boolean flag83;
	private int value81;
	private int value82;
	private boolean flag84;
	private boolean flag85;
	private int value83;
	private boolean flag86;
	private boolean flag87;
	private int value84;
	private int value85;
	private boolean flag88;
	private boolean flag89;
	private boolean flag90;
	private boolean flag91;
	private SoundPool soundPool;
	private int value86;
	private boolean flag92;
	private boolean flag93;
	private boolean flag94;
	private boolean flag95;
	private GameImage image39;
	private int value87;
	private int value88;
	private boolean flag96;
	private boolean flag97;
	private boolean flag98;
	private long time12;
	private int value89;
	private int cursorScene113;
	private int value90;
	private int value91;
	private boolean flag99;
	private boolean flag100;
	private boolean flag101;
	private int value92;
	private NoEmojiEditText inputField;
	private boolean flag102;
	private int value93;
	private int value94;
	private boolean flag103;
	private boolean flag104;
	private boolean flag105;
	private int value95;
	private String text7;
	private boolean flag106;
	private int stage;
	private int value96;
	private boolean flag107;
	private boolean flag108;
	private boolean flag109;
	private int value97;
	private int value98;
	private boolean flag110;
	private int value99;
	private int value100;
	private boolean flag111;
	private boolean flag112;
	private boolean flag113;
	private int value101;
	private boolean flag114;
	private String[] texts2;
	private boolean flag115;
	private int value102;
	private boolean flag116;
	private boolean flag117;
	private boolean flag118;
	private int value103;
	private String padding1 = "\u3000\u3000";
	private String padding2 = "\u3000\u3000";
	private String[] betOptions = {"1", "2", "3", "4", "5", "\u30aa\u30ea\u3000"};
	private String[] acceptOptions = {"\u30a6\u30b1\u30eb", "\u30aa\u30ea\u3000"};
	/**
	 * This array holds 26 entries, so any index into it must lie in 0 to 25.
	 */
	final String[] handNames = {"\u30d6\u30bf", "\u30d4\u30f3", "\u30cb\u30be\u30a6", "\u30b5\u30f3\u30bf",
			"\u30b7\u30b9\u30f3", "\u30b4\u30b1", "\u30ed\u30c3\u30dd\u30a6", "\u30ca\u30ad",
			"\u30aa\u30a4\u30c1\u30e7", "\u30ab\u30d6", "\u30b7\u30c3\u30d4\u30f3", "\u30b4\u30c3\u30d4\u30f3",
			"\u30ed\u30c3\u30d4\u30f3", "\u30af\u30c3\u30d4\u30f3", "\u30c8\u30c3\u30d4\u30f3",
			"\u30d4\u30f3\u30d4\u30f3", "\u30cb\u30f3\u30cb", "\u30b5\u30f3\u30b5\u30f3", "\u30b7\u30c3\u30b7",
			"\u30b4\u30f3\u30b4", "\u30b7\u30c3\u30d4\u30f3", "\u30ed\u30af\u30ed\u30af", "\u30b7\u30c1\u30b7\u30c1",
			"\u30cf\u30c1\u30cf\u30c1", "\u30af\u30f3\u30af\u30f3", "\u30b8\u30e5\u30f3\u30b8\u30e5\u30f3"};
	/**
	 * This starting value matches no case in setSceneCursor, so no cursor is stored until scene is
	 * set to a real scene number.
	 */
	private int scene = -10341;
	private int[][] table1;
	private int[] values1;
	private int[] values2;
	GameImage[] images;
	private int[] values3;
	private int[] deck;
	private int[] values4;
	private int[][] table2;
	private int[] values5;
	private int[] values6;
	private boolean[] flags1;
	private boolean[] flags2;
	private int[] values7;
	private int[][] table3;
	private int[] values8;
	private int[][] table4;
	final String[] labels1;
	final String[] labels2;
	private int[] values9;
	private int[] values10;
	private final String[] labels3;
	private final String[] labels4;
	private final String[] labels5;
	private final String[] labels6;
	private final String[] labels7;
	private final String[] labels8;
	private final String[] labels9;
	private int value104;
	private Thread thread;
	private boolean[] flags3;
	private boolean[] flags4;
	private int[] values11;
	private int[] values12;
	private int value105;
	private boolean[] flags5;
	private boolean[] flags6;
	private long[] times1;
	private int[] values13;
	private int[] values14;
	private boolean flag119;
	private StringBuffer buffer1;
	private StringBuffer buffer2;
	private String text8;
	private int value106;
	private boolean[] flags7;
	private boolean[] flags8;
	private boolean[] flags9;
	private boolean[] flags10;
	private int[] values15;
	private int[] values16;
	private int[] values17;
	private int[] values18;
	private int[] values19;
	private int[] values20;
	int[] values21;
	private int[] values22;
	private int[] values23;
	private int[] values24;
	private int[] values25;
	private int[] values26;
	private int[] values27;
	private int[] values28;
	private int[] values29;
	private int[] values30;
	private boolean[] flags11;
	private boolean[] flags12;
	private StringBuffer[] buffers;
	private boolean[] flags13;
	private int[] values31;
	private int[] values32;
	private int[] values33;
	private int[] values34;
	private int[] values35;
	private int[] values36;
	private String[] texts3;
	private String[] texts4;
	private int[] values37;
	private int[] values38;
	private int[] values39;
	final int[][] table5;
	private int[] soundIds;
	private long[] lastPlayTimes;
	private int[] values40;
	private long[] times2;
	private int[] values41;
	final String[] labels10;
	private String[] texts5;
	private SurfaceHolder holder;
	private GameRecord record;

	/**
	 * This returns 1 for every argument; the value passed in has no effect.
	 */
	private int stepOf(int value) {
		return 1;
	}

	private void drawFramedMenu(String[] items, int x, int y, int selected, int width, boolean[] enabled) {
		// The frame starts 6 pixels below y and is 2 pixels taller than the rows. For example, 3
		// items with a line height of 20 give a frame 62 high. An empty list still draws a frame 2
		// high.
		drawFrame(x, y + 6, width, items.length * lineHeight() + 2);
		drawMenuItems(items, x, y, selected, enabled);
	}

	private void finishAndRecord() {
		// finishOnce runs first, so the one-time step happens before releaseState. A repeated call
		// skips that step but still releases and records again.
		finishOnce();
		releaseState();
		// The recorded value grows by 30 for each stage from a base of 100. For example, stage 2
		// records 160.
		recordValue(stage * 30 + 100);
	}

	// Draws the text horizontally centred on a 240 pixel wide screen.
	private void drawCenteredText(String s, int y, int color) {
		// A string 100 wide starts at x = 70. A string wider than 240 gets a negative x.
		drawText(s, (240 - textWidth(s)) / 2, y, color);
	}

	private byte[] readAllBytes(InputStream stream) throws IOException {
		// The whole stream goes into a single 65535-byte buffer. Once the buffer is full, the next
		// read asks for 0 bytes and gets 0, so the loop ends with at most 65535 bytes.
		byte[] buffer = new byte[65535];
		int total = 0;
		while (true) {
			int read = stream.read(buffer, total, 65535 - total);
			// A return of 0 or -1 ends the loop. The result is a new array trimmed to exactly the
			// bytes read, and it is empty if the stream gave nothing.
			if (read <= 0) {
				byte[] result = new byte[total];
				System.arraycopy(buffer, 0, result, 0, total);
				return result;
			}
			total += read;
		}
	}

	// Runs the finishing step only on the first call.
	private boolean finishOnce() {
		// The finished flag is set before canvas.r() runs, so a second call returns false without
		// calling it again.
		if (!finished) {
			finished = true;
			canvas.r();
			return true;
		}
		return false;
	}

	// Plays a sound, skipping it if the same sound played less than 50 ms ago.
	private void playSound(int index, int volume) {
		if (volume == 0) {
			return;
		}
		// The volume is squared onto a 0 to 100 scale. For example, 50 gives 25 and plays at 0.25,
		// while 100 plays at 1.0. Integer division turns any volume from 1 to 9 into 0, so the
		// sound plays silently.
		int scaled = volume * volume / 100;
		long currentTimeMillis = System.currentTimeMillis();
		// index must be valid in both lastPlayTimes and soundIds. The timestamp is updated only
		// when the sound actually plays, so a skipped call does not extend the 50 ms window.
		if (currentTimeMillis - lastPlayTimes[index] < 50L) {
			return;
		}
		SoundPool pool = this.soundPool;
		int soundId = soundIds[index];
		float leftVolume;
		float rightVolume = leftVolume = scaled / 100.0F;
		pool.play(soundId, leftVolume, rightVolume, 0, 0, 1.0F);
		lastPlayTimes[index] = currentTimeMillis;
	}

	// Randomly swaps favourable cards into positions 0 and 4 of the deck.
	private void stackDeck() {
		for (int i = 0; i < 22; i++) {}
		int retry = 0;
		do {
			// The deck must hold at least 22 cards, because the searches scan positions 21 down to
			// 0. The index variable is declared inside the loop, so it restarts at 21 on each
			// pass.
			int firstRank = cardRank(this.deck[0]);
			int index = 21;
			// Position 0 is changed only when its rank is neither 1 nor 10. The search takes the
			// highest position holding the wanted rank, and found > 0 means position 0 is never
			// swapped with itself.
			if (firstRank != 1 && cardRank(this.deck[0]) != 10) {
				if (chance(7)) {
					int found;
					for (found = 21; found >= 0 && cardRank(this.deck[found]) != 1; found--) {}
					if (found > 0) {
						int[] cards = this.deck;
						int tmp = cards[0];
						cards[0] = cards[found];
						cards[found] = tmp;
					}
				} else if (chance(5)) {
					int found;
					for (found = 21; found >= 0 && cardRank(this.deck[found]) != 10; found--) {}
					if (found > 0) {
						int[] cards = this.deck;
						int tmp = cards[0];
						cards[0] = cards[found];
						cards[found] = tmp;
					}
				}
			}
			// Position 4 is changed only when its rank is not 1 and the pair at positions 0 and 4
			// scores below 8. At most one of the three searches runs on each pass.
			if (cardRank(this.deck[4]) != 1) {
				int[] cards = this.deck;
				if (handScore(cards[0], cards[4]) < 8) {
					if (chance(7)) {
						for (; index >= 1 && cardRank(this.deck[index]) != 1; index--) {}
						if (index != 4) {
							int[] cards2 = this.deck;
							int tmp = cards2[4];
							cards2[4] = cards2[index];
							cards2[index] = tmp;
						}
					} else if (chance(2)) {
						for (; index >= 1 && cardRank(this.deck[index]) != 10; index--) {}
						if (index != 4) {
							int[] cards2 = this.deck;
							int tmp = cards2[4];
							cards2[4] = cards2[index];
							cards2[index] = tmp;
						}
					} else if (chance(12)) {
						// This branch looks for a card whose rank matches the card at position 0.
						for (; index >= 1 && cardRank(this.deck[index]) != cardRank(this.deck[0]); index--) {}
						if (index != 4) {
							int[] cards2 = this.deck;
							int tmp = cards2[4];
							cards2[4] = cards2[index];
							cards2[index] = tmp;
						}
					}
					// continue jumps straight to the while test and skips the reset below. A pass
					// that sets retry to 1 therefore repeats once, and on the second pass retry is
					// 1, so this block is skipped and the loop ends. The method makes at most two
					// passes.
					if (retry == 0) {
						if (chance(75)) {
							int[] cards2 = this.deck;
							if (handScore(cards2[0], cards2[4]) <= 6) {
								retry = 1;
							}
						}
						continue;
					}
				}
			}
			retry = 0;
		} while (retry != 0);
	}

	// Stores the cursor position for the current scene.
	private void setSceneCursor(int value) {
		int current = scene;
		// Scenes 105 and 106 share one cursor. Any scene not listed here stores nothing.
		if (current != 0) {
			if (current != 1) {
				if (current != 2) {
					if (current != 113) {
						if (current != 119) {
							switch (current) {
								case 105:
								case 106:
									cursorScene105 = value;
									break;
								case 107:
									cursorScene107 = value;
									break;
								default:
									break;
							}
						} else {
							cursorScene119 = value;
						}
					} else {
						cursorScene113 = value;
					}
				} else {
					cursorScene2 = value;
				}
			} else {
				cursorScene1 = value;
			}
		} else {
			cursorScene0 = value;
		}
	}

	// Draws a framed menu sized to its widest item.
	private void drawMenuFitted(String[] items, int x, int y, int selected, boolean[] enabled) {
		int length = items.length;
		int maxWidth = 0;
		for (int index = 0; index < length; index++) {
			// When items is empty, maxWidth stays 0 and the menu is 36 wide.
			if (maxWidth <= canvas.H(items[index])) {
				maxWidth = canvas.H(items[index]);
			}
		}
		// 36 is added to the largest value H returns for any item. For example, a largest value of
		// 80 gives a width of 116.
		drawFramedMenu(items, x, y, selected, maxWidth + 36, enabled);
	}
}

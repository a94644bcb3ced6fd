package jp.ralrerel.kabu;

import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

class GameView
		extends SurfaceView
		implements SurfaceHolder.Callback, Runnable {
	public static GameCanvas painter;
	private boolean animating2;
	private boolean reverseLevel;
	private boolean hasNumericKeypad;
	public int currentSlot;
	private boolean clickPending;
	private long startTime;
	private int maxRounds;
	private boolean confirmPending;
	private boolean busy;
	private int backgroundIndex;
	private boolean option1Enabled;
	private int optionPage;
	private boolean isLoggedIn;
	private int cursor;
	private boolean isPaused2;
	private String lastMessage;
	private boolean cleared;
	private GameImage andRightImage;
	private boolean synthPending;
	private boolean animFlag;
	private boolean isEnabled;
	private boolean hardMode;
	private boolean backFromJoystick;
	private String pageTitle;
	private boolean gameOver;
	GameImage backgroundImage;
	private boolean isHeavy;
	GameImage actionLayer;
	GameImage cardImage1;
	GameImage bufferA;
	private GameCanvas drawer;
	GameImage backCardImage;
	public int configFlags;
	GameImage bufferC;
	public int configLimit;
	GameImage bufferD;
	private int offsetX;
	GameImage backCardImageK;
	private int offsetY;
	private boolean autoPlay;
	private volatile boolean running;
	GameImage boardLayer;
	public int configSpeed;
	private boolean animating;
	private int barWidth;
	GameImage iconImage;
	private int animX;
	private int textWidth;
	private int completedSteps;
	private int blockedSlot;
	private boolean compactLayout;
	private int animWidth;
	private int offsetX2;
	private int offsetY2;
	private boolean hasCompactLayout;
	private float scaleX2;
	private boolean bannerShown;
	private float cellOffsetX;
	private int buttonPressed;
	private float cellSize3;
	private int animHeight;
	private int bottomMargin;
	private boolean isPortrait;
	private boolean doubleTap;
	private boolean endingShown;
	private boolean bgmOn;
	private boolean drawPaused;
	private boolean blink;
	private boolean isNew;
	private boolean busy2;
	private GameImage spareSlot;
	private int animStep3;
	private boolean revealChecked;
	private boolean canFlipCards;
	private int rank2Value;
	private int maxBet2;
	private int adLoadCount;
	private int frameCounter3;
	private boolean adShown;
	private boolean hintShown;
	private boolean checkedFlag;
	private int cursorIndex;
	private boolean joystickFire;
	private int chipCount;
	private int hitCount;
	private boolean isAnimating;
	private boolean dialogOpen;
	private boolean dialogOpen2;
	private int gap2Unused;
	private String statusText;
	private boolean dialogOpen3;
	private int level;
	private int cursorIndex2;
	private boolean choiceMade;
	private boolean confirmShown;
	private boolean confirmPending2;
	private int cellSize2;
	private boolean clicked;
	private int gap2;
	private int dealtCount;
	private boolean extended;
	private boolean isBusy3;
	private boolean bankerTurn;
	private int gap;
	private boolean dirty3;
	private String[] itemNames;
	private boolean confirmed3;
	private int displayCount;
	private boolean autoPlay2;
	private boolean cancelled;
	private boolean layoutReady;
	private int columnIndex;
	private String indentLeft = "\u3000\u3000";
	private String ideographSpace = "\u3000\u3000";
	private int screenState = -10341;
	private int[] buttonCodes;
	private int[] cardOwners;
	private int[][] arrowOffsets;
	private boolean[] checked;
	private boolean[] enabled2;
	private int[][] betCounts;
	final String defaultLabels[];
	private final String[] menuNames;
	private final String[] buttonLabels2;
	private final String[] actionLabels;
	private int bannerX;
	private int[] heights;
	private StringBuffer textBuffer;
	private int inputState;
	private boolean[] slotActive;
	private boolean[] buttonDisabled;
	private boolean[] enabled;
	private boolean[] lockedSlots;
	private int[] buttonKinds;
	private int[] cardValues;
	private int[] cardSuits;
	private int[] itemLabels;
	private int[] itemValues;
	private int[] buttonHeight2;
	private int[] slotCounts;
	private boolean[] buttonActive;
	private StringBuffer[] itemTexts;
	private boolean[] animFlags;
	private String[] buttonLabel;
	private int[] actionTypes;
	private long[] timestamps;
	private String[] labels2;

	private void moveSlot(int x, int y, int slot) {
		int tx = this.filterKeyPress(x);
		int ty = this.filterKeyRelease(y);
		// In portrait, x is clamped to 0..239, the 240 width this class centers on.
		if (this.isPortrait) {
			if (tx >= 239) {
				tx = 239;
			}
			if (tx <= 0) {
				tx = 0;
			}
		}
		this.cardValues[slot] = tx;
		this.cardSuits[slot] = ty;
		// A slot counts as moved once it is more than 12 px from its item position on either axis.
		// enabled stays set even if the slot comes back.
		int dx = Math.abs(this.itemLabels[slot] - this.cardValues[slot]);
		boolean moved = false;
		if (dx > 12) {
			moved = true;
		} else {
			if (Math.abs(this.itemValues[slot] - this.cardSuits[slot]) > 12) {
				moved = true;
			}
		}
		if (moved) {
			this.enabled[slot] = true;
		}
		if (slot == 0) {
			this.updateScrollSpeed();
		}
		// Only slot 0 can be taken by handleKeyRelease, and only while bgmOn, busy2 and
		// bannerShown are all clear. When it is taken and the button kind is -1, buttonDisabled
		// and updateSlot are skipped.
		if (!this.bgmOn && !this.busy2 && !this.bannerShown && slot == 0) {
			if (this.handleKeyRelease(this.cardValues[slot], this.cardSuits[slot],
					autoPlay) && this.buttonKinds[slot] == -1) {
				return;
			}
		}
		this.buttonDisabled[slot] = true;
		this.updateSlot(this.cardValues[slot], this.cardSuits[slot], slot);
	}

	private void setTitles(String a, String b) {
		this.indentLeft = a;
		this.ideographSpace = b;
		this.setStatusText(1, a);
		this.setStatusText(2, b);
		this.flushSoundEvents();
	}

	private int remapCode(int code) {
		if (this.screenState == 120) {
			if (code == 22) {
				code = 2;
			} else if (code == 23) {
				code = 3;
			} else if (code == 20) {
				code = 7;
			}
		}
		return code;
	}

	/**
	 * The box is text width + 32 wide and 68 + 16 per newline high, centered in 240x240, so two
	 * newlines make it 100 high. The buttons stay at x 40 and 130, 36 px above the box bottom,
	 * whatever the box width.
	 */
	private void drawMessageBox(String text) {
		int lines = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				lines++;
			}
		}
		int mw = this.measureTextWidth(text) + 32;
		int mh = 68 + lines * 16;
		int mx = (240 - mw) / 2;
		int my = (240 - mh) / 2;

		this.drawPanel2(mx, my, mw, mh);
		this.drawTextAt(text, mx + 16, my + 8, Color.rgb(255, 255, 255));

		this.stopGame2();
		int btnY = my + mh - 36;
		this.addEntry(40, btnY, 70, 26, 0);
		this.addEntry(130, btnY, 70, 26, 1);
	}

	private void drawCenteredText3(String text, int y, int color1, int color2) {
		int width = this.measureWidth(text);
		int x = (240 - width) / 2;
		this.drawShadowedLines(text, x, y, color1, color2);
	}

	private void drawShadowBar(int x, int y, int w, int h) {
		int shadow = Color.rgb(48, 48, 48);
		for (int dy = 0; dy < h; dy++) {
			this.fillRect(x, y + dy, w, 1, shadow);
		}
	}

	/**
	 * Ranks above 9 add 20 and ranks of 25 or more add 20 again. Ranks 5 to 9 get a smaller bonus
	 * instead. Rank 9 gives 24, rank 12 gives 32 and rank 30 gives 70.
	 */
	private int computeSpacing(int value) {
		int rank = this.rankOf(value);
		int spacing = rank;
		if (spacing > 9) {
			spacing += 20;
		}
		if (rank >= 25) {
			spacing += 20;
		}
		switch (rank) {
			case 9:
				spacing += 15;
				break;
			case 8:
				spacing += 12;
				break;
			case 7:
				spacing += 8;
				break;
			case 6:
				spacing += 3;
				break;
			case 5:
				spacing += 1;
				break;
			default:
				break;
		}
		return spacing;
	}

	/**
	 * The subtracted height holds at heights[0] until t 40. It then blends linearly to heights[1]
	 * at t 120 and to heights[2] at t 200, and holds after that. At t 80 it is the mean of
	 * heights[0] and heights[1], truncated by integer division.
	 */
	private int easeOffset(int t) {
		int ease;
		if (t < 40) {
			ease = this.heights[0];
		} else {
			if (t < 120) {
				ease = (this.heights[1] * (t - 40) + this.heights[0] * (120 - t)) / 80;
			} else {
				if (t >= 200) {
					ease = this.heights[2];
				} else {
					ease = (this.heights[1] * (200 - t) + this.heights[2] * (t - 120)) / 80;
				}
			}
		}
		return t - ease;
	}

	private void setSlotTarget(int x, int y, int slot) {
		int tx = this.filterKeyPress(x);
		int ty = this.filterKeyRelease(y);
		if (this.isPortrait) {
			if (tx >= 239) {
				tx = 239;
			}
			if (tx <= 0) {
				tx = 0;
			}
		}
		this.cardValues[slot] = tx;
		this.cardSuits[slot] = ty;
		this.lockedSlots[slot] = false;
		this.isEnabled = false;
		if (slot == 0) {
			this.updateScrollSpeed();
		}
		// animating also blocks this path here. The early return still clears slotActive, so the
		// slot is not left held.
		if (!this.bgmOn && !this.busy2 && !this.animating && !this.bannerShown && slot == 0) {
			if (this.handleTouchRelease(this.cardValues[slot], this.cardSuits[slot],
					autoPlay) && this.buttonKinds[slot] == -1) {
				this.slotActive[slot] = false;
				return;
			}
		}
		this.releaseItem(this.cardValues[slot], this.cardSuits[slot], slot);
		this.buttonDisabled[slot] = false;
		this.slotActive[slot] = false;
		this.drawPaused = false;
	}

	private int mapKeyCode(int code) {
		// This check must run before the remap below because it tests the raw code. The remap
		// turns 22 into 3, which would otherwise count as one of codes 2 to 5 and set hardMode.
		// Code 1 only counts while lockedSlots[0] is set.
		if (this.screenState == 102) {
			if (code == 1) {
				if (this.lockedSlots[0]) {
					this.hardMode = true;
				}
			} else if (code == 2 || code == 3 || code == 4 || code == 5) {
				this.hardMode = true;
			}
		}
		if (this.screenState == 102) {
			if (code == 20) {
				code = 10;
			} else if (code == 21) {
				code = 11;
			} else if (code == 22) {
				code = 3;
			} else {
				if (code == 23) {
					code = 9;
				}
			}
		}
		return code;
	}

	private void startIntro() {
		this.tryInit();
		this.drawStatusScreen();
		// At level 2 the argument is 80.
		this.handleTouch(this.level * 15 + 50);
	}

	private void drawTextRight2(String text, int x, int y, int color1, int color2) {
		int width = this.measureWidth(text);
		this.drawShadowedLines(text, x - width, y, color1, color2);
	}

	/**
	 * The 200x33 splash is centered in scaled coordinates after the offsets are removed. It is
	 * released right after one frame and stays on screen for 250 ms.
	 */
	private void drawSplash() {
		ImageRequest req = ImageLoader.loadImage("AndSplash.png");
		req.waitForLoad();
		this.spareSlot = req.getImage();
		GameView.painter.beginFrame();
		float width = this.scaleX2;
		float scale = this.cellSize3;
		int height = (int) (this.cellOffsetX / scale);
		int ox = (int) (this.offsetX / scale);
		int oy = (int) (this.offsetY / scale);
		GameView.painter.drawImage(this.spareSlot, ((int) (width / scale) - 200) / 2 - ox - this.offsetX2,
				(height - 33) / 2 - oy - this.offsetY2);
		GameView.painter.endFrame();
		this.spareSlot.release();
		this.spareSlot = null;
		this.sleepMillis(250L);
	}

	/**
	 * Built from a3 and a4 in 0..9, a1 in 1..9, a2 in 10..99, and product a1 * (a2 + 2 * value),
	 * wrapped by the digit sum split across both ends. For a3 3, a1 2, a2 15, a4 4 and value 5,
	 * the product is 50 and the digits are 3250154. Their sum is 20, so the result is
	 * 0DY3250154XU2.
	 */
	private String makeCode(int value) {
		Random random = new Random();
		// nextInt can be negative and Java's % keeps the dividend's sign, so each part is made
		// non-negative before a1 and a2 are shifted.
		int a1 = random.nextInt() / 10 % 9;
		int a2 = random.nextInt() / 10 % 90;
		int a3 = random.nextInt() / 10 % 10;
		int a4 = random.nextInt() / 10 % 10;
		if (a1 < 0) {
			a1 *= -1;
		}
		if (a2 < 0) {
			a2 *= -1;
		}
		if (a4 < 0) {
			a4 *= -1;
		}
		a1++;
		a2 += 10;
		int product = a1 * (a2 + value * 2);
		String s = "" + (a3 < 0 ? a3 * -1 : a3);
		s = s + a1;
		s = s + product;
		s = s + a2;
		s = s + a4;
		int m = 0;
		for (int i = 0; i < s.length(); i++) {
			m += (s.charAt(i) + 0) - 48;
		}
		s = m % 10 + "DY" + s + "XU" + (m / 10);
		return s;
	}

	/**
	 * The extra parameter is added only when the URL already has a query. A bare URL is fetched
	 * unchanged.
	 */
	private String fetchText(String url) {
		String str = url;
		if (url.indexOf("?") >= 0) {
			str = str + "&android=on";
		}
		byte[] bytes = this.fetchUrlBytes(str);
		// Decoded as Shift_JIS with carriage returns removed. Any exception here, including one
		// from a null byte array, yields an empty string.
		try {
			str = new String(bytes, 0, bytes.length, "SJIS");
			str = this.replaceAllText(str, "\r", "");
		} catch (Exception localException) {
			str = "";
		}
		return str;
	}

	/**
	 * Multiplying before halving keeps odd chip counts, so 3 chips give 27.
	 */
	private void scrollPage0() {
		this.playSound(0, 18 * this.chipCount / 2);
	}

	private void setFilled(int code, boolean value) {
		int idx = this.findButtonIndex(code);
		if (idx >= 0) {
			this.buttonActive[idx] = value;
		}
	}

	private String passThrough(int code, String text) {
		return text;
	}

	private void startLevelIntro() {
		this.tryInit();
		this.drawTable();
		this.handleTouch(this.level * 15 + 50);
	}

	/**
	 * Value 0 draws nothing and 256 draws only a back. A negative value draws a back plus the icon
	 * for rank -value. A positive value draws the face, and adds the icon only while animating2.
	 */
	private void drawCard(int col, int row, int value) {
		int rank = this.cardRank(value);
		int code = this.cursor;
		if (code >= 2) {
			if (value == 21) {
				value = 1;
			} else if (value == 22) {
				value = 20;
			}
		}
		if (!this.confirmed3) {
			if (value != 0 && value != 256 && code >= 2) {
				value *= 2;
			}
			// Faces sit in an 8-column sheet of 38x60 cells, indexed by value - 1. Value 11 gives
			// cell (2, 1) at source (76, 60). Even ranks read from bufferA at (cx - 4) * 38
			// instead.
			int cx = (value - 1) % 8;
			int cy = (value - 1) / 8;
			if (value == 0) {
				return;
			}
			if (value == 256) {
				this.drawer.drawImage(this.backCardImage, col, row);
				return;
			}
			if (value < 0) {
				this.drawer.drawImage(this.backCardImage, col, row);
				rank = -value;
			} else {
				if (rank % 2 == 0) {
					this.drawer.drawImageRegion(this.bufferA, col, row, (cx - 4) * 38,
							cy * 60, 38, 60);
				} else {
					this.drawer.drawImageRegion(this.cardImage1, col, row, cx * 38,
							cy * 60, 38, 60);
				}
				this.drawer.drawImage(this.bufferC, col, row);
			}
			if (!this.animating2 && value >= 0) {
				return;
			}
		} else {
			// This branch picks faces by rank from a 5-column sheet, so rank 7 gives cell (1, 1).
			int cx = (rank - 1) % 5;
			int cy = (rank - 1) / 5;
			if (value == 0) {
				return;
			}
			if (value == 256) {
				this.drawer.drawImage(this.backCardImageK, col, row);
				return;
			}
			if (value < 0) {
				this.drawer.drawImage(this.backCardImageK, col, row);
				rank = -value;
			} else {
				this.drawer.drawImageRegion(this.bufferD, col, row, cx * 38,
						cy * 60, 38, 60);
				this.drawer.drawImage(this.boardLayer, col, row);
			}
			if (!this.animating2 && value >= 0) {
				return;
			}
		}
		// Icons are 18x18 and stacked by rank - 1, so rank 3 reads from y 36.
		this.drawer.drawImageRegion(this.iconImage, col + 5, row + 5, 0,
				(rank - 1) * 18, 18, 18);
		this.drawRect(col + 5, row + 5, 18, 18, Color.rgb(0, 0, 0));
	}

	/**
	 * The first baseline is y + line height - descent, so y is the top of the text. Each newline
	 * moves down 16 px. The piece after the last newline is always drawn, and is empty for a
	 * trailing newline.
	 */
	private void drawMultiline2(String text, int x, int y) {
		int lineY = y + (this.drawer.getLineHeight() - this.drawer.getDescent());
		int idx = 0;
		while (true) {
			int nl = text.indexOf('\n', idx);
			if (nl == -1) {
				break;
			}
			String line = text.substring(idx, nl);
			this.drawer.drawString(line, x, lineY);
			idx = nl + 1;
			lineY += 16;
		}
		this.drawer.drawString(text.substring(idx), x, lineY);
	}

	/**
	 * Returns what drawCard should show. 0 is an empty column, 256 a plain card back, a negative
	 * number a back with the rank icon for its absolute value, and anything else the stored card
	 * value. Screen 108 reveals columns up to displayCount, only checked ones when revealChecked
	 * is set, and blink reveals enabled2 columns.
	 */
	private int visibleValue(int col) {
		if (this.arrowOffsets[0][col] == 0) {
			return 0;
		}
		if (!this.isEmptyColumn(col) && this.screenState != 112) {
			if (this.screenState == 108) {
				if (this.blink && this.enabled2[col]) {
					return this.arrowOffsets[0][col];
				}
				if (this.revealChecked) {
					if (col <= this.displayCount && this.checked[col]) {
						return this.arrowOffsets[0][col];
					}
				} else {
					if (col <= this.displayCount) {
						return this.arrowOffsets[0][col];
					}
				}
			}
			if (this.betCounts[0][col] > 0) {
				if (this.arrowOffsets[1][col] == 0 && col == this.dealtCount) {
					return this.arrowOffsets[0][col];
				}
				// Face-down but counted: drawCard draws the back and uses the negated rank for the
				// icon.
				return -this.cardRank(this.arrowOffsets[0][col]);
			}
			return 256;
		}
		return this.arrowOffsets[0][col];
	}

	private String labelFor(int idx) {
		String s = defaultLabels[idx];
		if (idx == 0 && this.confirmPending) {
			s = "\u30c9\u30dc\u30f3";
		}
		if (idx == 1) {
			if (this.option1Enabled) {
				s = "\u30a4\u30f3\u30b1\u30c4";
				return s;
			}
		}
		if (idx == 2) {
			if (this.isLoggedIn) {
				s = "\u30cb\u30bf\u30b3";
				return s;
			}
		}
		if (idx == 7) {
			if (this.isPaused2) {
				s = "\u30b7\u30c1\u30b1\u30f3";
				return s;
			}
		}
		if (idx == 12) {
			if (this.cleared) {
				s = "\u30c8\u30c3\u30d4\u30f3";
				return s;
			}
		}
		return s;
	}

	/**
	 * Cases 0 to 3 flip one setting bit and refresh the button label. Case 0 also resets
	 * inputState and passes the new state of bit 0x1 to drawClock.
	 */
	private void handleAction2(int i) {
		switch (this.actionTypes[i]) {
			case 0:
				this.configFlags ^= 0x1;
				this.inputState = 0;
				this.buttonLabel[i] = this.vibrateLabel();
				this.drawClock((this.configFlags & 0x1) != 0);
				break;
			case 1:
				this.configFlags ^= 0x4;
				this.buttonLabel[i] = this.sideLabel();
				break;
			case 2:
				this.configLimit ^= 0x1;
				this.buttonLabel[i] = this.soundLabel();
				break;
			case 3:
				this.configFlags ^= 0x1000;
				this.buttonLabel[i] = this.displayStatus();
				break;
			case 4:
				this.running = true;
				break;
			case 5:
				String msg = "広告動画を最後まで視聴し、今から\n通常広告を24時間非表示にしますか？\n非表示中は広告通信も行いません。\n（非表示中の場合時間延長）";
				String fin = "今から24時間広告が\n非表示となります";
				setExpiry(0, 24, msg, fin);
				break;
			case 6:
				String url = "https://studio.example/privacy.phtml?app=Kabu";
				openUrl(url);
		}
	}

	/**
	 * Returns -1 whenever slot 0 is not active.
	 */
	private int selectedSlotIndex() {
		if (this.slotActive[0]) {
			return this.buttonPressed;
		}
		return -1;
	}

	private void drawDialog(String text, int boxY, boolean option) {
		int boxW = this.measureWidth(text) + 24;
		int lines = this.countChar(text, '\n');
		int boxH = 68 + lines * 16;
		int boxX = (240 - boxW) / 2;

		this.drawBoard(boxX, boxY, boxW, boxH, option);
		this.drawTextBold(text, boxY + 8);
	}

	private void drawModeInfo() {
		this.drawer.drawImage(this.backgroundImage, 0, 0);
		this.drawTextBlock(this.menuNames, 58, this.maxRounds);
		String rule = "";
		switch (this.maxRounds) {
			case 0:
				rule = "一度だけ札の配りなおしが可能な\nため、勝ちやすいモードです";
				this.drawCenteredText2(rule, 176);
				break;
			case 1:
				rule = "おいちょかぶです\n通常のモードです";
				this.drawCenteredText2(rule, 176);
				break;
			case 2:
				rule = "「かちかち」で遊ぶモードです\n通常モードです";
				this.drawCenteredText2(rule, 176);
				break;
			case 3:
				rule = "「かちかち」ですが、イカサマで\n良い手が入りやすく、勝ちやすい";
				this.drawCenteredText2(rule, 176);
		}
		String msg = "(C)Sample Studio Ver.1.8 かちかち対応版";
		this.drawCenteredText3(msg, 226, Color.rgb(255, 255, 255), Color.rgb(0, 0,
				0));
	}

	private void drawColoredText(String text, int x, int y, int color) {
		this.drawer.setColor(color);
		this.drawMultiline2(text, x, y);
	}

	/**
	 * Four values share a rank while cursor is below 2, and two values otherwise, so value 5 is
	 * rank 2 or rank 3. From cursor 2 up, 21 and 22 map straight to ranks 1 and 10. Zero stays 0
	 * so empty slots have no rank.
	 */
	private int cardRank(int value) {
		if (value == 0) {
			return 0;
		}
		if (this.cursor >= 2) {
			if (value == 21) {
				return 1;
			}
			if (value == 22) {
				return 10;
			}
		}
		return (value - 1) / ((this.cursor < 2) ? 4 : 2) + 1;
	}

	private String labelAt(int i) {
		return this.suitNames[i];
	}

	private void scrollPage2() {
		this.playSound(2, 20 * this.chipCount / 2);
	}

	/**
	 * Returns false for null text or an unknown code. Non-empty text reports a change if the
	 * button was inactive or showed other text. Empty text deactivates it and reports a change
	 * only if it was active.
	 */
	private boolean updateFilled(int code, String text) {
		boolean changed = false;
		if (text == null) {
			return false;
		}
		int idx = this.findButtonIndex(code);
		if (idx < 0) {
			return false;
		}
		if (!text.equals("")) {
			if (!this.buttonActive[idx] || !text.equals(this.itemTexts[idx].toString())) {
				changed = true;
			}
			this.setFilled(code, true);
			this.setButtonText(code, text);
		} else {
			changed = this.buttonActive[idx];
			this.setFilled(code, false);
		}
		return changed;
	}

	/**
	 * All 16 flags are set first, so only entries 0 to 2 follow the arguments. animFlags must hold
	 * at least 16 entries.
	 */
	private void setOptions(boolean opt0, boolean opt1, boolean opt2) {
		this.clearOwnedFlags();
		for (int i = 0; i < 16; i++) {
			this.animFlags[i] = true;
		}
		this.animFlags[0] = opt0;
		this.animFlags[1] = opt1;
		this.animFlags[2] = opt2;
	}

	private void drawTextRows(String[] lines, int x, int y, int color) {
		this.showMenuAutoWidth(lines, x, y, color, null);
	}

	/**
	 * busy is cleared first so the dialog shows once per request. Screen state -4 skips the wait.
	 */
	private void drawRewardDialog() {
		if (this.busy) {
			Log.i("MyTrace", "drawGetReward!");
			this.busy = false;
			this.endingShown = true;
			GameView.painter.beginDialog();
			GameView.painter.setFontSize(12);
			this.drawMultilineText(this.lastMessage);
			GameView.painter.endDialog();
			if (this.screenState != -4) {
				this.waitUntilIdle();
			}
		}
	}

	private void drawCenteredMulti(String text, int y) {
		int width = this.measureWidth(text);
		int x = (240 - width) / 2;
		this.drawMultiline2(text, x, y);
	}

	/**
	 * Returns the current entry, then advances hitCount. Past the array end this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int nextSequence() {
		return this.cardOwners[this.hitCount++];
	}

	/**
	 * Suits 10 to 18 weigh 2, 19 to 21 weigh 3, 22 and 23 weigh 5, and all others weigh 1.
	 */
	private int cardTypeWeight(int suit) {
		switch (suit) {
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				return 2;
			case 19:
			case 20:
			case 21:
				return 3;
			case 22:
			case 23:
				return 5;
			default:
				return 1;
		}
	}

	private void scrollPage1() {
		this.playSound(1, 10 * this.chipCount / 2);
	}
}

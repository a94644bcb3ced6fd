package jp.ralrerel.kabu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	static Context appContext;
	public static GameCanvas painter;
	public static boolean paused;
	private int labelIndex;
	private boolean touchLocked;
	private boolean exitRequested;
	private boolean canFlipCards;
	private int partialHandRank;
	private long tapWaitStart;
	private int frameCounter;
	private boolean specialRuleEnabled;
	private int currentPlayer;
	private long touchWaitUntil;
	private int dealerIndex;
	private int maxRounds;
	private boolean messageShown;
	private int roundCount;
	private boolean announceShown;
	private int cursor;
	private String deckLabel;
	private boolean choiceMade;
	private int pageCounter;
	private GameImage backImage;
	private int turnCount;
	private GameImage frameImage;
	private boolean soundEnabled;
	private boolean vibrationEnabled;
	private GameImage buttonImage;
	private String playerName;
	private GameImage panelImage;
	private boolean rankingShown;
	private GameImage titleImage;
	private boolean hasDoubleOption;
	private boolean confirmShown;
	private GameImage iconImage;
	private long lastKeyTime;
	private boolean restartPending;
	private String statusText;
	private int scrollOffset;
	private GameImage chipImage;
	private long animStartTime;
	private int frameSkip;
	private int messageWidth;
	private String[] activeLabels;
	private int touchCount;
	private boolean touchActive;
	private int resultCode;
	Random random;
	private int frameCount;
	private boolean waiting;
	private int menuIndex;
	private GameImage numberImage;
	private float textScale;
	private GameImage markImage;
	private boolean bettingOpen;
	private long startTime;
	private volatile boolean isRunning;
	public int orientation;
	private GameCanvas drawer;
	private int inputLength;
	private int layoutMode;
	private Kabu kabu;
	private byte inputByte;
	private boolean gameOver;
	private boolean hintShown;
	private int selectedIndex;
	GameImage boardImage;
	private int scoreDelta;
	private int handValue;
	private int winCount;
	GameImage cardImage;
	private boolean hasPlayed;
	private int deckIndex;
	private float scaleX2;
	private int anchorX;
	private int activePlayers;
	private float cellOffsetX;
	private int anchorY;
	private int textWidth;
	private int highlightCode;
	private int rowOffset;
	private int cursorPos2;
	private boolean highlightOn;
	private int stake;
	private boolean blink;
	private int cardCount;
	private boolean partialSettle;
	private long lastScrollTime;
	private int betTotal;
	private int cursorIndex2;
	private NoEmojiEditText editText;
	private boolean fastMode;
	private int dealCount;
	private int hitCount;
	private int dealDelay;
	private int level;
	private int columnIndex;
	private int confirmCode;
	private int dealtCount;
	private boolean autoDeal;
	private String[] playerNames;
	private int settleSeat;
	private boolean deckReady;
	private int animFrame;
	private int screenState = -10341;
	private int[][] buttonRects;
	private int[] cardIds;
	private int[] cardOwners;
	private int[] cardCountPerSeat;
	private int[][] arrowOffsets;
	private int[] bonusValues;
	private int[] lives;
	private boolean[] checked;
	private boolean[] settled;
	private int[] scores;
	private int[][] betCounts;
	final String[] yakuNames;
	private int[] rankCounts;
	private final String[] menuLabels;
	private final String[] optionLabels;
	private final String[] actionTexts;
	private final String[] buttonLabels2;
	private final String[] resultLabels;
	private boolean[] seatFlags;
	private int[] seatOrder;
	private int[] seatTotals;
	private boolean[] keyPressed;
	private boolean[] keyReleased;
	private StringBuffer logBuffer;
	private StringBuffer textBuffer;
	private String lastText;
	private int frameIndex;
	private boolean[] lockedSlots;
	private int[] touchIds;
	private int[] cardValues;
	private int[] cardSuits;
	private int[] touchStates;
	private int[] prevTouchX;
	private int[] buttonIds;
	private boolean[] buttonActive;
	private boolean[] cardHeld;
	private int[] chipCounts;
	private long[] timestamps;
	final String[] cardNames;
	private String[] helpTexts;

	private void playRound(int round, int state) {
		clearSlotReady(0);
		screenState = 104;
		dealtCount = round;
		if (round == 0 && state == 0) {
			startGame();
		}
		dealing: {
			for (int seat = dealtCount; seat < 4; seat++) {
				dealtCount = seat;
				// Only state 0 draws the second card here, so a call that resumes at a seat skips
				// that draw; state is reset to 0 at the loop end, so only that first seat is
				// affected.
				if (state == 0) {
					arrowOffsets[0][seat] = nextSequence();
					showDrawnCard();
					int yaku = calcYaku(cardCountPerSeat[seat], arrowOffsets[0][seat], 0, false);
					// Stop and let the player choose only on a seat the player has bet on; the
					// loop is left with screenState 105 and picks up again when playRound is
					// called with that seat.
					if (betCounts[0][seat] > 0 && (matchesPair(cardCountPerSeat[seat], arrowOffsets[0][seat], 0) || (3 < yaku && yaku < 7) || (yaku == 12 && hasDoubleOption))) {
						labelIndex = (yaku >= 6 ? 0 : 1);
						if (matchesPair(cardCountPerSeat[seat], arrowOffsets[0][seat], 0)) {
							labelIndex = 0;
						}
						tryInit();
						drawStatusScreen();
						handleTouch(300);
						screenState = 105;
						break dealing;
					}
					startGame();
				}
				int yaku = calcYaku(cardCountPerSeat[seat], arrowOffsets[0][seat], 0, false);
				if (matchesPair(cardCountPerSeat[seat], arrowOffsets[0][seat], 0) && state == 0) {
					showResultMessage(2);
					markSeatMatched(seat);
				}
				else if (yaku >= 4 && (4 > yaku || yaku > 5 || !rollChance(97)) && (yaku != 6 || !rollChance(35)) && state != 1) {
					showResultMessage(1);
				}
				else {
					arrowOffsets[1][seat] = nextSequence();
					showResultMessage(0);
					showDrawnCard();
					startGame();
				}
				state = 0;
			}
			dealtCount = 4;
			bonusValues[0] = nextSequence();
			showDrawnCard();
			startGame();
			int yaku = calcYaku(cursorIndex2, bonusValues[0], 0, true);
			// The dealer plays automatically unless the player is dealer with a weak hand; in that
			// case control goes to the player's choice screen (106) below.
			if (dealerIndex != 0 || yaku >= 9 && (yaku != 12 || !hasDoubleOption)) {
				if (!matchesPair(cursorIndex2, bonusValues[0], 0)) {
					// 子の三枚目の札ごとに一部勝負を挑むかどうかを抽選する
					int base = yaku * 10;
					boolean tenChance = rollChance(base + 50);
					boolean nineChance = rollChance(83) && rollChance(base + 60);
					boolean eightChance = rollChance(66) && rollChance(base + 70);
					boolean twoChance = rollChance(yaku * 20 - 40);
					boolean oneChance = rollChance(yaku * 20 - 20);
					int rate = 100;
					// rate drops for each visible third card of 7, 8, 9 or 10 and can go below
					// zero; for example, one 7 and one 8 give 100 - 65 - 80 = -45. It is used only
					// when the dealer yaku is 6.
					for (int seat = 0; seat < 4; seat++) {
						int rank = cardRank(arrowOffsets[1][seat]);
						if (isEmptyColumn(seat) || rank <= 0) {
							continue;
						}
						// Seats are picked for a partial showdown only when the dealer yaku is 4
						// to 6.
						if (3 < yaku && yaku <= 6) {
							switch (rank) {
							case 1:
								if (oneChance) {
									checked[seat] = true;
								}
								break;
							case 2:
								if (twoChance) {
									checked[seat] = true;
								}
								break;
							case 8:
								if (eightChance) {
									checked[seat] = true;
								}
								break;
							case 9:
								if (nineChance) {
									checked[seat] = true;
								}
								break;
							case 10:
								if (tenChance) {
									checked[seat] = true;
								}
								break;
							}
						}
						switch (rank) {
						case 7:
							rate -= 65;
							break;
						case 8:
							rate -= 80;
							break;
						case 9:
						case 10:
							rate -= 100;
							break;
						}
					}
					// performFlip runs both settlements itself, so this return also skips the slot
					// reset at the end of this method.
					if (hasMixedSides() && canFlipCards) {
						performFlip();
						return;
					}
					if (!allFlagsSet() && (yaku < 6 || (yaku == 6 && rollChance(rate)))) {
						bonusValues[1] = nextSequence();
						showDrawnCard();
						startGame();
					}
				}
				showRoundResult(false);
				return;
			}
			screenState = 106;
			activeLabels = (hasTwoActive() && canFlipCards ? buttonLabels2 : actionTexts);
			labelIndex = (yaku >= 6 ? 0 : 1);
			if (matchesPair(cursorIndex2, bonusValues[0], 0)) {
				labelIndex = 0;
				activeLabels = actionTexts;
			}
			tryInit();
			drawStatusScreen();
			handleTouch(300);
		}
		resetCounter();
		clearSlotReady(0);
		markSlotReady(0);
	}

	private int findFirstOpenSlot() {
		int index = -1;
		// Slot 0 is never returned; -1 means no slot is open.
		for (int i = 1; i < 26; i++) {
			if (keyReleased[i]) {
				index = i;
				break;
			}
		}
		return index;
	}

	private boolean[] computeEnabledSlots() {
		boolean[] tmp = new boolean[6];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = true;
			if (dealerIndex == 0) {
				// When the player is dealer, only slots from activePlayers - 1 up are enabled; for
				// example, 3 active players enable slots 2 to 5.
				tmp[i] = (i >= activePlayers - 1);
			}
		}
		return tmp;
	}

	private void handleMenuAction(int key) {
		switch (key) {
		case 2:
			menuIndex = (menuIndex <= 0 ? menuLabels.length : menuIndex) - 1;
			break;
		case 3:
			menuIndex = (menuIndex < menuLabels.length - 1 ? menuIndex + 1 : 0);
			break;
		case 1:
			switch (menuIndex) {
			case 0:
				scrollUpByPage();
				break;
			case 1:
				hasPlayed = true;
				startNewGame();
				frameCounter = 1;
				screenState = 0;
				break;
			case 2:
				hasPlayed = true;
				openSettings();
				break;
			}
			break;
		case 7:
			screenState = 102;
			break;
		default:
			confirmShown = false;
			break;
		}
	}

	private void resetRound() {
		finishTurns();
		cursor = maxRounds;
		dealerIndex = randomInt(4);
		for (int i = 0; i < 4; i++) {
			scores[i] = 50;
		}
		roundCount = 0;
		cardCount = 0;
		initBetting();
		screenState = 101;
	}

	private void updateScrollSpeed() {
		// Elapsed time is clamped to at least 1 ms.
		long click = (System.currentTimeMillis() - lastScrollTime >= 1 ? System.currentTimeMillis() - lastScrollTime : 1);
		if (click < 100) {
			// A drag of more than 2 px on either axis within 100 ms sets a velocity of delta times
			// (100 - elapsed ms); for example, 10 px in 40 ms gives 600. A smaller move keeps the
			// previous velocity.
			if (((cardValues[0] - anchorX > 0) ? cardValues[0] - anchorX : -(cardValues[0] - anchorX)) > 2 || ((cardSuits[0] - anchorY > 0) ? cardSuits[0] - anchorY : -(cardSuits[0] - anchorY)) > 2) {
				textWidth = (cardValues[0] - anchorX) * (100 - (int) click);
				cursorPos2 = (cardSuits[0] - anchorY) * (100 - (int) click);
			}
		}
		else {
			textWidth = 0;
			cursorPos2 = 0;
		}
		anchorX = cardValues[0];
		anchorY = cardSuits[0];
		lastScrollTime = System.currentTimeMillis();
	}

	private void drawTextRightAligned(String string, int i, int k) {
		// The right edge of the text sits 20 px left of i.
		int x = i - measureWidth(string) - 20;
		drawTextBox(string, x, k);
	}

	private void drawCardSprite(int b, int k, int i) {
		// The sheet holds 48x48 frames in one row, so frame i starts at x = i * 48.
		drawer.drawImage(cardImage, b, k, i * 48, 0, 48, 48);
	}

	private void scrollUpByPage() {
		pageCounter = roundCount;
		// Goes back 11 entries and never goes below 0.
		if (pageCounter - 11 < 0) {
			pageCounter = 0;
		}
		else {
			pageCounter -= 11;
		}
		screenState = 120;
	}

	// 3秒経過したら保留中の入力値をクリアする
	private int tickPendingTimeout() {
		pollInput(System.currentTimeMillis());
		// A locked or empty value does not touch the timer; startTime 0 means the timer is not
		// running.
		if (lockedSlots[0] || frameCount == 0) {
			return frameCount;
		}
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		else if (System.currentTimeMillis() - startTime >= 3000) {
			startTime = 0;
			frameCount = 0;
		}
		return frameCount;
	}

	private boolean[] computeActiveSeats() {
		boolean[] seats = new boolean[4];
		for (int i = 0; i < 4; i++) {
			seats[i] = !isEmptyColumn(i);
		}
		return seats;
	}

	private void handleKeyAction(int key) {
		if (cursor >= 2) {
			handleSecondaryAction(key);
			return;
		}
		switch (key) {
		case 1:
		case 2:
			if (dealerIndex != 0) {
				if (!hasEnough(columnIndex)) {
					betCounts[0][columnIndex]++;
					updateFrame();
				}
			}
			break;
		case 3:
			if (dealerIndex != 0) {
				if (betCounts[0][columnIndex] > 0) {
					betCounts[0][columnIndex]--;
				}
			}
			break;
		case 4:
			columnIndex = (columnIndex > 0 ? columnIndex - 1 : 3);
			break;
		case 5:
			columnIndex = (columnIndex < 3 ? columnIndex + 1 : 0);
			break;
		case 9:
			if (dealerIndex != 0) {
				betCounts[0][columnIndex] = 0;
			}
			break;
		case 11:
			if (dealerIndex != 0) {
				// Raises the bet one step at a time until hasEnough reports true.
				while (!hasEnough(columnIndex)) {
					betCounts[0][columnIndex]++;
				}
			}
			break;
		case 6:
			setTitles("", "");
			if (dealerIndex != 0) {
				// Passes the deal to each player after currentPlayer, stopping when the dealer is
				// reached.
				while (true) {
					currentPlayer = nextPlayer(currentPlayer);
					if (dealerIndex == currentPlayer) {
						break;
					}
					passDeal(currentPlayer);
				}
			}
			for (int i = 0; i < 4; i++) {
				lives[i] = -1;
			}
			tryInit();
			showMessage("決め札を配ります。");
			// Wait time grows with level; at level 1 it is 80 + 400 = 480.
			handleTouch(80 * level + 80 * 5);
			playRound(0, 0);
			break;
		case 10:
			scrollUpByPage();
			break;
		case 7:
			screenState = 119;
			break;
		default:
			confirmShown = false;
			break;
		}
	}

	private void startAltRound() {
		setTitles("", "");
		for (int i = 0; i < 22; i++) {
			cardIds[i] = 0;
		}
		for (int i = 0; i < 22; i++) {
			cardOwners[i] = nextShuffledIndex();
		}
		for (int i = 0; i < 4; i++) {
			arrowOffsets[0][i] = 0;
			arrowOffsets[1][i] = 0;
		}
		deckIndex = 0;
		activePlayers = 1;
		stake = 0;
		hitCount = 0;
		cursorIndex2 = 0;
		betTotal = 0;
		currentPlayer = -1;
		roundCount++;
		// Fast mode is on only when maxRounds is 3.
		fastMode = (maxRounds == 3);
		if (fastMode) {
			enableFastMode();
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				betCounts[i][j] = 0;
			}
			// Each player loses one point at the start of every round.
			scores[i]--;
		}
		tryInit();
		drawAltStatus();
		showMessage(getPlayerName(dealerIndex) + "の親で、" + roundCount + "回目開始します。");
		handleTouch(80 * level + 80 * 5);
		startGame2();
		for (int i = 0; i < 4; i++) {
			updateFrame();
			arrowOffsets[0][i] = nextSequence();
			showDealtCard();
		}
		for (int i = 0; i < 4; i++) {
			updateFrame();
			arrowOffsets[1][i] = nextSequence();
			showDealtCard();
		}
		startAltBetting();
	}

	private void applyOrientation(int orient) {
		Log.i("MyTrace", "orient = " + orient + " andConfigOrient = " + orientation);
		Configuration config = getResources().getConfiguration();
		orientation = orient;
		// Stops the loop. The wait at the end of this method spins until isRunning is set true
		// again, with no timeout.
		isRunning = false;
		if (!exitRequested) {
			sleepMillis(50 * 5);
		}
		// Drains pending input, giving up after 50 polls of 50 ms.
		for (int i = 0; tickPendingTimeout() != 0; i++) {
			if (i >= 50) {
				break;
			}
			sleepMillis(50);
		}
		sleepMillis(50);
		// Orientation 1 or -1 needs landscape (Configuration orientation 2). The orientation is
		// requested only when the current configuration differs.
		if ((orientation == 1 || orientation == -1) && config.orientation != 2 || (orientation != 1 && orientation != -1) && config.orientation == 2) {
			orientation = orient;
			if (orientation == -1 || orientation == 1) {
				kabu.setRequestedOrientation(0);
			}
			else {
				kabu.setRequestedOrientation(1);
			}
			onScreenSizeChanged(orientation, (int) scaleX2, (int) cellOffsetX);
		}
		else {
			onScreenSizeChanged(orientation, (int) scaleX2, (int) cellOffsetX);
			if (exitRequested) {
				Kabu.rotating = true;
				// The rotation must run on the UI thread; this thread spins until that code clears
				// Kabu.rotating.
				kabu.handler.post(new Runnable() {

					@Override
					public void run() {
						kabu.rotateScreen(orientation);
					}
				});
				while (Kabu.rotating) {
					sleepMillis(50);
				}
			}
			createSurface(getWidth(), getHeight());
		}
		while (true) {
			if (isRunning)
				break;
			sleepMillis(50);
		}
		confirmShown = true;
		logBuffer = null;
		textBuffer = null;
		logBuffer = new StringBuffer("");
		textBuffer = new StringBuffer("");
		inputLength = 0;
		frameCount = 0;
		lockedSlots[0] = false;
		exitRequested = false;
		buildMenuIndexTable();
		// Resets all 31 button slots after the surface is rebuilt.
		for (int y = 0; y < 31; y++) {
			buttonIds[y] = (0);
			buttonActive[y] = false;
			cardHeld[y] = (false);
		}
		drawMainScreen();
	}

	private void showMessage(String s) {
		showMessageBox(s, measureWidth(s) + 24);
	}

	// カラーボタンを描画
	private void drawColoredButton(int x, int y, int b, int h, int p) {
		int d;
		int m;
		int n;
		// Codes other than -9 and 0 to 3 draw nothing.
		if (p == -9) {
			d = Color.rgb(119, 119, 119);
			m = Color.rgb(34, 34, 34);
			n = Color.rgb(0, 0, 0);
			drawFrame(x, y, b, h, d, m, n);
		}
		else if (p == 0) {
			// 青
			d = Color.rgb(34, 85, 136);
			m = Color.rgb(0, 51, 102);
			n = Color.rgb(0, 17, 68);
			drawFrame(x, y, b, h, d, m, n);
		}
		else if (p == 1) {
			// 橙
			d = Color.rgb(204, 119, 34);
			m = Color.rgb(153, 68, 0);
			n = Color.rgb(102, 17, 0);
			drawFrame(x, y, b, h, d, m, n);
		}
		else if (p == 2) {
			// 緑
			d = Color.rgb(51, 204, 51);
			m = Color.rgb(17, 153, 17);
			n = Color.rgb(0, 119, 0);
			drawFrame(x, y, b, h, d, m, n);
		}
		else if (p == 3) {
			// 水色
			d = Color.rgb(51, 187, 221);
			m = Color.rgb(17, 153, 187);
			n = Color.rgb(0, 119, 136);
			drawFrame(x, y, b, h, d, m, n);
		}
	}

	private void performFlip() {
		partialSettle = true;
		showRoundResult(true);
		partialSettle = false;
		blink = true;
		settleSeat = -2;
		bonusValues[1] = nextSequence();
		showDrawnCard();
		startGame();
		showRoundResult(false);
	}

	private String getFlipButtonLabel() {
		return "ボタン\n 反転";
	}

	private void handleSecondaryAction(int key) {
		switch (key) {
		case 6:
			screenState = 113;
			break;
		case 10:
			scrollUpByPage();
			break;
		case 7:
			screenState = 119;
			break;
		default:
			confirmShown = false;
			break;
		}
	}

	private void startRound(boolean redeal) {
		clearSlotReady(0);
		setTitles("", "");
		startGame2();
		int x, y;
		for (x = 0; x < 40; x++) {
			cardIds[x] = 0;
		}
		// 一群をランダムで作る。
		for (x = 0; x < 40; x++) {
			cardOwners[x] = allocIndex();
		}
		for (y = 0; y < 4; y++) {
			cardCountPerSeat[y] = 0;
			arrowOffsets[0][y] = 0;
			arrowOffsets[1][y] = 0;
			checked[y] = false;
			settled[y] = false;
		}
		hitCount = 0;
		cursorIndex2 = 0;
		bonusValues[0] = bonusValues[1] = 0;
		columnIndex = 0;
		currentPlayer = -1;
		// A redeal keeps the round number.
		if (!redeal) {
			roundCount++;
		}
		blink = false;
		for (y = 0; y < 4; y++) {
			for (x = 0; x < 4; x++) {
				betCounts[y][x] = 0;
			}
		}
		tryInit();
		drawStatusScreen();
		showMessage(getPlayerName(dealerIndex) + (redeal ? "の親の " + roundCount + "回目配り直しです。" : "の親で、" + roundCount + "回目開始します。"));
		handleTouch(80 * level + 80 * 5);
		startIntro();
		int i = 0;
		// Deals one card to each of the 4 seats and then the dealer card; updateFrame runs once
		// more after the last seat.
		while (true) {
			updateFrame();
			if (i >= 4) {
				break;
			}
			cardCountPerSeat[i] = nextSequence();
			startIntro();
			i++;
		}
		cursorIndex2 = nextSequence();
		startIntro();
		// On a new round with cursor 0 the player chooses first (screen 103), and the bet phase is
		// skipped here.
		if (!redeal && cursor == 0) {
			choiceMade = true;
			screenState = 103;
			resetCounter();
			clearSlotReady(0);
			markSlotReady(0);
			return;
		}
		startBetPhase();
	}

	private void setHighlight(int code, int value, boolean on) {
		// Only codes 0 to 3 and 31 to 34 turn the highlight on; other codes leave it unchanged.
		// Turning it off always clears it.
		if (on) {
			switch (code) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 31:
			case 32:
			case 33:
			case 34:
				break;
			default:
				return;
			}
			highlightOn = true;
			highlightCode = value;
		}
		else {
			highlightOn = false;
		}
	}

	private void drawBox(int x, int y, int w, int h) {
		drawRectangle(x, y, w, h);
	}

	private void confirmHand() {
		if (dealerIndex == 0) {
			drawCardAt(64, 12, -cardRank(cursorIndex2));
		}
		showConfirm("この手で良いですか？", 128, choiceMade);
	}

	private void showRoundResult(boolean partial) {
		screenState = 108;
		settleSeat = -2;
		tryInit();
		drawStatusScreen();
		announce(matchesPair(cursorIndex2, bonusValues[0], bonusValues[1]) ? "勝負降ります！"
				: partial ? "一部勝負します！" : "勝負します！");
		waitForTap();
		revealDealerCards();
		startGame();
		int dealerYaku = calcYaku(cursorIndex2, bonusValues[0], bonusValues[1], true);
		if (partial) {
			partialHandRank = dealerYaku;
		}
		settleSeat = -1;
		showHandResult(dealerYaku, matchesPair(cursorIndex2, bonusValues[0], bonusValues[1]) ? 3 : -1, true);
		for (int seat = 0; seat < 4; seat++) {
			settleSeat = seat;
			// A partial pass settles only checked seats; a full pass skips seats that a partial
			// pass already settled.
			if ((!partial || checked[seat]) && (partial || !settled[seat])) {
				int yaku = calcYaku(cardCountPerSeat[seat], arrowOffsets[0][seat], arrowOffsets[1][seat], false);
				// If the dealer folds with a matching pair, or lives is already 3, the seat's
				// lives value is left as it is.
				if (!matchesPair(cursorIndex2, bonusValues[0], bonusValues[1]) && lives[seat] != 3) {
					if (dealerYaku == yaku) {
						int dealerSum = cardRank(cursorIndex2) + cardRank(bonusValues[0]) + cardRank(bonusValues[1]);
						int seatSum = cardRank(cardCountPerSeat[seat]) + cardRank(arrowOffsets[0][seat]) + cardRank(arrowOffsets[1][seat]);
						// 2 means a draw; 0 below means the dealer wins and 1 means the seat wins.
						lives[seat] = 2;
						// 同じ役なら合計の一の位で勝敗を決める
						if (dealerYaku == 15 || dealerYaku == 16 || dealerYaku == 21) {
							int dealerDigit = dealerSum % 10;
							int seatDigit = seatSum % 10;
							if (dealerDigit > seatDigit) {
								lives[seat] = 0;
							}
							else if (dealerDigit < seatDigit) {
								lives[seat] = 1;
							}
						}
					}
					else if (dealerYaku <= yaku && (dealerYaku != 14 || !specialRuleEnabled)) {
						lives[seat] = 1;
					}
					else {
						lives[seat] = 0;
					}
				}
				// Empty seats get -1 and no result display; a 3 is kept.
				if (isEmptyColumn(seat)) {
					if (lives[seat] != 3) {
						lives[seat] = -1;
					}
				}
				else {
					showHandResult(yaku, lives[seat], false);
					if (partial) {
						settled[seat] = true;
					}
				}
			}
		}
		settleSeat = 4;
		startGame();
		if (!partial) {
			screenState = 109;
		}
	}

}

package jp.ralrerel.kabu;

import android.content.Context;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import android.graphics.Color;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.content.res.Configuration;
import android.os.Build;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.content.pm.ActivityInfo;

/**
 * A SurfaceView that also serves as its own SurfaceHolder callback and as a Runnable for the
 * thread field. Only loopRunning and quitRequested are volatile, so no other field here is guaranteed to be
 * seen up to date across threads.
 */
class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	static Context appContext;
	public static GameCanvas sharedCanvas;
	public static boolean sharedFlag;
	private boolean showCardNumbers;
	private int drawChoiceCursor;
	private long alarmTime;
	private boolean shiftSoftKeys;
	private boolean rotateRequested;
	private boolean dealerMidSettle;
	private int seatCursor;
	private boolean dpadEnabled;
	private long time2;
	private int partialDealerYaku;
	private boolean flag6;
	private int value2;
	private boolean shippinIsChildHand;
	private boolean flag8;
	private long time3;
	private int entryCount;
	public int rewardIndex;
	private int titleCursor;
	private boolean kuppinStrongest;
	private int currentPlayer;
	private boolean topRightButtons;
	private boolean flag11;
	private long time4;
	private int rewardHours;
	private int entryScreen;
	private int recordsCursor;
	private boolean shirokuEscape;
	private int dealerIndex;
	private boolean altLayout;
	private boolean softKey7Labelled;
	private long time5;
	private boolean swapButtons78;
	private int modeCursor;
	private boolean zeroCalledDobon;
	private int roundCount;
	private boolean rewardGranted;
	private boolean swapButtons910;
	private boolean softKey8Labelled;
	private int optionCursor;
	private boolean oneCalledInketsu;
	private boolean softKey9Labelled;
	private boolean flag22;
	private GameImage andUpImage;
	private boolean flag23;
	private int optionPage;
	private boolean flag24;
	private boolean twoCalledNitako;
	private boolean softKey10Labelled;
	private GameImage andBaseImage;
	private String text1;
	private int gameMode;
	private boolean sevenCalledShichiken;
	private int dpadOriginX;
	private boolean autoResume;
	private GameImage andDownImage;
	private String rewardMessage;
	private boolean confirmYes;
	private boolean oneTenCalledToppin;
	private int heldKey;
	private int dpadOriginY;
	private boolean updateCheckRequired;
	private GameImage andLeftImage;
	/**
	 * Index of the how-to-play page shown by showHelpPage. Only values 1 to 20 have text; any
	 * other value still draws the title but no body.
	 */
	private int helpPage;
	private boolean yakuGogoTsuru;
	private int value17;
	private boolean upHeld;
	private GameImage andRightImage;
	private int value18;
	private boolean yakuToichi;
	private int keyRepeatCount;
	private boolean swapButtons1112;
	//ボタン関連
	private GameImage andType21Image;
	private boolean yakuKudariNobori;
	private int savedState;
	private boolean downHeld;
	private int registerResult;
	private boolean leftHeld;
	private GameImage andType22Image;
	private boolean layoutDone;
	private int playCount;
	private boolean yakuFujinRaijin;
	private String inputText;
	private boolean rightHeld;
	private GameImage andType23Image;
	private int winCount;
	private int heldButton;
	private int value25;
	private boolean yakuHifumiShichigosan;
	private long time6;
	private boolean stateSaved;
	private GameImage andLabel2Image;
	private boolean sideKeysShown;
	private int popupIndex;
	private int value27;
	private boolean yakuArashi;
	private long time7;
	private boolean repeatActive;
	private GameImage andYBase1Image;
	private boolean pageButtonsShown;
	private int confirmType;
	private boolean yakuDoshippin;
	private boolean longPressed;
	private GameImage andYBase2Image;
	private int interstitialCount;
	private boolean commentInputPending;
	private boolean needsRedraw;
	private boolean inputAccepted;
	private GameImage andLabel3Image;
	private long adInterTimePrev;
	private boolean betTouchHit;
	private String registerComment;
	private int inputCooldown;
	private GameImage andLabel4Image;
	private long time9;
	private int finalScore;
	private int touchedPlace;
	private String[] activeLabels;
	private int frameTick;
	private GameImage andEnterImage;
	private boolean rankedIn;
	private int titleStage;
	Random random;
	private int heldKeyBits;
	private boolean waitFlag;
	private GameImage andYUpImage;
	private long popupStartTime;
	// set once run() has loaded the button images, so that a new surface can lay them out
	private volatile boolean viewReady;
	TouchTracker touchTracker;
	private boolean gameOver;
	private GameImage andYDownImage;
	private boolean targetReached;
	private boolean blinkOn;
	GameImage titleImage;
	private int waitFrames;
	private boolean runningState;
	private GameImage andYLeftImage;
	private boolean surfaceAvailable;
	//タイトル背景
	GameImage menuArrowImage;
	private int gameMenuCursor;
	private boolean threadStarted;
	private GameImage andYRightImage;
	private boolean canRegister;
	GameImage rightArrowImage;
	private float floatValue1;
	private GameImage andYLabel2Image;
	private boolean popupVisible;
	GameImage balloonImage;
	private float floatValue2;
	private GameImage andYEnterImage;
	private boolean popupClosed;
	private boolean surfaceReady;
	private long inputTimeoutStart;
	private boolean flag67;
	private GameImage andMGamesImage;
	private byte preservedByte;
	GameImage cardFaceImage1;
	private volatile boolean loopRunning;
	//ユーザー設定情報
	public int orientation;
	private GameImage andYMiniImage;
	private int resultRank;
	private int settingsRowCount;
	GameImage cardFaceImage2;
	private GameCanvas canvas;
	public int savedOrientation;
	private int layoutButtonCount;
	private int pendingLocalRank;
	private int inputLength;
	GameImage cardBackImage;
	private GameImage screenImage;
	public int configFlags;
	private String savedLeftLabel;
	private int stateBeforeCalibration;
	GameImage cardFrameImage;
	private Kabu activity;
	public int deviceSettingMode;
	private String savedRightLabel;
	private boolean painting;
	private byte saveDataVersion;
	GameImage cardFaceImageK;
	private int viewOffsetX;
	private GameImage savedScreen;
	private byte scoreTableVersion;
	GameImage cardBackImageK;
	private int viewOffsetY;
	private boolean tapStarted;
	private volatile boolean quitRequested;
	private byte progressVersion;
	GameImage cardFrameImageK;
	private int screenRightEdge;
	public int configOption4;
	private boolean buttonHit;
	private boolean settingsChanged;
	//現在の親
	private int panelX;
	private byte playedFlagVersion;
	GameImage digitImage;
	private int topAreaHeight;
	private int spareInt53;
	private int spareInt54;
	private int panelY;
	GameImage personsImage;
	private int panelWidth;
	private int calibrationStep;
	private int bottomAreaHeight;
	private boolean canContinue;
	GameImage fingerImage;
	private int leftPanelWidth;
	private int panelHeight;
	private int registerScore;
	private boolean reservedFlag;
	private int rightPanelWidth;
	private boolean keepState;
	private boolean showPanelIcon;
	private int netRank;
	private int screenShiftX;
	private int popupX;
	private boolean showTitleArrow;
	private int recentRank;
	private int screenShiftY;
	private boolean hasTenKey;
	private int popupY;
	private int betRound;
	private boolean rankOrLower;
	private float viewWidth;
	private boolean exitDialogOpen;
	private int touchAnchorX;
	private int currentBet;
	private int popupWidth;
	private int registeredCount;
	private float viewHeight;
	private boolean menuLabelHidden;
	private int touchAnchorY;
	private int pressedButton;
	private int popupHeight;
	private int potBase;
	private int netFirstScore;
	private float screenScale;
	private boolean showMarker;
	private int scrollVelocityX;
	private int winnerSeat;
	private boolean messageShown;
	private int highlightedSeat;
	private int netSecondScore;
	private boolean portrait;
	private boolean titleMenuArmed;
	private int scrollVelocityY;
	private boolean exitLabelSuppressed;
	private boolean highlightOn;
	private int altRoundStake;
	private int netThirdScore;
	private boolean mirrored;
	private boolean repaintRequested;
	private boolean waitingForKey;
	private boolean touchCaptured;
	private SoundPool soundPool;
	// plays the music, Main.mld
	LayerBuffer musicLayer;
	Vibration vibration;
	private int playerBoost;
	private boolean flipped;
	private boolean calibrationRedraw;
	private boolean keypadLayout;
	private boolean touchBlocked;
	private GameImage splashImage;
	private int vibrationLevel;
	private int netStatus;
	private boolean revealChecked;
	private boolean splitLayout;
	private boolean restarted;
	private long lastTouchSampleTime;
	private int menuReturnState;
	private int betCursor;
	private int musicVolume;
	private int dealerFirstCard;
	private boolean hideSoftKeys;
	private boolean resumePending;
	private boolean rowLayout;
	private int menuItemCount;
	private NoEmojiEditText inputField;
	private boolean riggedMode;
	private int effectVolume;
	private int deckPosition;
	private boolean showSoftKeys;
	private boolean dialogOpen;
	private boolean dialogOpen2;
	private int menuX;
	private String inputDefaultText;
	private boolean noPairArashi;
	private int speedLevel;
	private int betColumn;
	private boolean drawPending;
	private boolean menuVisible;
	private boolean cardsDealt;
	private int menuY;
	private int textInputArg;
	private boolean strongShippin;
	private int backgroundIndex;
	private int actingSeat;
	private boolean extended;
	private boolean settingsMenu;
	private boolean layoutUpdated;
	private int menuWidth;
	private boolean inputDialogOpen;
	private String[] betLabels;
	private boolean useKabuCards;
	private int settleSeat;
	private boolean needsReset;
	private boolean deckReady;
	private boolean soundMuted;
	private int menuItemHeight;
	private String leftSoftTitle = "\u3000\u3000";
	private String rightSoftTitle = "\u3000\u3000";
	private String[] betOptions = {"1", "2", "3", "4", "5", "\u30aa\u30ea\u3000"};
	private String[] acceptOptions = {"\u30a6\u30b1\u30eb", "\u30aa\u30ea\u3000"};
	// the players' names by seat: the human first, then the three computer players
	final String[] playerNames = {"\u3042\u306a\u305f", "\uff21\u3055\u3093", "\uff22\u3055\u3093", "\uff23\u3055\u3093"};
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
	private int screenState = -10341;
	private int[][] rankingScores;
	private int[] bestScores;
	private int[] recordCounts;
	GameImage[] images;
	private int[] drawnCounts;
	private int[] deck;
	private int[] firstCards;
	private int[][] extraCards;
	private int[] dealerExtraCards;
	private int[] seatResults;
	private boolean[] seatSelected;
	private boolean[] seatSettled;
	private int[] playerPoints;
	private int[][] betCounts;
	private int[] badgeCounts;
	private int[][] scoreHistory;
	final String[] yakuNames;
	final String[] resultNames;
	private int[] marketValues;
	private int[] marketChanges;
	private final String[] titleMenuItems;
	private final String[] gameMenuItems;
	private final String[] modeChoiceNames;
	private final String[] rankingModeNames;
	private final String[] actionTexts;
	private final String[] actionTextsFlip;
	private final String[] seatMenuLabels;
	private int menuCount;
	private Thread thread;
	private boolean[] slotReady;
	private boolean[] timerEnabled;
	private int[] timerIntervals;
	private int[] reservedValues12;
	private int keyHoldState;
	private boolean[] keyPressed;
	private boolean[] keyReleased;
	private long[] keyReleaseTimes;
	private int[] touchOffsetX;
	private int[] touchOffsetY;
	private boolean rankingLoaded;
	private StringBuffer leftSoftLabel;
	private StringBuffer rightSoftLabel;
	private String text8;
	private int lastClockMinute;
	private boolean[] pointerDown;
	private boolean[] pointerDragging;
	private boolean[] pointerMoved;
	//キー入力待ちの間 true
	private boolean[] pointerActive;
	private int[] pointerButton;
	private int[] pointerX;
	private int[] pointerY;
	private int[] pointerStartX;
	private int[] pointerStartY;
	private int[] pointerExtra;
	int[] slotValues;
	private int[] buttonDrawX;
	private int[] buttonDrawY;
	private int[] buttonDrawWidth;
	private int[] buttonDrawHeight;
	private int[] buttonX;
	private int[] buttonY;
	private int[] buttonWidth;
	private int[] buttonHeight;
	private int[] buttonIds;
	private boolean[] buttonActive;
	private boolean[] buttonPressed;
	private StringBuffer[] buttonLabels;
	private boolean[] menuItemEnabled;
	private int[] entryX;
	private int[] entryY;
	private int[] entryWidth;
	private int[] entryHeight;
	private int[] entryId;
	private int[] entryTicks;
	private String[] entryLabels;
	private String[] entryHints;
	private int[] optionActions;
	private int[] calibDiffX;
	private int[] calibDiffY;
	final int[][] calibTargets;
	private int[] soundIds;
	private long[] lastPlayTimes;
	private int[] contentConfig;
	private long[] expireTimes;
	private int[] configValues;
	final String[] backgroundNames;
	private String[] savedTexts;
	private SurfaceHolder holder;

	/**
	 * What the player asked for outside the game's keys, run by the game thread between two
	 * inputs: Kabu's options menu 1 (the settings dialog) or 2 (touch calibration), or the id
	 * 13-20 of a panel button that has no key. 0 when nothing is asked.
	 */
	private volatile int pendingAction;
	// the button slots (bit = slot) whose pressed look the UI thread changed, and the settings row
	// it saw tapped (-1 none): pollInput takes them up on the game thread
	private final java.util.concurrent.atomic.AtomicInteger slotsToDraw = new java.util.concurrent.atomic.AtomicInteger();
	private volatile int tappedRow = -1;

	GameView(Context context) {
		super(context);
		getHolder().addCallback(this);
		yakuNames = new String[] {"\u30d6\u30bf", "\u30d4\u30f3", "\u30cb\u30be\u30a6", "\u30b5\u30f3\u30bf", "\u30b7\u30b9\u30f3", "\u30b4\u30b1",
				"\u30ed\u30c3\u30dd\u30a6", "\u30ca\u30ad", "\u30aa\u30a4\u30c1\u30e7", "\u30ab\u30d6", "\u30b4\u30b4", "\u30c4\u30eb", "\u30c8\u30a4\u30c1",
				"\u30b7\u30c3\u30d4\u30f3", "\u30af\u30c3\u30d4\u30f3", "\u30af\u30c0\u30ea", "\u30ce\u30dc\u30ea", "\u98a8\u795e", "\u96f7\u795e",
				"\u4e03\u4e94\u4e09", "\u4e00\u4e8c\u4e09", "\u30a2\u30e9\u30b7", "\u30a2\u30e9\u30b7\u30ab\u30d6", "\u30c9\u30b7\u30c3\u30d4\u30f3"};
		resultNames = new String[] {"\u8ca0\u3051", "\u52dd\u3061", "\u5f15\u304d\u5206\u3051", "\u9003\u3052"};
		titleMenuItems = new String[] {"\u306f\u3058\u3081\u304b\u3089", "\u7d9a\u304d\u304b\u3089", "\u30e9\u30f3\u30ad\u30f3\u30b0", "\u904a\u3073\u65b9",
				"\u30aa\u30d7\u30b7\u30e7\u30f3", "\u516c\u5f0f\u30b5\u30a4\u30c8"};
		gameMenuItems = new String[] {"\u52dd\u8ca0\u5c65\u6b74", "\u4e2d\u65ad", "\u30aa\u30d7\u30b7\u30e7\u30f3"};
		modeChoiceNames = new String[] {"\u304a\u3044\u3061\u3087\u304b\u3076 \u521d\u5fc3\u8005", "\u304a\u3044\u3061\u3087\u304b\u3076 \u901a\u5e38",
				"\u304b\u3061\u304b\u3061 \u901a\u5e38", "\u304b\u3061\u304b\u3061 \u3044\u304b\u3055\u307e"};
		rankingModeNames = modeChoiceNames;
		actionTexts = new String[] {"\u52dd\u8ca0", "3\u679a\u76ee"};
		actionTextsFlip = new String[] {"\u52dd\u8ca0", "3\u679a\u76ee", "\u4e00\u90e8\u52dd\u8ca0"};
		seatMenuLabels = new String[] {"\u58341", "\u58342", "\u58343", "\u58344"};
		calibTargets = new int[][] {{40, 40}, {120, 40}, {200, 40}, {40, 120}, {120, 120}, {200, 120}, {40, 200}, {120, 200}, {200, 200}};
		backgroundNames = new String[] {"\u7dd1", "\u9752", "\u7d2b"};
		rankingScores = new int[5][10];
		bestScores = new int[5];
		recordCounts = new int[5];
		images = new GameImage[3];
		drawnCounts = new int[40];
		deck = new int[40];
		firstCards = new int[4];
		extraCards = new int[2][4];
		dealerExtraCards = new int[2];
		seatResults = new int[4];
		seatSelected = new boolean[4];
		seatSettled = new boolean[4];
		playerPoints = new int[4];
		betCounts = new int[4][4];
		badgeCounts = new int[4];
		scoreHistory = new int[40][4];
		marketValues = new int[3];
		marketChanges = new int[3];
		slotReady = new boolean[2];
		timerEnabled = new boolean[2];
		timerIntervals = new int[2];
		keyPressed = new boolean[32];
		keyReleased = new boolean[32];
		keyReleaseTimes = new long[32];
		touchOffsetX = new int[3];
		touchOffsetY = new int[3];
		pointerDown = new boolean[4];
		pointerDragging = new boolean[4];
		pointerMoved = new boolean[4];
		pointerActive = new boolean[4];
		pointerButton = new int[] {-1, -1, -1, -1};
		pointerX = new int[4];
		pointerY = new int[4];
		pointerStartX = new int[4];
		pointerStartY = new int[4];
		buttonDrawX = new int[31];
		buttonDrawY = new int[31];
		buttonDrawWidth = new int[31];
		buttonDrawHeight = new int[31];
		buttonX = new int[31];
		buttonY = new int[31];
		buttonWidth = new int[31];
		buttonHeight = new int[31];
		buttonIds = new int[31];
		buttonActive = new boolean[31];
		buttonPressed = new boolean[31];
		buttonLabels = new StringBuffer[31];
		menuItemEnabled = new boolean[16];
		entryX = new int[16];
		entryY = new int[16];
		entryWidth = new int[16];
		entryHeight = new int[16];
		entryId = new int[16];
		entryTicks = new int[16];
		entryLabels = new String[16];
		entryHints = new String[16];
		optionActions = new int[16];
		calibDiffX = new int[9];
		calibDiffY = new int[9];
		soundIds = new int[3];
		lastPlayTimes = new long[3];
		contentConfig = new int[1];
		expireTimes = new long[15];
		configValues = new int[50];
		savedTexts = new String[20];
		for (int i = 0; i < 20; i++) {
			savedTexts[i] = "";
		}
		leftSoftLabel = new StringBuffer("");
		rightSoftLabel = new StringBuffer("");
		random = new Random();
		touchTracker = new TouchTracker();
		soundPool = new SoundPool(3, android.media.AudioManager.STREAM_MUSIC, 0);
		registerResources();
		vibration = new Vibration();
	}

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
		drawPanel(x, y + 6, width, items.length * getLineHeight() + 2);
		drawMenuItems(items, x, y, selected, enabled);
	}

	private void showStatusAndWait() {
		// beginPaint starts a frame unless one is open already.
		beginPaint();
		drawStatusScreen();
		// The wait grows by 30 ms for each speed level from a base of 100. For example, level 2
		// waits 160 ms or until a key.
		finishPaintAndDelay(speedLevel * 30 + 100);
	}

	// Draws the text horizontally centred on a 240 pixel wide screen.
	private void drawCenteredText(String s, int y, int color) {
		// A string 100 wide starts at x = 70. A string wider than 240 gets a negative x.
		drawColoredText(s, (240 - measureTextWidth(s)) / 2, y, color);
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

	// Begins a frame, only on the first call until finishPaint ends it.
	private boolean beginPaint() {
		// The painting flag is set before canvas.beginFrame() runs, so a second call returns false without
		// calling it again.
		if (!painting) {
			painting = true;
			canvas.beginFrame();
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
		float playVolume = scaled / 100.0F;
		this.soundPool.play(soundIds[index], playVolume, playVolume, 0, 0, 1.0F);
		lastPlayTimes[index] = currentTimeMillis;
	}

	// Randomly swaps favourable cards into positions 0 and 4 of the deck.
	private void stackDeck() {
		int retry = 0;
		do {
			// The deck must hold at least 22 cards, because the searches scan positions 21 down to
			// 0. The index variable is declared inside the loop, so it restarts at 21 on each
			// pass.
			int index = 21;
			// Position 0 is changed only when its rank is neither 1 nor 10. The search takes the
			// highest position holding the wanted rank, and found > 0 means position 0 is never
			// swapped with itself.
			if (cardRank(this.deck[0]) != 1 && cardRank(this.deck[0]) != 10) {
				if (rollChance(7)) {
					int found;
					for (found = 21; found >= 0 && cardRank(this.deck[found]) != 1; found--) {}
					if (found > 0) {
						int tmp = this.deck[0];
						this.deck[0] = this.deck[found];
						this.deck[found] = tmp;
					}
				} else if (rollChance(5)) {
					int found;
					for (found = 21; found >= 0 && cardRank(this.deck[found]) != 10; found--) {}
					if (found > 0) {
						int tmp = this.deck[0];
						this.deck[0] = this.deck[found];
						this.deck[found] = tmp;
					}
				}
			}
			// Position 4 is changed only when its rank is not 1 and the pair at positions 0 and 4
			// scores below 8. At most one of the three searches runs on each pass.
			if (cardRank(this.deck[4]) != 1) {
				if (scorePair(this.deck[0], this.deck[4]) < 8) {
					if (rollChance(7)) {
						for (; index >= 1 && cardRank(this.deck[index]) != 1; index--) {}
						if (index != 4) {
							int tmp = this.deck[4];
							this.deck[4] = this.deck[index];
							this.deck[index] = tmp;
						}
					} else if (rollChance(2)) {
						for (; index >= 1 && cardRank(this.deck[index]) != 10; index--) {}
						if (index != 4) {
							int tmp = this.deck[4];
							this.deck[4] = this.deck[index];
							this.deck[index] = tmp;
						}
					} else if (rollChance(12)) {
						// This branch looks for a card whose rank matches the card at position 0.
						for (; index >= 1 && cardRank(this.deck[index]) != cardRank(this.deck[0]); index--) {}
						if (index != 4) {
							int tmp = this.deck[4];
							this.deck[4] = this.deck[index];
							this.deck[index] = tmp;
						}
					}
					// continue jumps straight to the while test and skips the reset below. A pass
					// that sets retry to 1 therefore repeats once, and on the second pass retry is
					// 1, so this block is skipped and the loop ends. The method makes at most two
					// passes.
					if (retry == 0) {
						if (rollChance(75)) {
							if (scorePair(this.deck[0], this.deck[4]) <= 6) {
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
		int current = screenState;
		// Scenes 105 and 106 share one cursor. Any scene not listed here stores nothing.
		if (current != 0) {
			if (current != 1) {
				if (current != 2) {
					if (current != 113) {
						if (current != 119) {
							switch (current) {
								case 105:
								case 106:
									drawChoiceCursor = value;
									break;
								case 107:
									seatCursor = value;
									break;
								default:
									break;
							}
						} else {
							gameMenuCursor = value;
						}
					} else {
						betCursor = value;
					}
				} else {
					recordsCursor = value;
				}
			} else {
				modeCursor = value;
			}
		} else {
			titleCursor = value;
		}
	}

	// Draws a framed menu sized to its widest item.
	private void drawMenuFitted(String[] items, int x, int y, int selected, boolean[] enabled) {
		int maxWidth = 0;
		for (int index = 0; index < items.length; index++) {
			// When items is empty, maxWidth stays 0 and the menu is 36 wide.
			if (maxWidth <= canvas.stringWidth(items[index])) {
				maxWidth = canvas.stringWidth(items[index]);
			}
		}
		// 36 is added to the largest value H returns for any item. For example, a largest value of
		// 80 gives a width of 116.
		drawFramedMenu(items, x, y, selected, maxWidth + 36, enabled);
	}


    // Shows the current page (1-20) of the how-to-play text.
    private void showHelpPage() {
        // Starts empty so that the default branch, reached for any page outside 1 to 20, draws an
        // empty body instead of leaving text unassigned.
        String text = "";
        // The first button label is passed as an empty string and only the second carries text.
        // The labels are set before clearScreen and the drawing calls, and that order is kept.
        setTitles("", "\u623b\u308b");
        clearScreen();
        // The page total is the literal 20 here and also in the case labels below. Adding or
        // removing a page means changing both, or the title will show a wrong count such as
        // "21/20".
        drawTitle("\u904a\u3073\u65b9 " + helpPage + "/20", 10, true);
        // builder is declared once, outside the switch, and every case reassigns it.
        // No page's text can carry over into another, because each case starts a new
        // StringBuilder.
        StringBuilder builder;
        // Each case sits in its own brace block so that the local names part2, part3 and so on can
        // be declared again in every case. Without the blocks they would share the switch's scope
        // and fail to compile as duplicates. The leading new StringBuilder().append("") adds
        // nothing to the text and only begins each concatenation chain.
        switch (helpPage) {
            case 1:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25a0\u30e2\u30d0\u30a4\u30eb\u304a\u3044\u3061\u3087\u304b\u3076\u8aac\u660e\n")
                            .toString()
                            + "\u304a\u3044\u3061\u3087\u304b\u3076\u3068\u304b\u3061\u304b\u3061\uff08\u3058\u3085\u3093\u3058\u3085\u3093\uff09\u3092\u697d\u3057\u3081\u308b\u30b2\u30fc\u30e0\u3067\u3059\u3002\n\n";
                    String part3 = part2 + "\u25a0\u304a\u3044\u3061\u3087\u304b\u3076\u30eb\u30fc\u30eb\n";
                    String part4 = part3 + "\u25cf\u672d\u306b\u95a2\u3057\u3066\n";
                    String part5 = part4
                            + "\u82b1\u672d\u307e\u305f\u306f\u682a\u672d\uff08\u305f\u3060\u3057\u682a\u672d\u306e\u7279\u5225\u67c4\u306f\u3042\u308a\u307e\u305b\u3093\uff09\u3067\u904a\u3073\u307e\u3059\u3002\n\n";
                    String part6 = part5 + "\u25cf\u30d7\u30ec\u30fc\u4eba\u6570\u3068\u89aa\u5b50\n";
                    builder = new StringBuilder();
                    builder.append(part6);
                    builder.append("\u3053\u306e\u30b2\u30fc\u30e0\u3067\u306f\u30014\u4eba\u3067\u904a\u3073\u307e\u3059\u30024\u4eba\u306e\u3046\u3061\u4e00\u4eba\u304c\u89aa\u3092\u3057\u307e\u3059\u3002\n");
                    text = builder.toString();
                    break;
                }
            // The numbered steps are written by hand and continue across pages. Steps "1." to "3."
            // are on page 2, "4." and "5." on page 3, and "6." on page 4. Splitting, merging or
            // reordering these pages requires renumbering the literals by hand.
            case 2:
                {
                    String part2 = new StringBuilder().append("").append("\u25cf\u30b2\u30fc\u30e0\u306e\u6d41\u308c\n")
                            .toString()
                            + "1. \u89aa\u304c\u5834\u306b4\u679a\u672d\u3092\u914d\u308a\u3001\u81ea\u5206\u7528\u306b1\u679a\u4f0f\u305b\u305f\u672d\u3092\u7f6e\u304d\u307e\u3059\u3002\n\n";
                    String part3 = part2
                            + "2. \u5b50\u304c\u9806\u306b\u6301\u3061\u70b9\u3092\u8ced\u3051\u307e\u3059\u3002\u6301\u3061\u70b9\u306f50\u70b9\u304c\u5168\u54e1\u306b\u5168\u54e1\u306b\u4e0e\u3048\u3089\u308c\u307e\u3059\u3002\u8ced\u3051\u30eb\u30fc\u30eb\u306f\u5f8c\u8ff0\u3057\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    builder.append("3. \u5b50\u304c\u5168\u54e1\u8ced\u3051\u7d42\u308f\u3063\u305f\u3089\u3001\u89aa\u304c\u5834\u306b\u6c7a\u3081\u672d\u3092\u914d\u308a\u59cb\u3081\u307e\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            case 3:
                {
                    String part2 = new StringBuilder().append("")
                            .append("4. \u5834\u672d\u3068\u6c7a\u3081\u672d\u306e\u5408\u8a08\u306e\u4e00\u306e\u4f4d\u304c\u5927\u304d\u3044\u307b\u3069\u5f37\u3044\u624b\u3068\u306a\u308a\u307e\u3059\u3002\u305d\u308c\u3092\u8003\u616e\u3057\u3066\u3001\u5b50\u306f\u6700\u521d\u306e\u6c7a\u3081\u672d\u304c\u6e21\u3055\u308c\u305f\u6642\u70b9\u3067\u3082\u30461\u679a\u672d\u3092\u3082\u3089\u3046\u304b\u3069\u3046\u304b\u3092\u6c7a\u3081\u307e\u3059\u3002\n\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("5. \u5834\u306b\u6c7a\u3081\u672d\u3092\u914d\u308a\u7d42\u308f\u3063\u305f\u5f8c\u306f\u3001\u89aa\u304c\u672d\u3092\u3072\u304d\u307e\u3059\u3002\u305d\u3057\u3066\u5b50\u306e\u5834\u5408\u3068\u540c\u69d8\u3001\u3082\u3046\u4e00\u679a\u672d\u3092\u3072\u304f\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n\u89aa\u306e\u9014\u4e2d\u52dd\u8ca0\u30aa\u30d7\u30b7\u30e7\u30f3\u3042\u308a\u306e\u5834\u5408\u306f\u3001\u6700\u521d\u306e\u672d\u3092\u5f15\u3044\u305f\u6642\u70b9\u3067\u4efb\u610f\u306e\u5834\u6240\u306e\u307f\u52dd\u8ca0\u3059\u308b\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            case 4:
                {
                    String part2 = new StringBuilder().append("")
                            .append("6. \u52dd\u8ca0\u306b\u52dd\u3063\u305f\u3082\u306e\u304c\u8ced\u3051\u70b9\u306b\u5fdc\u3058\u3066\u70b9\u6570\u3092\u5f97\u307e\u3059\u3002\u89aa\u306f1\u56de\u4ea4\u4ee3\u3067\u5168\u54e1\u304c10\u56de\u89aa\u3092\u3057\u305f\u3089\u30b2\u30fc\u30e0\u7d42\u4e86\u3067\u3059\u3002\n\n")
                            .toString()
                            + "\u2605\u88dc\u8db3\n\u5b50\u306f\u6700\u521d\u306e\u6c7a\u3081\u672d\u306e\u6642\u70b9\u3067\u3001\u4e00\u306e\u4f4d\u304c3\u3088\u308a\u5c0f\u3055\u3044\u5834\u5408\u306f\u5fc5\u305a\u3082\u30461\u679a\u672d\u3092\u3082\u3089\u3044\u3001\u9006\u306b7\u3088\u308a\u5927\u304d\u3044\u5834\u5408\u306f\u3082\u30461\u679a\u3082\u3089\u3046\u3053\u3068\u306f\u51fa\u6765\u307e\u305b\u3093\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("\u3053\u306e\u30b2\u30fc\u30e0\u3067\u306f\u5f8c\u8ff0\u3059\u308b\u5f79\u304c\u6210\u7acb\u3057\u305f\u5834\u5408\u3082\u3001\u305d\u308c\u4ee5\u4e0a\u5f15\u304f\u3053\u3068\u306f\u51fa\u6765\u307e\u305b\u3093\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            case 5:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u30aa\u30d7\u30b7\u30e7\u30f3\u306e\u56db\u516d\u306e\u9003\u3052\u304c\u6709\u52b9\u306a\u5834\u5408\u3001\u89aa\u5b50\u3068\u30824\u30686\uff086\u30684\uff09\u306e2\u679a\u306e\u672d\u3068\u306a\u3063\u305f\u6642\u70b9\u3067\u52dd\u8ca0\u3092\u964d\u308a\u308b\u3053\u3068\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n")
                            .toString() + "\u25cf\u8ced\u3051\u30eb\u30fc\u30eb\n";
                    String part3 = part2
                            + "\u3053\u306e\u30b2\u30fc\u30e0\u3067\u306f\u30011\u7b87\u6240\u306b\u3064\u304d\u6700\u5927\u3067\u81ea\u5206\u307e\u305f\u306f\u89aa\u3067\u6301\u3061\u70b9\u304c\u591a\u3044\u65b9\u306e10\u5206\u306e1\u307e\u3067\u8ced\u3051\u3089\u308c\u307e\u3059\uff08\u6700\u4f4e\u3067\u30825\u70b9\uff09\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    builder.append("\u8907\u6570\u5834\u6240\u306b\u8ced\u3051\u308b\u3053\u3068\u3082\u53ef\u80fd\u3067\u3059\u304c\u3001\u7dcf\u8ced\u3051\u6570\u304c\u89aa\u307e\u305f\u306f\u5b50\u306e\u6301\u3061\u70b9\u306e5\u5206\u306e1\u3092\u8d8a\u3048\u308b\u3053\u3068\u306f\u51fa\u6765\u307e\u305b\u3093\u3002\n");
                    text = builder.toString();
                    break;
                }
            // This page lists the digit values 0 to 9 in ascending order, one line each. Page 17
            // lists the same digits in descending order, and the wording for some digits differs
            // between the two lists, so neither page can simply be copied from the other.
            case 6:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u547c\u3073\u540d\u306b\u3064\u3044\u3066\n").toString()
                            + "\u304a\u3044\u3061\u3087\u304b\u3076\u3067\u306f\u6700\u7d42\u7d50\u679c\u30920\u301c9\u306e\u6570\u5b57\u306b\u5fdc\u3058\u3066\u4ee5\u4e0b\u306e\u3088\u3046\u306b\u547c\u3073\u307e\u3059\u3002\n";
                    String part3 = part2 + "0 \u30d6\u30bf / \u30c9\u30dc\u30f3\n";
                    String part4 = part3 + "1 \u30d4\u30f3 / \u30a4\u30f3\u30b1\u30c4\n";
                    String part5 = part4 + "2 \u30cb\u30be\u30a6 / \u30cb\u30bf\u30b3\n";
                    String part6 = part5 + "3 \u30b5\u30f3\u30bf\n";
                    String part7 = part6 + "4 \u30e8\u30c4\u30e4\n";
                    String part8 = part7 + "5 \u30b4\u30b1\n";
                    String part9 = part8 + "6 \u30ed\u30c3\u30dd\u30a6\n";
                    String part10 = part9 + "7 \u30ca\u30ad / \u30b7\u30c1\u30b1\u30f3\n";
                    String part11 = part10 + "8 \u30aa\u30a4\u30c1\u30e7\n";
                    builder = new StringBuilder();
                    builder.append(part11);
                    builder.append("9 \u30ab\u30d6\n");
                    text = builder.toString();
                    break;
                }
            case 7:
                {
                    String part2 = new StringBuilder().append("").append("\u25cf\u5f79\u306b\u3064\u3044\u3066\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("\u7279\u5b9a\u306e\u6570\u5b57\u306e\u7d44\u307f\u5408\u308f\u305b\u306f\u5f79\u3068\u306a\u308a\u307e\u3059\u3002\u901a\u5e38\u3088\u308a\u5f37\u3044\u624b\u3068\u306a\u308a\u3001\u307e\u305f\u500d\u7387\u304c\u8a2d\u3051\u3089\u308c\u3066\u304a\u308a\u305d\u308c\u306b\u5fdc\u3058\u305f\u70b9\u6570\u306b\u306a\u308a\u307e\u3059\u3002\n\n\u30aa\u30d7\u30b7\u30e7\u30f3\u3067\u6709\u52b9\u7121\u52b9\u3092\u5207\u308a\u66ff\u3048\u3089\u308c\u308b\u3082\u306e\u3082\u3042\u308a\u307e\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            case 8:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u5f79\u4e00\u89a7\n\u4ee5\u4e0b\u5f31\u3044\u9806\u306b\u5f79\u4e00\u89a7\u3067\u3059\u3002\u305f\u3060\u3057\u3001\u30af\u30c3\u30d4\u30f3\u306f\u30aa\u30d7\u30b7\u30e7\u30f3\u3067\u6700\u5f37\u306e\u5f37\u3055\u306b\u8a2d\u5b9a\u53ef\u80fd\u3067\u3059\u3002\n\n")
                            .toString() + "\u30b4\u30b4 - 5\u304c2\u679a\u30022\u500d\u3002\n";
                    String part3 = part2 + "\u30c4\u30eb - 2\u304c2\u679a\u30022\u500d\u3002\n";
                    String part4 = part3
                            + "\u30c8\u30a4\u30c1 - 10\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30022\u500d\u3002\n";
                    String part5 = part4
                            + "\u30b7\u30c3\u30d4\u30f3 - 4\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u3002\n\u901a\u5e38\u5b50\u306e\u307f\u6709\u52b9\u30022\u500d\u3002\n";
                    builder = new StringBuilder();
                    builder.append(part5);
                    builder.append("\u30af\u30c3\u30d4\u30f3 - 9\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u3002\n\u89aa\u306e\u307f\u6709\u52b9\u30022\u500d\u3002\n");
                    text = builder.toString();
                    break;
                }
            case 9:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u30af\u30c0\u30ea - 432\u306a\u3069\u6570\u5b57\u306e\u964d\u9806\u30022\u500d\u3002\n")
                            .toString()
                            + "\u30ce\u30dc\u30ea - 567\u306a\u3069\u6570\u5b57\u306e\u6607\u9806\u30022\u500d\u3002\n";
                    String part3 = part2
                            + "\u98a8\u795e - 3\u30687\u306810\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30022\u500d\u3002\n";
                    String part4 = part3
                            + "\u96f7\u795e - 4\u30687\u30689\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30022\u500d\u3002\n";
                    String part5 = part4
                            + "\u4e03\u4e94\u4e09 - 7\u30685\u30683\u3002\u3053\u306e\u9806\u5e8f\u306e\u307f\u6210\u7acb\u30023\u500d\u3002\n";
                    String part6 = part5
                            + "\u4e00\u4e8c\u4e09 - 1\u30682\u30683\u3002\u3053\u306e\u9806\u5e8f\u306e\u307f\u6210\u7acb\u30023\u500d\u3002\n";
                    String part7 = part6 + "\u30a2\u30e9\u30b7 - \u540c\u3058\u6570\u5b57\u304c3\u679a\u30023\u500d\u3002\n";
                    String part8 = part7 + "\u30a2\u30e9\u30b7\u30ab\u30d6 - 3\u304c3\u679a\u30025\u500d\u3002\n";
                    builder = new StringBuilder();
                    builder.append(part8);
                    builder.append("\u30c9\u30b7\u30c3\u30d4\u30f3 - 10\u304c2\u679a\u30681\u3002\u9806\u5e8f\u306f\u554f\u308f\u306a\u3044\u30025\u500d\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            case 10:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u30ce\u30dc\u30ea\u3084\u30a2\u30e9\u30b7\u306a\u3069\u4e00\u306e\u4f4d\u306e\u5408\u8a08\u6570\u5b57\u304c\u8907\u6570\u30d1\u30bf\u30fc\u30f3\u5b58\u5728\u3059\u308b\u5834\u5408\u306f\u3001\u540c\u3058\u5f79\u306e\u5834\u5408\u305d\u306e\u6570\u5b57\u304c\u5927\u304d\u3044\u65b9\u304c\u5f37\u304f\u306a\u308a\u307e\u3059\u3002\n\n")
                            .toString() + "\u25cf\u521d\u5fc3\u8005\u30e2\u30fc\u30c9\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("\u521d\u5fc3\u8005\u30e2\u30fc\u30c9\u3067\u306f\u3001\u4e00\u5ea6\u3060\u3051\u672d\u306e\u914d\u308a\u306a\u304a\u3057\u304c\u53ef\u80fd\u306a\u305f\u3081\u3001\u3088\u308a\u52dd\u3061\u3084\u3059\u304f\u306a\u308a\u307e\u3059\u3002\n");
                    text = builder.toString();
                    break;
                }
            // This is the first page of the second run. Its numbered steps again start at "1." on
            // page 12 and continue through "7." on page 14, independent of the numbering in pages
            // 2 to 4.
            case 11:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25a0\u304b\u3061\u304b\u3061\uff08\u3058\u3085\u3093\u3058\u3085\u3093\uff09\u30eb\u30fc\u30eb\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("\u304b\u3061\u304b\u3061\u306f\u3058\u3085\u3093\u3058\u3085\u3093\u3068\u3082\u547c\u3070\u308c\u308b\u30b2\u30fc\u30e0\u3067\u306f\u3001\u3053\u306e\u30a2\u30d7\u30ea\u3067\u306f\u304a\u3044\u3061\u3087\u304b\u3076\u3068\u540c\u69d8\u306b4\u4eba\u3067\u904a\u3073\u307e\u3059\u3002\n\n20\u679a\u3001\u307e\u305f\u306f22\u679a\u306e\u672d\u3092\u7528\u3044\u307e\u3059\u30022\u679a\u306e\u672d\u306e\u5408\u8a08\u306e\u4e00\u306e\u4f4d\u304c\u5927\u304d\u3044\u65b9\u304c\u5f37\u304f\u304a\u3044\u3061\u3087\u304b\u3076\u3068\u4f3c\u3066\u3044\u308b\u90e8\u5206\u304c\u3042\u308a\u307e\u3059\u3002\n");
                    text = builder.toString();
                    break;
                }
            case 12:
                {
                    String part2 = new StringBuilder().append("").append("\u25cf\u30b2\u30fc\u30e0\u306e\u6d41\u308c\n")
                            .toString()
                            + "1. \u89aa\u304c\u5404\u30d7\u30ec\u30a4\u30e4\u30fc\u306b\u672d\u30922\u679a\u305a\u3064\u4f0f\u305b\u3066\u914d\u308a\u307e\u3059\u3002\u3053\u306e\u969b\u5404\u30d7\u30ec\u30a4\u30e4\u30fc\u306f\u5834\u4ee3\u3068\u3057\u3066\u5834\u306b1\u70b9\u652f\u6255\u3044\u307e\u3059\u3002\n\n";
                    String part3 = part2
                            + "2. \u89aa\u304b\u3089\u9806\u306b2\u679a\u306e\u672d\u306e\u5f79\u306b\u5fdc\u3058\u3066\u6301\u3061\u70b9\u30921\u301c5\u70b9\u306e\u7bc4\u56f2\u3067\u5ba3\u8a00\u3057\u307e\u3059\u3002\u52dd\u3061\u76ee\u304c\u306a\u3044\u3068\u601d\u3063\u305f\u5834\u5408\u306b\u306f\u30aa\u30ea\u3067\u52dd\u8ca0\u3092\u964d\u308a\u308b\u3053\u3068\u3082\u53ef\u80fd\u3067\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    builder.append("3. \u5b50\u306f\u89aa\u306e\u5ba3\u8a00\u3057\u305f\u70b9\u3067\u52dd\u8ca0\u3092\u53d7\u3051\u308b\u304b\u3092\u5ba3\u8a00\u3057\u307e\u3059\u3002\u5b50\u3082\u30aa\u30ea\u306f\u53ef\u80fd\u3067\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            // Steps "4." and "5." belong here, between page 12's "1." to "3." and page 14's "6."
            // and "7.". Moving this case would break the visible sequence.
            case 13:
                {
                    String part2 = new StringBuilder().append("")
                            .append("4. \u89aa\u304c\u30aa\u30ea\u3057\u305f\u5834\u5408\u306f\u3001\u6b21\u306e\u30d7\u30ec\u30a4\u30e4\u30fc\u304c\u89aa\u3068\u306a\u308a\u307e\u3059\u3002\u89aa\u306f2\u56de\u76ee\u4ee5\u964d\u306e\u5ba3\u8a00\u306f\u3001\u65e2\u306b\u5ba3\u8a00\u3057\u3066\u3044\u308b\u70b9\u6570\u4ee5\u4e0a\u306e\u5ba3\u8a00\u304c\u5fc5\u8981\u3067\u3059\u3002\n\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("5. \u5404\u81ea\u304c3\u56de\u5ba3\u8a00\u3092\u3057\u7d42\u308f\u3063\u305f\u3089\u3001\u305d\u306e\u6642\u70b9\u3067\u6b8b\u3063\u3066\u3044\u308b\u30d7\u30ec\u30a4\u30e4\u30fc\u3067\u52dd\u8ca0\u3068\u306a\u308a\u307e\u3059\u3002\u6b8b\u3063\u305f\u30d7\u30ec\u30a4\u30e4\u30fc\u304c1\u4eba\u3068\u306a\u3063\u305f\u3089\u3001\u305d\u306e\u6642\u70b9\u3067\u305d\u306e\u30d7\u30ec\u30a4\u30e4\u30fc\u306e\u52dd\u5229\u3067\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            case 14:
                {
                    String part2 = new StringBuilder().append("")
                            .append("6. \u52dd\u3063\u305f\u30d7\u30ec\u30a4\u30e4\u30fc\u306f\u5834\u306e\u70b9\u6570\u542b\u3081\u5168\u3066\u306e\u70b9\u6570\u304c\u624b\u306b\u5165\u308a\u307e\u3059\u3002\u305d\u3057\u3066\u3001\u6b21\u306e\u89aa\u3068\u306a\u308a\u307e\u3059\u3002\n\n")
                            .toString();
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("7. \u5f15\u304d\u5206\u3051\u306e\u5834\u5408\u306f\u3001\u5834\u4ee3\u542b\u3081\u5168\u3066\u306e\u70b9\u6570\u304c\u6301\u3061\u8d8a\u3055\u308c\u6b21\u56de\u52dd\u8005\u304c\u624b\u306b\u5165\u308c\u3089\u308c\u307e\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            // Entries are pairs written as "a - b". The run goes from "10 - 10" down to "6 - 6",
            // then the "4 - 1" entry, then "5 - 5" down to "1 - 1". The "4 - 1" entry is placed
            // out of the numeric pattern and is kept where it is.
            case 15:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u5f79\u306b\u3064\u3044\u3066\uff08\u5f37\u3044\u9806\uff09\n").toString()
                            + "10 - 10 \u30b8\u30e5\u30f3\u30b8\u30e5\u30f3\uff08\u5d50\u6311\u6226\u53ef\u80fd\uff09\n";
                    String part3 = part2 + "9 - 9 \u30af\u30f3\u30af\u30f3\n";
                    String part4 = part3 + "8 - 8 \u30cf\u30c1\u30cf\u30c1\n";
                    String part5 = part4 + "7 - 7 \u30b7\u30c1\u30b7\u30c1\n";
                    String part6 = part5 + "6 - 6 \u30ed\u30af\u30ed\u30af\n";
                    // The same "4 - 1" line, with the same suffix, appears again on page 16. A
                    // change to its wording must be made in both places to keep the pages
                    // consistent.
                    String part7 = part6 + "4 - 1 \u30b7\u30c3\u30d4\u30f3\uff08\u5f37\u3055\u8a2d\u5b9a\u53ef\u80fd\uff09\n";
                    String part8 = part7 + "5 - 5 \u30b4\u30f3\u30b4\n";
                    String part9 = part8 + "4 - 4 \u30b7\u30c3\u30b7\n";
                    String part10 = part9 + "3 - 3 \u30b5\u30f3\u30b5\u30f3\n";
                    String part11 = part10 + "2 - 2 \u30cb\u30f3\u30cb\n";
                    builder = new StringBuilder();
                    builder.append(part11);
                    builder.append("1 - 1 \u30d4\u30f3\u30d4\u30f3\uff08\u5d50\u6311\u6226\u53ef\u80fd\uff09\n");
                    text = builder.toString();
                    break;
                }
            // The pairs all end in "- 1" and run 10, 9, 6, 5, 4. The last entry adds a blank line
            // before the closing sentence so that the list and the remark are visually separated.
            case 16:
                {
                    String part2 = new StringBuilder().append("").append("10 - 1 \u30c8\u30c3\u30d4\u30f3\n").toString()
                            + "9 - 1 \u30af\u30c3\u30d4\u30f3\n";
                    String part3 = part2 + "6 - 1 \u30ed\u30c3\u30d4\u30f3\n";
                    String part4 = part3 + "5 - 1 \u30b4\u30c3\u30d4\u30f3\n";
                    String part5 = part4
                            + "4 - 1 \u30b7\u30c3\u30d4\u30f3\uff08\u5f37\u3055\u8a2d\u5b9a\u53ef\u80fd\uff09\n\n";
                    builder = new StringBuilder();
                    builder.append(part5);
                    builder.append("\u30b7\u30c3\u30d4\u30f3\u306f\u30aa\u30d7\u30b7\u30e7\u30f3\u3067\u5f37\u3055\u306e\u8a2d\u5b9a\u304c\u53ef\u80fd\u3067\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            // This page's digit list runs from 9 down to 0, the reverse of page 6. The final "0"
            // line is appended through builder rather than through the part chain, but the result
            // is the same single string.
            case 17:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u4ee5\u4e0b\u306f\u672d\u306e\u5408\u8a08\u306e\u4e00\u306e\u4f4d\u306e\u6570\u5b57\n")
                            .toString() + "9 \u30ab\u30d6\n";
                    String part3 = part2 + "8 \u30aa\u30a4\u30c1\u30e7\n";
                    String part4 = part3 + "7 \u30ca\u30ad\n";
                    String part5 = part4 + "6 \u30ed\u30c3\u30dd\u30a6\n";
                    String part6 = part5 + "5 \u30b4\u30b1\n";
                    String part7 = part6 + "4 \u30b7\u30b9\u30f3\n";
                    String part8 = part7 + "3 \u30b5\u30f3\u30bf\n";
                    String part9 = part8 + "2 \u30cb\u30be\u30a6\n";
                    String part10 = part9 + "1 \u30d4\u30f3\n";
                    builder = new StringBuilder();
                    builder.append(part10);
                    builder.append("0 \u30d6\u30bf\n");
                    text = builder.toString();
                    break;
                }
            case 18:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u795d\u5100\u3068\u5d50\u306b\u3064\u3044\u3066\n").toString()
                            + "\u30d4\u30f3\u30d4\u30f3\u3068\u30b8\u30e5\u30f3\u30b8\u30e5\u30f3\u3067\u52dd\u3063\u305f\u5834\u5408\u306f\u3001\u305d\u308c\u305e\u308c5\u70b9\u306810\u70b9\u306e\u3054\u795d\u5100\u304c\u5404\u30d7\u30ec\u30a4\u30e4\u30fc\u3088\u308a\u3082\u3089\u3048\u307e\u3059\u3002\n\n";
                    String part3 = part2
                            + "\u3055\u3089\u306b\u4e09\u679a\u76ee\u3092\u7279\u5225\u306b\u5f15\u304f\u3053\u3068\u304c\u3067\u304d\u3001\u305d\u306e\u7d50\u679c\u5d50\u3068\u306a\u3063\u305f\u5834\u5408\u306f\u3054\u795d\u5100\u306e\u984d\u304c\u500d\u306b\u306a\u308a\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part3);
                    builder.append("\u5d50\u6311\u6226\u53ef\u80fd\u304b\u306f\u30aa\u30d7\u30b7\u30e7\u30f3\u8a2d\u5b9a\u53ef\u80fd\u3067\u3001\u53ef\u80fd\u306a\u5834\u5408\u306b\u306f22\u679a\u306e\u672d\u3001\u305d\u3046\u3067\u306a\u3044\u5834\u5408\u306b\u306f20\u679a\u306e\u672d\u3067\u904a\u3076\u3053\u3068\u3068\u306a\u308a\u307e\u3059\u3002\n");
                    text = builder.toString();
                    break;
                }
            case 19:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u304b\u3061\u304b\u3061\u306e\u918d\u9190\u5473\n").toString()
                            + "\u304b\u3061\u304b\u3061\u306f\u30eb\u30fc\u30eb\u306f\u5358\u7d14\u3067\u3059\u304c\u3001\u5f79\u306e\u5f37\u3055\u306b\u5fdc\u3058\u305f\u70b9\u6570\u306e\u5ba3\u8a00\u3084\u30aa\u30ea\u4ee5\u5916\u306b\u3001\u5ba3\u8a00\u306b\u3088\u308b\u624b\u306e\u8aad\u307f\u5408\u3044\u3001\u624b\u304c\u60aa\u304f\u3066\u3082\u30cf\u30c3\u30bf\u30ea\u3092\u7528\u3044\u308b\u306a\u3069\u5ba3\u8a00\u306e\u304b\u3051\u3072\u304d\u306b\u918d\u9190\u5473\u304c\u3042\u308a\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("AI\u3082\u5834\u5408\u306b\u3088\u3063\u3066\u306f\u30cf\u30c3\u30bf\u30ea\u3092\u7528\u3044\u305f\u308a\u3001\u8aad\u3093\u3060\u308a\u3057\u307e\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            case 20:
                {
                    String part2 = new StringBuilder().append("")
                            .append("\u25cf\u3044\u304b\u3055\u307e\u30e2\u30fc\u30c9\n").toString()
                            + "\u304b\u3061\u304b\u3061\u3044\u304b\u3055\u307e\u30e2\u30fc\u30c9\u3067\u306f\u3001\u826f\u3044\u672d\u304c\u81ea\u5206\u306b\u914d\u3089\u308c\u3084\u3059\u304f\u306a\u308a\u3001\u3088\u308a\u52dd\u3061\u3084\u3059\u304f\u306a\u308a\u307e\u3059\u3002\n\n";
                    builder = new StringBuilder();
                    builder.append(part2);
                    builder.append("\u3053\u306e\u30e2\u30fc\u30c9\u3067\u3082 AI\u306f\u30cf\u30c3\u30bf\u30ea\u3092\u7528\u3044\u305f\u308a\u3001\u8aad\u3093\u3060\u308a\u3057\u5f37\u3055\u306f\u901a\u5e38\u30e2\u30fc\u30c9\u3068\u540c\u3058\u3067\u3059\u3002\n\n");
                    text = builder.toString();
                    break;
                }
            // An out-of-range page leaves text as the empty string set at the top. No exception is
            // raised, and the page still shows the title and the button labels.
            default:
                break;
        }
        // Color.rgb(255, 255, 255) packs full alpha with full red, green and blue, giving
        // 0xFFFFFFFF. The body is drawn last, after the title, so the title and the body text are
        // painted in that order every time.
        drawColoredText(text, 12, 31, Color.rgb(255, 255, 255), 216);
    }


	private void drawCenteredText(String text, int y, int color, int width) {
		// The text is centred in the 240-pixel width: width 100 gives x = 70. A width over 240
		// gives a negative x.
		drawColoredText(text, (240 - width) / 2, y, color, width);
	}

	// Index of the button with the given id, or -1.
	private int findButton(int id) {
		// With duplicate ids the first slot wins.
		for (int i = 0; i < layoutButtonCount; i++) {
			if (buttonIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	private void finishGame() {
		// State 121 marks the game as already finished, so repeated calls return here and the
		// result is recorded only once.
		if (screenState == 121) {
			return;
		}
		setSoftKeyLabel(1, "");
		setSoftKeyLabel(2, "\u6b21\u3078");
		clearInput();
		// Level 2 and above end on the final screen (state 101); lower levels end on the retry
		// screen (state 112). The state is set before beginPaint, and is replaced by 121 after
		// painting.
		if (gameMode >= 2) {
			screenState = 101;
			beginPaint();
			drawTable();
		} else {
			screenState = 112;
			beginPaint();
			drawStatusScreen();
		}
		showMessage("\u30b2\u30fc\u30e0\u7d42\u4e86\u3067\u3059\u3002");
		finishPaint();
		screenState = 121;
		int score = playerPoints[0];
		finalScore = score;
		targetReached = false;
		int currentLevel = gameMode;
		// The target counts as reached only when the score is strictly greater; an equal score
		// does not.
		if (score > rankingScores[currentLevel][0]) {
			targetReached = true;
		}
		resultRank = insertRanking(score, currentLevel);
		updateRecords();
		// Both the selected and saved level follow the finished level, so the next game starts
		// from it.
		modeCursor = recordsCursor = gameMode;
		canContinue = false;
		titleCursor = 0;
		saveData();
	}

	private boolean handleCalibrationInput(int action, int key) {
		boolean handled = true;
		boolean keyHandled = false;
		// Action 0 is a key press. Action 3 only repaints, and only in state -10340; every other
		// action reports unhandled.
		if (action != 0) {
			if (action == 3 && screenState == -10340) {
				canvas.beginFrame();
				drawCalibrationScreen();
				canvas.endFrame();
				return true;
			}
			handled = false;
		} else {
			if (screenState == -10340) {
				handleCalibrationKey(key);
				keyHandled = true;
			}
			// If handleCalibrationKey left state -10340, no repaint happens here. The result is then true
			// only when the key was actually passed to handleCalibrationKey.
			if (screenState == -10340) {
				canvas.beginFrame();
				drawCalibrationScreen();
				canvas.endFrame();
			} else {
				handled = keyHandled;
			}
		}
		return handled;
	}

	private void onHide() {}

	private void openMenu(int menuX, int menuY, int menuWidth, int menuItemHeight, int menuItemCount, boolean firstEnabled, boolean secondEnabled, boolean thirdEnabled) {
		// The current state is remembered so closing the menu can return to it.
		menuReturnState = screenState;
		this.menuX = menuX;
		this.menuY = menuY;
		this.menuWidth = menuWidth;
		this.menuItemHeight = menuItemHeight;
		this.menuItemCount = menuItemCount;
		// Every item starts enabled, and only the first three take the given flags, so items past
		// index 2 stay enabled. menuItemCount must not exceed the length of menuItemEnabled.
		for (int i = 0; i < menuItemCount; i++) {
			menuItemEnabled[i] = true;
		}
		if (menuItemCount > 0) {
			menuItemEnabled[0] = firstEnabled;
		}
		if (1 < menuItemCount) {
			menuItemEnabled[1] = secondEnabled;
		}
		if (2 < menuItemCount) {
			menuItemEnabled[2] = thirdEnabled;
		}
		showMenuWindow();
	}

	private void drawMark(int x, int y) {
		canvas.drawImageRegion(rightArrowImage, x, y, 0, 0, 11, 11);
	}

	private void drawRoundRow(int roundNumber, int[] values, int y) {
		drawMultiline(roundNumber + "\u56de\u76ee", 20, y);
		for (int column = 0; column < 4; column++) {
			// Only rounds already played show values. A positive value gets an explicit "+", zero
			// shows "-", and a negative value carries its own minus sign. Columns sit at x = 104,
			// 144, 184 and 224.
			if (roundNumber < roundCount) {
				int value = values[column];
				StringBuilder builder;
				if (value > 0) {
					builder = new StringBuilder();
					builder.append("+");
					builder.append(values[column]);
				} else {
					if (value >= 0) {
						drawRightAlignedText("-", column * 40 + 104, y);
						continue;
					}
					builder = new StringBuilder();
					builder.append(values[column]);
					builder.append("");
				}
				drawRightAlignedText(builder.toString(), column * 40 + 104, y);
			}
		}
	}

	private void drawWrappedText(String text, int x, int y, int width) {
		drawMultiline(wrapText(text, width), x, y);
	}

	private int hitTestPointer(int x, int y, int pointer) {
		if (!pointerDown[pointer]) {
			return -1;
		}
		return hitTest(x, y, pointer);
	}

	private boolean finishPaint() {
		// canvas.endFrame runs only while a paint is open; the return value tells whether one was closed.
		if (painting) {
			painting = false;
			canvas.endFrame();
			return true;
		}
		return false;
	}

	private void setButtonLabel(int id, String label) {
		int index = findButton(id);
		if (index >= 0) {
			buttonLabels[index] = new StringBuffer(label);
		}
	}

	private int maxTextWidth(String[] texts) {
		// An empty array gives width 0.
		int width = 0;
		for (int i = 0; i < texts.length; i++) {
			if (width <= canvas.stringWidth(texts[i])) {
				width = canvas.stringWidth(texts[i]);
			}
		}
		return width;
	}

	private void drawMenu(String[] items, int y, int selected) {
		drawMenuWithFlags(items, y, selected, null);
	}

	// Places the on-screen buttons for the current screen layout.
	private void layoutButtons() {
		sharedCanvas.reset();
		// A new layout starts from an empty button set, so no button of the old one stays hittable.
		layoutButtonCount = 0;
		dpadEnabled = false;
		layoutDone = true;
		if (keypadLayout) {
			addMenuItem(5, 8, 248, -1, -1, false, "");
			addMenuItem(6, 168, 248, -1, -1, false, "");
			if (!Kabu.keypadOnly && optionLabel(orientation) != null) {
				addMenuItem(20, 8, 292, 46, 29, false, optionLabel(orientation));
				addMenuItem(18, 186, 292, 46, 29, false, "\u30bf\u30c3\u30c1\n\u64cd\u4f5c\u3078");
			}
			addMenuItem(7, 74, 251, -1, -1, false, "");
			addMenuItem(8, 120, 251, -1, -1, false, "");
			addMenuItem(9, 74, 292, -1, -1, false, "");
			addMenuItem(10, 120, 292, -1, -1, false, "");
			sharedCanvas.drawImageRegion(andBaseImage, 0, 240, 0, 0, 240, 128);
		} else {
			int bottomHeight;
			if (splitLayout) {
				addMenuItem(7, 4, 6, -1, -1, false, "");
				addMenuItem(8, 54, 6, -1, -1, false, "");
				addMenuItem(9, 4, 44, -1, -1, false, "");
				addMenuItem(10, 54, 44, -1, -1, false, "");
				addMenuItem(18, 8, 8, 46, 29, false, " \u30ad\u30fc\n\u64cd\u4f5c\u3078");
				addMenuItem(14, 8, 46, 46, 29, false, getFlipButtonLabel());
				addMenuItem(20, 62, 46, 46, 29, false, optionLabel(orientation));
				int button6X;
				int button6Y;
				if (topRightButtons) {
					button6X = 190;
					addMenuItem(5, 190, 6, -1, -1, false, "");
					button6Y = 44;
				} else {
					addMenuItem(15, 64, this.topAreaHeight + 248, 46, 29, false, getFlipButtonLabel());
					addMenuItem(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
					addMenuItem(5, 8, this.topAreaHeight + 246, -1, -1, false, "");
					button6Y = this.topAreaHeight + 246;
					button6X = 186;
				}
				addMenuItem(6, button6X, button6Y, -1, -1, false, "");
				int topHeight = this.topAreaHeight;
				if (topHeight > 0) {
					sharedCanvas.drawImageRegion(andBaseImage, 0, -screenShiftY, 0, 0, 240, topHeight);
				}
				bottomHeight = this.bottomAreaHeight;
				if (bottomHeight > 0) {
					sharedCanvas.drawImageRegion(andBaseImage, 0, 240, 0, 0, 240, bottomHeight);
				}
			} else if (rowLayout) {
				addMenuItem(5, 2, this.topAreaHeight - 44, -1, -1, false, "");
				addMenuItem(8, 50, this.topAreaHeight - 44, -1, -1, false, "");
				addMenuItem(9, 98, this.topAreaHeight - 44, -1, -1, false, "");
				addMenuItem(10, 146, this.topAreaHeight - 44, -1, -1, false, "");
				addMenuItem(6, 194, this.topAreaHeight - 44, -1, -1, false, "");
				int topHeight = this.topAreaHeight;
				if (topHeight > 0) {
					sharedCanvas.drawImageRegion(andBaseImage, 0, -screenShiftY, 0, 0, 240, topHeight);
				}
				bottomHeight = this.bottomAreaHeight;
				if (bottomHeight > 0) {
					sharedCanvas.drawImageRegion(andBaseImage, 0, 240, 0, 0, 240, bottomHeight);
				}
			} else if (!this.portrait) {
				setDpadOrigin(4, 132);
				addMenuItem(20, 27, 90, 46, 29, false, optionLabel(orientation));
				addMenuItem(7, 4, 28, -1, -1, false, "");
				addMenuItem(8, 52, 28, -1, -1, false, "");
				addMenuItem(9, 4, 66, -1, -1, false, "");
				addMenuItem(10, 52, 66, -1, -1, false, "");
				int mocoX;
				if (altLayout) {
					addMenuItem(5, 348, 104, -1, -1, false, "");
					addMenuItem(6, 398, 104, -1, -1, false, "");
					addMenuItem(4, 372, 164, -1, -1, true, "");
					mocoX = 370;
				} else {
					addMenuItem(5, 348, 54, -1, -1, false, "");
					addMenuItem(6, 348, 104, -1, -1, false, "");
					addMenuItem(4, 348, 164, -1, -1, true, "");
					mocoX = 28;
				}
				addMenuItem(13, mocoX, 18, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
				addMenuItem(11, 9, 164, -1, -1, false, "");
				addMenuItem(12, altLayout ? 398 : 348, 164, -1, -1, false, "");
				sharedCanvas.drawImageRegion(andYBase1Image, -screenShiftX, 0, 0, 0, leftPanelWidth, 240);
				sharedCanvas.drawImageRegion(andYBase2Image, 240, 0, 0, 0, rightPanelWidth, 240);
			} else {
				addMenuItem(0, 56, this.topAreaHeight + 248, -1, -1, true, "");
				addMenuItem(1, 56, this.topAreaHeight + 328, -1, -1, true, "");
				addMenuItem(2, 4, this.topAreaHeight + 288, -1, -1, true, "");
				addMenuItem(3, 108, this.topAreaHeight + 288, -1, -1, true, "");
				addMenuItem(4, 56, this.topAreaHeight + 288, -1, -1, true, "");
				addMenuItem(20, 5, this.topAreaHeight + 328, 46, 29, false, optionLabel(orientation));
				addMenuItem(16, 109, this.topAreaHeight + 328, 46, 29, false, getFlipButtonLabel());
				// button 19 (ボタン配置) switches between the key bar and the plain keys
				if (hasButtonBar()) {
					addMenuItem(19, 109, this.topAreaHeight + 248, 46, 29, false, "\u30dc\u30bf\u30f3\n \u914d\u7f6e");
				}
				int toggleY;
				String toggleLabel;
				int toggleX;
				if (hasTenKey) {
					toggleY = this.topAreaHeight + 248;
					toggleLabel = "10\u30ad\u30fc\n\u64cd\u4f5c\u3078";
					toggleX = 109;
				} else {
					boolean isPortrait = this.portrait;
					// Only this portrait branch reaches here, where splitLayout and rowLayout are
					// already false. The condition therefore reduces to flag 0x400 being clear,
					// the same case that adds the extra keys. The toggle then moves to (8,
					// topAreaHeight+274).
					toggleX = 5 + (isPortrait && !splitLayout && !rowLayout && (configFlags & 0x400) == 0 ? 3 : 0);
					toggleY = this.topAreaHeight + 248 + (isPortrait && !splitLayout && !rowLayout && (configFlags & 0x400) == 0 ? 26 : 0);
					toggleLabel = "\u30bf\u30c3\u30c1\n\u64cd\u4f5c\u3078";
				}
				addMenuItem(18, toggleX, toggleY, 46, 29, false, toggleLabel);
				if (altLayout && (configFlags & 4) == 0) {
					addMenuItem(7, 4, 6, -1, -1, false, "");
					addMenuItem(8, 54, 6, -1, -1, false, "");
					addMenuItem(9, 4, 44, -1, -1, false, "");
					addMenuItem(10, 54, 44, -1, -1, false, "");
					addMenuItem(14, 8, 8, 46, 29, false, getFlipButtonLabel());
					addMenuItem(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
				} else {
					addMenuItem(7, 4, this.topAreaHeight + 248, -1, -1, false, "");
					addMenuItem(8, 108, this.topAreaHeight + 248, -1, -1, false, "");
					addMenuItem(9, 4, this.topAreaHeight + 328, -1, -1, false, "");
					addMenuItem(10, 108, this.topAreaHeight + 328, -1, -1, false, "");
					if (altLayout) {
						addMenuItem(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
					}
				}
				addMenuItem(11, 26, this.topAreaHeight + 284, -1, -1, false, "");
				addMenuItem(12, 108, this.topAreaHeight + 284, -1, -1, false, "");
				addMenuItem(5, 172, this.topAreaHeight + 258, -1, -1, false, "");
				addMenuItem(6, 172, this.topAreaHeight + 316, -1, -1, false, "");
				if ((configFlags & 0x400) == 0) {
					layoutExtraKeys();
				}
				int topHeight = this.topAreaHeight;
				if (topHeight > 0) {
					sharedCanvas.drawImageRegion(andBaseImage, 0, -screenShiftY, 0, 0, 240, topHeight);
				}
				bottomHeight = this.bottomAreaHeight;
				if (bottomHeight > 0) {
					sharedCanvas.drawImageRegion(andBaseImage, 0, 240, 0, 0, 240, bottomHeight);
				}
			}
		}
		// Held keys, long-press and repeat state are cleared after relayout, so a press started on
		// the old layout cannot stay active.
		applyButtonLayout();
		autoResume = true;
		upHeld = false;
		downHeld = false;
		leftHeld = false;
		rightHeld = false;
		heldButton = -1;
		longPressed = false;
		repeatActive = false;
		setPairPressed(0, false);
		setPairPressed(1, false);
		setPairPressed(2, false);
		setPairPressed(3, false);
		setPairPressed(4, false);
		if (findButton(13) != -1 && buttonActive[findButton(13)]) {
			setPairPressed(13, false);
		}
		hitTest(-1, -1, 0);
		sharedCanvas.setUpdateMode(3);
		sharedCanvas.present();
	}

	private void drawColoredText(String text, int x, int y, int color, int width) {
		canvas.setColor(color);
		drawWrappedText(text, x, y, width);
	}

	// Returns the id of the button under the given point, or -1.
	private int hitTest(int x, int y, int pointer) {
		if (messageShown) {
			// The overlay is tested with raw x/y. Everything after it uses px/py, which are
			// shifted by screenShiftX/screenShiftY into layout coordinates.
			int left = this.popupX;
			int right = left + popupWidth;
			int top = this.popupY;
			if (isInside(left, right, top, top + popupHeight, x, y)) {
				return 7;
			}
		}
		int px = x + screenShiftX;
		int py = y + screenShiftY;
		// Buttons are checked in a fixed priority: the overlay, then the side keys, then ordinary
		// buttons, then enlarged edge areas, then the d-pad fallback. The first match wins, so
		// reordering these blocks changes which button takes an overlapping touch.
		if (sideKeysShown) {
			int left = dpadOriginX;
			int right = left + scaleByPercent(47);
			int top = dpadOriginY - scaleByPercent(20);
			// Two side-key zones share the band from dpadOriginY-scale(20) down to
			// dpadOriginY+scale(114). [dpadOriginX, +scale(47)) yields 2, and [+scale(47), +scale(96))
			// yields 3.
			if (isInside(left, right, top, top + scaleByPercent(134), px, py) && buttonActive[2]) {
				return 2;
			}
			int secondLeft = dpadOriginX + scaleByPercent(47);
			int secondRight = dpadOriginX + scaleByPercent(96);
			int secondTop = dpadOriginY - scaleByPercent(20);
			if (isInside(secondLeft, secondRight, secondTop, secondTop + scaleByPercent(134), px, py) && buttonActive[3]) {
				return 3;
			}
		}
		if (!touchCaptured) {
			for (int index = 0; index < layoutButtonCount; index++) {
				int id = buttonIds[index];
				int topMargin = -2;
				// Slop around ordinary buttons: only id 1 extends 2 upward. Id 0 is trimmed 2 at
				// the bottom; others extend 8, or 2 for ids 21–30 in landscape.
				int bottomMargin = id == 0 ? -2 : 8;
				if (id != 1) {
					topMargin = 0;
				}
				boolean isPortrait = this.portrait;
				if (!isPortrait && 21 <= id && id <= 30) {
					bottomMargin = 2;
				}
				int rightMargin;
				if (!isPortrait) {
					rightMargin = id == 11 ? 8 : 0;
					// In landscape, touches right of x=200 get a wider right edge: 24, or 6 for
					// ids 5 and 6 in altLayout.
					if (200 < px) {
						rightMargin = altLayout && (id == 5 || id == 6) ? 6 : 24;
					}
				} else {
					rightMargin = 0;
				}
				int left = buttonDrawX[index];
				int right = buttonDrawWidth[index] + left;
				if (isInside(left, scaleByPercent(rightMargin) + right, buttonDrawY[index] + scaleByPercent(topMargin), buttonDrawY[index] + buttonDrawHeight[index] + scaleByPercent(bottomMargin), px, py) && buttonActive[index]) {
					return buttonIds[index];
				}
			}
		}
		// Buttons near the screen edges also accept touches in a wider area around them.
		for (int index = 0; index < layoutButtonCount; index++) {
			int id = buttonIds[index];
			boolean wideArea;
			switch (id) {
				case 4:
					wideArea = !this.portrait;
					break;
				case 7:
				case 8:
				case 9:
				case 10:
					if (!this.portrait && buttonDrawY[index] >= defaultButtonY(id) + 88) {
						wideArea = true;
						break;
					}
					wideArea = false;
					break;
				case 11:
				case 12:
					wideArea = true;
					break;
				default:
					wideArea = false;
					break;
			}
			// A wide area is skipped while this pointer is dragging, unless the pointer is down
			// and already owns this button. A drag therefore cannot slide into an enlarged area.
			if (wideArea && (!pointerDragging[pointer] || pointerDown[pointer] && id == this.pointerButton[pointer])) {
				int left = buttonDrawX[index];
				int right = buttonDrawWidth[index] + left;
				int top = buttonDrawY[index];
				int bottom = buttonDrawHeight[index] + top;
				int areaRight;
				if (this.portrait) {
					left -= 32;
					areaRight = right + 32;
					top -= 32;
					bottom += 32;
				} else if (left < 200) {
					left = -scaleByPercent(32);
					areaRight = screenShiftX;
					top -= scaleByPercent(16);
					bottom += scaleByPercent(32);
				} else {
					top -= scaleByPercent(16);
					bottom += scaleByPercent(32);
					left = screenShiftX + 240;
					areaRight = screenRightEdge + scaleByPercent(32);
				}
				if (isInside(left, areaRight, top, bottom, px, py) && buttonActive[index]) {
					// Once a wide area takes a touch, touchCaptured stays set and the
					// ordinary-button loop above is skipped on later calls until something clears
					// the flag.
					touchCaptured = true;
					return buttonIds[index];
				}
			}
		}
		if (dpadEnabled) {
			int reach = scaleByPercent(26);
			if (!this.portrait && !Kabu.wideDisplay) {
				// The fallback reads slots 0–3 directly, not through findButton, and returns ids
				// 0–3. The buttons with those ids must therefore occupy the first four slots.
				int leftKeyRight = buttonDrawX[2] + 20;
				int leftKeyY = buttonDrawY[2];
				if (isInside(-8, leftKeyRight, leftKeyY - 8, leftKeyY + buttonDrawHeight[2] + 8, px, py) && buttonActive[2]) {
					return 2;
				}
				int rightKeyLeft = buttonDrawX[3] + buttonDrawWidth[3] - 20;
				int rightKeyY = buttonDrawY[3];
				if (isInside(rightKeyLeft, this.leftPanelWidth, rightKeyY - 8, rightKeyY + buttonDrawHeight[3] + 8, px, py) && buttonActive[3]) {
					return 3;
				}
			} else {
				int leftKeyX = buttonDrawX[2];
				int leftKeyY = buttonDrawY[2];
				if (isInside(leftKeyX - 4, leftKeyX + 20, leftKeyY - 8, leftKeyY + buttonDrawHeight[2] + 8, px, py) && buttonActive[2]) {
					return 2;
				}
				int rightKeyX = buttonDrawX[3];
				int rightKeyWidth = buttonDrawWidth[3];
				int rightKeyY = buttonDrawY[3];
				if (isInside(rightKeyX + rightKeyWidth - 20, rightKeyX + rightKeyWidth + 4, rightKeyY - 8, rightKeyY + buttonDrawHeight[3] + 8, px, py) && buttonActive[3]) {
					return 3;
				}
			}
			int upKeyX = buttonDrawX[0];
			int upKeyRight = upKeyX + buttonDrawWidth[0] + 8;
			int upKeyY = buttonDrawY[0];
			if (isInside(upKeyX - 8, upKeyRight, upKeyY, upKeyY + 20, px, py) && buttonActive[0]) {
				return 0;
			}
			int downKeyX = buttonDrawX[1];
			int downKeyRight = downKeyX + buttonDrawWidth[1] + 8;
			int downKeyY = buttonDrawY[1];
			int downKeyHeight = buttonDrawHeight[1];
			if (isInside(downKeyX - 8, downKeyRight, downKeyY + downKeyHeight - 20, downKeyY + downKeyHeight, px, py) && buttonActive[1]) {
				return 1;
			}
			// In portrait the up zone starts at y=240, so it reaches up to the top of the control
			// area below the 240-pixel play area.
			int upAreaTop = this.portrait ? 240 : buttonDrawY[0] - scaleByPercent(26);
			int upAreaX = buttonDrawX[0];
			if (isInside(upAreaX - 24, upAreaX + buttonDrawWidth[0] + 24, upAreaTop, buttonDrawY[0] + reach, px, py) && buttonActive[0]) {
				return 0;
			}
			int downAreaX = buttonDrawX[1];
			int downAreaRight = downAreaX + buttonDrawWidth[1] + 24;
			int downAreaY = buttonDrawY[1];
			int downAreaHeight = buttonDrawHeight[1];
			if (isInside(downAreaX - 24, downAreaRight, downAreaY + downAreaHeight - reach, downAreaY + downAreaHeight + 32, px, py) && buttonActive[1]) {
				return 1;
			}
			int sideLeft = dpadOriginX + scaleByPercent(40);
			int sideRight = dpadOriginX + scaleByPercent(96);
			int sideTop = dpadOriginY - scaleByPercent(20);
			if (isInside(sideLeft, sideRight, sideTop, sideTop + scaleByPercent(134), px, py) && buttonActive[3]) {
				return 3;
			}
		}
		return -1;
	}

	private boolean finishPaintAndDelay(int timeout) {
		if (painting) {
			painting = false;
			canvas.endFrame();
			// The delay runs whether or not a paint was open.
			waitForKey(timeout);
			return true;
		}
		waitForKey(timeout);
		return false;
	}

	private void onShow() {}

	private void refreshSoftKeys() {
		int currentState = screenState;
		String firstLabel;
		// Only states 102 and 120 show labels; every other state clears all four.
		if (currentState != 102) {
			if (currentState != 120) {
				setLabels("", "", "", "");
				return;
			}
			firstLabel = "\u623b\u308b";
			// The split layout also labels the third and fourth keys for scrolling.
			if (this.splitLayout) {
				setLabels("\u623b\u308b", "", "\u2191", "\u2193");
				return;
			}
		} else {
			firstLabel = "\u52dd\u8ca0\n\u5c65\u6b74";
			// The four-label bet set appears only when the player is not the dealer and the level
			// is above 2.
			if (dealerIndex != 0 && gameMode > 2) {
				setLabels("\u52dd\u8ca0\n\u5c65\u6b74", "\u6700\u5927\nBET", "BET\n\u4e0b\u3052", "BET\n\u53d6\u6d88");
				return;
			}
		}
		setLabels(firstLabel, "", "", "");
	}

	private void drawMenuWithFlags(String[] items, int y, int selected, boolean[] itemFlags) {
		int length = items.length;
		int maxWidth = 0;
		for (int i = 0; i < length; i++) {
			if (maxWidth <= canvas.stringWidth(items[i])) {
				maxWidth = canvas.stringWidth(items[i]);
			}
		}
		// The frame is 36 wider than the widest item. A widest item of 120 gives width 156,
		// centred at x = 42.
		int width = maxWidth + 36;
		drawFramedMenu(items, (240 - width) / 2, y, selected, width, itemFlags);
	}


    /**
     * Draws one button with its label centred in the given box. A null label draws nothing. After
     * drawing, the font size is set to 12, so a size set before the call does not survive it.
     */
    private void drawButton(int buttonId, String label, int x, int y, int width, int height, boolean pressed) {
        if (label == null) {
            return;
        }
        // labels drop to font size 10 when the buttons are drawn at 83 %
        if (isWideScreen()) {
            sharedCanvas.setFontSize(10);
        }
        GameImage selectButtonImage = selectButtonImage(buttonId);
        int top;
        if (dpadEnabled) {
            // the four direction buttons sit at fixed spots relative to the layout origin
            switch (buttonId) {
                case 0:
                    // Ids 0 and 1 share a column 47 percent apart vertically, while 2 and 3 share
                    // a row. Other ids keep the caller's y.
                    x = dpadOriginX + scaleByPercent(14) - screenShiftX;
                    top = dpadOriginY + scaleByPercent(4) - this.screenShiftY;
                    break;
                case 1:
                    x = dpadOriginX + scaleByPercent(14) - screenShiftX;
                    top = dpadOriginY + scaleByPercent(51) - this.screenShiftY;
                    break;
                case 2:
                    x = dpadOriginX + scaleByPercent(4) - screenShiftX;
                    top = dpadOriginY + scaleByPercent(13) - this.screenShiftY;
                    break;
                case 3:
                    x = dpadOriginX + scaleByPercent(51) - screenShiftX;
                    top = dpadOriginY + scaleByPercent(13) - this.screenShiftY;
                    break;
                default:
                    top = y;
                    break;
            }
        } else {
            top = y;
        }
        if (selectButtonImage != null) {
            // the image holds the normal state on top and the pressed state below
            sharedCanvas.drawImageRegion(selectButtonImage, x, top, 0, pressed ? selectButtonImage.getHeight() / 2 : 0, selectButtonImage.getWidth(), selectButtonImage.getHeight() / 2, layoutPercent());
        } else {
            fillRect(x, top, width, height, pressed ? Color.rgb(102, 102, 102) : Color.rgb(51, 51, 51));
        }
        // top moves down one pixel for the text only. Buttons 14 to 20 centre on the original y
        // instead, so their text sits one pixel higher and is drawn plain grey without an outline.
        top++;
        if (14 <= buttonId && buttonId <= 20) {
            sharedCanvas.setFontSize(sharedCanvas.getFontSize() - 2);
        }
        // buttonScale is a percentage of the current size: 12 at 100 stays 12, and 12 at 75 becomes
        // 9.
        sharedCanvas.setFontSize(sharedCanvas.getFontSize() * buttonScale(buttonId) / 100);
        int textWidth = measureTextWidth(label);
        int textHeight = sharedCanvas.getFontSize();
        int paddedWidth = textWidth + 2;
        // The font shrinks in proportion when the text plus a one-pixel margin on each side is
        // wider than the button. Width 50 with a padded width of 60 turns size 12 into 10.
        if (paddedWidth > width) {
            sharedCanvas.setFontSize(sharedCanvas.getFontSize() * width / paddedWidth);
            textWidth = measureTextWidth(label);
            textHeight = sharedCanvas.getFontSize();
        }
        // Only the first line break splits the label. Anything after it stays in the second line
        // as is.
        if (label.indexOf("\n") >= 0) {
            int breakIndex = label.indexOf("\n");
            // The two lines are stacked with one pixel between them and centred together in the
            // button height.
            int blockHeight = textHeight + (sharedCanvas.getFontSize() + 1);
            String firstLine = label.substring(0, breakIndex);
            String secondLine = label.substring(breakIndex + 1);
            if (14 <= buttonId && buttonId <= 20) {
                int textX = x + (width - textWidth) / 2;
                int textY = y + (height - blockHeight) / 2;
                drawMultilineColored(firstLine, textX, textY, Color.rgb(170, 170, 170));
                drawMultilineColored(secondLine, textX, textY + sharedCanvas.getFontSize(), Color.rgb(170, 170, 170));
            } else {
                int textX = x + (width - textWidth) / 2;
                int textY = top + (height - blockHeight) / 2;
                drawOutlinedText(firstLine, textX, textY - 1, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
                drawOutlinedText(secondLine, textX, textY + sharedCanvas.getFontSize(), Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            }
        } else if (14 <= buttonId && buttonId <= 20) {
            drawMultilineColored(label, x + (width - textWidth) / 2, y + (height - textHeight) / 2 - 1, Color.rgb(170, 170, 170));
        } else {
            drawOutlinedText(label, x + (width - textWidth) / 2, top + (height - textHeight) / 2 - 2, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
        }
        sharedCanvas.setFontSize(12);
    }

    /**
     * The text is shifted left by its full width, so it ends at x.
     */
    private void drawRightAlignedText(String text, int x, int y) {
        drawMultiline(text, x - canvas.stringWidth(text), y);
    }

    /**
     * Index 0 is always 0. Index 1 becomes 6 only for buttons 7 to 10 on a large screen in
     * landscape whose x is 4 or 52. An id of -1 gets both zeros.
     */
    private int[] buttonOffset(int buttonId, int buttonX, int buttonY) {
        int[] offset = new int[2];
        if (buttonId == -1) {
            return offset;
        }
        if (Kabu.largeScreen && !portrait) {
            switch (buttonId) {
                case 7:
                case 8:
                case 9:
                case 10:
                    if (buttonX != 4 && buttonX != 52) {
                        break;
                    }
                    offset[1] = 6;
                    break;
                default:
                    break;
            }
        }
        return offset;
    }

    private void showInputDialogLater(String defaultText, int arg) {
        sharedCanvas.reset();
        sharedCanvas.setFontSize(12);
        this.inputDefaultText = defaultText;
        this.textInputArg = arg;
        // The dialog opens later from kabu.handler. The runnable reads inputDefaultText when it runs, so
        // a second call before then replaces the text.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                showInputDialog(inputDefaultText);
            }
        });
    }

    private void handleInput(int action) {
        int index = recordsCursor;
        // canRegister is recomputed on every input, before the state switch, from the selected row.
        // recordsCursor must stay within both bestScores and rankingScores, which resetGame fills as
        // five rows.
        canRegister = bestScores[index] < rankingScores[index][0];
        switch (screenState) {
            case -4:
                if (action == 1) {
                    refreshPage();
                } else if (action == 6) {
                    // popupIndex + 1 must be a valid index into savedTexts.
                    openUrl(savedTexts[popupIndex + 1]);
                }
                return;
            case -3:
                finishApp();
                return;
            case 5:
                if (action == 1) {
                    // On row 1 with a nonzero pendingLocalRank, confirming keeps this screen and moves
                    // to row 3, parking the counter in resultRank.
                    if (index == 1 && pendingLocalRank != 0) {
                        resultRank = pendingLocalRank;
                        recordsCursor = 3;
                        return;
                    }
                    // resultRank is -99 only when this screen was opened from the title menu, and then
                    // no interstitial ad is shown on leaving.
                    if (resultRank != -99) {
                        showInterstitialIfDue();
                    }
                    resultRank = 0;
                    pendingLocalRank = 0;
                    screenState = 0;
                } else if (action == 6) {
                    screenState = 14;
                    confirmType = 0;
                } else if (action == 7) {
                    if (resultRank != -99) {
                        showInterstitialIfDue();
                    }
                    screenState = 2;
                    resultRank = 0;
                    pendingLocalRank = 0;
                }
                return;
            case 7:
                if (action != 1 && action != 7) {
                    return;
                }
                // A low bid asks for confirmation first. The limit grows by one per 50 of
                // registeredCount: with registeredCount 200 the limit is 7, so bids 1 to 6 open the
                // dialog.
                if (netStatus == 1 && 1 <= netRank && netRank <= 100 && netRank < registeredCount / 50 + 3) {
                    screenState = 14;
                    confirmType = 1;
                    return;
                }
                screenState = 5;
                return;
            case 10:
                if (action == 1 || action == 7) {
                    screenState = 5;
                }
                return;
            case 12:
                if (action == 1 || action == 5) {
                    // helpPage wraps within 1..20 in both directions.
                    helpPage = helpPage < 20 ? helpPage + 1 : 1;
                } else if (action == 4) {
                    helpPage = helpPage > 1 ? helpPage - 1 : 20;
                } else if (action == 7) {
                    screenState = 0;
                }
                return;
            // Confirmation dialog: confirmType picks what is being confirmed and actions 4 and 5
            // flip the yes/no answer. A "no" on choice 0 or 1 falls through to state 5.
            case 14:
                if (action == 1) {
                    switch (confirmType) {
                        case 0:
                            if (confirmYes) {
                                screenState = 6;
                                return;
                            }
                            break;
                        case 1:
                            if (confirmYes) {
                                screenState = 9;
                                commentInputPending = true;
                                return;
                            }
                            break;
                        case 2:
                            if (confirmYes) {
                                startNewGame();
                            } else {
                                screenState = 1;
                            }
                            return;
                        default:
                            return;
                    }
                } else if (action == 7) {
                    if (confirmType == 2) {
                        screenState = 1;
                        return;
                    }
                    // Back on choice 0 or 1 reaches state 5 below. Any other choice stays on this
                    // screen.
                    if (confirmType != 0 && confirmType != 1) {
                        return;
                    }
                } else {
                    if (action == 4 || action == 5) {
                        confirmYes = !confirmYes;
                    }
                    return;
                }
                screenState = 5;
                return;
            default:
                handleMenuInput(action);
        }
    }

    private void setLabels(String label7, String label8, String label9, String label10) {
        // Label updates are skipped while armed in the big or compact layout, and on screen -4. In
        // portrait without the big layout they are also skipped when the 2 bit of configFlags is
        // set, except on screens -10399, -10398, 0 and 5.
        if (this.pageButtonsShown && (this.splitLayout || this.rowLayout)) {
            return;
        }
        int state = this.screenState;
        if (state == -4) {
            return;
        }
        if (!this.splitLayout && this.portrait && (this.configFlags & 2) != 0 && state != -10399 && state != -10398 && state != 0 && state != 5) {
            return;
        }
        this.softKey7Labelled = updateButtonLabel(7, label7);
        this.softKey8Labelled = updateButtonLabel(8, label8);
        this.softKey9Labelled = updateButtonLabel(9, label9);
        this.softKey10Labelled = updateButtonLabel(10, label10);
        // Events are flushed once, after all four flags are updated.
        redrawLabelButtons();
    }

    private boolean handleTouch(int x, int y, boolean pressed) {
        boolean handled;
        // Releases are never handled. Only presses on screen 102 are consumed.
        if (!pressed) {
            return false;
        }
        // touchedPlace is reset to -1 before the hit test. betColumn copies it afterwards, so
        // it reads -1 unless hitTestPlace changes it.
        this.touchedPlace = -1;
        switch (this.screenState) {
            case 102:
                if (hitTestPlace(x, y)) {
                    this.betTouchHit = true;
                    this.betColumn = this.touchedPlace;
                    this.repaintRequested = true;
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void drawDialog(String text, int width) {
        int left = (240 - width) / 2;
        int wrapWidth = width - 24;
        // Height is 16 pixels per line break plus 13. Two breaks give 45, so top is (240 - 45) / 2
        // = 97 in the 240 by 240 area.
        int height = countChar(wrapText(text, wrapWidth), '\n') * 16 + 13;
        int top = (240 - height) / 2;
        drawPanel(left, top, width, height);
        drawTextBold(wrapText(text, wrapWidth), top + 8);
    }

    private void setPairPressed(int id, boolean pressed) {
        // Ids 31 to 34 refresh two items: 31 is 0 and 2, 32 is 0 and 3, 33 is 1 and 2, 34 is 1 and
        // 3. Any other id refreshes only itself.
        switch (id) {
            case 31:
                refreshItemState(0, pressed);
                break;
            case 32:
                refreshItemState(0, pressed);
                refreshItemState(3, pressed);
                return;
            case 33:
                refreshItemState(1, pressed);
                break;
            case 34:
                refreshItemState(1, pressed);
                refreshItemState(3, pressed);
                return;
            default:
                refreshItemState(id, pressed);
                return;
        }
        // Only 31 and 33 reach this line, because they break instead of returning.
        refreshItemState(2, pressed);
    }

    private void drawRightAlignedColoredText(String str, int x, int y, int color) {
        // The text is shifted left by its full width, so it ends at x.
        drawColoredText(str, x - canvas.stringWidth(str), y, color);
    }

    private int getSpriteIndex(int id) {
        int buttonIndex = findButton(id);
        // findButton must return a valid index into buttonX and buttonY.
        return buttonOffset(id, this.buttonX[buttonIndex], this.buttonY[buttonIndex])[1];
    }

    private void resetGame() {
        loadData();
        // preservedByte is read after the first load and written back after the wipe and reload, so it
        // is the one stored value that survives a reset of the saved data.
        byte savedKeyState = preservedByte;
        // Any marker other than 7 counts as missing or unusable data: storage is zeroed and
        // reloaded, and every option gets its default before saving.
        if (saveDataVersion != 7) {
            writeZeros(0, 32000, 0);
            loadData();
            musicVolume = 6;
            effectVolume = 6;
            speedLevel = 5;
            dealerMidSettle = true;
            showCardNumbers = true;
            shippinIsChildHand = true;
            shirokuEscape = true;
            yakuGogoTsuru = true;
            yakuToichi = true;
            yakuKudariNobori = true;
            yakuFujinRaijin = true;
            yakuHifumiShichigosan = true;
            yakuArashi = true;
            yakuDoshippin = true;
            useKabuCards = true;
            backgroundIndex = 1;
            preservedByte = savedKeyState;
            saveData();
            // Setting scoreTableVersion to -1 after a wipe makes the next check fail, so fresh data always
            // gets its score table filled too.
            scoreTableVersion = -1;
        }
        if (scoreTableVersion != 2) {
            // Every score cell and best score starts at 30. bestScores[i] < rankingScores[i][0] is then
            // false, so canRegister starts out false for every row.
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 10; j++) {
                    rankingScores[i][j] = 30;
                }
                bestScores[i] = 30;
            }
            saveData();
        }
        // A playedFlagVersion other than 1 clears canContinue, which hides title entry 1.
        if (playedFlagVersion != 1) {
            canContinue = false;
            saveData();
        }
        // An progressVersion other than 2 only triggers a save.
        if (progressVersion != 2) {
            saveData();
        }
        // Title entry 1 can only be reached when canContinue is set, so it is preselected only in
        // that case.
        if (canContinue) {
            titleCursor = 1;
        }
        setTimer(0, 100, true);
        setTimer(1, 1000, true);
        random = new Random();
        screenState = -2;
        // modeCursor starts from the loaded cursor value.
        modeCursor = gameMode;
    }

    private void handleMenuInput(int action) {
        // While cooldown is positive, every action is dropped and inputAccepted is cleared.
        if (this.inputCooldown > 0) {
            this.inputAccepted = false;
            return;
        }
        switch (this.screenState) {
            case 0:
                // the title menu reacts only once its intro has advanced far enough
                if (this.frameTick < 2) {
                    return;
                }
                if (action == 1) {
                    // the first press only arms the menu
                    if (!this.titleMenuArmed) {
                        this.titleMenuArmed = true;
                        return;
                    }
                    switch (this.titleCursor) {
                        case 0:
                            this.screenState = 1;
                            break;
                        case 1:
                            restart();
                            break;
                        case 2:
                            this.resultRank = -99;
                            this.screenState = 2;
                            break;
                        case 3:
                            this.screenState = 12;
                            this.helpPage = 1;
                            break;
                        case 4:
                            this.screenState = 13;
                            break;
                        case 5:
                            openUrl("http://studio.example/");
                            break;
                        default:
                            break;
                    }
                } else if (action == 2) {
                    // Moving up or down wraps around titleMenuItems.length and skips entry 1 while
                    // canContinue is false.
                    do {
                        this.titleCursor = this.titleCursor <= 0 ? this.titleMenuItems.length - 1 : this.titleCursor - 1;
                    } while (!this.canContinue && this.titleCursor == 1);
                } else if (action == 3) {
                    do {
                        this.titleCursor = this.titleCursor >= this.titleMenuItems.length - 1 ? 0 : this.titleCursor + 1;
                    } while (!this.canContinue && this.titleCursor == 1);
                } else if (action == 7) {
                    exitApp();
                }
                return;
            case 1:
                if (action == 1) {
                    if (this.canContinue) {
                        // The answer starts as no, so confirming straight away returns to state 1
                        // instead of calling startNewGame.
                        this.confirmYes = false;
                        this.screenState = 14;
                        this.confirmType = 2;
                        return;
                    }
                    startNewGame();
                    return;
                }
                if (action == 2) {
                    // modeCursor wraps within 0 .. modeChoiceNames.length - 1.
                    this.modeCursor = (this.modeCursor <= 0 ? this.modeChoiceNames.length : this.modeCursor) - 1;
                    return;
                }
                if (action == 3) {
                    this.modeCursor = this.modeCursor < this.modeChoiceNames.length - 1 ? this.modeCursor + 1 : 0;
                    return;
                }
                if (action == 7) {
                    this.screenState = 0;
                }
                return;
            case 2:
                if (action == 1) {
                    this.screenState = 5;
                    return;
                }
                if (action == 2) {
                    // recordsCursor wraps over rankingModeNames.length. handleInput also indexes
                    // bestScores and rankingScores with it, so those need at least as many rows.
                    this.recordsCursor = (this.recordsCursor <= 0 ? this.rankingModeNames.length : this.recordsCursor) - 1;
                    return;
                }
                if (action == 3) {
                    this.recordsCursor = this.recordsCursor < this.rankingModeNames.length - 1 ? this.recordsCursor + 1 : 0;
                    return;
                }
                if (action == 7) {
                    this.screenState = 0;
                }
                return;
            case 13:
                if (action == 1) {
                    // Actions 1 and 7 both save and return to the title without returning here.
                    // Neither matches the cursor actions below, so the rest of this case does
                    // nothing for them.
                    saveData();
                    this.screenState = 0;
                } else if (action == 6) {
                    // Switching page wraps within 0..4 and resets the cursor, so it never points
                    // past the new page's last item.
                    this.optionPage = this.optionPage >= 4 ? 0 : this.optionPage + 1;
                    this.optionCursor = 0;
                } else if (action == 7) {
                    saveData();
                    this.screenState = 0;
                }
                // lastItem is the highest cursor index on each page. It must match the number of
                // options handled in the switch further down.
                int lastItem;
                switch (this.optionPage) {
                    case 0:
                        lastItem = 5;
                        break;
                    case 1:
                        lastItem = 3;
                        break;
                    case 2:
                        lastItem = 4;
                        break;
                    case 3:
                        lastItem = 6;
                        break;
                    case 4:
                        lastItem = 1;
                        break;
                    default:
                        return;
                }
                if (action == 2) {
                    this.optionCursor = this.optionCursor > 0 ? this.optionCursor - 1 : lastItem;
                    return;
                }
                if (action == 3) {
                    this.optionCursor = this.optionCursor < lastItem ? this.optionCursor + 1 : 0;
                    return;
                }
                if (action != 4 && action != 5) {
                    return;
                }
                switch (this.optionPage) {
                    case 0:
                        switch (this.optionCursor) {
                            case 0:
                                if (action == 4) {
                                    // Page 0 values wrap at both ends: musicVolume and effectVolume
                                    // in 0..10, level in 1..10, backgroundIndex in 0..2.
                                    this.musicVolume = this.musicVolume > 0 ? this.musicVolume - 1 : 10;
                                } else {
                                    this.musicVolume = this.musicVolume < 10 ? this.musicVolume + 1 : 0;
                                }
                                // Only this option is applied at once, through applySoundSettings.
                                // The others only change in memory until the screen is left and
                                // saveData runs.
                                applySoundSettings(true);
                                return;
                            case 1:
                                if (action == 4) {
                                    this.effectVolume = this.effectVolume > 0 ? this.effectVolume - 1 : 10;
                                } else {
                                    this.effectVolume = this.effectVolume < 10 ? this.effectVolume + 1 : 0;
                                }
                                return;
                            case 2:
                                if (action == 4) {
                                    this.speedLevel = this.speedLevel > 1 ? this.speedLevel - 1 : 10;
                                } else {
                                    this.speedLevel = this.speedLevel < 10 ? this.speedLevel + 1 : 1;
                                }
                                return;
                            case 3:
                                this.useKabuCards ^= true;
                                return;
                            case 4:
                                this.showCardNumbers ^= true;
                                return;
                            case 5:
                                if (action == 4) {
                                    this.backgroundIndex = this.backgroundIndex > 0 ? this.backgroundIndex - 1 : 2;
                                } else {
                                    this.backgroundIndex = this.backgroundIndex < 2 ? this.backgroundIndex + 1 : 0;
                                }
                                return;
                            default:
                                return;
                        }
                    case 1:
                        switch (this.optionCursor) {
                            case 0:
                                this.dealerMidSettle ^= true;
                                return;
                            case 1:
                                this.shippinIsChildHand ^= true;
                                return;
                            case 2:
                                this.kuppinStrongest ^= true;
                                return;
                            case 3:
                                this.shirokuEscape ^= true;
                                return;
                            default:
                                return;
                        }
                    case 2:
                        switch (this.optionCursor) {
                            case 0:
                                this.zeroCalledDobon ^= true;
                                return;
                            case 1:
                                this.oneCalledInketsu ^= true;
                                return;
                            case 2:
                                this.twoCalledNitako ^= true;
                                return;
                            case 3:
                                this.sevenCalledShichiken ^= true;
                                return;
                            case 4:
                                this.oneTenCalledToppin ^= true;
                                return;
                            default:
                                return;
                        }
                    case 3:
                        switch (this.optionCursor) {
                            case 0:
                                this.yakuGogoTsuru ^= true;
                                return;
                            case 1:
                                this.yakuToichi ^= true;
                                return;
                            case 2:
                                this.yakuKudariNobori ^= true;
                                return;
                            case 3:
                                this.yakuFujinRaijin ^= true;
                                return;
                            case 4:
                                this.yakuHifumiShichigosan ^= true;
                                return;
                            case 5:
                                this.yakuArashi ^= true;
                                return;
                            case 6:
                                this.yakuDoshippin ^= true;
                                return;
                            default:
                                return;
                        }
                    case 4:
                        // these two options are locked once played past the second entry
                        if (this.optionCursor == 0) {
                            if (this.canContinue && this.gameMode >= 2) {
                                return;
                            }
                            this.noPairArashi ^= true;
                        } else if (this.optionCursor == 1) {
                            if (this.canContinue && this.gameMode >= 2) {
                                return;
                            }
                            this.strongShippin ^= true;
                        }
                        return;
                    default:
                        return;
                }
            case 101:
                handleRulesKey(action);
                return;
            case 102:
                handleKeyAction(action);
                return;
            case 103:
                handleRedealKey(action);
                return;
            case 105:
                handleSubmenu(action);
                return;
            case 106:
                moveMenuCursor(action);
                return;
            case 107:
                handleSeatMenu(action);
                return;
            case 109:
                handleResultKey(action);
                return;
            case 110:
                handleHoldingsKey(action);
                return;
            case 111:
                handleAssetsKey(action);
                return;
            case 112:
                onConfirmKey(action);
                return;
            case 113:
                handleDeclareKey(action);
                return;
            case 116:
                onPhase117Event(action);
                return;
            case 117:
                onPhase118Event(action);
                return;
            case 118:
                onPhase101Event(action);
                return;
            case 119:
                handleMenuAction(action);
                return;
            case 120:
                handleRecordInput(action);
                return;
            case 121:
                handleRankingInput(action);
                return;
            default:
                return;
        }
    }


	private void showCallout(int kind) {
		if (isEmptyColumn(actingSeat)) {
			return;
		}
		// kind 0, 1 and 2 pick the callout text; any other kind shows an empty one.
		String text = kind != 0 ? kind != 1 ? kind != 2 ? "" : "\u9003\u3052\uff01" : "\u3082\u3046\u3044\u3044\uff01"
				: "\u3082\u3046\u3044\u3063\u3061\u3087\uff01";
		beginPaint();
		showSpeech(text, findHolder(actingSeat));
		// The delay grows 80 ms per speedLevel: level 2 waits 560 ms.
		finishPaintAndDelay(speedLevel * 80 + 400);
	}

	// Returns the enabled list row under the given point, or -1
	private int rowAt(int x, int y) {
		if (screenState == menuReturnState && pointerDown[0]) {
			int left = this.menuX;
			if (left <= x && x <= left + menuWidth) {
				int top = this.menuY;
				if (top <= y) {
					int height = this.menuItemHeight;
					// This bound keeps row below menuItemCount, so menuItemEnabled needs at least menuItemCount
					// entries. Both edges of the x range count as inside.
					if (y < this.menuItemCount * height + top) {
						int row = (y - top) / height;
						if (menuItemEnabled[row]) {
							return row;
						}
					}
				}
			}
		}
		return -1;
	}

	private boolean isInside(int left, int right, int top, int bottom, int x, int y) {
		return left <= x && x <= right && top <= y && y <= bottom;
	}

    private void moveMenuCursor(int action){
        switch(action){
        case 1:
                switch(drawChoiceCursor){
                case 0: beginPaint(); drawStatusScreen(); finishPaint(); break;
                case 1: dealerExtraCards[1]=nextSequence(); playDrawSound(); showStatusAndWait(); break;
                // This choice changes to the seat screen and returns without showing the round
                // result.
                case 2: beginPaint(); drawStatusScreen(); finishPaint(); seatCursor=0; screenState=107; return;
                }
                showRoundResult(false);
            break;
        // Moves up and down wrap around the label list.
        case 2: drawChoiceCursor = (drawChoiceCursor>0?drawChoiceCursor:activeLabels.length)-1; break;
        case 3: drawChoiceCursor = drawChoiceCursor<activeLabels.length-1?drawChoiceCursor+1:0; break;
        case 6: break;
        default: inputAccepted=false; break;
        }
    }

	// Picks a random card number (1..22) that has not been drawn yet
	private int drawCard() {
		int card;
		int count;
		do {
			card = randomInt(22);
			count = this.drawnCounts[card];
		} while (count >= 1);
		this.drawnCounts[card] = count + 1;
		return card + 1;
	}

	// Gradient-filled panel with a double border
	private void drawPanel(int x, int y, int width, int height) {
		// One extra pixel per 40 keeps band at 1 or more. Height 100 gives band 3 and 33 steps
		// covering 99 pixels; the last pixel is filled with the final shade.
		int band = height / 40 + 1;
		int steps = height / band;
		int[] from = {16, 16, 16};
		int[] to = {42, 42, 42};
		int bandY = y;
		int color = -1;
		for (int step = 0; step < steps; step++) {
			int red = from[0] + (to[0] - from[0]) * step / steps;
			int green = from[1] + (to[1] - from[1]) * step / steps;
			color = Color.rgb(red, green, from[2] + (to[2] - from[2]) * step / steps);
			fillRect(x, bandY, width, band, color);
			bandY += band;
		}
		int rest = y + height - bandY;
		if (rest > 0) {
			fillRect(x, bandY, width, rest, color);
		}
		drawRectOutline(x, y, width, height, Color.rgb(255, 255, 255));
		drawRectOutline(x + 1, y + 1, width - 2, height - 2, Color.rgb(170, 170, 170));
		if (showPanelIcon) {
			canvas.drawImageRegion(menuArrowImage, x + width - 28, y, 0, 0, 22, 5);
		}
		if (showTitleArrow) {
			// The arrow is drawn only once; the flag has to be set again for each panel that
			// should show it.
			showTitleArrow = false;
			canvas.drawImage(rightArrowImage, x + width - 1, height / 2 + y - 3);
		}
		// The bounds are kept so later drawing and hit tests can use the most recent panel.
		this.panelX = x;
		this.panelY = y;
		this.panelWidth = width;
		this.panelHeight = height;
	}

	private void drawLines(int x, int y, int length, int direction, int color, int count) {
		this.canvas.setColor(color);
		while (true) {
			// count 0 or less draws nothing. Direction 0 draws vertical lines that step right; any
			// other direction draws horizontal lines that step down.
			if (count <= 0) {
				return;
			}
			if (direction == 0) {
				canvas.drawLine(x, y, x, y + length - 1);
				x++;
			} else {
				canvas.drawLine(x, y, x + length - 1, y);
				y++;
			}
			count--;
		}
	}

	private void showWinDialog() {
		highlightedSeat = 0;
		winnerSeat = findActivePlayer();
		beginPaint();
		drawTable();
		showMessage(labelAt(winnerSeat) + "\u4ee5\u5916\u30aa\u30ea\u305f\u306e\u3067\u3001\n" + labelAt(winnerSeat) + "\u306e\u52dd\u5229\u3067\u3059\u3002");
		finishPaint();
		pause(1000);
		finishPaintAndWaitForKey();
		// State 115 shows the winner highlighted before state 116 is drawn.
		screenState = 115;
		highlightedSeat = winnerSeat;
		beginPaint();
		drawTable();
		finishPaintAndDelay(speedLevel * 80 + 400);
		screenState = 116;
		beginPaint();
		drawTable();
		finishPaint();
		finishPaintAndWaitForKey();
		settleAltRound();
	}

	/**
	 * Hand values for two cards by rank. Matching ranks score 15 to 25 (20 is skipped), the named
	 * rank-1 combinations score 11 to 14, and anything else scores (ra + rb) % 10 in 0..9. For
	 * example, ranks 3 and 8 give 11 % 10 = 1.
	 */
	private int scorePair(int a, int b){
		int ra=cardRank(a), rb=cardRank(b);
		if(ra==10&&rb==10) return 25;
		if(ra==9&&rb==9) return 24;
		if(ra==8&&rb==8) return 23;
		if(ra==7&&rb==7) return 22;
		if(ra==6&&rb==6) return 21;
		if(ra==5&&rb==5) return 19;
		if(ra==4&&rb==4) return 18;
		if(ra==3&&rb==3) return 17;
		if(ra==2&&rb==2) return 16;
		if(ra==1&&rb==1) return 15;
		if((ra==10&&rb==1)||((ra==1&&rb==10))) return 14;
		if((ra==9&&rb==1)||((ra==1&&rb==9))) return 13;
		if((ra==6&&rb==1)||((ra==1&&rb==6))) return 12;
		if((ra==5&&rb==1)||((ra==1&&rb==5))) return 11;
		// The rank-1 and rank-4 pair scores 20 only when strongShippin is set. That puts it above a pair
		// of 5s (19) and below a pair of 6s (21); otherwise it scores 10, under every other
		// special pair.
		if((ra==4&&rb==1)||((ra==1&&rb==4))) return this.strongShippin?20:10;
		return (ra+rb)%10;}

	private boolean hasTwoActive(){
        int n=0;
        for(int i=0;i<4;i++) if(!isEmptyColumn(i)) n++;
        return n>=2;
    }

	private void handleSeatMenu(int key) {
		switch (key) {
			case 1:
			case 4:
			case 5:
				{
					boolean[] active = computeActiveSeats();
					int seat = seatCursor;
					// Only seats reported active can be toggled.
					if (active[seat]) {
						seatSelected[seat] ^= true;
					}
					break;
				}
			case 2:
				{
					int seat = seatCursor;
					if (seat <= 0) {
						seat = seatMenuLabels.length;
					}
					seat--;
					seatCursor = seat;
					break;
				}
			case 3:
				{
					int seat = seatCursor;
					seatCursor = seat < seatMenuLabels.length - 1 ? seat + 1 : 0;
					break;
				}
			case 6:
				// Continues only when the active seats form two non-empty groups.
				if (hasSplitSelection()) {
					screenState = 108;
					performFlip();
				}
				break;
			case 7:
				{
					screenState = 106;
					beginPaint();
					drawStatusScreen();
					finishPaint();
					break;
				}
			default:
				inputAccepted = false;
				break;
		}
	}

    // 内容を入力してください : 入力ダイアログ
	private void showInputDialog(String text) {
		// Keeps a second dialog from opening while one is showing.
		if (inputDialogOpen) {
			return;
		}
		inputDialogOpen = true;
		(inputField = new NoEmojiEditText(appContext)).setText(text);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("\u5185\u5bb9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameView.this.inputDialogOpen = false;
				GameView.this.registerResult = 2;
				GameView.this.inputText = GameView.this.inputField.getText().toString();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameView.this.inputDialogOpen = false;
				GameView.this.registerResult = 1;
				GameView.this.inputText = "";
			}
		});
		// The dialog cannot be dismissed by other means, so one of the two buttons always clears
		// inputDialogOpen. registerResult is 2 for OK and 1 for Cancel.
		builder.setCancelable(false);
		builder.setView(inputField);
		builder.create();
		builder.show();
	}

	private void drawFramedPanel(int x, int y, int width, int height) {
		drawPanel(x, y, width, height);
	}

	private void showHand(int seat, int handIndex, boolean dealer) {
		beginPaint();
		drawStatusScreen();
		String text = labelFor(seat);
		if (handIndex >= 0) {
			text = text + "\n" + resultNames[handIndex];
		}
		drawTextRightAligned(dealer ? "\u89aa\u306e\u624b\n" + text : text, 236, 4);
		finishPaintAndDelay(speedLevel * 80 + 400);
	}

	// Distributes the seat's stake over the four table cards, weighted by card rank and rule flags
	private void planBets(int seat) {
		showStatusBriefly();
		int maxBet = minimumBet(seat);
		int budget = maxBet * 2;
		int[] bets = new int[4];
		boolean reverse = rollChance(50);
		boolean allIn = rollChance(35);
		int slot = 0;
		int left = budget;
		int retries = 0;
		int maxWeight = 0;
		while (true) {
			int pos = 0;
			while (true) {
				if (pos < 4) {
					int column;
					if (reverse) {
						column = 3 - pos;
					} else {
						column = pos;
					}
					int rank = cardRank(firstCards[column]);
					int weight = 27;
					int strong = 31;
					int medium = 20;
					// Weights: flagged ranks keep their set values. Ranks 2, 3, 5, 6, 8 and 9
					// without their flag fall through to 15. Ranks outside 1..10 get 20.
					// yakuHifumiShichigosan adds 3 to ranks 1 and 7.
					weightSet: {
						addBonus: {
							switch (rank) {
								case 1:
									if (!shippinIsChildHand) {
										strong = 15;
									}
									if (yakuToichi) {
										strong += 16;
									}
									if (yakuDoshippin) {
										strong += 5;
									}
									weight = strong;
									if (yakuHifumiShichigosan) {
										break addBonus;
									}
									break weightSet;
								case 2:
									if (yakuGogoTsuru) {
										break weightSet;
									}
									break;
								case 3:
									if (yakuFujinRaijin) {
										weight = 20;
										break weightSet;
									}
									break;
								case 4:
									if (!shippinIsChildHand) {
										strong = 15;
									}
									if (shirokuEscape) {
										strong += 7;
									}
									weight = strong;
									if (yakuFujinRaijin) {
										weight += 5;
									}
									break weightSet;
								case 5:
									if (yakuGogoTsuru) {
										break weightSet;
									}
									break;
								case 6:
									if (shirokuEscape) {
										weight = 22;
										break weightSet;
									}
									break;
								case 7:
									{
										if (!yakuFujinRaijin) {
											medium = 15;
										}
										if (yakuFujinRaijin) {
											medium += 5;
										}
										weight = medium;
										if (yakuHifumiShichigosan) {
											break addBonus;
										}
										break weightSet;
									}
								case 8:
									break;
								case 9:
									if (yakuFujinRaijin) {
										weight = 20;
										break weightSet;
									}
									break;
								case 10:
									if (yakuToichi) {
										weight = 31;
									} else {
										weight = 15;
									}
									if (yakuFujinRaijin) {
										weight += 5;
									}
									break weightSet;
								default:
									weight = 20;
									break weightSet;
							}
							weight = 15;
							break weightSet;
						}
						weight += 3;
					}
					if (maxWeight <= weight) {
						maxWeight = weight;
					}
					// On later passes an empty column is skipped 85 percent of the time, so extra
					// chips tend to go onto columns that already hold some. Each chip already on a
					// column adds 10 points to its chance.
					if (retries > 0 && bets[column] == 0 && rollChance(85) || !rollChance(weight + bets[column] * 10)) {
						pos++;
						continue;
					}
					int current = bets[column];
					// No column ever holds more than maxBet.
					if (current >= maxBet) {
						pos++;
						continue;
					}
					// In all-in mode the first accepted column takes the whole maxBet and the plan
					// ends at once.
					if (allIn) {
						bets[column] = current + maxBet;
						left = 0;
					} else {
						current++;
						bets[column] = current;
						left--;
					}
					if (left > 0) {
						pos++;
						continue;
					}
				}
				// Starts another pass, keeping the chips already placed, when nothing was bet yet
				// or when the random stop fails. Each placed chip raises the stop chance by one
				// point. Strong cards raise the chance to go on: a maxWeight of 31 gives 31 * 2 -
				// 55 = 7 percent.
				if (left == budget || left > 0 && (!rollChance(budget - left + 3) || rollChance(maxWeight * 2 - 55))) {
					retries++;
					break;
				}
				// slot keeps its value across passes, but this loop runs once just before
				// returning. Only nonzero columns are written, so earlier betCounts entries for
				// zero columns stay as they were.
				for (; slot < 4; slot++) {
					if (bets[slot] > 0) {
						playPlaceSound();
						betCounts[seat][slot] = bets[slot];
						showStatusBriefly();
					}
				}
				return;
			}
		}
	}

	private int handScore(int index) {
		return scorePair(this.extraCards[0][index], this.extraCards[1][index]);
	}

	// True when the active seats are split into selected and unselected ones
	private boolean hasSplitSelection() {
		int selected = 0;
		int unselected = 0;
		for (int seat = 0; seat < 4; seat++) {
			if (!isEmptyColumn(seat)) {
				if (seatSelected[seat]) {
					selected++;
				} else {
					unselected++;
				}
			}
		}
		return selected > 0 && unselected > 0;
	}

    private void handleDeclareKey(int key){
        switch(key){
        case 1:
        	setTitles("","");
        	if(dealerIndex==0){
        		boolean[]ok=computeEnabledSlots();
        		if(!ok[betCursor])return;
        		// As dealer, label index 5 means fold and any other index bets betCursor + 1. As a
        		// non-dealer, index 1 folds and the rest call currentBet.
        		if(betCursor==5){
        			betCounts[currentPlayer][betRound-1]=-1;beginPaint();drawTable();finishPaint();showPlayerMessage("\u30aa\u30ea");
        			betRound--;
        			while(hasFolded(dealerIndex=nextPlayer(dealerIndex)));
        		}else{
        			playPlaceSound();betCounts[currentPlayer][betRound-1]=betCursor+1;
        			playerPoints[currentPlayer]-=betCursor+1;beginPaint();drawTable();finishPaint();showPlayerMessage((betCursor+1)+"");currentBet=betCursor+1;
        		}
        	}else{
        		if(betCursor==1){betCounts[currentPlayer][betRound-1]=-1;beginPaint();drawTable();finishPaint();showPlayerMessage("\u30aa\u30ea");}else{playPlaceSound();
        			betCounts[currentPlayer][betRound-1]=this.currentBet;playerPoints[currentPlayer]-=this.currentBet;
        			beginPaint();drawTable();finishPaint();showPlayerMessage("\u30a6\u30b1\u30eb");}}
        	// When only one seat is left in play, the hand ends at once with that seat as winner,
        	// before the turn advances.
        	if(countActivePlayers()==1){clearTouch(0);showWinDialog();consumeKey();this.clearTouch(0);this.releaseTouch(0);return;}
        	currentPlayer=nextPlayer(currentPlayer);resetState();
        	break;
        case 2: betCursor = (betCursor>0?betCursor:betLabels.length)-1; break;
        case 3: betCursor = betCursor<betLabels.length-1?betCursor+1:0; break;
        case 7: screenState=102; break;
        default: inputAccepted=false; break;
        }
    }

    private void pause(int ms) {
		try{Thread.sleep(ms);}catch(final Exception e){/**/}
	}

	private void drawInfoBox(int x, final int y, int w, final int h) {
		// Narrow boxes are widened to 72 around the same centre: width 40 moves x left by 16.
		if (w < 72) {
			x -= (72 - w) / 2;
			w = 72;
		}
		final int bottom = y + h;
		final int by = bottom - 20;
		drawPanel(x, y, w, h);
		// The button is drawn at x 100 whatever x is.
		this.fillRect(100, by, 40, 16, Color.rgb(255,255, 0));
		this.drawCenteredText("\u4e86\u89e3", bottom - 18, Color.rgb(0,0, 0) );
		this.resetAll();
		this.addUnderstoodItem(by);
	}

	// Five stacked bars forming an arrow; direction 0 points left, 1 right
	private void drawArrow(int x, int y, int color, int direction) {
		// Any other direction gives step 0, so the bars stack at one x.
		int step;
		if (direction != 0) {
			if (direction != 1) {
				step = 0;
			} else {
				step = 2;
			}
		} else {
			step = -2;
		}
		// Bar heights are 10, 8, 6, 4 and 2, each centred on y.
		fillRect(x, y - 5, 2, 10, color);
		int x1 = x + step;
		fillRect(x1, y - 4, 2, 8, color);
		int x2 = x1 + step;
		fillRect(x2, y - 3, 2, 6, color);
		int x3 = x2 + step;
		fillRect(x3, y - 2, 2, 4, color);
		fillRect(x3 + step, y - 1, 2, 2, color);
	}

	// Computer player's bet decision for the given seat
	private void decideBet(int seat){
		if(this.hasFolded(seat))return;
		// A dealer turn opens a new round. betRound - 1 is the betCounts column written for
		// this round.
		if(seat==dealerIndex)this.betRound++;
		int strength=this.betStrength(seat);
		int previousBet=this.currentBet;
		int round=this.betRound;
		int bet=5;
		// Pressure shrinks quickly as rounds go on. A previous bet of 3 gives 3 * 10 / 5 = 6 in
		// round 1 and 30 / 20 = 1 in round 2.
		int pressure=previousBet*10/(round*round*5);
		final int pot=totalValue();
		if(seat==dealerIndex&&this.betRound==1&&strength>=5)strength+=this.randomInRange(5, strength);
		if(this.currentBet>=3&&this.betRound==1&&rollChance(80))strength-=this.currentBet*randomInRange(3, 5);
		if(pot>15)strength=strength*(pot+35)/50;
		if(countActivePlayers()==2)strength=strength*(pot+80)/80;
		if(dealerIndex==0&&!hasFolded(0)){
			int boost=this.playerBoost;
			if(boost>=25)strength+=boost/2;
		}
		int choice=4;
		int wanted;
		if(strength>60){
			wanted=this.currentBet;
			if(rollChance(45))wanted=this.currentBet+1;
			if(rollChance(50))wanted=this.currentBet+2;
			if(rollChance(55))wanted=this.currentBet+3;
			if(rollChance(20))wanted=this.currentBet+4;
		}else if(strength>30){
			int base=strength/3;
			int penalty=pressure*2;
			wanted=rollChance(base+30-penalty)?this.currentBet:-1;
			if(rollChance(base+35-penalty))wanted=this.currentBet+1;
			if(rollChance(base+40-penalty))wanted=this.currentBet+2;
			if(rollChance(base+20-penalty))wanted=this.currentBet+3;
			base+=10;
			if(rollChance(base-penalty))wanted=this.currentBet+4;
			if(wanted==-1&&rollChance(50))wanted=this.currentBet+randomInt(4);
		}else if(strength>20){
			int base=strength/2;
			wanted=rollChance(base+35-pressure)?this.currentBet:-1;
			if(rollChance(base+15-pressure))wanted=this.currentBet+1;
			if(rollChance(base+10-pressure))wanted=this.currentBet+2;
			if(rollChance(base+5-pressure))wanted=this.currentBet+3;
			if(wanted==-1&&rollChance(15))wanted=this.currentBet+randomInt(4);
		}else{
			int penalty=pressure*2;
			wanted=rollChance(strength*5+5-penalty)?this.currentBet:-1;
			if(rollChance(strength*2+3-penalty))wanted=this.currentBet+1;
			if(rollChance(strength/2+1-penalty))wanted=this.currentBet+2;
			if(wanted==-1&&rollChance(strength+6)&&strength>=2)wanted=this.currentBet+randomInt(4);
		}
		if(seat==dealerIndex&&this.betRound==1&&wanted>=3){
			if(wanted>=4&&rollChance(wanted*15))wanted--;
			if(wanted>=3&&rollChance(wanted*10))wanted--;
			if(wanted>=2&&rollChance(wanted*5))wanted--;
		}else if(this.betRound==1&&rollChance(4))wanted=5;
		if(seat==dealerIndex&&this.betRound==1&&wanted!=1&&rollChance(15))choice=1;
		else if(seat!=dealerIndex||this.betRound!=1||wanted==4||!rollChance(15))choice=wanted;
		// A non-dealer may only call the current bet or fold (-1); any other choice is turned into
		// a call.
		if(seat!=dealerIndex){
			if(choice==this.currentBet&&rollChance(100-strength*2)&&strength<5)choice=-1;
			if(choice!=-1)choice=this.currentBet;
		}
		// wanted can reach currentBet + 4. Any choice of 5 or more leaves bet at 5, so the stake
		// is capped there.
		if(choice<5)bet=choice;
		// currentBet is restored before the write, so a fold leaves the previous bet as the one to
		// match.
		this.currentBet=previousBet;
		this.betCounts[seat][this.betRound-1]=bet;
		if(bet!=-1){this.currentBet=bet;this.playerPoints[seat]-=bet;}
		beginPaint();
		canvas.setClip(0, 100, 240, 140);drawTable();canvas.clearClip();finishPaint();
		if(seat==dealerIndex){if(bet!=-1){playPlaceSound();showPlayerMessage(""+bet);}else showPlayerMessage("\u30aa\u30ea");}
		else if(bet!=-1){playPlaceSound();showPlayerMessage("\u30a6\u30b1\u30eb");}else showPlayerMessage("\u30aa\u30ea");
		// After a dealer folds, the dealer passes to the next seat whose slot is not empty. At
		// least one such seat must remain for this loop to end.
		if(seat==dealerIndex&&bet==-1){this.betRound--;while(this.hasFolded(this.dealerIndex=this.nextPlayer(dealerIndex)));}
		// Before the human seat's turn, the cursor is set. If seat 0 deals, it preselects the
		// current bet (label index currentBet - 1); otherwise it preselects index 0.
		if(this.nextPlayer(currentPlayer)==0)this.betCursor=this.dealerIndex==0?this.currentBet-1:0;
	}


    // 3枚の札から役の番号、役が無ければ合計の一の位を返す
    private int calcYaku(int card1, int card2, int card3, boolean isLast) {
        int r1 = cardRank(card1);
        int r2 = cardRank(card2);
        int r3 = cardRank(card3);
        // The two-card checks below run only when the third rank is 0, and they look at the first
        // two ranks alone.
        if (r3 == 0) {
            if (yakuGogoTsuru) {
                if (r1 == 5 && r2 == 5) return 10;
                if (r1 == 2 && r2 == 2) return 11;
            }
            if (yakuToichi) {
                if (r1 == 10 && r2 == 1) return 12;
                if (r1 == 1 && r2 == 10) return 12;
            }
            // Applies when shippinIsChildHand and isLast differ: with shippinIsChildHand set it only matches when
            // isLast is false, and without it only when isLast is true.
            if ((shippinIsChildHand && !isLast) || (!shippinIsChildHand && isLast)) {
                if (r1 == 4 && r2 == 1) return 13;
                if (r1 == 1 && r2 == 4) return 13;
            }
            if (isLast) {
                if (r1 == 9 && r2 == 1) return 14;
                if (r1 == 1 && r2 == 9) return 14;
            }
        }
        // This runs before the run check, so with both rules on, ranks 1, 2, 3 return 20, not 16.
        if (yakuHifumiShichigosan) {
            if (r1 == 1 && r2 == 2 && r3 == 3) return 20;
            if (r1 == 7 && r2 == 5 && r3 == 3) return 19;
        }
        if (yakuKudariNobori) {
            if (r1 == r2 - 1 && r2 == r3 - 1) return 16;
            // The r3 != 0 guard keeps a descending run that ends on rank 0, such as 2, 1, 0, from
            // counting.
            if (r1 == r2 + 1 && r2 == r3 + 1 && r3 != 0) return 15;
        }
        if (yakuFujinRaijin) {
            if ((r1 == 3 && r2 == 7 && r3 == 10) || (r1 == 3 && r2 == 10 && r3 == 7) ||
                    (r1 == 7 && r2 == 3 && r3 == 10) || (r1 == 7 && r2 == 10 && r3 == 3) ||
                    (r1 == 10 && r2 == 3 && r3 == 7) || (r1 == 10 && r2 == 7 && r3 == 3))
                return 17;
            if ((r1 == 4 && r2 == 7 && r3 == 9) || (r1 == 4 && r2 == 9 && r3 == 7) ||
                    (r1 == 7 && r2 == 4 && r3 == 9) || (r1 == 7 && r2 == 9 && r3 == 4) ||
                    (r1 == 9 && r2 == 4 && r3 == 7) || (r1 == 9 && r2 == 7 && r3 == 4))
                return 18;
        }
        if (yakuArashi) {
            // Three 3s are tested before the general triple so they return 22 rather than 21.
            if (r1 == 3 && r2 == 3 && r3 == 3) return 22;
            if (r1 == r2 && r2 == r3) return 21;
        }
        if (yakuDoshippin) {
            if ((r1 == 10 && r2 == 10 && r3 == 1) || (r1 == 10 && r2 == 1 && r3 == 10) ||
                    (r1 == 1 && r2 == 10 && r3 == 10))
                return 23;
        }
        // With no yaku the hand scores the last digit of the rank sum, e.g. 4 + 6 + 9 = 19 gives
        // 9.
        return (r1 + r2 + r3) % 10;
    }

    /**
     * Empty columns are skipped, so this is also true when all four columns are empty.
     */
    private boolean allActiveSeatsSelected() {
        for (int i = 0; i < 4; i++) {
            if (!isEmptyColumn(i) && !seatSelected[i]) return false;
        }
        return true;
    }


    private void onPhase118Event(int eventType) {
        // Any code other than 1 only hides the confirmation and leaves the state unchanged.
        if (eventType != 1) {
            inputAccepted = false;
            return;
        }
        screenState = 118;

    }

    private void drawYesNoBox(int x, int y, int width, int height, boolean yes) {
        drawYesNoDialog(x, y, width, height, yes);
    }

    private void drawTitleScreen() {
        canvas.drawImage(titleImage, 0, 0);
        if (titleMenuArmed) {
            drawMenu(titleMenuItems, 48, titleCursor);
            setOptions(true, canContinue, true);
        } else if (blinkOn) {
            drawCenteredShadowText("TAP SCREEN!", 140, Color.rgb(0xff, 0xff, 0xff), Color.rgb(0, 0, 0));
        }
        drawCenteredShadowText("(C)Example-Soft Ver.1.8 かちかち対応版", 226, Color.rgb(0xff, 0xff, 0xff), Color.rgb(0, 0, 0));
        drawNoticePopup(4, 4);
    }

    private void resetState() {
        // Slot 0 is cleared again after processMoves and consumeKey, so it is always cleared and
        // then marked ready, whatever those calls left.
        clearTouch(0);
        processMoves();
        consumeKey();
        clearTouch(0);
        releaseTouch(0);
    }

    /**
     * Indexes 0 to 12 and 21 to 30 each map through their own table. Every other index, including
     * 13 to 20 and negatives, returns -1.
     */
    private int mapCardIndex(int index) {
        switch (index) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 1;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 20;
            case 8:
                return 21;
            case 9:
                return 22;
            case 10:
                return 23;
            case 11:
                return 24;
            case 12:
                return 25;
            default:
                break;
        }
        switch (index) {
            case 21:
                return 8;
            case 22:
                return 9;
            case 23:
                return 10;
            case 24:
                return 11;
            case 25:
                return 12;
            case 26:
                return 13;
            case 27:
                return 14;
            case 28:
                return 15;
            case 29:
                return 16;
            case 30:
                return 17;
            default:
                return -1;
        }
    }

    private boolean isNotPhase101() {
        return screenState != 101;
    }

    private void onPhase101Event(int eventCode) {
        if (eventCode != 1) {
            inputAccepted = false;
            return;
        }
        // From 40 upward the game ends instead of dealing a new round.
        if (roundCount >= 40) {
            finishGame();
            return;
        }
        int nextDealer = highlightedSeat;
        // A highlightedSeat of -1 keeps the current dealer.
        if (nextDealer != -1) {
            dealerIndex = nextDealer;
        }

        screenState = 101;
        startAltRound();

    }

    /**
     * Any exception, interruption included, is ignored, so the caller always continues.
     */
    private void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }


    private void drawTextBox(String text, int x, int y) {
        // The box is 20 px wider than the text and 16 px taller per newline plus 26, e.g. one
        // newline gives a height of 42.
        drawPanel(x, y, measureTextWidth(text) + 20, countChar(text, '\n') * 16 + 26);
        drawMultiline(text, x + 10, y + 7);
    }

    private void drawOptionsMenu() {
        clearScreen();
        // Pages 0 to 4 each draw their own rows. Any other page draws only the sprite copy.
        switch (optionPage) {
            case 0:
                drawCenteredMulti("通常オプション", 10);
                drawOptionRow("メイン音量", padLeft(musicVolume, 4), "メイン音楽を鳴らすかと、鳴らす場合の音量の設定です。", 0);
                drawOptionRow("効果音量", padLeft(effectVolume, 4), "効果音を鳴らすかと、鳴らす場合の音量の設定です。", 1);
                drawOptionRow("速度", padLeft(speedLevel, 4), "札の配布など全体的な速度の設定。数字が小さい方が速いです。", 2);
                drawOptionRow("札設定", useKabuCards ? "株札" : "花札", "使用する札の設定です。", 3);
                drawOptionRow("札数字表示", showCardNumbers ? "  入" : "  切", "札がどの数字を表すかを表示する設定です。", 4);
                drawOptionRow("背景色", backgroundNames[backgroundIndex], "背景色の設定です。", 5);
                return;
            case 1:
                drawCenteredMulti("おいちょかぶオプション 1", 10);
                drawOptionRow("親の途中勝負", dealerMidSettle ? "  入" : "  切", "親が2枚となった時点で、特定の場所のみ途中勝負可能とするかの設定です。", 0);
                drawOptionRow("シッピン", shippinIsChildHand ? "子の役" : "親の役", "シッピンを親と子、どちらの役とするかの設定です。", 1);
                drawOptionRow("クッキン強さ", kuppinStrongest ? "最強" : "通常", "クッキンを親の総取りとする場合は、「最強」にしてください。。", 2);
                drawOptionRow("四六の逃げ", shirokuEscape ? "  入" : "  切", "「入」だと4と6（6と4）の2枚となった場合、勝負を降りることが可能となります。", 3);
                return;
            case 2:
                drawCenteredMulti("おいちょかぶオプション 2", 10);
                drawOptionRow("0の呼び名", zeroCalledDobon ? "ドボン" : "ブタ", "0の呼び名の設定です。", 0);
                drawOptionRow("1の呼び名", oneCalledInketsu ? "インケツ" : "ピン", "1の呼び名の設定です。", 1);
                drawOptionRow("2の呼び名", twoCalledNitako ? "ニタコ" : "ニゾウ", "2の呼び名の設定です。", 2);
                drawOptionRow("7の呼び名", sevenCalledShichiken ? "シチケン" : "ナキ", "7の呼び名の設定です。", 3);
                drawOptionRow("1と10の役呼び名", oneTenCalledToppin ? "トッピン" : "トイチ", "1と10の役呼び名の設定です。", 4);
                return;
            case 3:
                drawCenteredMulti("役の有無オプション", 10);
                drawOptionRow("ゴゴ・ツル", yakuGogoTsuru ? "  入" : "  切", "ゴゴ・ツルの役の有無設定です。", 0);
                drawOptionRow("トイチ（トッピン）", yakuToichi ? "  入" : "  切", "トイチ（トッピン）の役の有無設定です。", 1);
                drawOptionRow("クダリ・ノボリ", yakuKudariNobori ? "  入" : "  切", "クダリ・ノボリの役の有無設定です。", 2);
                drawOptionRow("風神・雷神", yakuFujinRaijin ? "  入" : "  切", "風神・雷神の役の有無設定です。", 3);
                drawOptionRow("一二三・七五三", yakuHifumiShichigosan ? "  入" : "  切", "一二三・七五三の役の有無設定です。", 4);
                drawOptionRow("アラシ・アラシカブ", yakuArashi ? "  入" : "  切", "アラシ・アラシカブの役の有無設定です。", 5);
                drawOptionRow("ドシッピン", yakuDoshippin ? "  入" : "  切", "ドシッピンの役の有無設定です。", 6);
                return;
            case 4:
                drawCenteredMulti("かちかちオプション", 10);
                // This row shows "入" when noPairArashi is false.
                drawOptionRow("十十・一一嵐", !noPairArashi ? "  入" : "  切", "十十・一一の場合3枚目を引くかの設定です。かちかちプレイ中は変更できません。", 0);
                drawOptionRow("シッピン強化", strongShippin ? "  入" : "  切", "シッピンの役をゴンゴとロクロクの間の強さにするかの設定です。かちかちプレイ中は変更できません。", 1);
                return;
        }
    }

    private void processMoves() {
        // Loops until seat 0 is current and has no empty slot. It returns early when the dealer's
        // turn comes in mode 3, or when only one free seat is left.
        while (currentPlayer != 0 || hasFolded(0)) {
            if (dealerIndex == currentPlayer && betRound == 3) {
                runRoundEnd();
                return;
            }
            decideBet(currentPlayer);
            if (countActivePlayers() == 1) {
                showWinDialog();
                return;
            }
            currentPlayer = nextPlayer(currentPlayer);
        }
        // After the loop currentPlayer is 0, so this inner test only checks whether betRound has
        // reached 3.
        if (dealerIndex == 0) {
            if (dealerIndex == currentPlayer && betRound == 3) {
                runRoundEnd();
                return;
            }
            betRound++;
        }
        screenState = 113;
        beginPaint();
        drawTable();
        finishPaint();
    }

    private int findFirstFlag() {
        // Index 0 is never checked. Returns -1 when no flag from 1 to 25 is set.
        for (int i = 1; i < 26; i++) {
            if (keyReleased[i]) return i;
        }
        return -1;
    }


    private boolean isTouchAllowed(int x, int y) {
        // The order matters: touchBlocked blocks every touch, and waitingForKey then allows every touch before
        // any area check runs.
        if (touchBlocked) return false;
        if (waitingForKey) return true;
        if (menuItemCount > 0 && menuReturnState == screenState) return false;
        if (entryCount > 0 && entryScreen == screenState) return false;
        if ((screenState == -10399 || screenState == 0) && popupVisible &&
                isInside(popupX, popupX + popupWidth, popupY, popupY + popupHeight, x, y)) {
            return false;
        }
        if (messageShown && isInside(popupX, popupX + popupWidth, popupY,
                popupY + popupHeight, x, y)) {
            return false;
        }
        return true;
    }


    private void onPhase117Event(int eventJudgement) {
        if (eventJudgement != 1) {
            inputAccepted = false;
            return;
        }
        screenState = 117;

    }


    private void beginTouchInput() {
        activity.setMenuEnabled(false);
        calibrationStep = 0;
        // The previous screenState is kept in stateBeforeCalibration before the calibration state replaces it.
        stateBeforeCalibration = screenState;
        buttonHit = false;
        screenState = -10340;
        calibrationRedraw = true;
    }


    private boolean handleTouchPress(int touchX, int touchY, boolean panResult) {
        // When panResult is false the touch is not handled in any state.
        if (!panResult) return false;
        switch (screenState) {
            default:
                return false;
            case -10340:
                // タッチ位置補正: 目標点とのずれを記録する
                buttonHit = false;
                // Calibration takes at most 9 points, one per calibTargets row. Further taps are not
                // handled.
                if (calibrationStep >= 9) return false;
                int diffX = touchX - calibTargets[calibrationStep][0];
                int diffY = touchY - calibTargets[calibrationStep][1];
                Log.i("MyTrace", "andSetTPosTimes = " + calibrationStep + " xzure = " + diffX + " yzure = " + diffY);
                // A tap more than 32 px from the target on either axis is rejected and the step
                // does not advance.
                if ((diffX > 0 ? diffX : -diffX) > 32 || (diffY > 0 ? diffY : -diffY) > 32)
                    return false;
                calibDiffX[calibrationStep] = diffX;
                calibDiffY[calibrationStep] = diffY;
                calibrationStep++;
                calibrationRedraw = true;
                return true;
            case -10398:
            case 5:
                // A tap outside every area acts as the select key (action 1), unless the current
                // state equals menuReturnState.
                if (findHitArea(touchX, touchY, false) == -1 && screenState != menuReturnState) {
                    tapKey(4);
                    return true;
                }

                return false;
        }
    }

    private void drawCenteredTextBox(String text, int y) {
        // Centers the box on a 240 px width: text 100 px wide gives a 120 px box at x = 60.
        drawTextBox(text, (240 - (measureTextWidth(text) + 20)) / 2, y);
    }


    private void drawOptionRow(String label, String value, String desc, int index) {
        int rowSpacing = 23;
        // Rows are 23 px apart from y = 31, e.g. index 2 is drawn at y = 77. The arrow sits 8 px
        // lower.
        int y = rowSpacing * index + 31;
        drawColoredText(label, 40, y, Color.rgb(255, 255, 255));
        drawRightAlignedColoredText(value, 212, y, Color.rgb(255, 255, 255));
        if (index == 0) {
            // The first row of a page clears the item list, so each page registers only its own
            // rows.
            resetAll();
        }
        addItem(36, y, 180, 21, index, label, value);
        if (optionCursor == index) {
            drawArrow(24, rowSpacing * index + 39, Color.rgb(255, 255, 0), 1);
            // Pages 0, 1 and 4 put the description at y = 188. Pages 2 and 3 put it at y = 200.
            drawCenteredText(desc, optionPage < 2 || optionPage == 4 ? 188 : 200, Color.rgb(255, 255, 255), 200);

        }
    }


	private void playRound(int startSeat, int state) {
		clearTouch(0);
		screenState = 104;
		actingSeat = startSeat;
		if (startSeat == 0 && state == 0) {
			showStatusAndWait();
		}
		dealing: {
			for (int seat = actingSeat; seat < 4; seat++) {
				actingSeat = seat;
				// Only state 0 draws the second card here, so a call that resumes at a seat skips
				// that draw; state is reset to 0 at the loop end, so only that first seat is
				// affected.
				if (state == 0) {
					extraCards[0][seat] = nextSequence();
					playDrawSound();
					int yaku = calcYaku(firstCards[seat], extraCards[0][seat], 0, false);
					// Stop and let the player choose only on a seat the player has bet on; the
					// loop is left with screenState 105 and picks up again when playRound is
					// called with that seat.
					if (betCounts[0][seat] > 0 && (matchesPair(firstCards[seat], extraCards[0][seat], 0) || (3 < yaku && yaku < 7) || (yaku == 12 && yakuDoshippin))) {
						drawChoiceCursor = (yaku >= 6 ? 0 : 1);
						if (matchesPair(firstCards[seat], extraCards[0][seat], 0)) {
							drawChoiceCursor = 0;
						}
						beginPaint();
						drawStatusScreen();
						finishPaintAndDelay(300);
						screenState = 105;
						break dealing;
					}
					showStatusAndWait();
				}
				int yaku = calcYaku(firstCards[seat], extraCards[0][seat], 0, false);
				if (matchesPair(firstCards[seat], extraCards[0][seat], 0) && state == 0) {
					showCallout(2);
					markSeatMatched(seat);
				}
				else if (yaku >= 4 && (4 > yaku || yaku > 5 || !rollChance(97)) && (yaku != 6 || !rollChance(35)) && state != 1) {
					showCallout(1);
				}
				else {
					extraCards[1][seat] = nextSequence();
					showCallout(0);
					playDrawSound();
					showStatusAndWait();
				}
				state = 0;
			}
			actingSeat = 4;
			dealerExtraCards[0] = nextSequence();
			playDrawSound();
			showStatusAndWait();
			int yaku = calcYaku(dealerFirstCard, dealerExtraCards[0], 0, true);
			// The dealer plays automatically unless the player is dealer with a weak hand; in that
			// case control goes to the player's choice screen (106) below.
			if (dealerIndex != 0 || yaku >= 9 && (yaku != 12 || !yakuDoshippin)) {
				if (!matchesPair(dealerFirstCard, dealerExtraCards[0], 0)) {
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
						int rank = cardRank(extraCards[1][seat]);
						if (isEmptyColumn(seat) || rank <= 0) {
							continue;
						}
						// Seats are picked for a partial showdown only when the dealer yaku is 4
						// to 6.
						if (3 < yaku && yaku <= 6) {
							switch (rank) {
							case 1:
								if (oneChance) {
									seatSelected[seat] = true;
								}
								break;
							case 2:
								if (twoChance) {
									seatSelected[seat] = true;
								}
								break;
							case 8:
								if (eightChance) {
									seatSelected[seat] = true;
								}
								break;
							case 9:
								if (nineChance) {
									seatSelected[seat] = true;
								}
								break;
							case 10:
								if (tenChance) {
									seatSelected[seat] = true;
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
					if (hasSplitSelection() && dealerMidSettle) {
						performFlip();
						return;
					}
					if (!allActiveSeatsSelected() && (yaku < 6 || (yaku == 6 && rollChance(rate)))) {
						dealerExtraCards[1] = nextSequence();
						playDrawSound();
						showStatusAndWait();
					}
				}
				showRoundResult(false);
				return;
			}
			screenState = 106;
			activeLabels = (hasTwoActive() && dealerMidSettle ? actionTextsFlip : actionTexts);
			drawChoiceCursor = (yaku >= 6 ? 0 : 1);
			if (matchesPair(dealerFirstCard, dealerExtraCards[0], 0)) {
				drawChoiceCursor = 0;
				activeLabels = actionTexts;
			}
			beginPaint();
			drawStatusScreen();
			finishPaintAndDelay(300);
		}
		consumeKey();
		clearTouch(0);
		releaseTouch(0);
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
		boolean[] enabled = new boolean[6];
		for (int i = 0; i < enabled.length; i++) {
			enabled[i] = true;
			if (dealerIndex == 0) {
				// When the player is dealer, only slots from currentBet - 1 up are enabled; for
				// example, 3 active players enable slots 2 to 5.
				enabled[i] = (i >= currentBet - 1);
			}
		}
		return enabled;
	}

	private void handleMenuAction(int key) {
		switch (key) {
		case 2:
			gameMenuCursor = (gameMenuCursor <= 0 ? gameMenuItems.length : gameMenuCursor) - 1;
			break;
		case 3:
			gameMenuCursor = (gameMenuCursor < gameMenuItems.length - 1 ? gameMenuCursor + 1 : 0);
			break;
		case 1:
			switch (gameMenuCursor) {
			case 0:
				openHistory();
				break;
			case 1:
				canContinue = true;
				saveData();
				titleCursor = 1;
				screenState = 0;
				break;
			case 2:
				canContinue = true;
				openSettings();
				break;
			}
			break;
		case 7:
			screenState = 102;
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	private void startNewGame() {
		clearPreviousGame();
		gameMode = modeCursor;
		dealerIndex = randomInt(4);
		for (int i = 0; i < 4; i++) {
			playerPoints[i] = 50;
		}
		roundCount = 0;
		netStatus = 0;
		initBetting();
		screenState = 101;
	}

	private void updateScrollSpeed() {
		// Elapsed time is clamped to at least 1 ms.
		long elapsed = (System.currentTimeMillis() - lastTouchSampleTime >= 1 ? System.currentTimeMillis() - lastTouchSampleTime : 1);
		if (elapsed < 100) {
			// A drag of more than 2 px on either axis within 100 ms sets a velocity of delta times
			// (100 - elapsed ms); for example, 10 px in 40 ms gives 600. A smaller move keeps the
			// previous velocity.
			if (((pointerX[0] - touchAnchorX > 0) ? pointerX[0] - touchAnchorX : -(pointerX[0] - touchAnchorX)) > 2 || ((pointerY[0] - touchAnchorY > 0) ? pointerY[0] - touchAnchorY : -(pointerY[0] - touchAnchorY)) > 2) {
				scrollVelocityX = (pointerX[0] - touchAnchorX) * (100 - (int) elapsed);
				scrollVelocityY = (pointerY[0] - touchAnchorY) * (100 - (int) elapsed);
			}
		}
		else {
			scrollVelocityX = 0;
			scrollVelocityY = 0;
		}
		touchAnchorX = pointerX[0];
		touchAnchorY = pointerY[0];
		lastTouchSampleTime = System.currentTimeMillis();
	}

	private void drawTextRightAligned(String string, int rightX, int y) {
		// The box ends at rightX, so its text ends 10 px left of rightX.
		int x = rightX - measureTextWidth(string) - 20;
		drawTextBox(string, x, y);
	}

	private void drawPersonSprite(int x, int y, int frame) {
		// The sheet holds 48x48 frames in one row, so a frame starts at x = frame * 48 in the sheet.
		canvas.drawImageRegion(personsImage, x, y, frame * 48, 0, 48, 48);
	}

	private void openHistory() {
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
		// A locked or empty value does not touch the timer; inputTimeoutStart 0 means the timer is not
		// running.
		if (pointerActive[0] || heldKeyBits == 0) {
			return heldKeyBits;
		}
		if (inputTimeoutStart == 0) {
			inputTimeoutStart = System.currentTimeMillis();
		}
		else if (System.currentTimeMillis() - inputTimeoutStart >= 3000) {
			inputTimeoutStart = 0;
			heldKeyBits = 0;
		}
		return heldKeyBits;
	}

	private boolean[] computeActiveSeats() {
		boolean[] seats = new boolean[4];
		for (int i = 0; i < 4; i++) {
			seats[i] = !isEmptyColumn(i);
		}
		return seats;
	}

	private void handleKeyAction(int key) {
		if (gameMode >= 2) {
			handleSecondaryAction(key);
			return;
		}
		switch (key) {
		case 1:
		case 2:
			if (dealerIndex != 0) {
				if (!hasEnough(betColumn)) {
					betCounts[0][betColumn]++;
					playPlaceSound();
				}
			}
			break;
		case 3:
			if (dealerIndex != 0) {
				if (betCounts[0][betColumn] > 0) {
					betCounts[0][betColumn]--;
				}
			}
			break;
		case 4:
			betColumn = (betColumn > 0 ? betColumn - 1 : 3);
			break;
		case 5:
			betColumn = (betColumn < 3 ? betColumn + 1 : 0);
			break;
		case 9:
			if (dealerIndex != 0) {
				betCounts[0][betColumn] = 0;
			}
			break;
		case 11:
			if (dealerIndex != 0) {
				// Raises the bet one step at a time until hasEnough reports true.
				while (!hasEnough(betColumn)) {
					betCounts[0][betColumn]++;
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
					planBets(currentPlayer);
				}
			}
			for (int i = 0; i < 4; i++) {
				seatResults[i] = -1;
			}
			beginPaint();
			showMessage("決め札を配ります。");
			// Wait time grows with level; at level 1 it is 80 + 400 = 480.
			finishPaintAndDelay(80 * speedLevel + 80 * 5);
			playRound(0, 0);
			break;
		case 10:
			openHistory();
			break;
		case 7:
			screenState = 119;
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	private void startAltRound() {
		setTitles("", "");
		for (int i = 0; i < 22; i++) {
			drawnCounts[i] = 0;
		}
		for (int i = 0; i < 22; i++) {
			deck[i] = drawCard();
		}
		for (int i = 0; i < 4; i++) {
			extraCards[0][i] = 0;
			extraCards[1][i] = 0;
		}
		betRound = 0;
		currentBet = 1;
		altRoundStake = 0;
		deckPosition = 0;
		dealerFirstCard = 0;
		betCursor = 0;
		currentPlayer = -1;
		roundCount++;
		// The rigged mode (いかさま) is on only when modeCursor is 3.
		riggedMode = (modeCursor == 3);
		if (riggedMode) {
			stackDeck();
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				betCounts[i][j] = 0;
			}
			// Each player loses one point at the start of every round.
			playerPoints[i]--;
		}
		beginPaint();
		drawTable();
		showMessage(labelAt(dealerIndex) + "の親で、" + roundCount + "回目開始します。");
		finishPaintAndDelay(80 * speedLevel + 80 * 5);
		playShuffleSound();
		for (int i = 0; i < 4; i++) {
			playPlaceSound();
			extraCards[0][i] = nextSequence();
			showTableBriefly();
		}
		for (int i = 0; i < 4; i++) {
			playPlaceSound();
			extraCards[1][i] = nextSequence();
			showTableBriefly();
		}
		startAltBetting();
	}

	private void applyOrientation(int orient) {
		Log.i("MyTrace", "orient = " + orient + " andConfigOrient = " + orientation);
		Configuration config = getResources().getConfiguration();
		orientation = orient;
		// Stops the loop. The wait at the end of this method spins until loopRunning is set true
		// again, with no timeout.
		loopRunning = false;
		if (!rotateRequested) {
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
		if ((orientation == 1 || orientation == -1) && config.orientation != Configuration.ORIENTATION_LANDSCAPE || (orientation != 1 && orientation != -1) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			orientation = orient;
			if (orientation == -1 || orientation == 1) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setScreenConfig(orientation, (int) viewWidth, (int) viewHeight);
		}
		else {
			setScreenConfig(orientation, (int) viewWidth, (int) viewHeight);
			if (rotateRequested) {
				Kabu.rotating = true;
				// The rotation must run on the UI thread; this thread spins until that code clears
				// Kabu.rotating.
				activity.handler.post(new Runnable() {

					@Override
					public void run() {
						activity.rotateScreen(orientation);
					}
				});
				while (Kabu.rotating) {
					sleepMillis(50);
				}
			}
			createSurface(getWidth(), getHeight());
		}
		while (true) {
			if (loopRunning)
				break;
			sleepMillis(50);
		}
		inputAccepted = true;
		leftSoftLabel = null;
		rightSoftLabel = null;
		leftSoftLabel = new StringBuffer("");
		rightSoftLabel = new StringBuffer("");
		inputLength = 0;
		heldKeyBits = 0;
		pointerActive[0] = false;
		rotateRequested = false;
		// Resets all 31 button slots after the surface is rebuilt, then lays the buttons out for
		// the new orientation.
		for (int slot = 0; slot < 31; slot++) {
			buttonIds[slot] = (0);
			buttonActive[slot] = false;
			buttonPressed[slot] = (false);
		}
		layoutButtons();
		render();
	}

	private void showMessage(String s) {
		drawDialog(s, measureTextWidth(s) + 24);
	}

	// カラーボタンを描画
	private void drawColoredButton(int x, int y, int w, int h, int style) {
		int light;
		int mid;
		int dark;
		// Codes other than -9 and 0 to 3 draw nothing.
		if (style == -9) {
			light = Color.rgb(119, 119, 119);
			mid = Color.rgb(34, 34, 34);
			dark = Color.rgb(0, 0, 0);
			drawBevelFrame(x, y, w, h, light, mid, dark);
		}
		else if (style == 0) {
			// 青
			light = Color.rgb(34, 85, 136);
			mid = Color.rgb(0, 51, 102);
			dark = Color.rgb(0, 17, 68);
			drawBevelFrame(x, y, w, h, light, mid, dark);
		}
		else if (style == 1) {
			// 橙
			light = Color.rgb(204, 119, 34);
			mid = Color.rgb(153, 68, 0);
			dark = Color.rgb(102, 17, 0);
			drawBevelFrame(x, y, w, h, light, mid, dark);
		}
		else if (style == 2) {
			// 緑
			light = Color.rgb(51, 204, 51);
			mid = Color.rgb(17, 153, 17);
			dark = Color.rgb(0, 119, 0);
			drawBevelFrame(x, y, w, h, light, mid, dark);
		}
		else if (style == 3) {
			// 水色
			light = Color.rgb(51, 187, 221);
			mid = Color.rgb(17, 153, 187);
			dark = Color.rgb(0, 119, 136);
			drawBevelFrame(x, y, w, h, light, mid, dark);
		}
	}

	private void performFlip() {
		revealChecked = true;
		showRoundResult(true);
		revealChecked = false;
		flipped = true;
		settleSeat = -2;
		dealerExtraCards[1] = nextSequence();
		playDrawSound();
		showStatusAndWait();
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
			openHistory();
			break;
		case 7:
			screenState = 119;
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	private void startRound(boolean redeal) {
		clearTouch(0);
		setTitles("", "");
		playShuffleSound();
		int index, seat;
		for (index = 0; index < 40; index++) {
			drawnCounts[index] = 0;
		}
		// 一群をランダムで作る。
		for (index = 0; index < 40; index++) {
			deck[index] = allocIndex();
		}
		for (seat = 0; seat < 4; seat++) {
			firstCards[seat] = 0;
			extraCards[0][seat] = 0;
			extraCards[1][seat] = 0;
			seatSelected[seat] = false;
			seatSettled[seat] = false;
		}
		deckPosition = 0;
		dealerFirstCard = 0;
		dealerExtraCards[0] = dealerExtraCards[1] = 0;
		betColumn = 0;
		currentPlayer = -1;
		// A redeal keeps the round number.
		if (!redeal) {
			roundCount++;
		}
		flipped = false;
		for (seat = 0; seat < 4; seat++) {
			for (index = 0; index < 4; index++) {
				betCounts[seat][index] = 0;
			}
		}
		beginPaint();
		drawStatusScreen();
		showMessage(labelAt(dealerIndex) + (redeal ? "の親の " + roundCount + "回目配り直しです。" : "の親で、" + roundCount + "回目開始します。"));
		finishPaintAndDelay(80 * speedLevel + 80 * 5);
		showStatusBriefly();
		int i = 0;
		// Deals one card to each of the 4 seats and then the dealer card; playPlaceSound runs once
		// more after the last seat.
		while (true) {
			playPlaceSound();
			if (i >= 4) {
				break;
			}
			firstCards[i] = nextSequence();
			showStatusBriefly();
			i++;
		}
		dealerFirstCard = nextSequence();
		showStatusBriefly();
		// On a new round with cursor 0 the player chooses first (screen 103), and the bet phase is
		// skipped here.
		if (!redeal && gameMode == 0) {
			confirmYes = true;
			screenState = 103;
			consumeKey();
			clearTouch(0);
			releaseTouch(0);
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
			highlightedSeat = value;
		}
		else {
			highlightOn = false;
		}
	}

	private void drawBox(int x, int y, int w, int h) {
		drawPanel(x, y, w, h);
	}

	private void confirmHand() {
		if (dealerIndex == 0) {
			drawCard(64, 12, -cardRank(dealerFirstCard));
		}
		drawDialog("この手で良いですか？", 184, confirmYes);
	}

	private void showRoundResult(boolean partial) {
		screenState = 108;
		settleSeat = -2;
		beginPaint();
		drawStatusScreen();
		drawMultilineText(matchesPair(dealerFirstCard, dealerExtraCards[0], dealerExtraCards[1]) ? "勝負降ります！"
				: partial ? "一部勝負します！" : "勝負します！");
		finishPaintAndWaitForKey();
		revealDealerCards();
		showStatusAndWait();
		int dealerYaku = calcYaku(dealerFirstCard, dealerExtraCards[0], dealerExtraCards[1], true);
		if (partial) {
			partialDealerYaku = dealerYaku;
		}
		settleSeat = -1;
		showHand(dealerYaku, matchesPair(dealerFirstCard, dealerExtraCards[0], dealerExtraCards[1]) ? 3 : -1, true);
		for (int seat = 0; seat < 4; seat++) {
			settleSeat = seat;
			// A partial pass settles only checked seats; a full pass skips seats that a partial
			// pass already settled.
			if ((!partial || seatSelected[seat]) && (partial || !seatSettled[seat])) {
				int yaku = calcYaku(firstCards[seat], extraCards[0][seat], extraCards[1][seat], false);
				// If the dealer folds with a matching pair, or lives is already 3, the seat's
				// lives value is left as it is.
				if (!matchesPair(dealerFirstCard, dealerExtraCards[0], dealerExtraCards[1]) && seatResults[seat] != 3) {
					if (dealerYaku == yaku) {
						int dealerSum = cardRank(dealerFirstCard) + cardRank(dealerExtraCards[0]) + cardRank(dealerExtraCards[1]);
						int seatSum = cardRank(firstCards[seat]) + cardRank(extraCards[0][seat]) + cardRank(extraCards[1][seat]);
						// 2 means a draw; 0 below means the dealer wins and 1 means the seat wins.
						seatResults[seat] = 2;
						// 同じ役なら合計の一の位で勝敗を決める
						if (dealerYaku == 15 || dealerYaku == 16 || dealerYaku == 21) {
							int dealerDigit = dealerSum % 10;
							int seatDigit = seatSum % 10;
							if (dealerDigit > seatDigit) {
								seatResults[seat] = 0;
							}
							else if (dealerDigit < seatDigit) {
								seatResults[seat] = 1;
							}
						}
					}
					else if (dealerYaku <= yaku && (dealerYaku != 14 || !kuppinStrongest)) {
						seatResults[seat] = 1;
					}
					else {
						seatResults[seat] = 0;
					}
				}
				// Empty seats get -1 and no result display; a 3 is kept.
				if (isEmptyColumn(seat)) {
					if (seatResults[seat] != 3) {
						seatResults[seat] = -1;
					}
				}
				else {
					showHand(yaku, seatResults[seat], false);
					if (partial) {
						seatSettled[seat] = true;
					}
				}
			}
		}
		settleSeat = 4;
		showStatusAndWait();
		if (!partial) {
			screenState = 109;
		}
	}


    private void drawStartRules() {
        clearScreen();

        //カードの表示
        int x = 20;
        // Cards are drawn at 20, 70, 120 and 170.
        for (int i = 0; i < 4; i++) {
            drawPersonSprite(x, 12, i);
            x += 50;
        }
        int textColor, shadowColor; String text;
        // A cursor of 2 or more shows the かちかち rules. Lower values show the おいちょかぶ rules.
        if (gameMode>=2) {
            drawCenteredShadowText("かちかち（じゅんじゅん）開始！",70, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
            textColor=Color.rgb(255, 255, 255); shadowColor=Color.rgb(0, 0, 0);
            text = "■最初は50点を持っています。\n■場に1点、全プレイヤーが預けます。\n■親からベット宣言（最大5）します。\n■勝者が次の親となります。\n■40回勝負したらゲーム終了です。\n■一一と十十のご祝儀は全員より\n  それぞれ、5点、10点です。\n■一一と十十は三枚目挑戦可能です。\n■役の種類や強さは遊び方を参照。\n";
        } else {
            drawCenteredShadowText("おいちょかぶ開始！",70, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
            textColor=Color.rgb(255, 255, 255); shadowColor=Color.rgb(0, 0, 0);
            text = "■最初は50点を持っています。\n■自分または親で持ち点が多い方の\n　10分の1まで賭けられます。\n■複数場所に賭けることも可能です。\n■親は1回交代で、各プレイヤーが\n　10回親をしたらゲーム終了です。\n■プレイヤーの賭けた場所は、全て\n　プレイヤーが3枚目を引くか決めます。\n■役の種類や強さは遊び方を参照。\n";
        }
        drawShadowText(text,12, 90, textColor, shadowColor);
    }

    //複数行の文字列で一番長い行の幅を返す
    private int measureTextWidth(String str) {

        if (str == null) return 0;

        int maxWidth = 0;
        int lastPos = 0;
        int newlinePos;

        // Each line is measured without its '\n'. A trailing newline adds an empty last line of
        // width 0. An empty string measures as "".
        while ((newlinePos = str.indexOf('\n', lastPos)) != -1) {
            int w = sharedCanvas.stringWidth(str.substring(lastPos, newlinePos));
            if (w >= maxWidth) maxWidth = w;
            lastPos = newlinePos + 1;
        }
        int w = sharedCanvas.stringWidth(str.substring(lastPos));
        if (w >= maxWidth) maxWidth = w;
        return maxWidth;
    }

    //probability%の確率で true
    private boolean rollChance(int probability) {
        return randomInt(100) < probability;
    }

    private void loadConfig() {
        try {
            DataInputStream stream = FileStore.openRead("config", 0);
            String kishu;
            // The read order here must match the write order in saveConfig field for field. A
            // mismatch shifts every later value. Any exception skips the rest of the reads, and
            // the clamps below still run on whatever values the fields hold.
            this.orientation = stream.readInt();
            this.configFlags = stream.readInt();
            this.deviceSettingMode = stream.readInt();
            this.configOption4 = stream.readInt();
            this.confirmType = stream.readInt();
            this.interstitialCount = stream.readInt();
            for (int xi=0; xi<3; xi++){
                this.touchOffsetX[xi] = stream.readInt();
                this.touchOffsetY[xi] = stream.readInt();
            }
            kishu = stream.readUTF();

            for (int i1 = 0; i1 < 3*5; i1++) {
                expireTimes[i1] = stream.readLong();
            }
            for (int i1 = 0; i1 < 5*10; i1++) {
                this.configValues[i1] = stream.readInt();
            }

            stream.close();
            Log.i("MyTrace", "andConfigOrient = " + orientation + " kishu = " + kishu + " getConfigKishu() = "+ deviceName());

            if (Build.VERSION.SDK_INT >= 23) { //6.0以上なら実行
                //別の機種で保存された設定は初期化
                if (!kishu.equals("") && !kishu.equals(deviceName()) ) {
                    Log.i("MyTrace", "Init Config!");
                    orientation = 0;
                    for (int xi=0; xi<3; xi++){
                        this.touchOffsetX[xi] = 0;
                        this.touchOffsetY[xi] = 0;
                    }
                }
            }
        } catch (Exception e) {
        }

        //旧い設定値をフラグに変換
        switch(this.orientation){
            case 3:
                configFlags |= 0x80;
                this.orientation = 2;
                break;
            case 5:
                configFlags |= 0x100;
                this.orientation = 2;
                break;
            case 4:
                configFlags |= 0x200;
                this.orientation = 2;
                break;
            case 7:
                configFlags |= 0x80;
                this.orientation = 6;
                break;
        }
        // Limits orientation to the range 0..8.
        if (this.orientation >= 8) this.orientation = 8;
        this.orientation = this.orientation <= 0 ? 0 : this.orientation;
        // saveConfig writes savedOrientation, so the orientation read here is kept as the saved
        // one (initLayout sets it when none was saved).
        this.savedOrientation = this.orientation;

        //ユーザー設定情報の補正
        this.deviceSettingMode = this.deviceSettingMode >= 1 ? 1 : this.deviceSettingMode;
        this.deviceSettingMode = this.deviceSettingMode <= 0 ? 0 : this.deviceSettingMode;

        // The check uses the magnitude, so entries from -16 to 16 are kept with their sign, and
        // any larger magnitude becomes 0.
        for (int backup = 0; backup < 3; backup++) {
            int value = touchOffsetX[backup];
            value = value<=0?-value:value;
            if (value>16) this.touchOffsetX[backup] = 0;

            value = touchOffsetY[backup];
            value = value<=0?-value:value;
            if (value>16) this.touchOffsetY[backup] = 0;
        }
    }


    private void saveConfig() {
        try {
            DataOutputStream stream = FileStore.openWrite("config", 0);
            // Both branches yield the same number, so the orientation slot always stores
            // savedOrientation.
            stream.writeInt(this.savedOrientation == this.orientation ? this.orientation : this.savedOrientation);
            stream.writeInt(this.configFlags);
            stream.writeInt(this.deviceSettingMode);
            stream.writeInt(this.configOption4);
            stream.writeInt(this.confirmType);
            stream.writeInt(this.interstitialCount);
            for (int i1 = 0; i1 < 3; i1++) {
                stream.writeInt(this.touchOffsetX[i1]);
                stream.writeInt(this.touchOffsetY[i1]);
            }
            // loadConfig compares this name with the current device name on API 23 and above to
            // decide whether to reset values.
            stream.writeUTF(deviceName());
            for (int i1 = 0; i1 < 3*5; i1++) {
                stream.writeLong(this.expireTimes[i1]);
            }
            for (int i1 = 0; i1 < 5*10; i1++) {
                stream.writeInt(this.configValues[i1]);
            }
            stream.close();
            // Commit runs only after the stream is closed. Any exception, here or earlier, is
            // dropped and nothing is retried.
            FileStore.commit();
        } catch (Exception e) {
        }
    }

    //入力が離されるのを待ち、次の入力まで待つ
    private void waitUntilIdle() {
        // The first loop waits until input is idle: no pending count and slot 0 not locked. The
        // second loop then waits for the next input. Both poll every 15 ms. Without the first
        // loop, an input that is still held would end the wait at once.
        this.waitingForKey = true;
        for (;;) {
            if (tickPendingTimeout() == 0 && !this.pointerActive[0])
                break;
            sleepMillis(15L);
        }
        for (;;) {
            if (tickPendingTimeout() != 0)
                break;
            if (this.pointerActive[0])
                break;
            sleepMillis(15L);
        }
        this.waitingForKey = false;
    }

    private void addEntry(int x, int y, int width, int height, int index, String label) {
        // The id stored for the entry is index + 7. The entry is drawn highlighted when findHitArea
        // on the first card returns that same id.
        int id = index + 7;
        this.entryX[this.entryCount] = x;
        this.entryY[this.entryCount] = y;
        this.entryLabels[this.entryCount] = label;
        this.entryHints[this.entryCount] = null;
        this.entryWidth[this.entryCount] = width;
        // Records the tick count when the entry was added.
        this.entryTicks[this.entryCount] = sharedCanvas.currentTicks();
        this.entryHeight[this.entryCount] = height;
        this.entryId[this.entryCount] = id;
        this.entryCount++;
        setPairPressed(id, findHitArea(pointerX[0], pointerY[0], false) == id);
    }

    private void drawCenteredOutlinedText(String txt, int y, int color, int outlineColor) {
        // Centres on a 240-wide area. Example: a width of 100 gives 70. The computed position is
        // passed as x, before the y parameter.
        drawOutlinedText(txt, (240 - measureTextWidth(txt)) / 2, y, color, outlineColor); //横方向に中央寄せ
    }

    private void drawBoard() {
        // Four columns 60 px apart, starting at x 22. Three rows 16 px apart, starting at y 158.
        // An amount of -1 is drawn as a grey box marked "オ"; 0 draws nothing.
        for (int player=0; player<4; player++){
            int y = 158;
            for (int round=0; round<3; round++){
                int x = player*60 + 22;
                int betAmount = betCounts[player][round];
                if (betAmount > 0) {
                    drawNumberedIcon(player, x, y, betAmount);
                } else if (betAmount == -1){
                    fillRect(x, y, 16, 16, Color.rgb(102, 102, 102));
                    drawColoredText("オ", player*60 + 24, y + 2, Color.rgb(255, 255, 255));
                }
                y += 16;
            }
        }
    }

    private void drawResult() {
        {
            drawInfoBox(20, 41, 200, 158);
            canvas.setColor(Color.rgb(255, 255, 255));
            drawCenteredMulti("結果", 51);
            String playerName = "親";
            // The parent row shows 3 when the pair check passes, otherwise -1. Seats then follow
            // as 場1 to 場4 with row numbers 1 to 4.
            int result = matchesPair(dealerFirstCard, this.dealerExtraCards[0], this.dealerExtraCards[1]) ? 3 : -1;
            drawItemRow(playerName, result, dealerFirstCard, this.dealerExtraCards[0], this.dealerExtraCards[1], 0);
            for (int seat=0; seat<4; seat++) {
                int row = seat + 1;
                playerName = "場" + row;
                result = seatResults[seat];

                drawItemRow(playerName, result, firstCards[seat], extraCards[0][seat], extraCards[1][seat], row);
            }
        }
    }

    private int getLineHeight(){
        return 26;
    }

    //min以上max以下の乱数
    private int randomInRange(int min, int max) {
        // Both ends are inclusive. Example: (3,5) gives range 3, so the result is 3, 4 or 5.
        int range = max - min + 1;
        return randomInt(range) + min;
    }

    //画像ロード
    private void loadImages() {
        ImageRequest request;
        try {
            request = ImageLoader.loadImage("Title.gif");
            request.waitForLoad();
            this.titleImage = request.getImage();
            request = ImageLoader.loadImage("MenuArrow.gif");
            request.waitForLoad();
            menuArrowImage = request.getImage();
            request = ImageLoader.loadImage("RightArrow.gif");
            request.waitForLoad();
            rightArrowImage = request.getImage();
            request = ImageLoader.loadImage("Fukidashi.gif");
            request.waitForLoad();
            balloonImage = request.getImage();
            request = ImageLoader.loadImage("Suji.gif");
            request.waitForLoad();
            digitImage = request.getImage();
            request = ImageLoader.loadImage("Fuda1.gif");
            request.waitForLoad();
            cardFaceImage1 = request.getImage();
            request = ImageLoader.loadImage("Fuda2.gif");
            request.waitForLoad();
            cardFaceImage2 = request.getImage();
            request = ImageLoader.loadImage("Frame.gif");
            request.waitForLoad();
            cardFrameImage = request.getImage();
            request = ImageLoader.loadImage("Ura.gif");
            request.waitForLoad();
            cardBackImage = request.getImage();
            request = ImageLoader.loadImage("FudaK.gif");
            request.waitForLoad();
            cardFaceImageK = request.getImage();
            request = ImageLoader.loadImage("FrameK.gif");
            request.waitForLoad();
            cardFrameImageK = request.getImage();
            request = ImageLoader.loadImage("UraK.gif");
            request.waitForLoad();
            cardBackImageK = request.getImage();
            request = ImageLoader.loadImage("Persons.gif");
            request.waitForLoad();
            personsImage = request.getImage();
            request = ImageLoader.loadImage("Finger.gif");
            request.waitForLoad();
            fingerImage = request.getImage();

            // Base_1 to Base_3 fill sprites[0] to sprites[2].
            int slot = 0;
            for(int v=1; v<=3; v++){
                request = ImageLoader.loadImage("Base_"+v+".gif");
                request.waitForLoad();
                images[slot] = request.getImage();
                slot++;
            }

            {
                ResourceHandle handle = ImageLoader.createResourceHandle("Main.mld");
                handle.reset();
                musicLayer = LayerBuffer.createLayer(0);
                musicLayer.setResource(handle);
                musicLayer.setVisible(true);
                applySoundSettings(true);

            }
        } catch (Exception e) {
        }

        releaseTouch(0);
        releaseTouch(1);
        return;
    }

    //ランキングに得点を挿入して保存し、順位(圏外は0)を返す
    private int insertRanking(int score, int mode) {
        int[] scores = this.rankingScores[mode];
        int inserted = 0;
        int oldIndex = 0;
        int insertPos = 0;
        // The same value goes to both the write and the read-back, so both touch the same record.
        // Examples: mode 0 gives (0+2)*4 = 8, mode 1 gives (12+2)*4 = 56.
        int length = (mode*12+2)*4;// 記録配列サイズ
        try {
            DataOutputStream stream = FileStore.openWrite("0", length);
            for (int i = 0; i < 10; i++) {
                // Uses >= so a new score that ties an existing one ranks above it. The inserted flag
                // allows only one insertion. Old entries then shift down one place and the old
                // tenth entry is dropped. Example: with [90,80,70,...], a score of 80 is written
                // at index 1, the call returns 2, and the old 80 becomes third.
                if (score >= scores[i] && inserted == 0) {
                    stream.writeInt(score);
                    insertPos = i + 1;
                    inserted = 1;
                } else {
                    stream.writeInt(scores[oldIndex]);
                    oldIndex++;
                }
            }
            stream.close();
            FileStore.commit();
            // Reads the written list back so rankingScores[mode] matches what was stored.
            DataInputStream rd = FileStore.openRead("0", length);
            for (int i = 0; i < 10; i++) {
                this.rankingScores[mode][i] = rd.readInt();
            }
            rd.close();
        } catch (Exception e) {
        }

        // Returns 0 when the score is below all ten entries.
        return insertPos;
    }

    private void finishPaintAndWaitForKey() {
        finishPaintAndDelay(-1);
    }

    private int getStep() {
        return 1;
    }

    private void drawMultilineText(String message) {
        int lineCount = 0;
        int position = 0;
        while (position < message.length()) {
            // Counts '\n' characters only, so a message without a final newline gets no extra
            // line. Height is 16 per newline plus 28, centred in 240. Example: 2 newlines give 60,
            // so y = 90.
            if (message.charAt(position) == 10) {
                lineCount++;
            }
            position++;
        }

        int height = 16 * lineCount + 28;
        int y = (240 - height) / 2;
        drawMessageBox(message, y);
    }

    private void drawPlayerHand(int playerIndex, int displayY) {
        StringBuilder sb;
        // The header line appears only in state 102 and only for the current parent. Player 0 gets
        // the round prompt, and the others show as betting.
        if (this.screenState == 102) {
            if(playerIndex == this.currentPlayer){
                if(playerIndex==0) {
                    sb = new StringBuilder();
                    sb.append(this.roundCount);
                    sb.append("回目：賭けてください。");
                    drawTextBold(sb.toString(), 222);
                }else{
                    sb = new StringBuilder();
                    sb.append(labelAt(playerIndex));
                    sb.append("が賭け中…");
                    drawTextBold(sb.toString(), 222);
                }
            }
        }
        for (int betKey = 0; betKey < 4; betKey++) {
            // badgeCounts only grows here, so offsets add up across calls and across players.
            // Example: betKey 2 with one badge already there gives 120+10+16 = 146.
            int x = betKey * 60 + 10 + this.badgeCounts[betKey] * 16; //同じ場所に重ねる分ずらす
            int betAmount = this.betCounts[playerIndex][betKey];
            if (betAmount != 0) {
                drawNumberedIcon(playerIndex, x, displayY, betAmount);
                this.badgeCounts[betKey]++;
            }
        }
    }

    private void drawRecordsMenu() {
        canvas.drawImage(this.titleImage, 0, 0);
        drawMenu(this.rankingModeNames, 78, this.recordsCursor);
        drawCenteredShadowText("(C)Example Studio Ver.1.8 かちかち対応版", 226, Color.rgb(255, 255, 255),Color.rgb(0, 0, 0));
    }

    private int sumBets(int player) {
        int sum = 0;
        for (int k = 0; k < 3; k++) {
            // -1 is a marker, not an amount, so it is left out of the sum. Only the first three
            // columns are added.
            if (this.betCounts[player][k] != -1) {
                sum += this.betCounts[player][k];
            }
        }
        return sum;
    }

    private String formatTime(int index) {
        long diff = expireTimes[index];
	    // 0 means no time is set and is shown as "0分".
	    if (diff == 0) {
		    return "0分";
        }
        // For a positive value, adding 60000 ms rounds the remaining part-minute up. Example: 30 s
        // left gives 90000 ms, which shows as "01分".
        diff = expireTimes[index] - System.currentTimeMillis() + 60000;
        // A negative value is the remaining time itself. Example: -5400000 is 90 minutes, shown as
        // "1時間30分".
        diff = expireTimes[index] < 0 ? -expireTimes[index] : diff;	//負の値はそのまま残り時間
        long minutes = diff / 60000L;
        long hours = minutes/60L;
        if (hours>=1) {
            return hours+"時間" + padZero((int)(minutes%60L),2) + "分";
        } else {
            return padZero((int)(minutes%60L),2) + "分";
        }
    }

    /**
     * There is no catch here, so a failed load throws out of this method. The three flags are set
     * only after every image has loaded.
     */
    private void loadButtonImages() {
        ImageRequest request;
        request = ImageLoader.loadImage("AndBase.png");
        request.waitForLoad();
        andBaseImage = request.getImage();
        request = ImageLoader.loadImage("AndUp.png");
        request.waitForLoad();
        andUpImage = request.getImage();
        request = ImageLoader.loadImage("AndDown.png");
        request.waitForLoad();
        andDownImage = request.getImage();
        request = ImageLoader.loadImage("AndLeft.png");
        request.waitForLoad();
        andLeftImage = request.getImage();
        request = ImageLoader.loadImage("AndRight.png");
        request.waitForLoad();
        andRightImage = request.getImage();
        request = ImageLoader.loadImage("AndType21.png");
        request.waitForLoad();
        andType21Image = request.getImage();
        request = ImageLoader.loadImage("AndType22.png");
        request.waitForLoad();
        andType22Image = request.getImage();
        request = ImageLoader.loadImage("AndType23.png");
        request.waitForLoad();
        andType23Image = request.getImage();
        request = ImageLoader.loadImage("AndLabel2.png");
        request.waitForLoad();
        andLabel2Image = request.getImage();
        request = ImageLoader.loadImage("AndLabel3.png");
        request.waitForLoad();
        andLabel3Image = request.getImage();
        request = ImageLoader.loadImage("AndLabel4.png");
        request.waitForLoad();
        andLabel4Image = request.getImage();
        request = ImageLoader.loadImage("AndEnter.png");
        request.waitForLoad();
        andEnterImage = request.getImage();
        request = ImageLoader.loadImage("AndYBase1.png");
        request.waitForLoad();
        andYBase1Image = request.getImage();
        request = ImageLoader.loadImage("AndYBase2.png");
        request.waitForLoad();
        andYBase2Image = request.getImage();
        request = ImageLoader.loadImage("AndYUp.png");
        request.waitForLoad();
        andYUpImage = request.getImage();
        request = ImageLoader.loadImage("AndYDown.png");
        request.waitForLoad();
        andYDownImage = request.getImage();
        request = ImageLoader.loadImage("AndYLeft.png");
        request.waitForLoad();
        andYLeftImage = request.getImage();
        request = ImageLoader.loadImage("AndYRight.png");
        request.waitForLoad();
        andYRightImage = request.getImage();
        request = ImageLoader.loadImage("AndYEnter.png");
        request.waitForLoad();
        andYEnterImage = request.getImage();
        request = ImageLoader.loadImage("AndYLabel2.png");
        request.waitForLoad();
        andYLabel2Image = request.getImage();
        request = ImageLoader.loadImage("AndMGames.png");
        request.waitForLoad();
        andMGamesImage = request.getImage();
        request = ImageLoader.loadImage("AndYMini.png");
        request.waitForLoad();
        andYMiniImage = request.getImage();

        swapButtons78 = true;
        swapButtons910 = true;
        swapButtons1112 = false;
    }


    /**
     * Writes the whole save record field by field with no tags or lengths, so loadData must read
     * the same types in exactly the same order; any change here needs the matching change there.
     */
    private void saveData() {
        DataOutputStream stream = null;
        try {
            int index = 0;
            stream = FileStore.openWrite("0", 0);
            // format header
            stream.writeByte(7);
            stream.writeByte(2);
            stream.writeByte(2);
            stream.writeByte(1);
            stream.writeInt(stateBeforeCalibration);
            // Each of the 5 rows holds 10 records followed by its total and count, so 60 ints in
            // all.
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 10; col++) {
                    stream.writeInt(rankingScores[row][col]);
                }
                stream.writeInt(bestScores[row]);
                stream.writeInt(recordCounts[row]);
            }
            // The three reservedFlag slots keep the following fields at the offsets loadData
            // expects.
            stream.writeBoolean(canContinue);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeInt(gameMode);
            stream.writeInt(potBase);
            stream.writeInt(speedLevel);
            stream.writeInt(backgroundIndex);
            stream.writeInt(musicVolume);
            stream.writeInt(effectVolume);
            stream.writeInt(vibrationLevel);
            stream.writeInt(stateBeforeCalibration);
            stream.writeInt(stateBeforeCalibration);
            stream.writeInt(stateBeforeCalibration);
            stream.writeBoolean(useKabuCards);
            stream.writeBoolean(showCardNumbers);
            stream.writeBoolean(dealerMidSettle);
            stream.writeBoolean(shippinIsChildHand);
            // Written before kuppinStrongest to match the read order in loadData.
            stream.writeBoolean(shirokuEscape);
            stream.writeBoolean(kuppinStrongest);
            stream.writeBoolean(zeroCalledDobon);
            stream.writeBoolean(oneCalledInketsu);
            stream.writeBoolean(twoCalledNitako);
            stream.writeBoolean(sevenCalledShichiken);
            stream.writeBoolean(oneTenCalledToppin);
            stream.writeBoolean(yakuGogoTsuru);
            stream.writeBoolean(yakuToichi);
            stream.writeBoolean(yakuKudariNobori);
            stream.writeBoolean(yakuFujinRaijin);
            stream.writeBoolean(yakuHifumiShichigosan);
            stream.writeBoolean(yakuArashi);
            stream.writeBoolean(yakuDoshippin);
            stream.writeBoolean(noPairArashi);
            stream.writeBoolean(strongShippin);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(hideSoftKeys);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            for (int market = 0; market < 3; market++) {
                stream.writeInt(marketValues[market]);
                stream.writeInt(marketChanges[market]);
            }
            for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                stream.writeInt(deck[roundIndex]);
            }
            // Per player: one value and then both extraCards rows, interleaved rather than row by
            // row.
            for (int player = 0; player < 4; player++) {
                stream.writeInt(firstCards[player]);
                stream.writeInt(extraCards[0][player]);
                stream.writeInt(extraCards[1][player]);
            }
            // Per player: assets, 4 holdings, then 40 history entries. History is indexed
            // [round][player], so it is written one player column at a time: 4 × 45 = 180 ints.
            for (int player = 0; player < 4; player++) {
                stream.writeInt(playerPoints[player]);
                for (int stock = 0; stock < 4; stock++) {
                    stream.writeInt(betCounts[player][stock]);
                }
                for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                    stream.writeInt(scoreHistory[roundIndex][player]);
                }
            }
            stream.writeInt(currentPlayer);
            stream.writeInt(dealerIndex);
            stream.writeInt(roundCount);
            stream.writeInt(dealerFirstCard);
            stream.writeInt(deckPosition);
            stream.writeInt(betRound);
            stream.writeInt(currentBet);
            stream.writeInt(playCount);
            stream.writeInt(winCount);
            // writeUTF throws on a null entry or on one over 65535 encoded bytes, which ends the
            // write at that entry and goes to the failure path.
            for (; index < 20; index++) {
                stream.writeUTF(savedTexts[index]);
            }
            stream.close();
            FileStore.commit();
        } catch (Exception e1) {
            try {
                stream.close();
                FileStore.commit();
            } catch (Exception e2) {}
        }
    }

    // Waits for a key release and then a new key press; timeout is in milliseconds, -1 waits without limit.
    private void waitForKey(int timeout) {
        waitingForKey = true;
        // Polls every 15 ms, so the timeout becomes a poll count: 3000 ms gives 200 polls.
        int remaining = timeout / 15;
        clearTouch(0);
        // Waits first for any held key to be released, so a press still down from before is not
        // taken as the answer.
        while (getHeldKeys() != 0) {
            sleepMillis(15);
        }
        while (getHeldKeys() == 0) {
            sleepMillis(15);
            if (timeout != -1 && --remaining == 0) {
                break;
            }
        }
        consumeKey();
        clearTouch(0);
        releaseTouch(0);
        refresh();
        waitingForKey = false;
    }

    private void idle(int value) {}

    /**
     * Sizes the box to the text. The width adds 12 px on each side. The height allows 16 px per
     * newline plus 28, so text with two newlines gets a 60 px box. The box is centred on a 240 px
     * wide area.
     */
    private void drawMessageBox(String text, int y) {
        int lineCount = 0;
        for (int pos = 0; pos < text.length(); pos++) {
            if (text.charAt(pos) == '\n') {
                lineCount++;
            }
        }
        // Text wider than 216 px makes x negative, and the box then starts off the left edge.
        int width = measureTextWidth(text) + 24;
        int height = lineCount * 16 + 28;
        int x = (240 - width) / 2;
        fillGradientBox(x, y, width, height);
        drawFrame(x, y, width, height, Color.rgb(255, 255, 0));
        drawColoredText(text, x + 12, y + 8, Color.rgb(255, 255, 255));
    }

    private void drawNumberedIcon(int icon, int x, int y, int number) {
        drawIcon(x, y, 16, 16, icon);
        // Single-digit numbers are shifted 3 px further right to sit centred in the 16 px icon.
        // Three or more digits use the two-digit offset.
        drawMultiline("" + number, x + (number >= 10 ? 2 : 5), y + 2);
    }

    /**
     * Always draws the five local rows. State 5 adds the local "ranked in" notice and highlight,
     * and state 7 adds the net ranking block. Other states show only the rows.
     */
    private void drawBestScreen() {
        clearScreen();
        drawTextBold("\u30d9\u30b9\u30c8\uff15(" + rankingModeNames[recordsCursor] + ")", 15);
        canvas.setColor(Color.rgb(255, 255, 255));
        drawMultiline("1\u4f4d", 40, 38);
        drawRightAlignedText(formatBestRecord(recordsCursor, 0), 200, 38);
        drawMultiline("2\u4f4d", 40, 54);
        drawRightAlignedText(formatBestRecord(recordsCursor, 1), 200, 54);
        drawMultiline("3\u4f4d", 40, 70);
        drawRightAlignedText(formatBestRecord(recordsCursor, 2), 200, 70);
        drawMultiline("4\u4f4d", 40, 86);
        drawRightAlignedText(formatBestRecord(recordsCursor, 3), 200, 86);
        drawMultiline("5\u4f4d", 40, 102);
        drawRightAlignedText(formatBestRecord(recordsCursor, 4), 200, 102);
        int state = screenState;
        if (state != 5) {
            if (state == 7) {
                int netStatus = this.netStatus;
                // -1 takes the error branch. A status of 1 also shows the player's own net rank
                // and recent rank. Any other status shows only the heading and the top three.
                if (netStatus == -1) {
                    drawCenteredText("\u30a8\u30e9\u30fc", 138, Color.rgb(255, 0, 0));
                    drawCenteredText("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u96fb\u6ce2\u30fb\u901a\u4fe1\u8a2d\u5b9a\u3092\u78ba\u8a8d\u3057\u3066\u4e0b\u3055\u3044\u3002\uff8a\uff9e\uff70\uff7c\uff9e\uff6e\uff9d\uff71\uff6f\uff8c\uff9f\u304c\u5fc5\u8981\u306a\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002\n",
                            160, Color.rgb(255, 255, 255), 196);
                } else {
                    if (netStatus == 1) {
                        drawCenteredText("\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0", 118, Color.rgb(255, 255, 255));
                        drawCenteredMulti(new StringBuilder().append(this.netRank).append("\u4f4d").append(rankOrLower ? "\u4ee5\u4e0b" : "")
                                .append("\u3067\u3059").toString(), 136);
                        drawCenteredMulti("\u6700\u65b0100\u4eba\u4e2d" + recentRank + "\u4f4d", 220);
                    } else {
                        drawCenteredText("\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0", 132, Color.rgb(255, 255, 255));
                    }
                    drawMultiline("1\u4f4d", 40, 152);
                    drawRightAlignedText(formatNetRecord(recordsCursor, netFirstScore), 200, 152);
                    drawMultiline("2\u4f4d", 40, 168);
                    drawRightAlignedText(formatNetRecord(recordsCursor, netSecondScore), 200, 168);
                    drawMultiline("3\u4f4d", 40, 184);
                    drawRightAlignedText(formatNetRecord(recordsCursor, this.netThirdScore), 200, 184);
                    drawCenteredMulti("\u767b\u9332\u8005\u6570 " + registeredCount + "\u4eba", 206);
                    if (this.netStatus == 1 && rankedIn) {
                        int netRank = this.netRank;
                        // Only net ranks 1 to 3 are highlighted. The chosen row is redrawn in
                        // yellow with an outline over the plain row at 152, 168 or 184.
                        if (1 <= netRank && netRank <= 3) {
                            int rowY;
                            int mode;
                            int entry;
                            if (netRank != 1) {
                                if (netRank != 2) {
                                    if (netRank != 3) {
                                        return;
                                    }
                                    rowY = 184;
                                    drawOutlinedText("3\u4f4d", 40, 184, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                                    mode = recordsCursor;
                                    entry = this.netThirdScore;
                                } else {
                                    rowY = 168;
                                    drawOutlinedText("2\u4f4d", 40, 168, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                                    mode = recordsCursor;
                                    entry = netSecondScore;
                                }
                            } else {
                                rowY = 152;
                                drawOutlinedText("1\u4f4d", 40, 152, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                                mode = recordsCursor;
                                entry = netFirstScore;
                            }
                            drawRightShadowText(formatNetRecord(mode, entry), 200, rowY, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                        }
                    }
                }
            }
        } else if (rankedIn) {
            String message;
            if (canRegister) {
                message = "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u767b\u9332\u53ef\u80fd";
            } else {
                message = "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u898b\u308c\u307e\u3059";
            }
            drawCenteredOutlinedText(message, 142, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            int resultRank = this.resultRank;
            // entry is the zero-based row. y = entry * 16 + 38 matches the rows drawn above, so
            // rank 3 gives 70. Ranks outside 1..5 draw no highlight.
            int entry = resultRank - 1;
            if (1 <= resultRank && resultRank <= 5) {
                String rankText = this.resultRank + "\u4f4d";
                int rowY = entry * 16 + 38;
                drawOutlinedText(rankText, 40, rowY, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                drawRightShadowText(formatBestRecord(recordsCursor, entry), 200, rowY, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                drawCenteredText("\u30e9\u30f3\u30ad\u30f3\u30b0IN!", 128, Color.rgb(255, 0, 0));
            }
        }
    }

    // A tenth of the larger of the two players' assets, at least 5.
    private int minimumBet(int player) {
        int[] assets = playerPoints;
        int playerAsset = assets[player];
        int turnAsset = assets[dealerIndex];
        // Assets of 480 and 1230 give 123. Assets of 30 and 40 give 4, which is raised to 5.
        int bet = (playerAsset <= turnAsset ? turnAsset : playerAsset) / 10;
        return bet <= 5 ? 5 : bet;
    }

    private int remainingHours(int index) {
        if (isTimerActive(index)) {
            // Adds one minute before dividing into whole hours. With exactly 59 min left this
            // returns 1; with 2 h 58 min left it returns 2.
            return (int) ((expireTimes[index] - System.currentTimeMillis() + 60000L) / 3600000L);
        }
        return 0;
    }

    private void registerResources() {
        setResource(0, RawIds.Raw2);
        setResource(1, RawIds.Raw3);
        setResource(2, RawIds.Raw4);
    }

    private void dispatchInput(int action, int value) {
        if (handleCalibrationInput(action, value)) {
            return;
        }
        handleEvent(action, value);
    }

    /**
     * Id 0 gets the first label and any other id gets the second. The touch rectangle is inset 2
     * px on every side from the drawn area.
     */
    private void addYesNoButton(int x, int y, int width, int height, int id) {
        String label = id == 0 ? "\u306f\u3044" : "\u3044\u3044\u3048";
        int slot = entryCount;
        entryX[slot] = x + 2;
        entryY[slot] = y + 2;
        entryLabels[slot] = label;
        entryHints[slot] = null;
        entryWidth[slot] = width - 4;
        entryTicks[slot] = sharedCanvas.currentTicks();
        int current = entryCount;
        entryHeight[current] = height - 4;
        entryId[current] = id;
        boolean selected = confirmYes;
        // The face: a dark box with the label centred in white.
        fillRect(x + 2, y + 2, width - 4, height - 4, Color.rgb(51, 51, 51));
        drawOutlinedText(label, x + (width - measureTextWidth(label)) / 2, y + (height - 14) / 2, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
        // confirmYes highlights id 0, otherwise id 1. Two outlines, one px apart, form a 2 px
        // yellow border.
        if (selected && id == 0 || !selected && id == 1) {
            drawRectOutline(x + 1, y + 1, entryWidth[current] + 1, entryHeight[current] + 1, Color.rgb(255, 255, 0));
            int last = entryCount;
            drawRectOutline(x, y, entryWidth[last] + 3, entryHeight[last] + 3, Color.rgb(255, 255, 0));
        }
        // The slot is counted before the hit test, so this button is already among those the test
        // can find.
        entryCount++;
        setPairPressed(id, findHitArea(pointerX[0], pointerY[0], false) == id);
    }

    private void fillGradientBox(int x, int y, int width, int height) {
        int line = 0;
        fillRect(x, y, width, height, Color.rgb(0, 0, 0));
        int innerWidth = width - 1;
        int innerHeight = height - 1;
        for (; line < innerHeight; line++) {
            // Shade falls from 3200/50 = 64 at the top toward 3200/85, about 37, at the bottom.
            // Height must be above 2, or the divisor is zero. The right column and bottom row are
            // left black from the fill above, which gives a dark edge.
            int shade = 3200 / (line * 35 / (height - 2) + 50);
            fillRect(x, y + line, innerWidth, 1, Color.rgb(shade, shade, shade));
        }
    }

    private void showPlayerMessage(String text) {
        beginPaint();
        drawTable();
        showSpeech(text, currentPlayer);
        // The wait grows by 60 per speedLevel step, from 300 at setting 0.
        finishPaintAndDelay(speedLevel * 60 + 300);
    }

    private void drawRectOutline(int x, int y, int width, int height, int color) {
        canvas.setColor(color);
        canvas.drawRect(x, y, width, height);
    }

    // First player holding the given stock, or -1.
    private int findHolder(int stock) {
        for (int player = 0; player < 4; player++) {
            if (betCounts[player][stock] > 0) {
                return player;
            }
        }
        return -1;
    }

    /**
     * Reads the leading run of digits and signs. Empty text, or text that starts with anything
     * else, gives 0. Signs are accepted anywhere in the run, so text such as "1-2" or a lone "-"
     * reaches parseInt and throws NumberFormatException, as do values past the int range.
     */
    private int parseLeadingInt(String text) {
        if (text.length() == 0) {
            return 0;
        }
        int end;
        for (end = 0; end < text.length()
                && ('0' <= text.charAt(end) && text.charAt(end) <= '9' || text.charAt(end) == '-' || text.charAt(end) == '+'); end++) {}
        if (end > 0) {
            return Integer.parseInt(text.substring(0, end));
        }
        return 0;
    }

    /**
     * Reads in saveData's order. Nothing rolls back on an exception: fields read before the
     * failure keep their new values and the rest keep what they held before. A missing file leaves
     * stream null, and the inner catch swallows that.
     */
    private void loadData() {
        DataInputStream stream = null;
        try {
            int index = 0;
            stream = FileStore.openRead("0", 0);
            // The four header bytes are stored here but not compared against anything in this
            // method.
            saveDataVersion = stream.readByte();
            scoreTableVersion = stream.readByte();
            progressVersion = stream.readByte();
            playedFlagVersion = stream.readByte();
            stateBeforeCalibration = stream.readInt();
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 10; col++) {
                    rankingScores[row][col] = stream.readInt();
                }
                bestScores[row] = stream.readInt();
                recordCounts[row] = stream.readInt();
            }
            canContinue = stream.readBoolean();
            // Only the last of these three reads survives in reservedFlag, but all three are
            // needed to stay aligned with the three writes in saveData.
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            gameMode = stream.readInt();
            potBase = stream.readInt();
            speedLevel = stream.readInt();
            backgroundIndex = stream.readInt();
            musicVolume = stream.readInt();
            effectVolume = stream.readInt();
            vibrationLevel = stream.readInt();
            stateBeforeCalibration = stream.readInt();
            stateBeforeCalibration = stream.readInt();
            stateBeforeCalibration = stream.readInt();
            useKabuCards = stream.readBoolean();
            showCardNumbers = stream.readBoolean();
            dealerMidSettle = stream.readBoolean();
            shippinIsChildHand = stream.readBoolean();
            // shirokuEscape comes before kuppinStrongest in both load and save; keep the two
            // orders identical if either moves.
            shirokuEscape = stream.readBoolean();
            kuppinStrongest = stream.readBoolean();
            zeroCalledDobon = stream.readBoolean();
            oneCalledInketsu = stream.readBoolean();
            twoCalledNitako = stream.readBoolean();
            sevenCalledShichiken = stream.readBoolean();
            oneTenCalledToppin = stream.readBoolean();
            yakuGogoTsuru = stream.readBoolean();
            yakuToichi = stream.readBoolean();
            yakuKudariNobori = stream.readBoolean();
            yakuFujinRaijin = stream.readBoolean();
            yakuHifumiShichigosan = stream.readBoolean();
            yakuArashi = stream.readBoolean();
            yakuDoshippin = stream.readBoolean();
            noPairArashi = stream.readBoolean();
            strongShippin = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            hideSoftKeys = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            for (int market = 0; market < 3; market++) {
                marketValues[market] = stream.readInt();
                marketChanges[market] = stream.readInt();
            }
            for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                deck[roundIndex] = stream.readInt();
            }
            for (int player = 0; player < 4; player++) {
                firstCards[player] = stream.readInt();
                extraCards[0][player] = stream.readInt();
                extraCards[1][player] = stream.readInt();
            }
            for (int player = 0; player < 4; player++) {
                playerPoints[player] = stream.readInt();
                for (int stock = 0; stock < 4; stock++) {
                    betCounts[player][stock] = stream.readInt();
                }
                for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                    scoreHistory[roundIndex][player] = stream.readInt();
                }
            }
            currentPlayer = stream.readInt();
            dealerIndex = stream.readInt();
            roundCount = stream.readInt();
            dealerFirstCard = stream.readInt();
            deckPosition = stream.readInt();
            betRound = stream.readInt();
            currentBet = stream.readInt();
            playCount = stream.readInt();
            winCount = stream.readInt();
            for (; index < 20; index++) {
                savedTexts[index] = stream.readUTF();
            }
            stream.close();
        } catch (Exception e1) {
            try {
                stream.close();
            } catch (Exception e2) {}
        }
    }

    private void drawSpritePlain(int x, int y, int width, int height, int index) {
        drawSprite(x, y, width, height, index, 0);
    }

    private void drawFrame(int x, int y, int width, int height, int color) {
        sharedCanvas.setColor(color);
        sharedCanvas.drawRect(x, y, width, height);
    }

    /**
     * Each state sets the two soft-key labels and then draws. State 112, and state 102 below level
     * 2, fall through to drawStatusScreen after the switch. Unlisted states draw nothing.
     */
    private void drawSoftKeyScreen() {
        switch (screenState) {
            case 101:
                setTitles("", "\u623b\u308b");
                drawStartRules();
                return;
            case 102:
                {
                    String startLabel = "\u958b\u59cb";
                    if (gameMode >= 2) {
                        // From level 2 on, the left label also depends on betRound, and the
                        // board is drawn instead of the main screen.
                        setTitles(dealerIndex != 0 || betRound != 0 ? "\u5ba3\u8a00" : startLabel, "\uff92\uff86\uff6d\uff70");
                        drawTable();
                        return;
                    }
                    setTitles(dealerIndex != 0 ? "\u5b8c\u4e86" : startLabel, "\uff92\uff86\uff6d\uff70");
                    break;
                }
            case 103:
                setTitles("", "");
                confirmHand();
                return;
            case 105:
                setTitles("", "");
                drawTradeScreen();
                return;
            case 106:
                setTitles("", "");
                drawSettlementScreen();
                return;
            case 107:
                setTitles("\u52dd\u8ca0", "\u623b\u308b");
                drawMatchScreen();
                return;
            case 109:
                setTitles("\u5207\u66ff", "");
                drawResult();
                return;
            case 110:
                setTitles("\u5207\u66ff", "");
                drawHoldingsView();
                return;
            case 111:
                setTitles("\u5207\u66ff", "");
                drawAssetsView();
                return;
            case 112:
                setTitles("\u5207\u66ff", "");
                break;
            case 113:
                setTitles("", "\u623b\u308b");
                drawDeclareScreen();
                return;
            case 116:
                setTitles("", "");
                drawEventScreen();
                return;
            case 117:
                setTitles("", "");
                drawResultScreen();
                return;
            case 118:
                setTitles("", "");
                drawTable();
                drawFinalScreen();
                return;
            case 119:
                setTitles("", "\u623b\u308b");
                drawCenteredTextBox(roundCount + "\u56de\u76ee / 40\u56de", 48);
                drawMenuList(gameMenuItems, gameMenuCursor);
                return;
            case 120:
                setTitles("", "\u623b\u308b");
                drawHistoryScreen();
                return;
            default:
                return;
        }
        drawStatusScreen();
    }

    private void drawTableRow(String first, String second, String value, int row) {
        // Rows are 18 px apart from y = 74, so row 3 sits at 128. The value is right-aligned at x
        // = 204.
        int y = row * 18 + 74;
        drawMultiline(first, 36, y);
        drawMultiline(second, 80, y);
        drawRightAlignedText(value, 204, y);
    }


    // Breaks text into lines no wider than maxWidth, keeping punctuation,
    // voiced marks and short digit runs on the same line.
    private String wrapText(String text, int maxWidth)
    {
        int pos = 0;
        String result = "";
        int start = 0;
        while (pos < text.length()) {
            if (text.charAt(start) == ' ') {
                start++;
                pos++;
            }
            int end = text.indexOf(10, start);
            int newline;
            // Breaks at the next explicit newline only if that whole line fits. Otherwise the line
            // is cut by width and newline stays -1.
            if (end == -1 || this.canvas.stringWidth(text.substring(start, end)) > maxWidth) {
                int next;
                // Advances pos until one more character would exceed maxWidth, so end becomes the
                // longest prefix from start that fits.
                for (; pos < text.length(); pos = next) {
                    next = pos + 1;
                    if (canvas.stringWidth(text.substring(start, next)) > maxWidth) {
                        break;
                    }
                }
                end = pos;
                newline = -1;
            } else {
                newline = end;
            }
            // The character at the break decides where the break goes. The two characters tested
            // first, and the two voiced marks, are pulled onto the current line. A digit instead
            // moves the break back before up to five preceding digits, so a run of up to six
            // digits stays whole. For example, "x123456" breaking before '6' breaks before '1'.
            if (end < text.length()) {
                char ch = text.charAt(end);
                if (ch != '\u3001' && ch != '\u3002') {
                    switch (ch) {
                        case '\uff9e':
                        case '\uff9f':
                            end++;
                            break;
                        default:
                            if (Character.isDigit(ch)) {
                                int remaining = 5;
                                while (true) {
                                    int prev = end - 1;
                                    char prevChar = text.charAt(prev);
                                    if (remaining == 0 || !Character.isDigit(prevChar)) {
                                        break;
                                    }
                                    end = prev;
                                    remaining--;
                                }
                            }
                            break;
                    }
                } else {
                    end++;
                }
            }
            String line = result + text.substring(start, end);
            // After a line that ended at an explicit newline, skips the '\n' itself so it is not
            // copied into the next line.
            if (newline != -1) {
                end++;
            }
            if (newline == -1) {
                result = line + "\n";
                // A width break that lands directly on a '\n' consumes it. Otherwise the output
                // would get an empty line.
                if (end < text.length() && text.charAt(end) == '\n') {
                    start = end + 1;
                    pos = end + 1;
                    continue;
                }
            } else {
                result = line + "\n";
            }
            start = end;
            pos = end;
        }
        return result;
    }

    private void checkAlarm()
    {
        long now = System.currentTimeMillis();
        long alarm = alarmTime;
        // An alarm value of 0 means none is set. Once reached, it is cleared so it fires only
        // once.
        if (now >= alarm && alarm != 0L) {
            alarmTime = 0L;
            repaintRequested = true;
        }
    }

    private void layoutExtraKeys()
    {
        if (!hasButtonBar()) {
            return;
        }
        // Every row sits at 244 or lower, below the 240-pixel play area, shifted by topAreaHeight.
        addMenuItem(5, 146, topAreaHeight + 244, -1, -1, false, "");
        addMenuItem(6, 192, topAreaHeight + 244, -1, -1, false, "");
        addMenuItem(7, 4, topAreaHeight + 244, -1, -1, false, "");
        addMenuItem(8, 38, topAreaHeight + 244, -1, -1, false, "");
        addMenuItem(9, 72, topAreaHeight + 244, -1, -1, false, "");
        addMenuItem(10, 106, topAreaHeight + 244, -1, -1, false, "");
        addMenuItem(4, 170, topAreaHeight + 296, -1, -1, true, "");
        addMenuItem(20, 8, topAreaHeight + 244, 38, 26, false, optionLabel(orientation));
        addMenuItem(19, 48, topAreaHeight + 244, 38, 26, false, "\u30dc\u30bf\u30f3\n \u914d\u7f6e");
        addMenuItem(16, 88, topAreaHeight + 244, 38, 26, false, getFlipButtonLabel());
        addMenuItem(0, 60, topAreaHeight + 286, -1, -1, true, "");
        addMenuItem(1, 60, topAreaHeight + 326, -1, -1, true, "");
        addMenuItem(2, 14, topAreaHeight + 308, -1, -1, true, "");
        addMenuItem(3, 106, topAreaHeight + 308, -1, -1, true, "");
    }

    // Restores an area of the screen from the off-screen buffer of the current layout.
    private void drawFromBuffer(int x, int y, int width, int height)
    {
        GameCanvas target;
        int sourceY;
        GameImage source;
        int targetX;
        int targetY;
        int sourceX;
        if (portrait) {
            if (y >= 240) {
                if (bottomAreaHeight <= 0) {
                    return;
                }
                target = sharedCanvas;
                source = andBaseImage;
                int shift = this.screenShiftY;
                sourceY = y - shift - 240;
                targetX = x;
                targetY = y - shift;
                sourceX = x;
            } else {
                if (this.topAreaHeight <= 0) {
                    return;
                }
                target = sharedCanvas;
                source = andBaseImage;
                targetY = y - this.screenShiftY;
                targetX = x;
                sourceX = x;
                sourceY = y;
            }
        } else {
            target = sharedCanvas;
            if (x >= 240) {
                source = andYBase2Image;
                int shift = this.screenShiftX;
                sourceX = x - shift - 240;
                targetX = x - shift;
                targetY = y;
            } else {
                source = andYBase1Image;
                targetX = x - this.screenShiftX;
                targetY = y;
                sourceX = x;
            }
            sourceY = y;
        }
        target.drawImageRegion(source, targetX, targetY, sourceX, sourceY, width, height);
    }

    private void showTitle(String title, int icon)
    {
        if (icon != -1) {
            drawIcon(188, 4, icon);
        }
        showTitleArrow = true;
        drawRightAlignedText(title, 186, 12);
    }

    private String deviceName()
    {
        return Build.PRODUCT + " " + Build.MODEL;
    }

    private int maxLineWidth(String text)
    {
        int start = 0;
        int widest = 0;
        while (true) {
            int end = text.indexOf(10, start);
            if (end == -1) {
                break;
            }
            int width = canvas.stringWidth(text.substring(start, end));
            if (width >= widest) {
                widest = width;
            }
            start = end + 1;
        }
        int width = canvas.stringWidth(text.substring(start));
        // Returns the widest of the newline-separated lines. Text without a newline returns its
        // own width.
        return width >= widest ? width : widest;
    }

    private void setTimer(int timer, int interval, boolean enabled)
    {
        timerIntervals[timer] = interval;
        timerEnabled[timer] = enabled;
    }

    private void updatePopup()
    {
        checkAlarm();
        if (popupClosed) {
            return;
        }
        // Popups close on their own 8000 ms after popupStartTime.
        if (popupVisible && System.currentTimeMillis() - popupStartTime >= 8000L) {
            popupVisible = false;
            popupClosed = true;
            repaintRequested = true;
        }
        int state = screenState;
        // A popup survives only in states -10399 and 0. Any other state closes it without a redraw
        // request.
        if (state != -10399 && state != 0) {
            if (popupVisible) {
                popupVisible = false;
                popupClosed = true;
            }
        } else {
            if (pointerDown[0] && popupVisible) {
                int x = pointerX[0];
                int y = pointerY[0];
                int left = this.popupX;
                int right = left + popupWidth;
                int top = this.popupY;
                if (isInside(left, right, top, top + popupHeight, x, y)) {
                    // A tap inside the popup rectangle runs the action at popupIndex + 1 in
                    // savedTexts, once: the popup closes.
                    openUrl(savedTexts[popupIndex + 1]);
                    popupVisible = false;
                    popupClosed = true;
                    repaintRequested = true;
                }
            }
            // In state -10399, or when dismissable, the popup is closed at once on wide or large
            // layouts or at scale 82% or less.
            if ((screenState == -10399 || titleMenuArmed) && (splitLayout || rowLayout || textInputArg <= 82)) {
                popupVisible = false;
                popupClosed = true;
                repaintRequested = true;
            }
        }
    }

    private int buttonScale(int button)
    {
        if (portrait && !splitLayout && !rowLayout && (configFlags & 0x400) == 0 && hasButtonBar()) {
            int index = findButton(button);
            if (index >= 0 && buttonLabels[index].indexOf("\n") < 0 && measureTextWidth(new String(buttonLabels[index])) <= 24) {
                return 100;
            }
            if (button != 5 && button != 6) {
                switch (button) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        return 75;
                    default:
                        break;
                }
            }
        }
        return 100;
    }

    private void drawMultilineColored(String text, int x, int y, int color)
    {
        sharedCanvas.setColor(color);
        drawMultiline(text, x, y);
    }

    private void drawExitDialog()
    {
        if (settingsMenu) {
            // Rows are 26 pixels plus 44 for padding, centred in 240. For example, 3 rows gives
            // height 122 and top 59.
            int height = settingsRowCount * 26 + 44;
            int top = (240 - height) / 2;
            sharedCanvas.beginFrame();
            drawPanel(10, top, 220, height);
            prepareFont();
            int y = top + 14;
            for (int row = 0; row < settingsRowCount; row++) {
                drawMenuRow(row, y);
                y += 26;
            }
            y += 8;
            drawCenteredOutlinedText("\u203b\uff7d\uff98\uff70\uff8c\uff9f/\uff85\uff8b\uff9e\uff8a\uff9e\uff70\u306f\u518d\u8d77\u52d5\u5f8c\u6709\u52b9",
                    y, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
        } else {
            sharedCanvas.beginFrame();
            drawPanel(10, 80, 220, 80);
            drawCenteredOutlinedText("\u672c\u5f53\u306b\u30a2\u30d7\u30ea\u3092\u7d42\u4e86\u3057\u307e\u3059\u304b\uff1f", 90,
                    Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            prepareFont();
            addYesNoButton(40, 120, 70, 26, 0);
            addYesNoButton(130, 120, 70, 26, 1);
        }
        sharedCanvas.endFrame();
    }

    private void drawShadowText(String text, int x, int y, int color, int shadowColor)
    {
        // The shadow is drawn first so the text covers it.
        drawColoredText(text, x + 1, y + 1, shadowColor);
        drawColoredText(text, x, y, color);
    }

    private String displayLabel()
    {
        return (configFlags & 0x1000) != 0 ? "\u8868\u793a\u7121\u3057" : "\u6709\u308a";
    }

    private int layoutPercent()
    {
        if (isWideScreen()) {
            return 83;
        }
        return 100;
    }

    private void updatePageButtons()
    {
        if (!splitLayout && !rowLayout) {
            return;
        }
        int first = findButton(7);
        int second = findButton(8);
        int third = findButton(9);
        int fourth = findButton(10);
        if (savedState == screenState && stateSaved) {
            if (first >= 0) {
                boolean[] labelled = this.buttonActive;
                // Page labels are set only when all four buttons exist and none has a label yet,
                // so existing labels are never overwritten.
                if (!labelled[first] && second >= 0 && !labelled[second] && third >= 0 && !labelled[third] && fourth >= 0 && !labelled[fourth]) {
                    setLabels("", "", "\u524d\u3078", "\u6b21\u3078");
                    pageButtonsShown = true;
                }
            }
        } else if (pageButtonsShown) {
            if (first >= 0) {
                boolean[] labelled = this.buttonActive;
                // Labels are cleared only if buttons 9 and 10 still show the labels set above, but
                // the saved state and flags are reset either way.
                if (!labelled[first] && second >= 0 && !labelled[second] && third >= 0 && labelled[third] && buttonLabels[third].toString().equals("\u524d\u3078")
                        && fourth >= 0 && this.buttonActive[fourth] && buttonLabels[fourth].toString().equals("\u6b21\u3078")) {
                    pageButtonsShown = false;
                    setLabels("", "", "", "");
                }
            }
            savedState = -1;
            stateSaved = false;
            pageButtonsShown = false;
        }
    }

    private int findIndex(int key)
    {
        return -1;
    }

    private void drawCenteredMultiline(String text, int y, int color)
    {
        sharedCanvas.setColor(color);
        drawMultiline(text, (240 - measureTextWidth(text)) / 2, y);
    }

    // Shows the exit confirmation or the settings menu and waits for the user's choice.
    private boolean confirmExit()
    {
        if (Kabu.dialogNotify) {
            activity.setDialogMode(true);
        }
        exitDialogOpen = true;
        confirmYes = true;
        quitRequested = false;
        stopAll();
        savedLeftLabel = new String(leftSoftLabel);
        savedRightLabel = new String(rightSoftLabel);
        if (settingsMenu) {
            setSoftKeyLabel(1, "OK");
        } else {
            setSoftKeyLabel(1, "");
        }
        setSoftKeyLabel(2, "");
        drawSoftKeys();
        // Copies the screen and remembers the soft-key labels so both can be put back when the
        // dialog closes.
        GameImage backup = savedScreen = GameImage.create(getWidth(), getHeight());
        new GameCanvas(backup).drawImage(screenImage, 0, 0);
        drawSoftKeys();
        sharedCanvas.darken(12);
        drawExitDialog();
        // Waits for every key to be released before and after each step, so the key that opened
        // the dialog, or a held key, does not trigger a choice immediately.
        while (getHeldKeys() != 0) {
            sleepMillis(15L);
        }
        if (settingsMenu) {
            // The settings menu ends on key 0x40, on autoResume, or when interrupted is set
            // from another thread. Key 0x80000 flips deviceSettingMode and relabels menu item 2.
            while (!quitRequested && !autoResume && (getHeldKeys() & 0x40) == 0) {
                if ((getHeldKeys() & 0x80000) != 0) {
                    deviceSettingMode ^= 1;
                    entryLabels[2] = deviceSettingLabel();
                    drawExitDialog();
                    while (getHeldKeys() != 0) {
                        sleepMillis(15L);
                    }
                }
                sleepMillis(15L);
            }
            while ((getHeldKeys() & 0x40) != 0) {
                sleepMillis(15L);
            }
        } else {
            // confirmYes starts true. Keys 0x10 and 0x20 toggle it, and only key 2 accepts the
            // current choice.
            while ((getHeldKeys() & 2) == 0) {
                if ((getHeldKeys() & 0x10) == 0 && (getHeldKeys() & 0x20) == 0) {
                    sleepMillis(15L);
                    continue;
                }
                confirmYes ^= true;
                drawExitDialog();
                while (getHeldKeys() != 0) {
                    sleepMillis(15L);
                }
            }
        }
        restoreCanvas();
        clearInput();
        waitFrames = 3;
        // When interrupted, the saved screen and labels are not restored.
        if (!quitRequested) {
            new GameCanvas(screenImage).drawImage(savedScreen, 0, 0);
            sharedCanvas.fadeIn(3);
            setSoftKeyLabel(1, savedLeftLabel);
            setSoftKeyLabel(2, savedRightLabel);
            drawSoftKeys();
        }
        exitDialogOpen = false;
        saveConfig();
        // The settings path always returns false and calls finishApp only when interrupted. Dialog
        // mode is cleared here, but on the exit path only when exit was declined.
        if (settingsMenu) {
            activity.setDialogMode(false);
            saveConfig();
            if (quitRequested) {
                finishApp();
            }
            return false;
        }
        if (!confirmYes) {
            activity.setDialogMode(false);
        }
        saveConfig();
        return confirmYes;
    }

    private void drawCenteredShadowText(String text, int y, int color, int shadowColor)
    {
        drawShadowText(text, (240 - maxLineWidth(text)) / 2, y, color, shadowColor);
    }

    private String deviceSettingLabel()
    {
        return deviceSettingMode == 0 ? "\u7aef\u672b\u8a2d\u5b9a" : "\u3057\u306a\u3044";
    }

    private String adjustButtonLabel(int button, String label)
    {
        if (label == null) {
            return "";
        }
        int state = screenState;
        // Only in states 0, 1 and -1 is that one label replaced, with an empty string when
        // menuLabelHidden. A null label becomes an empty string.
        if (state != 0 && state != 1 && state != -1 || !label.equals("\u7d42\u4e86")) {
            return label;
        }
        return !menuLabelHidden ? "\u30e1\u30cb\u30e5\u30fc" : "";
    }

    private void saveState()
    {
        boolean saved;
        if (keepState) {
            savedState = screenState;
            saved = true;
        } else {
            // When the state is not kept, -1 marks no saved state.
            savedState = -1;
            saved = false;
        }
        stateSaved = saved;
    }

    private boolean isHandled(int key)
    {
        return false;
    }

    private void updateClock()
    {
        boolean visible = true;
        if ((this.configFlags & 1) == 0 && !showMarker) {
            visible = false;
        }
        if ((!portrait && visible || lastClockMinute == 0) && screenState != -4) {
            Calendar now = Calendar.getInstance();
            // Minutes since midnight, using HOUR_OF_DAY and MINUTE. A stored 0 also forces a
            // redraw.
            int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int last = lastClockMinute;
            if (last != minutes || last == 0) {
                lastClockMinute = minutes;
                drawClock(visible);
            }
        }
    }

    // Closes the screen with growing black bars.
    private void playCloseTransition()
    {
        setSoftKeyLabel(1, "");
        setSoftKeyLabel(2, "");
        drawSoftKeys();
        int frame = 0;
        int step = 0;
        // frame goes 0, 4 … 28, giving 8 frames with 25 ms waits. step grows by 2 per frame.
        while (frame < 32) {
            canvas.beginFrame();
            int center = 5;
            int ring = 0;
            while (center < 120) {
                // Each ring starts ring/2 steps later, so the bars at 5, 15 … 115 grow at
                // staggered times. Every bar is mirrored on the far side and drawn on both axes.
                int size = (step - ring / 2) * 2;
                int half = size / 2;
                int near = center - half;
                int far = 240 - center - half;
                if (size > 0) {
                    fillRect(near, 0, size, 240, Color.rgb(0, 0, 0));
                    fillRect(far, 0, size, 240, Color.rgb(0, 0, 0));
                    fillRect(0, near, 240, size, Color.rgb(0, 0, 0));
                    fillRect(0, far, 240, size, Color.rgb(0, 0, 0));
                }
                center += 10;
                ring++;
            }
            canvas.endFrame();
            sleepMillis(25);
            frame += 4;
            step += 2;
        }
    }

    private void drawRightShadowText(String text, int right, int y, int color, int shadowColor)
    {
        drawShadowText(text, right - maxLineWidth(text), y, color, shadowColor);
    }

    private String positionLabel()
    {
        return (configFlags & 4) != 0 ? "\u4e0b\u5074" : "\u4e0a\u5074";
    }

    private int totalValue()
    {
        // Adds the 4×3 grid to potBase + 4, skipping cells holding -1.
        int total = potBase + 4;
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                int value = betCounts[row][column];
                if (value != -1 && value != 0) {
                    total += value;
                }
            }
        }
        return total;
    }

    private void onTouchDown(int rawX, int rawY, int pointer)
    {
        int x = toScreenX(rawX);
        int y = toScreenY(rawY);
        // In portrait, x is clamped to 0..239. In landscape only x is range-checked for inside,
        // because y may fall outside the square.
        if (portrait) {
            if (x >= 239) {
                x = 239;
            }
            if (x <= 0) {
                x = 0;
            }
        }
        pointerX[pointer] = x;
        pointerY[pointer] = y;
        boolean inside;
        if (x >= 0 && x <= 240 && (!portrait || y >= 0 && y <= 240)) {
            inside = true;
        } else {
            inside = false;
        }
        // A repeated down event for an active pointer only updates its position. Origin,
        // long-press and tap state are kept.
        if (pointerActive[pointer]) {
            return;
        }
        pointerActive[pointer] = true;
        pointerStartX[pointer] = pointerX[pointer];
        pointerStartY[pointer] = pointerY[pointer];
        pointerMoved[pointer] = false;
        tapStarted = false;
        buttonHit = false;
        // Only pointer 0 records tap start, time and drag, and only pointer 0 can reach the menu
        // handler.
        if (pointer == 0) {
            touchAnchorX = pointerX[pointer];
            touchAnchorY = pointerY[pointer];
            lastTouchSampleTime = System.currentTimeMillis();
            scrollVelocityX = 0;
            scrollVelocityY = 0;
            tapStarted = inside;
        }
        // Touches are offered in this order: overlay, menu, on-screen buttons, then the game. The
        // first handler that accepts the touch ends the chain.
        if (handleTouchPress(this.pointerX[pointer], this.pointerY[pointer], inside)) {
            return;
        }
        if (!waitingForKey && !touchBlocked && !exitDialogOpen && pointer == 0 && handleTouch(this.pointerX[pointer], this.pointerY[pointer], inside)) {
            return;
        }
        if (isOnButton(x, y) && inside) {
            playFeedback(1);
            buttonHit = true;
        } else if (screenState != -4 || this.portrait || x >= 0 && 240 > x) {
            pointerDragging[pointer] = false;
            pointerDown[pointer] = true;
            onTouch(this.pointerX[pointer], this.pointerY[pointer], pointer);
        }
    }

    private int mapIndex(int key)
    {
        return -1;
    }

    private void drawClock(boolean visible)
    {
        if (portrait) {
            return;
        }
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        StringBuilder builder = new StringBuilder();
        StringBuilder hourBuilder;
        String hourPad;
        if (hour < 10) {
            hourBuilder = new StringBuilder();
            hourPad = " ";
        } else {
            hourBuilder = new StringBuilder();
            hourPad = "";
        }
        // The hour is padded with a space and the minute with a zero, so 9:05 becomes " 9:05".
        StringBuilder withHour = builder.append(hourBuilder.append(hourPad).append(hour).toString()).append(":");
        StringBuilder minuteBuilder;
        String minutePad;
        if (minute < 10) {
            minuteBuilder = new StringBuilder();
            minutePad = "0";
        } else {
            minuteBuilder = new StringBuilder();
            minutePad = "";
        }
        String time = withHour.append(minuteBuilder.append(minutePad).append(minute).toString()).toString();
        // Restores the status strip from andYBase2Image before drawing, so old text does not show
        // through. This is held under DrawLock.LOCK between lockBar and postBar.
        synchronized (DrawLock.LOCK) {
            sharedCanvas.lockBar();
            sharedCanvas.drawImageRegion(andYBase2Image, 240, 0, 0, 0, rightPanelWidth, 14);
            if (visible) {
                drawOutlinedText(showMarker ? "*LMW*" : time, (rightPanelWidth - 30) / 2 + 240, 1, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            }
            sharedCanvas.postBar();
        }
    }

    private void drawOutlinedText(String text, int x, int y, int color, int outlineColor)
    {
        // The four 1-pixel offsets are drawn in the outline colour first, so the main text ends up
        // on top.
        drawColoredText(text, x, y + 1, outlineColor);
        drawColoredText(text, x + 1, y, outlineColor);
        drawColoredText(text, x, y - 1, outlineColor);
        drawColoredText(text, x - 1, y, outlineColor);
        drawColoredText(text, x, y, color);
    }

    private void showMessage(String text, int left, int top)
    {
        messageShown = true;
        if (!exitLabelSuppressed) {
            setSoftKeyLabel(2, "\u7d42\u4e86");
            drawSoftKeys();
        }
        int newlines = 0;
        for (int index = 0; index < text.length(); index++) {
            if (text.charAt(index) == '\n') {
                newlines++;
            }
        }
        // The box is centred with 12 pixels of padding on each side. A 100-pixel line gives x = 58
        // and width 124.
        int x = (240 - maxLineWidth(text)) / 2 - 12;
        popupX = x;
        popupY = 142;
        // The height matches drawMultiline's 16-pixel line step plus 14. Three lines give 62.
        drawFramedPanel(x, 142, popupWidth = 240 - x * 2, popupHeight = (newlines + 1) * 16 + 14);
        drawCenteredText(text, 150, Color.rgb(255, 255, 255));
    }

    private String enabledLabel()
    {
        return (configFlags & 1) != 0 ? "\u6709\u308a" : "\u7121\u3057";
    }

    // Subtracts an offset interpolated between the three table entries.
    private int correctPositionX(int position)
    {
        int offset;
        if (position < 40) {
            offset = this.touchOffsetX[0];
        } else {
            if (position < 120) {
                offset = (this.touchOffsetX[1] * (position - 40) + this.touchOffsetX[0] * (120 - position)) / 80;
            } else if (position >= 200) {
                offset = this.touchOffsetX[2];
            } else {
                offset = (this.touchOffsetX[1] * (200 - position) + this.touchOffsetX[2] * (position - 120)) / 80;
            }
        }
        return position - offset;
    }


	private void onTouchMove(int x, int y, int slot) {
		int tx = this.toScreenX(x);
		int ty = this.toScreenY(y);
		// In portrait, x is clamped to 0..239, the 240 width this class centers on.
		if (this.portrait) {
			if (tx >= 239) {
				tx = 239;
			}
			if (tx <= 0) {
				tx = 0;
			}
		}
		this.pointerX[slot] = tx;
		this.pointerY[slot] = ty;
		// A slot counts as moved once it is more than 12 px from its item position on either axis.
		// enabled stays set even if the slot comes back.
		int dx = Math.abs(this.pointerStartX[slot] - this.pointerX[slot]);
		boolean moved = false;
		if (dx > 12) {
			moved = true;
		} else {
			if (Math.abs(this.pointerStartY[slot] - this.pointerY[slot]) > 12) {
				moved = true;
			}
		}
		if (moved) {
			this.pointerMoved[slot] = true;
		}
		if (slot == 0) {
			this.updateScrollSpeed();
		}
		// Only slot 0 can be taken by handleTouch, and only while waitingForKey, touchBlocked and
		// exitDialogOpen are all clear. When it is taken and the button kind is -1, pointerDragging
		// and updateSlot are skipped.
		if (!this.waitingForKey && !this.touchBlocked && !this.exitDialogOpen && slot == 0) {
			if (this.handleTouch(this.pointerX[slot], this.pointerY[slot],
					tapStarted) && this.pointerButton[slot] == -1) {
				return;
			}
		}
		this.pointerDragging[slot] = true;
		this.updateSlot(this.pointerX[slot], this.pointerY[slot], slot);
	}

	private void setTitles(String leftTitle, String rightTitle) {
		this.leftSoftTitle = leftTitle;
		this.rightSoftTitle = rightTitle;
		this.setSoftKeyLabel(1, leftTitle);
		this.setSoftKeyLabel(2, rightTitle);
		this.drawSoftKeys();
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

		this.drawPanel(mx, my, mw, mh);
		this.drawMultilineColored(text, mx + 16, my + 8, Color.rgb(255, 255, 255));

		this.resetAll();
		int btnY = my + mh - 36;
		this.addYesNoButton(40, btnY, 70, 26, 0);
		this.addYesNoButton(130, btnY, 70, 26, 1);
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
	private int betStrength(int seat) {
		int rank = this.handScore(seat);
		int strength = rank;
		if (strength > 9) {
			strength += 20;
		}
		if (rank >= 25) {
			strength += 20;
		}
		switch (rank) {
			case 9:
				strength += 15;
				break;
			case 8:
				strength += 12;
				break;
			case 7:
				strength += 8;
				break;
			case 6:
				strength += 3;
				break;
			case 5:
				strength += 1;
				break;
			default:
				break;
		}
		return strength;
	}

	/**
	 * The subtracted height holds at heights[0] until position 40. It then blends linearly to
	 * heights[1] at position 120 and to heights[2] at position 200, and holds after that. At
	 * position 80 it is the mean of heights[0] and heights[1], truncated by integer division.
	 */
	private int correctPositionY(int position) {
		int offset;
		if (position < 40) {
			offset = this.touchOffsetY[0];
		} else {
			if (position < 120) {
				offset = (this.touchOffsetY[1] * (position - 40) + this.touchOffsetY[0] * (120 - position)) / 80;
			} else {
				if (position >= 200) {
					offset = this.touchOffsetY[2];
				} else {
					offset = (this.touchOffsetY[1] * (200 - position) + this.touchOffsetY[2] * (position - 120)) / 80;
				}
			}
		}
		return position - offset;
	}

	private void onTouchUp(int x, int y, int slot) {
		int tx = this.toScreenX(x);
		int ty = this.toScreenY(y);
		if (this.portrait) {
			if (tx >= 239) {
				tx = 239;
			}
			if (tx <= 0) {
				tx = 0;
			}
		}
		this.pointerX[slot] = tx;
		this.pointerY[slot] = ty;
		this.pointerActive[slot] = false;
		this.repeatActive = false;
		if (slot == 0) {
			this.updateScrollSpeed();
		}
		// animating also blocks this path here. The early return still clears pointerDown, so the
		// slot is not left held.
		if (!this.waitingForKey && !this.touchBlocked && !this.buttonHit && !this.exitDialogOpen && slot == 0) {
			if (this.handleTouch(this.pointerX[slot], this.pointerY[slot],
					tapStarted) && this.pointerButton[slot] == -1) {
				this.pointerDown[slot] = false;
				return;
			}
		}
		this.releaseItem(this.pointerX[slot], this.pointerY[slot], slot);
		this.pointerDragging[slot] = false;
		this.pointerDown[slot] = false;
		this.touchCaptured = false;
	}

	private int mapKeyCode(int code) {
		// This check must run before the remap below because it tests the raw code. The remap
		// turns 22 into 3, which would otherwise count as one of codes 2 to 5 and set longPressed.
		// Code 1 only counts while pointerActive[0] is set.
		if (this.screenState == 102) {
			if (code == 1) {
				if (this.pointerActive[0]) {
					this.longPressed = true;
				}
			} else if (code == 2 || code == 3 || code == 4 || code == 5) {
				this.longPressed = true;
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

	private void showStatusBriefly() {
		this.beginPaint();
		this.drawStatusScreen();
		// At level 2 the argument is 80.
		this.finishPaintAndDelay(this.speedLevel * 15 + 50);
	}

	/**
	 * The 200x33 splash is centered in scaled coordinates after the offsets are removed. It is
	 * released right after one frame and stays on screen for 250 ms.
	 */
	private void drawSplash() {
		ImageRequest req = ImageLoader.loadImage("AndSplash.png");
		req.waitForLoad();
		this.splashImage = req.getImage();
		GameView.sharedCanvas.beginFrame();
		float width = this.viewWidth;
		float scale = this.screenScale;
		int height = (int) (this.viewHeight / scale);
		int ox = (int) (this.viewOffsetX / scale);
		int oy = (int) (this.viewOffsetY / scale);
		GameView.sharedCanvas.drawImage(this.splashImage, ((int) (width / scale) - 200) / 2 - ox - this.screenShiftX,
				(height - 33) / 2 - oy - this.screenShiftY);
		GameView.sharedCanvas.endFrame();
		this.splashImage.release();
		this.splashImage = null;
		this.sleepMillis(250L);
	}

	/**
	 * Built from firstDigit and lastDigit in 0..9, factor in 1..9, addend in 10..99, and product
	 * factor * (addend + 2 * value), wrapped by the digit sum split across both ends. For
	 * firstDigit 3, factor 2, addend 15, lastDigit 4 and value 5, the product is 50 and the digits
	 * are 3250154. Their sum is 20, so the result is 0DY3250154XU2.
	 */
	private String makeCode(int value) {
		Random random = new Random();
		// nextInt can be negative and Java's % keeps the dividend's sign, so each part is made
		// non-negative before factor and addend are shifted.
		int factor = random.nextInt() / 10 % 9;
		int addend = random.nextInt() / 10 % 90;
		int firstDigit = random.nextInt() / 10 % 10;
		int lastDigit = random.nextInt() / 10 % 10;
		if (factor < 0) {
			factor *= -1;
		}
		if (addend < 0) {
			addend *= -1;
		}
		if (lastDigit < 0) {
			lastDigit *= -1;
		}
		factor++;
		addend += 10;
		int product = factor * (addend + value * 2);
		String s = "" + (firstDigit < 0 ? firstDigit * -1 : firstDigit);
		s = s + factor;
		s = s + product;
		s = s + addend;
		s = s + lastDigit;
		int digitSum = 0;
		for (int i = 0; i < s.length(); i++) {
			digitSum += (s.charAt(i) + 0) - 48;
		}
		s = digitSum % 10 + "DY" + s + "XU" + (digitSum / 10);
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
		} catch (Exception e) {
			str = "";
		}
		return str;
	}

	/**
	 * Multiplying before halving keeps odd volume levels, so level 3 gives 27.
	 */
	private void playPlaceSound() {
		this.playSound(0, 18 * this.effectVolume / 2);
	}

	private void setButtonActive(int code, boolean value) {
		int idx = this.findButton(code);
		if (idx >= 0) {
			this.buttonActive[idx] = value;
		}
	}

	private String passThrough(int code, String text) {
		return text;
	}

	private void showTableBriefly() {
		this.beginPaint();
		this.drawTable();
		this.finishPaintAndDelay(this.speedLevel * 15 + 50);
	}

	/**
	 * Value 0 draws nothing and 256 draws only a back. A negative value draws a back plus the icon
	 * for rank -value. A positive value draws the face, and adds the icon only while showCardNumbers.
	 */
	private void drawCard(int x, int y, int value) {
		int rank = this.cardRank(value);
		if (this.gameMode >= 2) {
			if (value == 21) {
				value = 1;
			} else if (value == 22) {
				value = 20;
			}
		}
		if (!this.useKabuCards) {
			if (value != 0 && value != 256 && this.gameMode >= 2) {
				value *= 2;
			}
			// Faces sit in an 8-column sheet of 38x60 cells, indexed by value - 1. Value 11 gives
			// cell (2, 1) at source (76, 60). Even ranks read from cardFaceImage2 at (cx - 4) * 38
			// instead.
			int cx = (value - 1) % 8;
			int cy = (value - 1) / 8;
			if (value == 0) {
				return;
			}
			if (value == 256) {
				this.canvas.drawImage(this.cardBackImage, x, y);
				return;
			}
			if (value < 0) {
				this.canvas.drawImage(this.cardBackImage, x, y);
				rank = -value;
			} else {
				if (rank % 2 == 0) {
					this.canvas.drawImageRegion(this.cardFaceImage2, x, y, (cx - 4) * 38,
							cy * 60, 38, 60);
				} else {
					this.canvas.drawImageRegion(this.cardFaceImage1, x, y, cx * 38,
							cy * 60, 38, 60);
				}
				this.canvas.drawImage(this.cardFrameImage, x, y);
			}
			if (!this.showCardNumbers && value >= 0) {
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
				this.canvas.drawImage(this.cardBackImageK, x, y);
				return;
			}
			if (value < 0) {
				this.canvas.drawImage(this.cardBackImageK, x, y);
				rank = -value;
			} else {
				this.canvas.drawImageRegion(this.cardFaceImageK, x, y, cx * 38,
						cy * 60, 38, 60);
				this.canvas.drawImage(this.cardFrameImageK, x, y);
			}
			if (!this.showCardNumbers && value >= 0) {
				return;
			}
		}
		// Icons are 18x18 and stacked by rank - 1, so rank 3 reads from y 36.
		this.canvas.drawImageRegion(this.digitImage, x + 5, y + 5, 0,
				(rank - 1) * 18, 18, 18);
		this.drawRectOutline(x + 5, y + 5, 18, 18, Color.rgb(0, 0, 0));
	}

	/**
	 * The first baseline is y + line height - descent, so y is the top of the text. Each newline
	 * moves down 16 px. The piece after the last newline is always drawn, and is empty for a
	 * trailing newline.
	 */
	private void drawMultiline(String text, int x, int y) {
		int lineY = y + (this.canvas.getFontHeight() - this.canvas.getDescent());
		int idx = 0;
		while (true) {
			int nl = text.indexOf('\n', idx);
			if (nl == -1) {
				break;
			}
			String line = text.substring(idx, nl);
			this.canvas.drawString(line, x, lineY);
			idx = nl + 1;
			lineY += 16;
		}
		this.canvas.drawString(text.substring(idx), x, lineY);
	}

	/**
	 * Returns what drawCard should show. 0 is an empty column, 256 a plain card back, a negative
	 * number a back with the rank icon for its absolute value, and anything else the stored card
	 * value. Screen 108 reveals columns up to settleSeat, only checked ones when revealChecked
	 * is set, and blink reveals seatSettled columns.
	 */
	private int visibleValue(int col) {
		if (this.extraCards[0][col] == 0) {
			return 0;
		}
		if (!this.isEmptyColumn(col) && this.screenState != 112) {
			if (this.screenState == 108) {
				if (this.flipped && this.seatSettled[col]) {
					return this.extraCards[0][col];
				}
				if (this.revealChecked) {
					if (col <= this.settleSeat && this.seatSelected[col]) {
						return this.extraCards[0][col];
					}
				} else {
					if (col <= this.settleSeat) {
						return this.extraCards[0][col];
					}
				}
			}
			if (this.betCounts[0][col] > 0) {
				if (this.extraCards[1][col] == 0 && col == this.actingSeat) {
					return this.extraCards[0][col];
				}
				// Face-down but counted: drawCard draws the back and uses the negated rank for the
				// icon.
				return -this.cardRank(this.extraCards[0][col]);
			}
			return 256;
		}
		return this.extraCards[0][col];
	}

	private String labelFor(int idx) {
		String s = yakuNames[idx];
		if (idx == 0 && this.zeroCalledDobon) {
			s = "\u30c9\u30dc\u30f3";
		}
		if (idx == 1) {
			if (this.oneCalledInketsu) {
				s = "\u30a4\u30f3\u30b1\u30c4";
				return s;
			}
		}
		if (idx == 2) {
			if (this.twoCalledNitako) {
				s = "\u30cb\u30bf\u30b3";
				return s;
			}
		}
		if (idx == 7) {
			if (this.sevenCalledShichiken) {
				s = "\u30b7\u30c1\u30b1\u30f3";
				return s;
			}
		}
		if (idx == 12) {
			if (this.oneTenCalledToppin) {
				s = "\u30c8\u30c3\u30d4\u30f3";
				return s;
			}
		}
		return s;
	}

	/**
	 * Cases 0 to 3 flip one setting bit and refresh the button label. Case 0 also resets
	 * lastClockMinute and passes the new state of bit 0x1 to drawClock.
	 */
	private void handleSettingsRow(int row) {
		switch (this.optionActions[row]) {
			case 0:
				this.configFlags ^= 0x1;
				this.lastClockMinute = 0;
				this.entryLabels[row] = this.enabledLabel();
				this.drawClock((this.configFlags & 0x1) != 0);
				break;
			case 1:
				this.configFlags ^= 0x4;
				this.entryLabels[row] = this.positionLabel();
				break;
			case 2:
				this.deviceSettingMode ^= 0x1;
				this.entryLabels[row] = this.deviceSettingLabel();
				break;
			case 3:
				this.configFlags ^= 0x1000;
				this.entryLabels[row] = this.displayLabel();
				break;
			case 4:
				this.quitRequested = true;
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
		if (this.pointerDown[0]) {
			return this.pressedButton;
		}
		return -1;
	}

	private void drawDialog(String text, int boxW, boolean option) {
		// The int is the box width, as in drawDialog(text, width): render passes 180 to 220, which
		// as a y would put the box below the screen. wrapText ends every line with '\n', so one
		// line gives a box 68 high.
		text = this.wrapText(text, boxW - 24);
		int lines = this.countChar(text, '\n');
		int boxH = 52 + lines * 16;
		int boxX = (240 - boxW) / 2;
		int boxY = (240 - boxH) / 2;

		this.drawYesNoBox(boxX, boxY, boxW, boxH, option);
		this.drawTextBold(text, boxY + 8);
	}

	private void drawModeInfo() {
		this.canvas.drawImage(this.titleImage, 0, 0);
		this.drawMenu(this.modeChoiceNames, 58, this.modeCursor);
		String rule = "";
		switch (this.modeCursor) {
			case 0:
				rule = "一度だけ札の配りなおしが可能な\nため、勝ちやすいモードです";
				this.drawCenteredTextBox(rule, 176);
				break;
			case 1:
				rule = "おいちょかぶです\n通常のモードです";
				this.drawCenteredTextBox(rule, 176);
				break;
			case 2:
				rule = "「かちかち」で遊ぶモードです\n通常モードです";
				this.drawCenteredTextBox(rule, 176);
				break;
			case 3:
				rule = "「かちかち」ですが、イカサマで\n良い手が入りやすく、勝ちやすい";
				this.drawCenteredTextBox(rule, 176);
		}
		String msg = "(C)Sample Studio Ver.1.8 かちかち対応版";
		this.drawCenteredShadowText(msg, 226, Color.rgb(255, 255, 255), Color.rgb(0, 0,
				0));
	}

	private void drawColoredText(String text, int x, int y, int color) {
		this.canvas.setColor(color);
		this.drawMultiline(text, x, y);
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
		if (this.gameMode >= 2) {
			if (value == 21) {
				return 1;
			}
			if (value == 22) {
				return 10;
			}
		}
		return (value - 1) / ((this.gameMode < 2) ? 4 : 2) + 1;
	}

	private String labelAt(int i) {
		return this.playerNames[i];
	}

	private void playShuffleSound() {
		this.playSound(2, 20 * this.effectVolume / 2);
	}

	/**
	 * Returns false for null text or an unknown code. Non-empty text reports a change if the
	 * button was inactive or showed other text. Empty text deactivates it and reports a change
	 * only if it was active.
	 */
	private boolean updateButtonLabel(int code, String text) {
		boolean changed = false;
		if (text == null) {
			return false;
		}
		int idx = this.findButton(code);
		if (idx < 0) {
			return false;
		}
		if (!text.equals("")) {
			if (!this.buttonActive[idx] || !text.equals(this.buttonLabels[idx].toString())) {
				changed = true;
			}
			this.setButtonActive(code, true);
			this.setButtonLabel(code, text);
		} else {
			changed = this.buttonActive[idx];
			this.setButtonActive(code, false);
		}
		return changed;
	}

	/**
	 * All 16 flags are set first, so only entries 0 to 2 follow the arguments. menuItemEnabled must hold
	 * at least 16 entries.
	 */
	private void setOptions(boolean opt0, boolean opt1, boolean opt2) {
		this.clearOwnedFlags();
		for (int i = 0; i < 16; i++) {
			this.menuItemEnabled[i] = true;
		}
		this.menuItemEnabled[0] = opt0;
		this.menuItemEnabled[1] = opt1;
		this.menuItemEnabled[2] = opt2;
	}

	private void drawTextRows(String[] lines, int x, int y, int color) {
		this.drawMenuFitted(lines, x, y, color, null);
	}

	/**
	 * busy is cleared first so the dialog shows once per request. Screen state -4 skips the wait.
	 */
	private void drawRewardDialog() {
		if (this.rewardGranted) {
			Log.i("MyTrace", "drawGetReward!");
			this.rewardGranted = false;
			this.repaintRequested = true;
			GameView.sharedCanvas.beginFrame();
			GameView.sharedCanvas.setFontSize(12);
			this.drawMultilineText(this.rewardMessage);
			GameView.sharedCanvas.endFrame();
			if (this.screenState != -4) {
				this.waitUntilIdle();
			}
		}
	}

	private void drawCenteredMulti(String text, int y) {
		int width = this.maxLineWidth(text);
		int x = (240 - width) / 2;
		this.drawMultiline(text, x, y);
	}

	/**
	 * Returns the current entry, then advances deckPosition. Past the array end this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int nextSequence() {
		return this.deck[this.deckPosition++];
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

	private void playDrawSound() {
		this.playSound(1, 10 * this.effectVolume / 2);
	}


    // ════════════════════════════════════════════════════════════
    // メニューアイテム追加 - ボタン幅・高さを直接指定
    private void addMenuItem(int kind, int im_x, int im_y, int w, int h, boolean enabled, String title) {
        if (title == null) return;
        int[] offset = buttonOffset(kind, im_x, im_y);
        boolean[] disabled = new boolean[1];
        boolean isNew = false;
        int xx0 = im_x + offset[0];
        int yy = im_y + offset[1];
        int xx = adjustItemX(kind, xx0, yy, disabled);
        // 左右反転レイアウトではボタンを鏡像位置に置き、左右対になるボタンを入れ替える
        if (portrait && mirrored && !disabled[0]) {
            GameImage im = selectButtonImage(kind);
            int aw = im == null && w != -1 && h != -1 ? w : im.getWidth();
            switch (kind) {
                case 2:  kind = 3;  break;
                case 3:  kind = 2;  break;
                case 7:  if (swapButtons78)   kind = 8;  break;
                case 8:  if (swapButtons78)   kind = 7;  break;
                case 9:  if (swapButtons910 || !altLayout || (configFlags & 4) != 0) kind = 10; break;
                case 10: if (swapButtons910 || !altLayout || (configFlags & 4) != 0) kind = 9;  break;
                case 11: if (swapButtons1112)   kind = 12; break;
                case 12: if (swapButtons1112)   kind = 11; break;
                case 22: kind = 24; title = "3"; break;
                case 24: kind = 22; title = "1"; break;
                case 25: kind = 27; title = "6"; break;
                case 27: kind = 25; title = "4"; break;
                case 28: kind = 30; title = "9"; break;
                case 30: kind = 28; title = "7"; break;
                default: break;
            }
            // Reflects the button's right edge across the 240-wide screen. For example, xx 10 with
            // width 40 gives right 50, so the new xx is 190. Soft keys 0 and 1 use 252 when
            // shiftSoftKeys is set, which places them 12 further right.
            int right = xx + aw;
            xx = 240 - right;
            if (shiftSoftKeys && (kind == 0 || kind == 1)) { xx = 252 - right; }
        }
        // The lookup uses the kind after any swap. An existing slot of that kind is overwritten;
        // otherwise the button is appended at layoutButtonCount.
        int index = findButton(kind);
        // w, h が-1のときは画像サイズを使う
        if (w == -1 || h == -1) {
            GameImage im = selectButtonImage(kind);
            w = im.getWidth();
            h = im.getHeight() / 2;
        }
        if (index == -1) { index = layoutButtonCount; isNew = true; }
        // Hit-test coordinates keep the unscaled x and y. Only the buttonDraw arrays get the
        // portrait scaling below.
        buttonX[index]        = xx;
        buttonY[index]        = yy;
        buttonWidth[index]        = w;
        buttonHeight[index]        = h;
        if (!portrait && useScaledLayout()) {
            // Below 200, x scales from the left edge; for example, 100 becomes 150 if layoutPercent()
            // returned 150. From 200 up, x is measured back from screenRightEdge instead.
            if (xx < 200) xx = xx * layoutPercent() / 100;
            else           xx = screenRightEdge - (screenRightEdge - (xx - (400 - screenRightEdge))) * layoutPercent() / 100;
        }
        int drawX = useScaledLayout() && 21 <= kind && kind <= 30 ? xx + 2 : xx;
        // Scales y around row 132, which never moves. At 150, y 32 becomes (32-132)*150/100+132 =
        // -18.
        int drawY = (yy - 132) * layoutPercent() / 100 + 132;
        buttonDrawX[index]    = drawX;
        buttonDrawY[index]    = drawY;
        buttonDrawWidth[index]    = scaleByPercent(w);
        buttonDrawHeight[index]    = scaleByPercent(h);
        buttonIds[index]     = kind;
        buttonActive[index]   = enabled;
        buttonLabels[index]    = new StringBuffer(title);
        // The count grows only after every array for the new slot is filled.
        if (isNew) layoutButtonCount++;
    }

    public void handleEvent(int type, int param) {
        // Only key-down and type 3 request a redraw. A tick can request one too by setting
        // needsRedraw inside tick.
        needsRedraw = false;
        switch (type) {
            case 0:
                needsRedraw = true;
                // Restarting the repeat count and remembering the key lets tick detect holding.
                keyRepeatCount = 0;
                heldKey = param;
                handleInput(param);
                break;
            case 1:
                if (commentInputPending) {
                    commentInputPending = false;
                    showInputDialogLater("", 0);
                }
                break;
            case 2:
                tick(param);
                break;
            case 3:
                needsRedraw = true;
                break;
            default:
                break;
        }
        if (needsRedraw) {
            render();
            repaintRequested = false;
        }
    }

    public void onCommentEntered(int type, String comment) {
        if (type == 2 || type == 1) {
            registerComment = comment;
            // A non-empty comment goes to state 8, where render performs the registration. An
            // empty one skips it and records result 0.
            if (!"".equals(comment)) {
                screenState = 8;
            } else {
                screenState = 10;
                registerResult = 0;
            }
            render();
        }
    }

    public void render() {
        canvas.beginFrame();
        canvas.setFontSize(12);
        // Cases that leave with "break draw" skip the shared soft-key and main-screen drawing
        // below. Only states -2 and 0 reach it.
        draw: {
            switch (screenState) {
                case -2:
                    fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
                    if (!checkUpdate(true) && updateCheckRequired) {
                        fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
                        drawColoredText("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\n\u66f4\u65b0\u60c5\u5831\u53d6\u5f97\u306e\u70ba\u3001\u901a\u4fe1\u3092\u8a31\u53ef\u3057\u3066\n\u4e0b\u3055\u3044\u3002\u3053\u306e\u901a\u4fe1\u306f\u6570\u30f6\u6708\u306b1\u56de\u306e\u307f\n\u767a\u751f\u3057\u307e\u3059\u3002",
                                15, 76, Color.rgb(255, 255, 255));
                        // Moving to -3 keeps this branch from running again on the next render.
                        screenState = -3;
                        break draw;
                    }
                    fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
                    resetGame();
                    frameTick = 0;
                    // Commits the black frame before resetGame's result is drawn in a fresh frame.
                    canvas.endFrame();
                    canvas.beginFrame();
                    screenState = 0;
                    break;
                case 0:
                    break;
                case 1:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawModeInfo();
                    break draw;
                case 2:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawRecordsMenu();
                    break draw;
                case 5:
                    setSoftKeyText(1, canRegister ? "\u767b\u9332" : "\u8868\u793a");
                    setSoftKeyText(2, "\u623b\u308b");
                    drawBestScreen();
                    break draw;
                case 6:
                    // Loading runs synchronously inside render. Switching to 7 first prevents the
                    // next render from loading again.
                    showLoading();
                    loadRanking();
                    screenState = 7;
                    // fall through
                case 7:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawBestScreen();
                    break draw;
                case 8:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "");
                    drawSoftKeys();
                    showLoading();
                    // Registration blocks here and yields 1 on success and -1 on failure. State 10
                    // ensures it is sent only once.
                    registerResult = registerRanking(rankingScores[recordsCursor][0], registerScore, registerComment, recordsCursor) ? 1 : -1;
                    screenState = 10;
                    // fall through
                case 10: {
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "");
                    drawSoftKeys();
                    String message = null;
                    switch (registerResult) {
                        case -1: message = "\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"; break;
                        case 0:  message = "\u767b\u9332\u3057\u307e\u305b\u3093\u3067\u3057\u305f"; break;
                        case 1:  message = "\u767b\u9332\u3057\u307e\u3057\u305f"; break;
                        default: break;
                    }
                    // A result of 0 comes from an empty comment. Any value other than -1, 0 or 1
                    // draws no message.
                    if (message != null) showMessage(message);
                    break draw;
                }
                case 12:
                    showHelpPage();
                    break draw;
                case 13:
                    setSoftKeyLabel(1, "\u5207\u66ff");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawOptionsMenu();
                    break draw;
                case 14:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    switch (confirmType) {
                        case 0:
                            drawDialog(canRegister ? "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u306b\u767b\u9332(\u901a\u4fe1)\u3057\u307e\u3059\u304b\uff1f"
                                    : "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u3092\u8868\u793a(\u901a\u4fe1)\u3057\u307e\u3059\u304b\uff1f",
                                    212, confirmYes);
                            break;
                        case 1:
                            drawDialog("\u4e0a\u4f4d\u306a\u306e\u3067\u30b3\u30e1\u30f3\u30c8\u6b8b\u305b\u307e\u3059\u3002\u30b3\u30e1\u30f3\u30c8\u6b8b\u3057\u307e\u3059\u304b\uff1f\n(20\u6587\u5b57\u4ee5\u5185 \u7d75\u6587\u5b57\u4e0d\u53ef)",
                                    220, confirmYes);
                            break;
                        case 2:
                            drawDialog("\u30bb\u30fc\u30d6\u4e2d\u30c7\u30fc\u30bf\u304c\u6d88\u3048\u307e\u3059\u304c\u672c\u5f53\u306b\u826f\u3044\u3067\u3059\u304b\uff1f",
                                    180, confirmYes);
                            break;
                        default:
                            break;
                    }
                    break draw;
                default:
                    drawSoftKeyScreen();
                    break draw;
            }
            setSoftKeyLabel(1, "");
            setSoftKeyLabel(2, "\u7d42\u4e86");
            drawSoftKeys();
            drawTitleScreen();
        }
        canvas.endFrame();
    }

    public void waitWhilePaused() {
        int waited = 0;
        while (Kabu.paused) {
            // 500ms x 172800 回 (約24時間) 待っても再開されなければ終了
            if (waited >= 172800) {
                finishApp();
                break;
            }
            try {
                Thread.sleep(500L);
            } catch (Exception e) {}
            waited++;
        }
    }

    public boolean isIdle() {
        int s = screenState;
        // State -4 is idle even while busy. Other states are idle only when not busy and the state
        // is -10399 or 0.
        if (s != -4) {
            if (exitDialogOpen) return false;
            if (s != -10399 && s != 0) return false;
        }
        return true;
    }

    public boolean useScaledLayout() {
        return Kabu.largeScreen && !portrait;
    }

    public void tick(int type) {
        if (type != 0) {
            handleTimerEvent(type);
        } else {
            if (inputCooldown > 0) inputCooldown--;
            if (isNotPhase101()) {
                if (heldKey == 1 || heldKey == 2 || heldKey == 3 || heldKey == 4 || heldKey == 5) {
                    int held = getHeldKeys();
                    int key = heldKey;
                    // 押し続けているキーはリピート入力として扱う
                    if ((held & 1 << key) != 0) {
                        int count = ++keyRepeatCount;
                        // A held key repeats on the 3rd tick and then on every tick from the 5th:
                        // 3, 5, 6, 7, and so on. Only keys 1 to 5 repeat.
                        if (count == 3 || count >= 5) {
                            needsRedraw = true;
                            handleInput(key);
                        }
                    } else {
                        keyRepeatCount = 0;
                    }
                }
            }
            // Blink toggles on frames 0, 5, 10, and so on. Only states 0, 5 and 7 redraw for it.
            if (frameTick++ % 5 == 0) {
                blinkOn ^= true;
                if (screenState == 0 || screenState == 5 || screenState == 7) needsRedraw = true;
            }
        }
    }

    void showInterstitialIfDue() {
        int count = interstitialCount;
        boolean show;
        // Odd counts only advance the counter. Even counts, including 0, show an ad if 10 minutes
        // (600000 ms) have passed.
        if (count != 0 && count % 2 != 0) {
            show = false;
        } else {
            Log.i("MyTrace", "System.currentTimeMillis() - andInterTimePrev = " + (System.currentTimeMillis() - adInterTimePrev));
            // 前回表示から10分以内なら表示しない
            if (System.currentTimeMillis() - adInterTimePrev < 600000L) return;
            adInterTimePrev = System.currentTimeMillis();
            show = true;
        }
        if (show) {
            activity.showInterstitial();
            canvas.beginFrame();
            fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
            canvas.endFrame();
            // Blocks this thread, polling every 30 ms until the ad closes, with a black frame
            // behind it.
            while (Kabu.interstitialShowing) {
                sleepMillis(30L);
            }
        }
        interstitialCount++;
        Log.i("MyTrace", "adInterCnt = " + interstitialCount + " todisp = " + show);
    }

    public void pressKey(int key) {
        int index = mapCardIndex(key);
        // Hold time resets even for keys with no index.
        inputTimeoutStart = 0L;
        if (index == -1) return;
        // Each mapped key has one bit in heldKeyBits. keyPressed latches the press until it is
        // cleared elsewhere.
        heldKeyBits |= 1 << index;
        keyPressed[index] = true;
    }

    public void releaseKey(int key) {
        int index = mapCardIndex(key);
        if (index == -1) return;
        heldKeyBits &= ~(1 << index);
        keyReleased[index] = true;
    }

    public void tapKey(int key) {
        pressKey(key);
        scheduleKeyRelease(key);
    }

    public void scheduleKeyRelease(int key) {
        int index = mapCardIndex(key);
        if (index == -1) return;
        // The release is due 100 ms from now. tapKey presses immediately and then relies on this
        // deadline.
        keyReleaseTimes[index] = System.currentTimeMillis() + 100L;
    }

    public void resetInput() {
        // Both touch slots, 0 and 1, are cleared and released. The final call vibrates when
        // vibrationLevel is above 0.
        clearTouch(0);
        releaseTouch(0);
        clearTouch(1);
        releaseTouch(1);
        inputCooldown = 0;
        updateVibration(true);
    }

    public void grantReward() {
        rewardGranted = true;
        if (screenState != -4) {
            // Expiry is an absolute time in ms; for example, 3 hours adds 10,800,000. Multiplying
            // by a long literal keeps this from overflowing int. In state -4, the negated duration
            // is stored instead.
            expireTimes[rewardIndex] = System.currentTimeMillis() + rewardHours * 3600000L;
        } else {
            expireTimes[rewardIndex] = rewardHours * -3600000L;
        }
        // Reward 0 also sets flag 0x10 and activates the item before saving.
        if (rewardIndex == 0) {
            configFlags |= 0x10;
            activity.setItemActive(true);
        }
        saveConfig();
    }

    public int detectOrientation() {
        loadConfig();
        int prevOrient = orientation;
        Configuration configuration = getResources().getConfiguration();
        boolean firstTime = orientation == 0;
        // keyboard 2: QWERTY / 3: 12キー, navigation 2: 方向キー, キーコード 108: スタートボタン
        if (configuration.keyboard == Configuration.KEYBOARD_QWERTY && !Kabu.ignoreHardKeyboard || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BUTTON_START)) {
            // Orientation 0 means undecided. Each branch assigns it only when it is still 0, so an
            // earlier choice is kept.
            if (orientation == 0) {
                Log.i("MyTrace", "Orient: ORIENT_YOKO (Key)");
                orientation = 1;
            }
        } else if (configuration.keyboard == Configuration.KEYBOARD_12KEY) {
            hasTenKey = true;
            if (orientation == 0) {
                orientation = 2;
                if (configuration.navigation == Configuration.NAVIGATION_DPAD) {
                    configFlags |= 0x200;
                    orientation = 2;
                }
                Log.i("MyTrace", "Orient: ANDROID_SCREEN_MUKI (10-Key)");
            }
        } else if (orientation == 0) {
            orientation = 2;
            Log.i("MyTrace", "Orient: ANDROID_SCREEN_MUKI (Default)");
        }
        // The 0x100 flag is added only on the call that first decides orientation 2 or 6.
        if (prevOrient == 0 && (orientation == 2 || orientation == 6)) {
            configFlags |= 0x100;
        }
        if ((configFlags & 0x200) != 0 && !hasTenKey) {
            configFlags &= ~0x200;
        }
        // When 0x100 is set it takes priority, and 0x200 is always cleared.
        if ((configFlags & 0x100) != 0) {
            configFlags &= ~0x200;
        }
        updateLayoutFlags();
        if (firstTime) {
            initLayout();
        }
        // Bits are only ORed in and never cleared. For example, orientation 2 contributes 0x20000.
        contentConfig[0] |= (configFlags & 0xfe0) | orientation << 16;
        Log.i("MyTrace",
                "andConfigSts = " + configFlags + " andConfigOrient = " + orientation + " conteConfigOrient[0] = " + contentConfig[0]);
        saveConfig();
        return orientation;
    }

    public void onSuspend() {
        if (slotReady[0]) {
            sharedCanvas.setUpdateMode(3);
            // In state -4 this returns before input is cleared, and resumePending is left
            // unchanged.
            if (screenState == -4) return;
            resetInput();
        }
        clearInput();
        heldKeyBits = 0;
        // Resuming is requested only outside state -4 and when autoResume is on.
        resumePending = screenState != -4 && autoResume;
    }

    public void stopAll() {
        if (vibration != null) vibration.stop();
        stopSound();
    }

    public void setApp(Kabu activity) {
        this.activity = activity;
    }

    public void setScreenConfig(int orient, int width, int height) {
        Log.i("MyTrace", "orient = " + orient + " width = " + width + " height = " + height);
        // Orientation 1 is landscape; any other counts as portrait.
        portrait = orient != 1;
        // Ten-key mode excludes splitLayout, which in turn excludes mirroring. Soft keys are
        // never shown in ten-key mode.
        keypadLayout = portrait && (configFlags & 0x200) != 0;
        splitLayout = !keypadLayout && portrait && (configFlags & 0x100) != 0;
        mirrored = portrait && !splitLayout && (configFlags & 0x80) != 0;
        showSoftKeys = !keypadLayout && (orient == 1 || splitLayout
                || portrait && !splitLayout && !hideSoftKeys && (configFlags & 0x400) == 0);
        viewWidth = width;
        viewHeight = height;
    }

    public void updateVibration(boolean on) {
        int level = vibrationLevel;
        if (level > 0 && on) {
            // Duration is level times 10; for example, level 3 gives 30.
            vibration.setDuration(level * 20 / 2);
            vibration.start();
        } else if (vibration != null) {
            vibration.stop();
        }
    }

	private void fillRect(int x, int y, int w, int h, int color) {
		canvas.setColor(color);
		canvas.fillRect(x, y, w, h);
	}

	// Number of times c occurs in s.
	private int countChar(String s, char c) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				count++;
			}
		}
		return count;
	}

	// The value as text, with spaces in front up to width characters.
	private String padLeft(int value, int width) {
		String text = "" + value;
		while (text.length() < width) {
			text = " " + text;
		}
		return text;
	}

	// The value as text, with zeros in front up to width digits: 5 at width 2 gives "05".
	private String padZero(int value, int width) {
		String text = "" + value;
		while (text.length() < width) {
			text = "0" + text;
		}
		return text;
	}

	// Every occurrence of from replaced by to, taken as plain text.
	private String replaceAllText(String s, String from, String to) {
		return s.replace(from, to);
	}

	/**
	 * The rows of a framed menu inside the frame that drawFramedMenu draws from y + 6, one row per
	 * getLineHeight(). The text starts 24 px in; the selected row is yellow behind an arrow, and
	 * a row whose enabled flag is false is grey. A null enabled leaves every row enabled.
	 */
	private void drawMenuItems(String[] items, int x, int y, int selected, boolean[] enabled) {
		int top = y + 7;
		for (int i = 0; i < items.length; i++) {
			int color = Color.rgb(255, 255, 255);
			if (enabled != null && !enabled[i]) {
				color = Color.rgb(102, 102, 102);
			} else if (i == selected) {
				color = Color.rgb(255, 255, 0);
			}
			if (i == selected) {
				drawArrow(x + 10, top + getLineHeight() / 2, Color.rgb(255, 255, 0), 1);
			}
			drawColoredText(items[i], x + 24, top + (getLineHeight() - canvas.getFontHeight()) / 2, color);
			top += getLineHeight();
		}
	}

	// The in-game menu of state 119, centred under the round box that drawSoftKeyScreen puts at y 48.
	private void drawMenuList(String[] items, int selected) {
		drawMenu(items, 74, selected);
	}

	// White text with a black outline, its lines started at one x so that the widest is centred.
	private void drawTextBold(String text, int y) {
		drawCenteredOutlinedText(text, y, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
	}

	// A page title at y in white with a black outline: centred, or at the page's left margin 12.
	private void drawTitle(String text, int y, boolean centred) {
		drawOutlinedText(text, centred ? (240 - measureTextWidth(text)) / 2 : 12, y, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
	}

	/**
	 * Draws the w x h part at x, y of the background images[index] (Base_1 to Base_3) at the same
	 * place. transform is 0, drawn as it is, at the only caller; GameCanvas has no flips.
	 */
	private void drawSprite(int x, int y, int w, int h, int index, int transform) {
		canvas.drawImageRegion(images[index], x, y, x, y, w, h);
	}

	// The plain page behind the help, options, rules and best-five screens: the background that
	// the 背景色 option chose, over the whole game area.
	private void clearScreen() {
		drawSpritePlain(0, 0, 240, 240, backgroundIndex);
	}

	/**
	 * The centre w x h part of icon index of digitImage (Suji.gif: 18x18 icons stacked downwards,
	 * as drawCard reads them), drawn at x, y.
	 */
	private void drawIcon(int x, int y, int w, int h, int index) {
		canvas.drawImageRegion(digitImage, x, y, (18 - w) / 2, index * 18 + (18 - h) / 2, w, h);
	}

	// A 16x16 icon, the size of the badges of drawNumberedIcon.
	private void drawIcon(int x, int y, int index) {
		drawIcon(x, y, 16, 16, index);
	}

	// A box x, y, w, h filled with mid, lit with light along the top and left edges and shaded
	// with dark along the bottom and right edges.
	private void drawBevelFrame(int x, int y, int w, int h, int light, int mid, int dark) {
		fillRect(x, y, w, h, mid);
		fillRect(x, y, w, 1, light);
		fillRect(x, y, 1, h, light);
		fillRect(x, y + h - 1, w, 1, dark);
		fillRect(x + w - 1, y, 1, h, dark);
	}

	/**
	 * Row row (0 the dealer, 1 to 4 the places) of the result panel that drawResult opens at y 41,
	 * 21 px apart from y 70: the name, the rank icons of the cards (0 is no card) outlined as
	 * drawCard outlines them, and the name of the result right-aligned (-1 shows none).
	 */
	private void drawItemRow(String name, int result, int card1, int card2, int card3, int row) {
		int y = row * 21 + 70;
		drawColoredText(name, 32, y + 2, Color.rgb(255, 255, 255));
		int[] cards = {card1, card2, card3};
		for (int i = 0; i < 3; i++) {
			if (cards[i] != 0) {
				drawIcon(70 + i * 22, y, 18, 18, cardRank(cards[i]) - 1);
				drawRectOutline(70 + i * 22, y, 18, 18, Color.rgb(0, 0, 0));
			}
		}
		if (result >= 0) {
			drawRightAlignedColoredText(resultNames[result], 208, y + 2, Color.rgb(255, 255, 0));
		}
	}

	/**
	 * The speech balloon of player, the Fukidashi image with the text centred on it in white with a
	 * black outline. At the かちかち table it hangs under the player's face in the player's 60 px
	 * column; at the おいちょかぶ table it sits left of the player's icon in the points list at the
	 * top right (drawIcon at 188, 18 px a player).
	 */
	private void showSpeech(String text, int player) {
		int w = balloonImage.getWidth();
		int h = balloonImage.getHeight();
		int x = 186 - w;
		int y = player * 18 + 14 - h / 2;
		if (gameMode >= 2) {
			x = player * 60 + 30 - w / 2;
			y = 40;
		}
		canvas.drawImage(balloonImage, x, y);
		drawOutlinedText(text, x + (w - measureTextWidth(text)) / 2, y + (h - canvas.getFontHeight()) / 2, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
	}

	/**
	 * The title screen's notice, while one is up (popupVisible): the text savedTexts[popupIndex]
	 * in a box at x, y with the right arrow of a link. The box becomes the popup rectangle that
	 * updatePopup tests a tap against (it opens savedTexts[popupIndex + 1]).
	 */
	private void drawNoticePopup(int x, int y) {
		if (!popupVisible) {
			return;
		}
		showTitleArrow = true;
		drawTextBox(savedTexts[popupIndex], x, y);
		popupX = panelX;
		popupY = panelY;
		popupWidth = panelWidth;
		popupHeight = panelHeight;
	}

	/**
	 * The confirmation box: a panel with the はい and いいえ buttons 36 px above its bottom, at x 40
	 * and 130 as drawMessageBox places them. yes is confirmYes at every caller, and addYesNoButton
	 * frames the button that confirmYes selects.
	 */
	private void drawYesNoDialog(int x, int y, int w, int h, boolean yes) {
		drawPanel(x, y, w, h);
		resetAll();
		addYesNoButton(40, y + h - 36, 70, 26, 0);
		addYesNoButton(130, y + h - 36, 70, 26, 1);
	}

	/**
	 * Before the rows or the two buttons of the exit and settings dialog: font size 12 in white,
	 * and the touch entries start again from slot 0, so that each redraw of the dialog puts its
	 * buttons or rows in the same slots instead of adding more.
	 */
	private void prepareFont() {
		sharedCanvas.setFontSize(12);
		sharedCanvas.setColor(Color.rgb(255, 255, 255));
		resetAll();
	}

	/**
	 * Row row of the settings dialog, a 24 px strip from y: the setting's name (entryHints[row])
	 * on the left and its value (entryLabels[row]) on the right; the ad-free row (action 5) shows
	 * the time left while its timer runs. The strip is touch entry row with id row, so that a tap
	 * finds it through findHitArea and changes it with handleSettingsRow.
	 */
	private void drawMenuRow(int row, int y) {
		entryX[row] = 20;
		entryY[row] = y;
		entryWidth[row] = 200;
		entryHeight[row] = 24;
		entryId[row] = row;
		entryTicks[row] = sharedCanvas.currentTicks();
		entryCount = row + 1;
		String value = optionActions[row] == 5 && isTimerActive(0) ? formatTime(0) : entryLabels[row];
		drawRectOutline(20, y, 200, 24, Color.rgb(170, 170, 170));
		drawColoredText(entryHints[row], 28, y + 5, Color.rgb(255, 255, 255));
		drawRightAlignedColoredText(value, 212, y + 5, Color.rgb(255, 255, 0));
	}

	/**
	 * After the exit or settings dialog: drops the touch entries of its buttons or rows and gives
	 * the canvas its plain state back (no clip, black, font size 12). confirmExit then copies the
	 * saved screen back over the darkened one and fades it in.
	 */
	private void restoreCanvas() {
		resetAll();
		sharedCanvas.reset();
	}

	// Shows "通信中です。" at once, while render waits for the ranking server.
	private void showLoading() {
		showMessage("\u901a\u4fe1\u4e2d\u3067\u3059\u3002");
		canvas.present();
	}

	// ---- On-screen buttons, soft keys, touch areas, layout ----

	// Key 1 is the left soft key (button 5), key 2 the right one (button 6). drawSoftKeys shows it.
	private void setSoftKeyLabel(int key, String label) {
		StringBuffer target = key == 1 ? leftSoftLabel : rightSoftLabel;
		target.setLength(0);
		target.append(label);
	}

	// Sets one soft-key label and shows it at once.
	private void setSoftKeyText(int key, String label) {
		setSoftKeyLabel(key, label);
		drawSoftKeys();
	}

	/**
	 * Puts the soft-key labels on buttons 5 and 6 (adjustButtonLabel turns 終了 into メニュー on the
	 * title screens). A button with an empty label is hidden. Only a button whose label or shown
	 * state changed is drawn again.
	 */
	private void drawSoftKeys() {
		if (updateButtonLabel(5, adjustButtonLabel(5, leftSoftLabel.toString()))) {
			drawButtonSlot(findButton(5));
		}
		if (updateButtonLabel(6, adjustButtonLabel(6, rightSoftLabel.toString()))) {
			drawButtonSlot(findButton(6));
		}
	}

	/**
	 * After setLabels: keys 7 to 10 whose label or shown state changed are drawn again. Buttons 13 to
	 * 20 share their places with these keys (the corners of the portrait d-pad, the key bar, the top
	 * of the split layout, Moco beside 7 and 8 in landscape): one that a shown key now covers is
	 * hidden first, and one that no shown key covers any more comes back.
	 */
	private void redrawLabelButtons() {
		for (int i = 0; i < layoutButtonCount; i++) {
			if (13 <= buttonIds[i] && buttonIds[i] <= 20 && buttonActive[i] && isCovered(i)) {
				buttonActive[i] = false;
				drawButtonSlot(i);
			}
		}
		boolean[] changed = {softKey7Labelled, softKey8Labelled, softKey9Labelled, softKey10Labelled};
		for (int id = 7; id <= 10; id++) {
			if (changed[id - 7]) {
				drawButtonSlot(findButton(id));
			}
		}
		showUncoveredButtons();
	}

	// Shows again each of buttons 13 to 20 that is hidden while no shown key 7 to 10 lies over it.
	private void showUncoveredButtons() {
		for (int i = 0; i < layoutButtonCount; i++) {
			if (13 <= buttonIds[i] && buttonIds[i] <= 20 && !buttonActive[i] && !isCovered(i)) {
				buttonActive[i] = true;
				drawButtonSlot(i);
			}
		}
	}

	// Whether a shown key 7 to 10 overlaps the drawn box of slot index.
	private boolean isCovered(int index) {
		for (int k = 0; k < layoutButtonCount; k++) {
			int id = buttonIds[k];
			if (7 <= id && id <= 10 && buttonActive[k]
					&& buttonDrawX[k] < buttonDrawX[index] + buttonDrawWidth[index] && buttonDrawX[index] < buttonDrawX[k] + buttonDrawWidth[k]
					&& buttonDrawY[k] < buttonDrawY[index] + buttonDrawHeight[index] && buttonDrawY[index] < buttonDrawY[k] + buttonDrawHeight[k]) {
				return true;
			}
		}
		return false;
	}

	// Sets the pressed look of button id and draws it again while it is shown.
	private void refreshItemState(int id, boolean pressed) {
		int index = findButton(id);
		if (index < 0) {
			return;
		}
		buttonPressed[index] = pressed;
		if (buttonActive[index]) {
			drawButtonSlot(index);
		}
	}

	/**
	 * Draws slot index again: the button area's background under it (drawFromBuffer), then the
	 * button while it is shown. Like the clock strip it is drawn under DrawLock.LOCK between lockBar
	 * and postBar, so a frame being drawn keeps its clip, colour and font, and it is shown at once
	 * with the button areas (update mode 3).
	 */
	private void drawButtonSlot(int index) {
		if (index < 0) {
			return;
		}
		synchronized (DrawLock.LOCK) {
			sharedCanvas.lockBar();
			drawFromBuffer(buttonDrawX[index], buttonDrawY[index], buttonDrawWidth[index], buttonDrawHeight[index]);
			if (buttonActive[index]) {
				drawButton(buttonIds[index], buttonLabels[index].toString(), buttonDrawX[index] - screenShiftX,
						buttonDrawY[index] - screenShiftY, buttonDrawWidth[index], buttonDrawHeight[index], buttonPressed[index]);
			}
			sharedCanvas.setUpdateMode(3);
			sharedCanvas.postBar();
		}
	}

	/**
	 * Ends a layout: the labelled panel buttons 13 to 20 are shown and drawn (keys 7 to 10 are all
	 * hidden in a new layout), and the current soft-key labels and the labels of keys 7 to 10 for
	 * this screen are put on the new buttons.
	 */
	private void applyButtonLayout() {
		showUncoveredButtons();
		drawSoftKeys();
		refreshSoftKeys();
		updatePageButtons();
	}

	/**
	 * The layout's x of button kind at x, y. No layout here moves a button from where layoutButtons
	 * puts it, so x is kept and the button is mirrored with the rest (noMirror stays false).
	 */
	private int adjustItemX(int kind, int x, int y, boolean[] noMirror) {
		return x;
	}

	// A layout length scaled to the button size of the layout: 83 % on a wide screen.
	private int scaleByPercent(int length) {
		return length * layoutPercent() / 100;
	}

	// Wide display in landscape: the side panels' buttons are drawn at 83 % and labelled at size 10.
	private boolean isWideScreen() {
		return !portrait && Kabu.wideDisplay;
	}

	/**
	 * Whether the portrait key bar (layoutExtraKeys) is used while configFlags 0x400 is clear. Not on
	 * a device with a ten-key: its 10キー操作へ toggle keeps the place (109, topAreaHeight + 248),
	 * which the bar's buttons 16 and 10 and the plain layout's button 19 would share.
	 */
	private boolean hasButtonBar() {
		return !hasTenKey;
	}

	// The y that the layout gave button id (before scaling), or 0 when the layout has no such button.
	private int defaultButtonY(int id) {
		int index = findButton(id);
		return index < 0 ? 0 : buttonY[index];
	}

	/**
	 * The image of button id, its normal look in the top half and the pressed look below; null for
	 * the grey panels of buttons 14 to 20. Portrait uses the And images, landscape the AndY ones.
	 * The portrait label keys take the width their row leaves: AndLabel2 for 7 to 10 and AndLabel3
	 * for 5 and 6 in the key bar, AndLabel3 in the split and row layouts, otherwise AndLabel3 for 7
	 * to 10 and AndLabel4 for 5 and 6. The ten-key digits 21 to 30 (0 to 9) take AndType21 to
	 * AndType23 by their column: 1 4 7, then 2 5 8 0, then 3 6 9.
	 */
	private GameImage selectButtonImage(int id) {
		boolean bar = portrait && !splitLayout && !rowLayout && (configFlags & 0x400) == 0 && hasButtonBar();
		switch (id) {
			case 0:
				return portrait ? andUpImage : andYUpImage;
			case 1:
				return portrait ? andDownImage : andYDownImage;
			case 2:
				return portrait ? andLeftImage : andYLeftImage;
			case 3:
				return portrait ? andRightImage : andYRightImage;
			case 4:
				return portrait ? andEnterImage : andYEnterImage;
			case 5:
			case 6:
				if (!portrait) {
					return andYLabel2Image;
				}
				return bar || splitLayout || rowLayout ? andLabel3Image : andLabel4Image;
			case 7:
			case 8:
			case 9:
			case 10:
				if (!portrait) {
					return andYLabel2Image;
				}
				return bar ? andLabel2Image : andLabel3Image;
			case 11:
			case 12:
				return portrait ? andLabel2Image : andYMiniImage;
			case 13:
				return andMGamesImage;
			default:
				break;
		}
		if (21 <= id && id <= 30) {
			int column = id == 21 ? 1 : (id - 22) % 3;
			return column == 0 ? andType21Image : column == 1 ? andType22Image : andType23Image;
		}
		return null;
	}

	// Label of button 20, which turns the screen: landscape (1, -1) to portrait, portrait (2, 6) to
	// landscape. Null for any other orientation, which then gets no button 20.
	private String optionLabel(int orientation) {
		switch (orientation) {
			case 1:
			case -1:
				return "\u7e26\u753b\u9762\n\u3000\u3078";
			case 2:
			case 6:
				return "\u6a2a\u753b\u9762\n\u3000\u3078";
			default:
				return null;
		}
	}

	/**
	 * Landscape: where the d-pad and the side keys of the left panel start (hitTest and drawButton
	 * measure from dpadOriginX/Y). This layout shows neither (dpadEnabled and sideKeysShown stay
	 * false), and the panel background is drawn over this area afterwards, so only the origin is
	 * kept.
	 */
	private void setDpadOrigin(int x, int y) {
		dpadOriginX = x;
		dpadOriginY = y;
	}

	// openMenu has set the touch rows (menuX/Y, menuWidth, menuItemHeight, menuItemCount,
	// menuItemEnabled) that rowAt reads; the screen draws the menu itself.
	private void showMenuWindow() {
		menuVisible = true;
	}

	/**
	 * State 102: which of the four places a press falls on. The places are the 60 px columns of the
	 * table below the dealer's cards (their cards from y 76, the bets under them); the place goes to
	 * touchedPlace.
	 */
	private boolean hitTestPlace(int x, int y) {
		if (x < 0 || x >= 240 || y < 72 || y >= 240) {
			return false;
		}
		touchedPlace = x / 60;
		return true;
	}

	// Drops the registered touch entries; the ones added next belong to the current screen state.
	private void resetAll() {
		entryCount = 0;
		entryScreen = screenState;
	}

	// Registers a touch entry: the box x, y, w, h with its id, its label and its value text.
	private void addItem(int x, int y, int w, int h, int id, String label, String value) {
		entryX[entryCount] = x;
		entryY[entryCount] = y;
		entryWidth[entryCount] = w;
		entryHeight[entryCount] = h;
		entryId[entryCount] = id;
		entryTicks[entryCount] = sharedCanvas.currentTicks();
		entryLabels[entryCount] = label;
		entryHints[entryCount] = value;
		entryCount++;
	}

	// The 了解 button of drawInfoBox at 100, y (40 x 16): id 4 is the select key, so a tap on it
	// confirms as key 1 does.
	private void addUnderstoodItem(int y) {
		addItem(100, y, 40, 16, 4, "\u4e86\u89e3", null);
	}

	/**
	 * Id of the first registered entry whose box holds x, y (edges included), or -1. With act the
	 * entry also becomes the pressed one (pressedButton, read by selectedSlotIndex).
	 */
	private int findHitArea(int x, int y, boolean act) {
		// the entries belong to the screen that registered them
		if (entryScreen != screenState) {
			return -1;
		}
		for (int i = 0; i < entryCount; i++) {
			if (isInside(entryX[i], entryX[i] + entryWidth[i], entryY[i], entryY[i] + entryHeight[i], x, y)) {
				if (act) {
					pressedButton = entryId[i];
				}
				return entryId[i];
			}
		}
		return -1;
	}

	// After detectOrientation has settled the orientation and configFlags: the layout flags
	// (portrait, keypadLayout, splitLayout, mirrored, showSoftKeys) follow them.
	private void updateLayoutFlags() {
		setScreenConfig(orientation, (int) viewWidth, (int) viewHeight);
	}

	// First start, or a config saved on another device: the orientation just detected becomes the
	// one that saveConfig keeps.
	private void initLayout() {
		savedOrientation = orientation;
	}

	// First row of the history screen (state 120); set by openHistory, moved by handleRecordInput.
	private int pageCounter;

	// ---- おいちょかぶ: table ----

	/**
	 * The whole おいちょかぶ table. The dealer sits top left with its cards from x 64 (confirmHand
	 * draws the same first card there), the points of the four players top right, the four places
	 * below with their first, second and third cards 23 px apart, and the bets under them. The
	 * dealer's first two cards lie face down (the human dealer sees their ranks); they are open in
	 * state 108 once revealDealerCards has set settleSeat to -1 or a partial showdown has been
	 * played (flipped), and in state 112.
	 */
	private void drawStatusScreen() {
		int white = Color.rgb(255, 255, 255);
		int black = Color.rgb(0, 0, 0);
		clearScreen();
		drawPersonSprite(8, 6, dealerIndex);
		drawShadowText("\u89aa", 26, 56, white, black);
		boolean open = screenState == 112 || screenState == 108 && (flipped || settleSeat >= -1);
		int[] dealerCards = {dealerFirstCard, dealerExtraCards[0], dealerExtraCards[1]};
		for (int i = 0; i < 3; i++) {
			int card = dealerCards[i];
			if (card != 0 && i < 2 && !open) {
				card = dealerIndex == 0 ? -cardRank(card) : 256;
			}
			drawCard(64 + i * 40, 12, card);
		}
		for (int p = 0; p < 4; p++) {
			drawIcon(188, p * 18 + 6, 16, 16, p);
			drawRightShadowText("" + playerPoints[p], 236, p * 18 + 8, white, black);
		}
		for (int col = 0; col < 4; col++) {
			int x = col * 60 + 11;
			drawCard(x, 76, firstCards[col]);
			drawCard(x, 99, visibleValue(col));
			drawCard(x, 122, extraCards[1][col]);
		}
		// The finger points at the place the human is betting on.
		if (screenState == 102 && dealerIndex != 0) {
			canvas.drawImage(fingerImage, betColumn * 60 + 18, 140);
		}
		for (int col = 0; col < 4; col++) {
			badgeCounts[col] = 0;
		}
		canvas.setColor(white);
		for (int p = 0; p < 4; p++) {
			drawPlayerHand(p, 186);
		}
	}

	// State 105 shares the dealer's two choices: 勝負 stands (or escapes on 四六), 3枚目 draws.
	private void drawTradeScreen() {
		activeLabels = actionTexts;
		drawSettlementScreen();
	}

	// States 105 and 106: the table and the choice menu at the bottom, over the lower card halves.
	private void drawSettlementScreen() {
		drawStatusScreen();
		drawMenu(activeLabels, 230 - activeLabels.length * 26, drawChoiceCursor);
	}

	// State 107: the table and the places menu; empty places are greyed, chosen ones get a mark.
	private void drawMatchScreen() {
		drawStatusScreen();
		int y = 230 - seatMenuLabels.length * 26;
		drawMenuWithFlags(seatMenuLabels, y, seatCursor, computeActiveSeats());
		// The mark sits left of the frame drawMenuWithFlags centres (widest label + 36 wide), level
		// with the row: rows of 26 from y + 7.
		int x = (240 - maxTextWidth(seatMenuLabels) - 36) / 2;
		for (int seat = 0; seat < seatMenuLabels.length; seat++) {
			if (seatSelected[seat]) {
				drawMark(x - 13, y + 14 + seat * 26);
			}
		}
	}

	// State 110: what each player bet this round and what it wins or loses.
	private void drawHoldingsView() {
		drawInfoBox(20, 41, 200, 158);
		canvas.setColor(Color.rgb(255, 255, 255));
		drawCenteredMulti("\u53ce\u652f", 51);
		for (int p = 0; p < 4; p++) {
			int bet = 0;
			for (int col = 0; col < 4; col++) {
				if (betCounts[p][col] > 0) {
					bet += betCounts[p][col];
				}
			}
			int gain = roundGain(p);
			drawTableRow(labelAt(p), p == dealerIndex ? "\u89aa" : "\u8ced\u3051 " + bet, (gain > 0 ? "+" : "") + gain, p);
		}
	}

	// State 111: each player's change and its points once this round is settled.
	private void drawAssetsView() {
		drawInfoBox(20, 41, 200, 158);
		canvas.setColor(Color.rgb(255, 255, 255));
		drawCenteredMulti("\u6301\u3061\u70b9", 51);
		for (int p = 0; p < 4; p++) {
			int gain = roundGain(p);
			drawTableRow(labelAt(p), (gain > 0 ? "+" : "") + gain, (playerPoints[p] + gain) + "\u70b9", p);
		}
	}

	// State 120: 11 rounds from pageCounter, one column per player (its bet icon on top).
	private void drawHistoryScreen() {
		clearScreen();
		drawTextBold("\u52dd\u8ca0\u5c65\u6b74", 6);
		for (int p = 0; p < 4; p++) {
			drawIcon(p * 40 + 88, 26, 16, 16, p);
		}
		canvas.setColor(Color.rgb(255, 255, 255));
		for (int i = pageCounter; i < pageCounter + 11 && i < 40; i++) {
			drawRoundRow(i + 1, scoreHistory[i], (i - pageCounter) * 17 + 46);
		}
	}

	// ---- key handlers ----

	// State 101, the rules screen: key 1 deals the first round, 戻る goes back to the mode choice.
	private void handleRulesKey(int key) {
		switch (key) {
		case 1:
			if (gameMode >= 2) {
				startAltRound();
			} else {
				startRound(false);
			}
			break;
		case 7:
			screenState = 1;
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	// State 103 (beginner mode): keep these places, or deal them once more.
	private void handleRedealKey(int key) {
		switch (key) {
		case 1:
			if (confirmYes) {
				startBetPhase();
			} else {
				startRound(true);
			}
			break;
		case 4:
		case 5:
			confirmYes = !confirmYes;
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	/**
	 * State 105: the human decides the third card of place actingSeat. 3枚目 resumes playRound at
	 * that seat with state 1, which draws. 勝負 stands, or escapes when the two cards are 四六,
	 * and dealing goes on at the next seat.
	 */
	private void handleSubmenu(int key) {
		switch (key) {
		case 1:
			{
				int seat = actingSeat;
				screenState = 104;
				beginPaint();
				drawStatusScreen();
				if (drawChoiceCursor != 0) {
					finishPaint();
					playRound(seat, 1);
					break;
				}
				if (matchesPair(firstCards[seat], extraCards[0][seat], 0)) {
					showCallout(2);
					markSeatMatched(seat);
				} else {
					showCallout(1);
				}
				playRound(seat + 1, 0);
				break;
			}
		case 2:
			drawChoiceCursor = (drawChoiceCursor > 0 ? drawChoiceCursor : activeLabels.length) - 1;
			break;
		case 3:
			drawChoiceCursor = drawChoiceCursor < activeLabels.length - 1 ? drawChoiceCursor + 1 : 0;
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	// States 109 to 111 turn to the next view with 切替; every other key goes as in state 112.
	private void handleResultKey(int key) {
		if (key == 6) {
			screenState = 110;
			return;
		}
		onConfirmKey(key);
	}

	private void handleHoldingsKey(int key) {
		if (key == 6) {
			screenState = 111;
			return;
		}
		onConfirmKey(key);
	}

	private void handleAssetsKey(int key) {
		if (key == 6) {
			screenState = 112;
			return;
		}
		onConfirmKey(key);
	}

	/**
	 * State 112 (and 109 to 111): 切替 goes back to the result panel. Key 1 settles the round
	 * into playerPoints and scoreHistory, then ends the game after round 40 or passes the deal to
	 * the next player and starts the next round.
	 */
	private void onConfirmKey(int key) {
		switch (key) {
		case 6:
			screenState = 109;
			break;
		case 1:
			for (int p = 0; p < 4; p++) {
				int gain = roundGain(p);
				scoreHistory[roundCount - 1][p] = gain;
				playerPoints[p] += gain;
			}
			if (roundCount >= 40) {
				finishGame();
				return;
			}
			// As onPhase101Event does for かちかち: the deal runs in state 101, so that the table
			// of the new round is not drawn open as in state 112.
			dealerIndex = nextPlayer(dealerIndex);
			screenState = 101;
			startRound(false);
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	// State 120: scroll the rounds, 戻る returns to the table.
	private void handleRecordInput(int key) {
		switch (key) {
		case 2:
			if (pageCounter > 0) {
				pageCounter--;
			}
			break;
		case 3:
			if (pageCounter < 40 - 11) {
				pageCounter++;
			}
			break;
		case 7:
			screenState = 102;
			break;
		default:
			inputAccepted = false;
			break;
		}
	}

	// State 121, after finishGame: show the final score (and a new best), then the best five of the mode.
	private void handleRankingInput(int key) {
		if (key != 1 && key != 7) {
			inputAccepted = false;
			return;
		}
		beginPaint();
		showMessage("\u6700\u7d42\u5f97\u70b9\u306f" + finalScore + "\u70b9\u3067\u3059\u3002" + (targetReached ? "\n\u6700\u9ad8\u5f97\u70b9\u66f4\u65b0\uff01" : ""));
		finishPaintAndWaitForKey();
		screenState = 5;
	}

	// ---- rules ----

	// A place nobody has bet on: nobody plays it.
	private boolean isEmptyColumn(int col) {
		return findHolder(col) == -1;
	}

	private int randomInt(int n) {
		return random.nextInt(n);
	}

	// Picks a card number (1..40) not dealt yet from this round's deck.
	private int allocIndex() {
		int card;
		do {
			card = randomInt(40);
		} while (drawnCounts[card] >= 1);
		drawnCounts[card]++;
		return card + 1;
	}

	// A new game drops the previous one: its history and its saved "continue".
	private void clearPreviousGame() {
		for (int round = 0; round < 40; round++) {
			for (int p = 0; p < 4; p++) {
				scoreHistory[round][p] = 0;
			}
		}
		canContinue = false;
	}

	// The human's bet on place col is at its limit: a tenth of the larger of its own and the
	// dealer's points (at least 5) on one place, twice that over all places.
	private boolean hasEnough(int col) {
		int limit = minimumBet(0);
		int total = 0;
		for (int i = 0; i < 4; i++) {
			total += betCounts[0][i];
		}
		return betCounts[0][col] >= limit || total >= limit * 2;
	}

	// Betting state of a new game: no pot carried over from the last one.
	private void initBetting() {
		potBase = 0;
	}

	// 四六の逃げ: the place keeps result 3 and is not settled.
	private void markSeatMatched(int seat) {
		seatResults[seat] = 3;
	}

	// 四六: a 4 and a 6 as the only two cards, while the 四六の逃げ option is on.
	private boolean matchesPair(int firstCard, int secondCard, int thirdCard) {
		if (!shirokuEscape || thirdCard != 0) {
			return false;
		}
		int firstRank = cardRank(firstCard);
		int secondRank = cardRank(secondCard);
		return firstRank == 4 && secondRank == 6 || firstRank == 6 && secondRank == 4;
	}

	// In-game menu: the options screen. Leaving it saves and goes to the title, where
	// 続きから (preselected here) resumes the game.
	private void openSettings() {
		titleCursor = 1;
		screenState = 13;
	}

	// Settle seat -1 is the dealer: from here drawStatusScreen shows the dealer's cards.
	private void revealDealerCards() {
		settleSeat = -1;
	}

	/**
	 * The players after the dealer bet in turn up to the human (state 102, their bets shown as
	 * they go); the human bets next, and key 6 of state 102 lets the rest bet and deals. When the
	 * human deals, all three bet here.
	 */
	private void startBetPhase() {
		screenState = 102;
		currentPlayer = dealerIndex;
		while ((currentPlayer = nextPlayer(currentPlayer)) != 0 && currentPlayer != dealerIndex) {
			planBets(currentPlayer);
		}
		consumeKey();
		clearTouch(0);
		releaseTouch(0);
	}

	/**
	 * Points the player wins this round (negative: loses). A bet on a won place pays the place's
	 * hand rate, a lost one pays the dealer's (the two-card hand for places settled in the partial
	 * showdown); hands of 10 up (役) pay 2, 3 or 5 times. The dealer gets the opposite of all.
	 * Draws (2), escapes (3) and places the dealer walked out of (-1) pay nothing.
	 */
	private int roundGain(int player) {
		int gain = 0;
		for (int p = 0; p < 4; p++) {
			for (int col = 0; col < 4; col++) {
				int bet = betCounts[p][col];
				int result = seatResults[col];
				if (p == dealerIndex || bet <= 0 || result != 0 && result != 1) {
					continue;
				}
				int yaku = result == 1 ? calcYaku(firstCards[col], extraCards[0][col], extraCards[1][col], false)
						: seatSettled[col] ? partialDealerYaku : calcYaku(dealerFirstCard, dealerExtraCards[0], dealerExtraCards[1], true);
				int won = bet * (yaku < 10 ? 1 : yaku < 19 ? 2 : yaku < 22 ? 3 : 5);
				if (result == 0) {
					won = -won;
				}
				if (p == player) {
					gain += won;
				}
				if (player == dealerIndex) {
					gain -= won;
				}
			}
		}
		return gain;
	}

	// ---- game end ----

	// Per-mode game count and the overall games played / won (won: the human ends with the most points).
	private void updateRecords() {
		recordCounts[gameMode]++;
		playCount++;
		int top = 0;
		for (int p = 1; p < 4; p++) {
			if (playerPoints[p] > playerPoints[top]) {
				top = p;
			}
		}
		if (top == 0) {
			winCount++;
		}
	}

	/**
	 * The whole かちかち table. Each player has a column 60 px wide (x = 60 * player): face, dealer
	 * mark, points, cards and hand name; below them the bet board and the pot line. The player's own
	 * cards are always open; from the showdown (114) to the round end (118) the cards of everyone
	 * still in are open, and from 115 the column of highlightedSeat is framed.
	 */
	private void drawTable() {
		clearScreen();
		boolean open = screenState >= 114 && screenState <= 118;
		for (int p = 0; p < 4; p++) {
			int x = p * 60;
			drawPersonSprite(x + 6, 2, p);
			if (p == dealerIndex) {
				drawShadowText("\u89aa", x + 3, 3, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
			}
			String text = playerPoints[p] + "\u70b9";
			drawShadowText(text, x + (60 - measureTextWidth(text)) / 2, 51, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
			if (screenState >= 115 && screenState <= 118 && p == highlightedSeat) {
				drawRectOutline(x + 1, 1, 57, 153, Color.rgb(255, 255, 0));
				drawRectOutline(x + 2, 2, 55, 151, Color.rgb(255, 255, 0));
			}
			// A player who folded has put the cards down.
			if (hasFolded(p)) {
				continue;
			}
			boolean shown = p == 0 || open;
			for (int i = 0; i < 2; i++) {
				int card = extraCards[i][p];
				drawCard(x + 1 + i * 20, 68, shown || card == 0 ? card : 256);
			}
			// The winner's third card of the 嵐 challenge; 0 draws nothing.
			if (open && p == winnerSeat) {
				drawCard(x + 11, 92, dealerFirstCard);
			}
			if (shown && extraCards[1][p] != 0) {
				text = handNames[handScore(p)];
				drawShadowText(text, x + (60 - measureTextWidth(text)) / 2, 134, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
			}
		}
		drawBoard();
		// Once the round is settled (altRoundStake set, 0 from startAltRound) the pot shown is what
		// stays for the next round.
		int pot = altRoundStake != 0 ? potBase : totalValue();
		drawCenteredShadowText(roundCount + "\u56de\u76ee\u3000\u5834 " + pot + "\u70b9", 206, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
	}

	// Number of かちかち players still in the hand.
	private int countActivePlayers() {
		int count = 0;
		for (int p = 0; p < 4; p++) {
			if (!hasFolded(p)) {
				count++;
			}
		}
		return count;
	}

	// The first かちかち player still in the hand, or -1.
	private int findActivePlayer() {
		for (int p = 0; p < 4; p++) {
			if (!hasFolded(p)) {
				return p;
			}
		}
		return -1;
	}

	// True when the player folded (-1) in one of the three declaration rounds.
	private boolean hasFolded(int player) {
		for (int round = 0; round < 3; round++) {
			if (betCounts[player][round] == -1) {
				return true;
			}
		}
		return false;
	}

	private int nextPlayer(int p) {
		return p < 3 ? p + 1 : 0;
	}

	/**
	 * かちかち showdown after the third round: the players still in show their hands from the
	 * dealer on (state 114), the best hand wins and equal best hands draw (115), then the round is
	 * settled in state 116.
	 */
	private void runRoundEnd() {
		screenState = 114;
		beginPaint();
		drawTable();
		showMessage("\u52dd\u8ca0\uff01");
		finishPaintAndDelay(speedLevel * 80 + 400);
		int best = -1;
		winnerSeat = -1;
		currentPlayer = dealerIndex;
		for (int i = 0; i < 4; i++) {
			if (!hasFolded(currentPlayer)) {
				int score = handScore(currentPlayer);
				showPlayerMessage(handNames[score]);
				// A later stronger hand still wins over an earlier draw.
				if (score > best) {
					best = score;
					winnerSeat = currentPlayer;
				} else if (score == best) {
					winnerSeat = -1;
				}
			}
			currentPlayer = nextPlayer(currentPlayer);
		}
		// highlightedSeat becomes the next dealer; -1 (draw) keeps the dealer.
		screenState = 115;
		highlightedSeat = winnerSeat;
		beginPaint();
		drawTable();
		showMessage(winnerSeat != -1 ? labelAt(winnerSeat) + "\u306e\u52dd\u5229\u3067\u3059\u3002" : "\u5f15\u304d\u5206\u3051\u3067\u3059\u3002");
		finishPaintAndDelay(speedLevel * 80 + 400);
		screenState = 116;
		settleAltRound();
	}

	private void startAltBetting() {
		// The dealer declares first; processMoves plays the computer players up to the player's turn.
		currentPlayer = dealerIndex;
		resetState();
	}

	/**
	 * Settles a かちかち round in state 116: the winner takes the pot (altRoundStake), a draw carries
	 * it over in potBase. A win with ピンピン (15) or ジュンジュン (25) gets 5 or 10 points of ご祝儀
	 * from every other player, doubled when the 嵐 challenge (third card, unless noPairArashi) gives
	 * the same rank again. Each player's change is kept in scoreHistory for the round.
	 */
	private void settleAltRound() {
		int row = roundCount - 1;
		for (int p = 0; p < 4; p++) {
			// The ante of 1 and the declared points.
			scoreHistory[row][p] = -1 - sumBets(p);
		}
		altRoundStake = totalValue();
		if (winnerSeat == -1) {
			potBase = altRoundStake;
			return;
		}
		potBase = 0;
		playerPoints[winnerSeat] += altRoundStake;
		scoreHistory[row][winnerSeat] += altRoundStake;
		int score = handScore(winnerSeat);
		if (score != 15 && score != 25) {
			return;
		}
		int bonus = score == 15 ? 5 : 10;
		String text = "";
		if (!noPairArashi) {
			beginPaint();
			drawTable();
			showMessage(handNames[score] + "\u3067\u5d50\u6311\u6226\uff01");
			finishPaintAndDelay(speedLevel * 80 + 400);
			playPlaceSound();
			dealerFirstCard = nextSequence();
			if (cardRank(dealerFirstCard) == cardRank(extraCards[0][winnerSeat])) {
				bonus *= 2;
				text = "\u5d50\u3067\u3059\uff01\n";
			}
		}
		for (int p = 0; p < 4; p++) {
			if (p != winnerSeat) {
				playerPoints[p] -= bonus;
				playerPoints[winnerSeat] += bonus;
				scoreHistory[row][p] -= bonus;
				scoreHistory[row][winnerSeat] += bonus;
			}
		}
		beginPaint();
		drawTable();
		showMessage(text + labelAt(winnerSeat) + "\u3078\u306e\u3054\u795d\u5100\u3001\n\u5404\u30d7\u30ec\u30a4\u30e4\u30fc\u304b\u3089" + bonus + "\u70b9\u3067\u3059\u3002");
		finishPaintAndDelay(speedLevel * 80 + 400);
	}

	/**
	 * State 113: the table and the player's choice. The dealer declares 1 to 5 or folds
	 * (betOptions, only from the current declaration up), the others accept or fold
	 * (acceptOptions). betLabels is chosen here because the dealer can change within a round.
	 */
	private void drawDeclareScreen() {
		betLabels = dealerIndex == 0 ? betOptions : acceptOptions;
		drawTable();
		drawMenuFitted(betLabels, 64, 20, betCursor, computeEnabledSlots());
		drawTextBold(dealerIndex == 0 ? betRound + "\u56de\u76ee\u306e\u5ba3\u8a00\u3067\u3059\u3002" : "\u89aa\u306e\u5ba3\u8a00\u306f" + currentBet + "\u70b9\u3067\u3059\u3002", 222);
	}

	// State 116: the settled round, the winner and the pot taken or carried over.
	private void drawEventScreen() {
		drawTable();
		String text = winnerSeat != -1 ? labelAt(winnerSeat) + "\u306e\u52dd\u5229\u3067\u3059\u3002\n\u5834\u306e" + altRoundStake + "\u70b9\u3092\u7372\u5f97\u3057\u307e\u3057\u305f\u3002"
				: "\u5f15\u304d\u5206\u3051\u3067\u3059\u3002\n\u5834\u306e" + altRoundStake + "\u70b9\u306f\u6301\u3061\u8d8a\u3057\u3067\u3059\u3002";
		int width = measureTextWidth(text) + 24;
		int height = countChar(text, '\n') * 16 + 46;
		drawInfoBox((240 - width) / 2, 150, width, height);
		drawCenteredMultiline(text, 158, Color.rgb(255, 255, 255));
	}

	// State 117: the result of each player (1 win, 0 lose, 2 draw, -1 folded) with the cards.
	private void drawResultScreen() {
		drawTable();
		drawInfoBox(20, 41, 200, 158);
		drawCenteredMultiline("\u7d50\u679c", 51, Color.rgb(255, 255, 255));
		int best = -1;
		for (int p = 0; p < 4; p++) {
			if (!hasFolded(p) && handScore(p) > best) {
				best = handScore(p);
			}
		}
		for (int p = 0; p < 4; p++) {
			boolean out = hasFolded(p);
			int mark = out ? -1 : p == winnerSeat ? 1 : winnerSeat == -1 && handScore(p) == best ? 2 : 0;
			drawItemRow(labelAt(p), mark, out ? 0 : extraCards[0][p], out ? 0 : extraCards[1][p], p == winnerSeat ? dealerFirstCard : 0, p);
		}
	}

	// State 118, over the table: each player's change this round and points, and the next dealer.
	private void drawFinalScreen() {
		drawInfoBox(20, 41, 200, 158);
		drawCenteredMultiline(roundCount + "\u56de\u76ee\u7d42\u4e86", 51, Color.rgb(255, 255, 255));
		for (int p = 0; p < 4; p++) {
			int change = scoreHistory[roundCount - 1][p];
			drawTableRow(labelAt(p), (change > 0 ? "+" : "") + change, playerPoints[p] + "\u70b9", p);
		}
		int next = highlightedSeat != -1 ? highlightedSeat : dealerIndex;
		drawCenteredMultiline(roundCount >= 40 ? "\u6700\u7d42\u56de\u3067\u3057\u305f\u3002" : "\u6b21\u306f" + labelAt(next) + "\u306e\u89aa\u3067\u3059\u3002", 150, Color.rgb(255, 255, 255));
	}

	/**
	 * The touch calibration screen (state -10340): the cross of calibTargets[calibrationStep] to
	 * tap, or, once all nine are taken, the question whether to keep them. The caller brackets it
	 * with beginFrame and endFrame.
	 */
	private void drawCalibrationScreen() {
		fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
		setSoftKeyLabel(1, calibrationStep >= 9 ? "\u6c7a\u5b9a" : "");
		setSoftKeyLabel(2, "\u4e2d\u6b62");
		drawSoftKeys();
		drawCenteredText("\u30bf\u30c3\u30c1\u4f4d\u7f6e\u88dc\u6b63", 8, Color.rgb(255, 255, 255));
		if (calibrationStep >= 9) {
			drawCenteredText("\u88dc\u6b63\u304c\u7d42\u308f\u308a\u307e\u3057\u305f\u3002", 64, Color.rgb(255, 255, 255));
			drawCenteredText("\u6c7a\u5b9a\u3067\u4fdd\u5b58\u3001\u4e2d\u6b62\u3067\u53d6\u308a\u6d88\u3057\u307e\u3059\u3002", 80, Color.rgb(255, 255, 255));
			return;
		}
		// The text sits between the target rows at y 40 and 120.
		drawCenteredText("\u8d64\u3044\u5341\u5b57\u306e\u4e2d\u5fc3\u3092\u30bf\u30c3\u30c1\u3057\u3066\u4e0b\u3055\u3044\u3002", 64, Color.rgb(255, 255, 255));
		drawCenteredText("(" + (calibrationStep + 1) + "/9)", 80, Color.rgb(255, 255, 255));
		int x = calibTargets[calibrationStep][0];
		int y = calibTargets[calibrationStep][1];
		canvas.setColor(Color.rgb(255, 0, 0));
		canvas.drawLine(x - 10, y, x + 10, y);
		canvas.drawLine(x, y - 10, x, y + 10);
		canvas.drawRect(x - 4, y - 4, 8, 8);
	}

	/**
	 * Keys of the calibration screen: 7 (中止) leaves it unchanged; 1 or 6 (決定) after the ninth
	 * tap keeps the taps. Each of the three x offsets is the mean miss of the column of targets at
	 * x 40, 120 and 200, each y offset that of the row; the miss is added to the offset in use,
	 * since toScreenX/toScreenY correct the taps also on this screen. Either way the screen
	 * returns to stateBeforeCalibration.
	 */
	private void handleCalibrationKey(int key) {
		if (key == 7) {
			screenState = stateBeforeCalibration;
		} else if ((key == 1 || key == 6) && calibrationStep >= 9) {
			for (int i = 0; i < 3; i++) {
				touchOffsetX[i] += (calibDiffX[i] + calibDiffX[i + 3] + calibDiffX[i + 6]) / 3;
				touchOffsetY[i] += (calibDiffY[i * 3] + calibDiffY[i * 3 + 1] + calibDiffY[i * 3 + 2]) / 3;
			}
			saveConfig();
			screenState = stateBeforeCalibration;
		} else {
			return;
		}
		activity.setMenuEnabled(true);
		repaintRequested = true;
	}

	/**
	 * Title entry 1 (続きから): the game that the in-game menu saved (canContinue) goes on from
	 * where that menu returns to, the betting of state 102.
	 */
	private void restart() {
		loadData();
		screenState = 102;
	}

	// Writes value over length bytes of store "0" from offset.
	private void writeZeros(int offset, int length, int value) {
		try {
			DataOutputStream stream = FileStore.openWrite("0", offset);
			for (int i = 0; i < length; i++) {
				stream.writeByte(value);
			}
			stream.close();
			FileStore.commit();
		} catch (Exception e) {
		}
	}

	// Local best five: the score of the row-th place of the mode.
	private String formatBestRecord(int mode, int row) {
		return formatNetRecord(mode, rankingScores[mode][row]);
	}

	// A net ranking place: the score the server sent for it.
	private String formatNetRecord(int mode, int score) {
		return score + "\u70b9";
	}

	// True while the time kept in expireTimes[index] lies ahead. 0 (unset) and the negative
	// durations that grantReward keeps in state -4 count as not running.
	private boolean isTimerActive(int index) {
		return expireTimes[index] > System.currentTimeMillis();
	}

	/**
	 * The reward video offer of the settings dialog: asks with ask, and when the video was
	 * watched grantReward runs for timer index. The hours still left on a running timer are
	 * added (非表示中の場合時間延長). done is what drawRewardDialog shows afterwards. The
	 * question is a dialog of the activity, opened on the UI thread.
	 */
	private void setExpiry(int index, int hours, final String ask, String done) {
		rewardIndex = index;
		rewardHours = hours + remainingHours(index);
		rewardMessage = done;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(ask);
				builder.setPositiveButton("\u306f\u3044", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Ads.showRewardVideo(activity, new Runnable() {
							@Override
							public void run() {
								grantReward();
							}
						});
					}
				});
				builder.setNegativeButton("\u3044\u3044\u3048", null);
				builder.show();
			}
		});
	}

	// Before setOptions sets the title menu's flags, none is left from an earlier menu.
	private void clearOwnedFlags() {
		for (int i = 0; i < menuItemEnabled.length; i++) {
			menuItemEnabled[i] = false;
		}
	}

	// State -4, key 1: the notices are fetched again and the screen redrawn.
	private void refreshPage() {
		checkUpdate(true);
		repaintRequested = true;
	}

	// Opens url in the browser; the intent starts on the UI thread.
	private void openUrl(final String url) {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)));
			}
		});
	}

	/**
	 * The update check at start asks the server for its notices: a first line 1, then up to ten
	 * pairs of lines, a notice (a line break written as <br>) and its address. They go to savedTexts
	 * and one of them, picked at random, becomes the title's popup. A check is due 90 days after
	 * the last good one (expireTimes[1]); updateCheckRequired tells whether it was due. Without
	 * force only a due check is made. Returns false when the server did not answer.
	 */
	private boolean checkUpdate(boolean force) {
		updateCheckRequired = !isTimerActive(1);
		if (!force && !updateCheckRequired) {
			return true;
		}
		String[] lines = fetchText(getContext().getString(R.string.server_url) + "kabu/notice?ver=18").split("\n");
		try {
			if (parseLeadingInt(lines[0]) != 1) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		int count = 0;
		for (int i = 0; i < 20; i++) {
			savedTexts[i] = i + 1 < lines.length ? replaceAllText(lines[i + 1], "<br>", "\n") : "";
			if (i % 2 == 0 && savedTexts[i].length() > 0) {
				count++;
			}
		}
		saveData();
		expireTimes[1] = System.currentTimeMillis() + 90 * 24 * 3600000L;
		saveConfig();
		rankedIn = true;
		if (count > 0) {
			popupIndex = random.nextInt(count) * 2;
			popupVisible = true;
			popupClosed = false;
			popupStartTime = System.currentTimeMillis();
		}
		return true;
	}

	/**
	 * State 6: asks the server for the net ranking of the records row, sending its top score
	 * (makeCode), registered when canRegister. The reply's lines, one number each: status (1 the
	 * score's place is known, 0 only the top three, -1 error), place, 1 when the place is "or
	 * lower", place among the newest 100, number registered, the top three scores, and the entry
	 * the score has there (for the comment). A registered score becomes bestScores' row.
	 */
	private void loadRanking() {
		int mode = recordsCursor;
		int score = rankingScores[mode][0];
		String[] lines = fetchText(getContext().getString(R.string.server_url) + "kabu/rank?mode=" + mode + "&code=" + makeCode(score)
				+ "&reg=" + (canRegister ? 1 : 0)).split("\n");
		if (lines.length < 9) {
			netStatus = -1;
			return;
		}
		try {
			netStatus = parseLeadingInt(lines[0]);
			netRank = parseLeadingInt(lines[1]);
			rankOrLower = parseLeadingInt(lines[2]) != 0;
			recentRank = parseLeadingInt(lines[3]);
			registeredCount = parseLeadingInt(lines[4]);
			netFirstScore = parseLeadingInt(lines[5]);
			netSecondScore = parseLeadingInt(lines[6]);
			netThirdScore = parseLeadingInt(lines[7]);
			registerScore = parseLeadingInt(lines[8]);
		} catch (NumberFormatException e) {
			netStatus = -1;
			return;
		}
		rankedIn = true;
		if (canRegister && netStatus == 1) {
			bestScores[mode] = score;
			saveData();
		}
	}

	/**
	 * State 8: sends the comment for the entry that loadRanking registered (score, its entry
	 * number, mode). The comment goes as Shift_JIS. True when the server answers 1.
	 */
	private boolean registerRanking(int score, int entry, String comment, int mode) {
		try {
			String reply = fetchText(getContext().getString(R.string.server_url) + "kabu/comment?mode=" + mode + "&id=" + entry
					+ "&code=" + makeCode(score) + "&comment=" + java.net.URLEncoder.encode(comment, "SJIS"));
			return parseLeadingInt(reply) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	// HTTP GET of url: the body, or null when it fails.
	private byte[] fetchUrlBytes(String url) {
		try {
			java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				InputStream stream = connection.getInputStream();
				try {
					return readAllBytes(stream);
				} finally {
					stream.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		surfaceAvailable = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.holder = holder;
		createSurface(width, height);
		if (!threadStarted) {
			threadStarted = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceAvailable = false;
	}

	/**
	 * Lays the game area and the button areas out in the view, in units of the 240x240 game
	 * screen: landscape puts a 108-unit panel on each side; portrait puts the 128-unit key area
	 * below and what the view has left above, at least the 88 units of the split layout's top
	 * keys and at most the 128 of the key area's image. The screen image covers the whole view
	 * and its canvas starts at the game area.
	 */
	private void createSurface(int width, int height) {
		setScreenConfig(orientation, width, height);
		int minTop = splitLayout ? 88 : 0;
		int layoutWidth = portrait ? 240 : 456;
		int layoutHeight = portrait ? minTop + 368 : 240;
		screenScale = Math.min((float) width / layoutWidth, (float) height / layoutHeight);
		int unitsWidth = (int) (width / screenScale);
		int unitsHeight = (int) (height / screenScale);
		leftPanelWidth = portrait ? 0 : 108;
		rightPanelWidth = portrait ? 0 : 108;
		bottomAreaHeight = portrait ? 128 : 0;
		topAreaHeight = portrait && !keypadLayout ? Math.min(128, unitsHeight - 368) : 0;
		layoutHeight = portrait ? topAreaHeight + 368 : 240;
		screenShiftX = leftPanelWidth;
		screenShiftY = topAreaHeight;
		screenRightEdge = screenShiftX + 240 + rightPanelWidth;
		viewOffsetX = (int) ((unitsWidth - layoutWidth) * screenScale / 2);
		viewOffsetY = (int) ((unitsHeight - layoutHeight) * screenScale / 2);
		synchronized (DrawLock.LOCK) {
			screenImage = GameImage.create(unitsWidth, unitsHeight);
			canvas = sharedCanvas = new GameCanvas(screenImage);
			canvas.setOrigin((int) (viewOffsetX / screenScale) + screenShiftX, (int) (viewOffsetY / screenScale) + screenShiftY);
			canvas.setPoster(new Runnable() {
				@Override
				public void run() {
					showScreen();
				}
			});
		}
		// the first layout waits for run() to load the button images
		if (viewReady) {
			layoutButtons();
		}
		repaintRequested = true;
		loopRunning = true;
	}

	// Shows the screen image on the surface, when the surface gives a canvas to draw on.
	private void showScreen() {
		SurfaceHolder holder = this.holder;
		if (holder == null || !surfaceAvailable) {
			return;
		}
		// DrawLock first, then the surface: the button strips take them in that order too
		synchronized (DrawLock.LOCK) {
			android.graphics.Canvas surface = holder.lockCanvas();
			if (surface == null) {
				return;
			}
			surface.drawColor(Color.rgb(0, 0, 0));
			surface.scale(screenScale, screenScale);
			surface.drawBitmap(screenImage.bitmap, 0, 0, null);
			holder.unlockCanvasAndPost(surface);
		}
	}

	public void run() {
		while (!loopRunning) {
			sleepMillis(15L);
		}
		drawSplash();
		loadImages();
		loadButtonImages();
		viewReady = true;
		layoutButtons();
		// the saved data is loaded before the update check of state -2 saves the notices with it
		resetGame();
		// the music that loadImages started takes the volume resetGame has just loaded
		applySoundSettings(true);
		// the banner stays hidden while the reward's ad-free time runs
		activity.setItemActive(isTimerActive(0));
		render();
		long[] timerStarts = {System.currentTimeMillis(), System.currentTimeMillis()};
		while (!quitRequested) {
			if (pendingAction != 0) {
				runPendingAction();
			}
			getHeldKeys();
			for (int code = 0; code < 32 && !quitRequested; code++) {
				if (keyPressed[code]) {
					keyPressed[code] = false;
					dispatchInput(0, remapCode(mapKeyCode(code)));
					refreshSoftKeys();
					updatePageButtons();
				}
			}
			if (commentInputPending) {
				registerResult = 0;
				dispatchInput(1, 0);
			}
			if (screenState == 9 && registerResult != 0 && !inputDialogOpen) {
				onCommentEntered(registerResult, inputText);
			}
			long now = System.currentTimeMillis();
			for (int timer = 0; timer < 2; timer++) {
				if (timerEnabled[timer] && now - timerStarts[timer] >= timerIntervals[timer]) {
					timerStarts[timer] = now;
					dispatchInput(2, timer);
				}
			}
			if (repaintRequested || calibrationRedraw) {
				repaintRequested = false;
				calibrationRedraw = false;
				dispatchInput(3, 0);
			}
			updatePopup();
			drawRewardDialog();
			sleepMillis(15L);
		}
	}

	private void runPendingAction() {
		int action = pendingAction;
		pendingAction = 0;
		switch (action) {
			case 1:
				openSettingsDialog();
				return;
			case 2:
				beginTouchInput();
				return;
			case 13:
				openUrl("http://studio.example/");
				return;
			case 14:
			case 15:
			case 16:
				// ボタン反転: the keys change sides
				configFlags ^= 0x80;
				break;
			case 18:
				// to the key layout from the split one, to the ten-key layout where a ten-key is,
				// else to the split touch layout
				if (splitLayout) {
					configFlags &= ~0x100;
				} else if (!keypadLayout && hasTenKey) {
					configFlags |= 0x200;
				} else {
					configFlags = configFlags & ~0x200 | 0x100;
				}
				break;
			case 19:
				// ボタン配置: the key bar or the plain keys
				configFlags ^= 0x400;
				break;
			case 20:
				savedOrientation = orientation == 1 || orientation == -1 ? 2 : 1;
				saveConfig();
				rotateRequested = true;
				applyOrientation(savedOrientation);
				return;
			default:
				return;
		}
		saveConfig();
		createSurface((int) viewWidth, (int) viewHeight);
		render();
	}

	// The settings dialog of Kabu's options menu: its rows act through handleSettingsRow when tapped.
	private void openSettingsDialog() {
		String[] names = {"\u6642\u8a08\u8868\u793a", "\u30dc\u30bf\u30f3\u4f4d\u7f6e", "\u56de\u8ee2", "\u30bd\u30d5\u30c8\u30ad\u30fc",
				"\u5e83\u544a\u975e\u8868\u793a", "\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc", "\u30a2\u30d7\u30ea\u7d42\u4e86"};
		int[] actions = {0, 1, 2, 3, 5, 6, 4};
		String[] values = {enabledLabel(), positionLabel(), deviceSettingLabel(), displayLabel(), "", "", ""};
		for (int row = 0; row < actions.length; row++) {
			optionActions[row] = actions[row];
			entryHints[row] = names[row];
			entryLabels[row] = values[row];
		}
		settingsRowCount = actions.length;
		settingsMenu = true;
		autoResume = false;
		confirmExit();
		settingsMenu = false;
		if (quitRequested) {
			return;
		}
		// the dialog stopped the music
		applySoundSettings(true);
		createSurface((int) viewWidth, (int) viewHeight);
		render();
	}

	/**
	 * Called by Kabu's options menu on the UI thread: 1 opens the settings dialog, 2 the touch
	 * calibration screen.
	 */
	public void requestMenu(int request) {
		pendingAction = request;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		int type = touchTracker.handleEvent(event);
		if (type == 3) {
			return true;
		}
		int slot = touchTracker.getActivePointerIndex();
		float[] xs = new float[4];
		float[] ys = new float[4];
		touchTracker.fillPositions(xs, ys);
		if (type == 0) {
			onTouchDown((int) xs[slot], (int) ys[slot], slot);
		} else if (type == 1) {
			onTouchUp((int) xs[slot], (int) ys[slot], slot);
		} else {
			for (int i = 0; i < 4; i++) {
				if (pointerActive[i]) {
					onTouchMove((int) xs[i], (int) ys[i], i);
				}
			}
		}
		return true;
	}

	private void clearTouch(int slot) {
		slotReady[slot] = false;
	}

	private void releaseTouch(int slot) {
		slotReady[slot] = true;
	}

	// Drops the key presses that came while the game was busy, and the held-key timer.
	private void consumeKey() {
		for (int code = 0; code < 32; code++) {
			keyPressed[code] = false;
			keyReleased[code] = false;
		}
		inputTimeoutStart = 0;
	}

	private void clearInput() {
		consumeKey();
		heldKeyBits = 0;
		for (int slot = 0; slot < 4; slot++) {
			pointerActive[slot] = false;
			pointerDown[slot] = false;
			pointerDragging[slot] = false;
			pointerButton[slot] = -1;
		}
		for (int code = 0; code < 32; code++) {
			keyReleaseTimes[code] = 0;
		}
	}

	// Releases the keys whose release tapKey scheduled for now or earlier.
	/**
	 * Takes up on this thread what the UI thread recorded: a pause (the game waits it out and the
	 * music comes back), the key releases that tapKey scheduled for now or earlier, the buttons whose
	 * pressed look changed and a tapped row of the settings dialog.
	 */
	private void pollInput(long now) {
		if (Kabu.paused) {
			waitWhilePaused();
			applySoundSettings(true);
			repaintRequested = true;
		}
		for (int code = 0; code < 32; code++) {
			if (keyReleaseTimes[code] != 0 && keyReleaseTimes[code] <= now) {
				keyReleaseTimes[code] = 0;
				heldKeyBits &= ~(1 << code);
				keyReleased[code] = true;
			}
		}
		int slots = slotsToDraw.getAndSet(0);
		for (int index = 0; index < 31; index++) {
			if ((slots & 1 << index) != 0 && buttonActive[index]) {
				drawButtonSlot(index);
			}
		}
		int row = tappedRow;
		if (row >= 0 && exitDialogOpen && settingsMenu) {
			tappedRow = -1;
			handleSettingsRow(row);
			drawExitDialog();
		}
	}

	// On the UI thread: button id looks pressed or not; pollInput draws it.
	private void showPressed(int id, boolean pressed) {
		int index = findButton(id);
		if (index >= 0) {
			buttonPressed[index] = pressed;
			slotsToDraw.accumulateAndGet(1 << index, (a, b) -> a | b);
		}
	}

	private int getHeldKeys() {
		return tickPendingTimeout();
	}

	private void refresh() {
		repaintRequested = true;
	}

	private void handleTimerEvent(int type) {
		updateClock();
	}

	private int toScreenX(int rawX) {
		return correctPositionX((int) ((rawX - viewOffsetX) / screenScale) - screenShiftX);
	}

	private int toScreenY(int rawY) {
		return correctPositionY((int) ((rawY - viewOffsetY) / screenScale) - screenShiftY);
	}

	private boolean isOnButton(int x, int y) {
		return hitTest(x, y, 0) != -1;
	}

	private void playFeedback(int kind) {
		updateVibration(kind == 1);
	}

	/**
	 * A pointer went down on no screen area that took it: a registered area (a settings row, an
	 * option row, はい or いいえ, 了解) acts, else the on-screen button under it is pressed.
	 */
	private void onTouch(int x, int y, int pointer) {
		int area = findHitArea(x, y, true);
		if (area >= 0 && pointer == 0) {
			if (exitDialogOpen && settingsMenu) {
				tappedRow = area;
			} else if (screenState == 13) {
				optionCursor = area;
				repaintRequested = true;
			} else if (area <= 1) {
				confirmYes = area == 0;
				tapKey(4);
			} else {
				tapKey(area);
			}
			return;
		}
		int id = hitTestPointer(x, y, pointer);
		pointerButton[pointer] = id;
		if (pointer == 0) {
			pressedButton = id;
		}
		if (id >= 0) {
			playFeedback(1);
			pressKey(id);
			showPressed(id, true);
		}
	}

	// A pointer moved: the button under it takes over the press.
	private void updateSlot(int x, int y, int slot) {
		int id = hitTestPointer(x, y, slot);
		int old = pointerButton[slot];
		if (id == old) {
			return;
		}
		if (old >= 0) {
			releaseKey(old);
			showPressed(old, false);
		}
		pointerButton[slot] = id;
		if (slot == 0) {
			pressedButton = id;
		}
		if (id >= 0) {
			pressKey(id);
			showPressed(id, true);
		}
	}

	// A pointer went up: the button it held is released, and the panel buttons without a key act.
	private void releaseItem(int x, int y, int slot) {
		int id = pointerButton[slot];
		pointerButton[slot] = -1;
		if (slot == 0) {
			pressedButton = -1;
		}
		if (id < 0) {
			return;
		}
		releaseKey(id);
		showPressed(id, false);
		if (mapCardIndex(id) == -1) {
			pendingAction = id;
		}
	}

	private void setResource(int slot, int resId) {
		soundIds[slot] = soundPool.load(getContext(), resId, 1);
	}

	private void applySoundSettings(boolean play) {
		if (musicLayer != null) {
			musicLayer.setVolume(musicVolume * 10);
			musicLayer.setVisible(play && musicVolume > 0 && !Kabu.paused);
		}
	}

	private void stopSound() {
		if (musicLayer != null) {
			musicLayer.setVisible(false);
		}
		soundPool.autoPause();
	}

	// The title's back key: ends the app when the player confirms.
	private void exitApp() {
		if (confirmExit()) {
			playCloseTransition();
			finishApp();
		} else {
			// the dialog stopped the music
			applySoundSettings(true);
		}
	}

	// Saves and ends the app: the loop stops and the activity finishes.
	private void finishApp() {
		saveConfig();
		stopAll();
		quitRequested = true;
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}

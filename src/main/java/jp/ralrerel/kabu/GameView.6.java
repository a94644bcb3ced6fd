package jp.ralrerel.kabu;

import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * ゲーム画面の描画と入力処理を担うビュー。
 */
class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static GameCanvas painter;
    public static boolean paused;
    private boolean dirty;
    private boolean timerActive;
    private boolean canFlipCards;
    private boolean soundReady;
    private long timerStart;
    private boolean childRole;
    private long timerLast;
    private int entryCount;
    private int frameCounter;
    private boolean adShown;
    private int currentPlayer;
    private int blockedTarget;
    private boolean escapeOption;
    private int dealerIndex;
    private boolean confirmPending;
    private int columnCount;
    private boolean menuOpen;
    private int cursorIndex;
    private boolean option1Enabled;
    private int optionPage;
    private boolean isLoggedIn;
    private boolean isPaused2;
    private int scrollOffset;
    private boolean touchDown;
    private boolean cleared;
    private boolean hasKan;
    private GameImage cardImage;
    private boolean connected;
    private GameImage cardBackImage;
    private boolean buttonsEnabled;
    private int messageTimer;
    private boolean alerted;
    private boolean dirty2;
    private long lastTouchTime;
    private boolean touchMoved;
    private GameImage buttonImage;
    private boolean resultShown;
    private boolean hintShown;
    private long lastFrameTime;
    private boolean keyDown;
    private GameImage fontImage;
    private boolean roundOver;
    private boolean hasDoubleOption;
    private boolean keyReleased;
    private GameImage frameImage;
    private int resultCode;
    private boolean calibrated;
    private boolean running;
    private boolean confirmShown;
    private int titleState;
    private GameImage iconImage;
    private boolean active;
    LayerBuffer adController;
    GameImage backgroundImage;
    private int waitFrames;
    private boolean infoOpen;
    private float scale;
    private GameImage panelImage;
    private boolean surfaceReady;
    private GameCanvas drawer;
    private int cursorY;
    private Kabu kabu;
    private boolean initialized;
    GameImage offscreenImage;
    private boolean isPressed;
    private int frameIndex;
    GameImage overlayImage;
    private int screenWidth;
    private int completedSteps;
    private boolean hasPlayed;
    private int boardLeft;
    private int animStep2;
    private int activeMode;
    private boolean soundOn;
    private boolean dragging;
    private int boardWidth;
    private int boardHeight;
    private int screenHeight;
    private boolean hitTestEnabled;
    private int cursor3;
    private boolean cancelled;
    private boolean bgmOn;
    private boolean animFlag;
    private boolean busy2;
    private int blockedSlot;
    private int adLoadCount;
    private int lineCount;
    private int animStep3;
    private int chipCount;
    private boolean gameOver;
    private int level;
    private boolean strongShippin;
    private int backgroundIndex;
    private boolean waiting;
    private String[] messageLines;
    private boolean confirmed3;
    private int messageIndex;
    private String fullWidthSpaces = "\u3000\u3000";
    private int screenState = -10341;
    private boolean[] checked;
    private int[] scores;
    private final String[] helpLines;
    private final String[] menuLabels;
    private final String[] resultLabels;
    private final String[] optionLabels;
    private boolean[] slotReady;
    private boolean[] flagged;
    private boolean[] selected;
    private int[] cardValues;
    private int[] deck;
    private int[] cellStamps;
    private int[] slotCounts2;
    final int[][] gridCells;
    final String[] cellLabels;
    private String[] cardLabels;

    // 3枚の札から役の番号、役が無ければ合計の一の位を返す
    private int calcYaku(int card1, int card2, int card3, boolean isLast) {
        int r1 = cardRank(card1);
        int r2 = cardRank(card2);
        int r3 = cardRank(card3);
        // The two-card checks below run only when the third rank is 0, and they look at the first
        // two ranks alone.
        if (r3 == 0) {
            if (hasKan) {
                if (r1 == 5 && r2 == 5) return 10;
                if (r1 == 2 && r2 == 2) return 11;
            }
            if (connected) {
                if (r1 == 10 && r2 == 1) return 12;
                if (r1 == 1 && r2 == 10) return 12;
            }
            // Applies when childRole and isLast differ: with childRole set it only matches when
            // isLast is false, and without it only when isLast is true.
            if ((childRole && !isLast) || (!childRole && isLast)) {
                if (r1 == 4 && r2 == 1) return 13;
                if (r1 == 1 && r2 == 4) return 13;
            }
            if (isLast) {
                if (r1 == 9 && r2 == 1) return 14;
                if (r1 == 1 && r2 == 9) return 14;
            }
        }
        // This runs before the run check, so with both rules on, ranks 1, 2, 3 return 20, not 16.
        if (dirty2) {
            if (r1 == 1 && r2 == 2 && r3 == 3) return 20;
            if (r1 == 7 && r2 == 5 && r3 == 3) return 19;
        }
        if (buttonsEnabled) {
            if (r1 == r2 - 1 && r2 == r3 - 1) return 16;
            // The r3 != 0 guard keeps a descending run that ends on rank 0, such as 2, 1, 0, from
            // counting.
            if (r1 == r2 + 1 && r2 == r3 + 1 && r3 != 0) return 15;
        }
        if (alerted) {
            if ((r1 == 3 && r2 == 7 && r3 == 10) || (r1 == 3 && r2 == 10 && r3 == 7) ||
                    (r1 == 7 && r2 == 3 && r3 == 10) || (r1 == 7 && r2 == 10 && r3 == 3) ||
                    (r1 == 10 && r2 == 3 && r3 == 7) || (r1 == 10 && r2 == 7 && r3 == 3))
                return 17;
            if ((r1 == 4 && r2 == 7 && r3 == 9) || (r1 == 4 && r2 == 9 && r3 == 7) ||
                    (r1 == 7 && r2 == 4 && r3 == 9) || (r1 == 7 && r2 == 9 && r3 == 4) ||
                    (r1 == 9 && r2 == 4 && r3 == 7) || (r1 == 9 && r2 == 7 && r3 == 4))
                return 18;
        }
        if (hintShown) {
            // Three 3s are tested before the general triple so they return 22 rather than 21.
            if (r1 == 3 && r2 == 3 && r3 == 3) return 22;
            if (r1 == r2 && r2 == r3) return 21;
        }
        if (hasDoubleOption) {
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
    private boolean allFlagsSet() {
        for (int i = 0; i < 4; i++) {
            if (!isEmptyColumn(i) && !checked[i]) return false;
        }
        return true;
    }


    private void onPhase118Event(int eventType) {
        // Any code other than 1 only hides the confirmation and leaves the state unchanged.
        if (eventType != 1) {
            confirmShown = false;
            return;
        }
        screenState = 118;

    }

    private void drawBoard(int x, int y, int width, int height, boolean bFlag) {
        drawYesNoDialog(x, y, width, height, bFlag);
    }

    private void drawTitleScreen() {
        drawer.drawImage(backgroundImage, 0, 0);
        if (cancelled) {
            drawTextBlock(helpLines, 48, frameCounter);
            setOptions(true, hasPlayed, true);
        } else if (active) {
            drawCenteredText3("TAP SCREEN!", 140, Color.rgb(0xff, 0xff, 0xff), Color.rgb(0, 0, 0));
        }
        drawCenteredText3("(C)Example-Soft Ver.1.8 かちかち対応版", 226, Color.rgb(0xff, 0xff, 0xff), Color.rgb(0, 0, 0));
        drawNoticePopup(4, 4);
    }

    private void resetState() {
        // Slot 0 is cleared again after processMoves and resetCounter, so it is always cleared and
        // then marked ready, whatever those calls left.
        clearSlotReady(0);
        processMoves();
        resetCounter();
        clearSlotReady(0);
        markSlotReady(0);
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
            confirmShown = false;
            return;
        }
        // From 40 upward the game ends instead of dealing a new round.
        if (columnCount >= 40) {
            endGame();
            return;
        }
        int nextDealer = cursor3;
        // A cursor3 of -1 keeps the current dealer.
        if (nextDealer != -1) {
            dealerIndex = nextDealer;
        }

        screenState = 101;
        dealNewRound();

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
        drawPanel(x, y, measureWidth(text) + 20, countChar(text, '\n') * 16 + 26);
        drawText(text, x + 10, y + 7);
    }

    private void drawOptionsMenu() {
        drawSpriteCopy();
        // Pages 0 to 4 each draw their own rows. Any other page draws only the sprite copy.
        switch (optionPage) {
            case 0:
                drawCenteredText("通常オプション", 10);
                drawOptionRow("メイン音量", padLeft(adLoadCount, 4), "メイン音楽を鳴らすかと、鳴らす場合の音量の設定です。", 0);
                drawOptionRow("効果音量", padLeft(chipCount, 4), "効果音を鳴らすかと、鳴らす場合の音量の設定です。", 1);
                drawOptionRow("速度", padLeft(level, 4), "札の配布など全体的な速度の設定。数字が小さい方が速いです。", 2);
                drawOptionRow("札設定", confirmed3 ? "株札" : "花札", "使用する札の設定です。", 3);
                drawOptionRow("札数字表示", dirty ? "  入" : "  切", "札がどの数字を表すかを表示する設定です。", 4);
                drawOptionRow("背景色", cellLabels[backgroundIndex], "背景色の設定です。", 5);
                return;
            case 1:
                drawCenteredText("おいちょかぶオプション 1", 10);
                drawOptionRow("親の途中勝負", canFlipCards ? "  入" : "  切", "親が2枚となった時点で、特定の場所のみ途中勝負可能とするかの設定です。", 0);
                drawOptionRow("シッピン", childRole ? "子の役" : "親の役", "シッピンを親と子、どちらの役とするかの設定です。", 1);
                drawOptionRow("クッキン強さ", adShown ? "最強" : "通常", "クッキンを親の総取りとする場合は、「最強」にしてください。。", 2);
                drawOptionRow("四六の逃げ", escapeOption ? "  入" : "  切", "「入」だと4と6（6と4）の2枚となった場合、勝負を降りることが可能となります。", 3);
                return;
            case 2:
                drawCenteredText("おいちょかぶオプション 2", 10);
                drawOptionRow("0の呼び名", confirmPending ? "ドボン" : "ブタ", "0の呼び名の設定です。", 0);
                drawOptionRow("1の呼び名", option1Enabled ? "インケツ" : "ピン", "1の呼び名の設定です。", 1);
                drawOptionRow("2の呼び名", isLoggedIn ? "ニタコ" : "ニゾウ", "2の呼び名の設定です。", 2);
                drawOptionRow("7の呼び名", isPaused2 ? "シチケン" : "ナキ", "7の呼び名の設定です。", 3);
                drawOptionRow("1と10の役呼び名", cleared ? "トッピン" : "トイチ", "1と10の役呼び名の設定です。", 4);
                return;
            case 3:
                drawCenteredText("役の有無オプション", 10);
                drawOptionRow("ゴゴ・ツル", hasKan ? "  入" : "  切", "ゴゴ・ツルの役の有無設定です。", 0);
                drawOptionRow("トイチ（トッピン）", connected ? "  入" : "  切", "トイチ（トッピン）の役の有無設定です。", 1);
                drawOptionRow("クダリ・ノボリ", buttonsEnabled ? "  入" : "  切", "クダリ・ノボリの役の有無設定です。", 2);
                drawOptionRow("風神・雷神", alerted ? "  入" : "  切", "風神・雷神の役の有無設定です。", 3);
                drawOptionRow("一二三・七五三", dirty2 ? "  入" : "  切", "一二三・七五三の役の有無設定です。", 4);
                drawOptionRow("アラシ・アラシカブ", hintShown ? "  入" : "  切", "アラシ・アラシカブの役の有無設定です。", 5);
                drawOptionRow("ドシッピン", hasDoubleOption ? "  入" : "  切", "ドシッピンの役の有無設定です。", 6);
                return;
            case 4:
                drawCenteredText("かちかちオプション", 10);
                // This row shows "入" when gameOver is false.
                drawOptionRow("十十・一一嵐", !gameOver ? "  入" : "  切", "十十・一一の場合3枚目を引くかの設定です。かちかちプレイ中は変更できません。", 0);
                drawOptionRow("シッピン強化", strongShippin ? "  入" : "  切", "シッピンの役をゴンゴとロクロクの間の強さにするかの設定です。かちかちプレイ中は変更できません。", 1);
                return;
        }
    }

    private void processMoves() {
        // Loops until seat 0 is current and has no empty slot. It returns early when the dealer's
        // turn comes in mode 3, or when only one free seat is left.
        while (currentPlayer != 0 || hasEmptySlot(0)) {
            if (dealerIndex == currentPlayer && activeMode == 3) {
                runRoundEnd();
                return;
            }
            decideDiscard(currentPlayer);
            if (countFreeSeats() == 1) {
                showWinDialog();
                return;
            }
            currentPlayer = nextIndex(currentPlayer);
        }
        // After the loop currentPlayer is 0, so this inner test only checks whether activeMode has
        // reached 3.
        if (dealerIndex == 0) {
            if (dealerIndex == currentPlayer && activeMode == 3) {
                runRoundEnd();
                return;
            }
            activeMode++;
        }
        screenState = 113;
        tryInit();
        drawTable();
        flushSound();
    }

    private int findFirstFlag() {
        // Index 0 is never checked. Returns -1 when no flag from 1 to 25 is set.
        for (int i = 1; i < 26; i++) {
            if (flagged[i]) return i;
        }
        return -1;
    }


    private boolean isTouchAllowed(int x, int y) {
        // The order matters: busy2 blocks every touch, and bgmOn then allows every touch before
        // any area check runs.
        if (busy2) return false;
        if (bgmOn) return true;
        if (animStep3 > 0 && blockedSlot == screenState) return false;
        if (entryCount > 0 && blockedTarget == screenState) return false;
        if ((screenState == -10399 || screenState == 0) && infoOpen &&
                inRange(boardLeft, boardLeft + boardWidth, animStep2, animStep2 + boardHeight, x, y)) {
            return false;
        }
        if (hitTestEnabled && inRange(boardLeft, boardLeft + boardWidth, animStep2,
                animStep2 + boardHeight, x, y)) {
            return false;
        }
        return true;
    }


    private void onPhase117Event(int eventJudgement) {
        if (eventJudgement != 1) {
            confirmShown = false;
            return;
        }
        screenState = 117;

    }


    private void beginTouchInput() {
        kabu.setMenuEnabled(false);
        completedSteps = 0;
        // The previous screenState is kept in cursorY before the calibration state replaces it.
        cursorY = screenState;
        isPressed = false;
        screenState = -10340;
        animFlag = true;
    }


    private boolean handleTouchPress(int touchX, int touchY, boolean panResult) {
        // When panResult is false the touch is not handled in any state.
        if (!panResult) return false;
        switch (screenState) {
            default:
                return false;
            case -10340:
                // タッチ位置補正: 目標点とのずれを記録する
                isPressed = false;
                // Calibration takes at most 9 points, one per gridCells row. Further taps are not
                // handled.
                if (completedSteps >= 9) return false;
                int diffX = touchX - gridCells[completedSteps][0];
                int diffY = touchY - gridCells[completedSteps][1];
                Log.i("MyTrace", "andSetTPosTimes = " + completedSteps + " xzure = " + diffX + " yzure = " + diffY);
                // A tap more than 32 px from the target on either axis is rejected and the step
                // does not advance.
                if ((diffX > 0 ? diffX : -diffX) > 32 || (diffY > 0 ? diffY : -diffY) > 32)
                    return false;
                cellStamps[completedSteps] = diffX;
                slotCounts2[completedSteps] = diffY;
                completedSteps++;
                animFlag = true;
                return true;
            case -10398:
            case 5:
                // A tap outside every area acts as key 1, unless the current state equals
                // blockedSlot.
                if (findAreaId(touchX, touchY) == -1 && screenState != blockedSlot) {
                    holdKey(1);
                    return true;
                }

                return false;
        }
    }

    private void drawCenteredText2(String text, int y) {
        // Centers the box on a 240 px width: text 100 px wide gives a 120 px box at x = 60.
        drawTextBox(text, (240 - (measureWidth(text) + 20)) / 2, y);
    }


    private void drawOptionRow(String label, String value, String desc, int index) {
        int padding = 23;
        // Rows are 23 px apart from y = 31, e.g. index 2 is drawn at y = 77. The arrow sits 8 px
        // lower.
        int text = padding * index + 31;
        drawColoredText(label, 40, text, Color.rgb(255, 255, 255));
        drawShadowText(value, 212, text, Color.rgb(255, 255, 255));
        if (index == 0) {
            // The first row of a page clears the item list, so each page registers only its own
            // rows.
            resetAll();
        }
        addItem(36, text, 180, 21, index, label, value);
        if (cursorIndex == index) {
            drawArrow(24, padding * index + 39, Color.rgb(255, 255, 0), 1);
            // Pages 0, 1 and 4 put the description at y = 188. Pages 2 and 3 put it at y = 200.
            drawDescription(desc, optionPage < 2 || optionPage == 4 ? 188 : 200, Color.rgb(255, 255, 255), 200);

        }
    }
}

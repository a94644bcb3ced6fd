package jp.ralrerel.kabu;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static GameCanvas painter;
    public static boolean paused;
    private boolean progressFlag02;
    private long lastTickTime;
    private boolean redrawRequested;
    private boolean progressFlag03;
    private boolean inputBlocked;
    private int frameCount;
    private boolean progressFlag04;
    private int buttonCount;
    private boolean progressFlag05;
    private int speakerIndex;
    private long timerStart;
    private int modeIndex;
    private boolean progressFlag06;
    private int turnPlayer;
    private boolean dialogVisible;
    private int round;
    private boolean progressFlag07;
    private boolean progressFlag08;
    private boolean progressFlag09;
    private String statusText;
    private int level;
    private boolean progressFlag10;
    private int scrollOffset;
    private boolean yesSelected;
    private boolean progressFlag11;
    private boolean progressFlag12;
    private boolean touchDown;
    private boolean progressFlag13;
    private boolean progressFlag14;
    private int playCount;
    private boolean progressFlag15;
    private int winCount;
    private boolean progressFlag16;
    private boolean progressFlag17;
    private boolean progressFlag18;
    private boolean resumed;
    private String[] lines;
    private boolean rankedIn;
    private GameImage backgroundImage;
    GameImage boardImage;
    private int menuCursor;
    private GameImage cursorImage;
    private boolean canRegister;
    private volatile boolean running;
    private int localRank;
    private GameCanvas graphics;
    private GameImage bufferImage;
    private int reservedInt;
    private Kabu kabu;
    public int originX;
    private byte versionMajor;
    GameImage fontImage;
    private int cursorX;
    private byte versionMinor;
    private int cursorY;
    private byte versionPatch;
    private int cursorFrame;
    public int originY;
    private int loopIndex;
    private byte versionBuild;
    GameImage iconImage;
    private int animFrame;
    private int keyCode;
    private boolean configFlag;
    GameImage chartImage;
    private int pointerX;
    private int pointerY;
    private int lastKey;
    private boolean reservedFlag;
    private int tick;
    private boolean keyRepeat;
    private boolean keyPressed;
    private int netRank;
    private boolean needsRepaint;
    private int recentRank;
    private int tradeCount;
    private boolean rankOrLower;
    private int tradeTotal;
    private int registeredCount;
    private int stage;
    private int netFirstIndex;
    private float scale;
    private int netSecondIndex;
    private int speed;
    private int netThirdIndex;
    private boolean waitingForKey;
    private int gameCount;
    private int netStatus;
    private boolean surfaceReady;
    private int ruleSetting;
    private int resultValue;
    private boolean progressFlag21;
    private int handicapSetting;
    private int resultBonus;
    private boolean progressFlag19;
    private int waitSetting;
    private boolean loaded;
    private boolean progressFlag20;
    private int effectSetting;
    private boolean progressFlag01;
    private boolean soundMuted;
    private int screenState = -10341;
    private int[][] records;
    private int[] recordTotals;
    private int[] recordCounts;
    GameImage[] images;
    private int[] valueTable;
    private int[] roundValues;
    private int[] playerValues;
    private int[][] playerPairs;
    private boolean[] enabledFlags;
    private int[] playerAssets;
    private int[][] holdings;
    private int[][] assetHistory;
    private int[] marketValues;
    private int[] marketChanges;
    private final String[] menuItems;
    private final String[] modeNames;
    private final String[] nameTexts;
    private final String[] messageTexts;
    private final String[] helpTexts;
    private int menuCount;
    private Thread thread;
    private int keyState;
    private int[] touchX;
    private int[] touchY;
    private int[] touchStartX;
    private int[] touchStartY;
    private int[] dragX;
    private int[] dragY;
    private int[] buttonX;
    private int[] buttonY;
    private int[] buttonWidth;
    private int[] buttonHeight;
    private int[] buttonId;
    private int[] buttonColor;
    private String[] buttonLabel;
    private String[] buttonSubLabel;
    private int[] scrollPositions;
    private int[] scrollLimits;
    private long[] startTimes;
    private long[] endTimes;
    private String[] savedTexts;
    private SurfaceHolder holder;

    /**
     * Writes the whole save record field by field with no tags or lengths, so loadData must read
     * the same types in exactly the same order; any change here needs the matching change there.
     */
    private void saveData() {
        DataOutputStream stream = null;
        try {
            int index = 0;
            stream = FileStore.openOutput("0", 0);
            // format header
            stream.writeByte(7);
            stream.writeByte(2);
            stream.writeByte(2);
            stream.writeByte(1);
            stream.writeInt(reservedInt);
            // Each of the 5 rows holds 10 records followed by its total and count, so 60 ints in
            // all.
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 10; col++) {
                    stream.writeInt(records[row][col]);
                }
                stream.writeInt(recordTotals[row]);
                stream.writeInt(recordCounts[row]);
            }
            // The three reservedFlag slots keep the following fields at the offsets loadData
            // expects.
            stream.writeBoolean(configFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeInt(level);
            stream.writeInt(stage);
            stream.writeInt(waitSetting);
            stream.writeInt(effectSetting);
            stream.writeInt(ruleSetting);
            stream.writeInt(handicapSetting);
            stream.writeInt(gameCount);
            stream.writeInt(reservedInt);
            stream.writeInt(reservedInt);
            stream.writeInt(reservedInt);
            stream.writeBoolean(progressFlag01);
            stream.writeBoolean(progressFlag02);
            stream.writeBoolean(progressFlag03);
            stream.writeBoolean(progressFlag04);
            // Written before progressFlag05 to match the read order in loadData.
            stream.writeBoolean(progressFlag06);
            stream.writeBoolean(progressFlag05);
            stream.writeBoolean(progressFlag07);
            stream.writeBoolean(progressFlag08);
            stream.writeBoolean(progressFlag09);
            stream.writeBoolean(progressFlag10);
            stream.writeBoolean(progressFlag11);
            stream.writeBoolean(progressFlag12);
            stream.writeBoolean(progressFlag13);
            stream.writeBoolean(progressFlag14);
            stream.writeBoolean(progressFlag15);
            stream.writeBoolean(progressFlag16);
            stream.writeBoolean(progressFlag17);
            stream.writeBoolean(progressFlag18);
            stream.writeBoolean(progressFlag19);
            stream.writeBoolean(progressFlag20);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(progressFlag21);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            stream.writeBoolean(reservedFlag);
            for (int market = 0; market < 3; market++) {
                stream.writeInt(marketValues[market]);
                stream.writeInt(marketChanges[market]);
            }
            for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                stream.writeInt(roundValues[roundIndex]);
            }
            // Per player: one value and then both playerPairs rows, interleaved rather than row by
            // row.
            for (int player = 0; player < 4; player++) {
                stream.writeInt(playerValues[player]);
                stream.writeInt(playerPairs[0][player]);
                stream.writeInt(playerPairs[1][player]);
            }
            // Per player: assets, 4 holdings, then 40 history entries. History is indexed
            // [round][player], so it is written one player column at a time: 4 × 45 = 180 ints.
            for (int player = 0; player < 4; player++) {
                stream.writeInt(playerAssets[player]);
                for (int stock = 0; stock < 4; stock++) {
                    stream.writeInt(holdings[player][stock]);
                }
                for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                    stream.writeInt(assetHistory[roundIndex][player]);
                }
            }
            stream.writeInt(speakerIndex);
            stream.writeInt(turnPlayer);
            stream.writeInt(round);
            stream.writeInt(resultValue);
            stream.writeInt(resultBonus);
            stream.writeInt(tradeCount);
            stream.writeInt(tradeTotal);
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
        clearKey(0);
        // Waits first for any held key to be released, so a press still down from before is not
        // taken as the answer.
        while (readKeyState() != 0) {
            sleep(15);
        }
        while (readKeyState() == 0) {
            sleep(15);
            if (timeout != -1 && --remaining == 0) {
                break;
            }
        }
        consumeKey();
        clearKey(0);
        resetKey(0);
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
        int width = textWidth(text) + 24;
        int height = lineCount * 16 + 28;
        int x = (240 - width) / 2;
        fillGradientBox(x, y, width, height);
        drawFrame(x, y, width, height, Color.rgb(255, 255, 0));
        drawText(text, x + 12, y + 8, Color.rgb(255, 255, 255));
    }

    private void drawNumberedIcon(int icon, int x, int y, int number) {
        drawIcon(x, y, 16, 16, icon);
        // Single-digit numbers are shifted 3 px further right to sit centred in the 16 px icon.
        // Three or more digits use the two-digit offset.
        drawString("" + number, x + (number >= 10 ? 2 : 5), y + 2);
    }

    /**
     * Always draws the five local rows. State 5 adds the local "ranked in" notice and highlight,
     * and state 7 adds the net ranking block. Other states show only the rows.
     */
    private void drawBestScreen() {
        clearScreen();
        drawTitle("\u30d9\u30b9\u30c8\uff15(" + modeNames[modeIndex] + ")", 15);
        graphics.setColor(Color.rgb(255, 255, 255));
        drawLabel("1\u4f4d", 40, 38);
        drawValue(formatBestRecord(modeIndex, 0), 200, 38);
        drawLabel("2\u4f4d", 40, 54);
        drawValue(formatBestRecord(modeIndex, 1), 200, 54);
        drawLabel("3\u4f4d", 40, 70);
        drawValue(formatBestRecord(modeIndex, 2), 200, 70);
        drawLabel("4\u4f4d", 40, 86);
        drawValue(formatBestRecord(modeIndex, 3), 200, 86);
        drawLabel("5\u4f4d", 40, 102);
        drawValue(formatBestRecord(modeIndex, 4), 200, 102);
        int state = screenState;
        if (state != 5) {
            if (state == 7) {
                int netStatus = this.netStatus;
                // -1 takes the error branch. A status of 1 also shows the player's own net rank
                // and recent rank. Any other status shows only the heading and the top three.
                if (netStatus == -1) {
                    drawCenteredText("\u30a8\u30e9\u30fc", 138, Color.rgb(255, 0, 0));
                    drawWrappedText("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u96fb\u6ce2\u30fb\u901a\u4fe1\u8a2d\u5b9a\u3092\u78ba\u8a8d\u3057\u3066\u4e0b\u3055\u3044\u3002\uff8a\uff9e\uff70\uff7c\uff9e\uff6e\uff9d\uff71\uff6f\uff8c\uff9f\u304c\u5fc5\u8981\u306a\u53ef\u80fd\u6027\u304c\u3042\u308a\u307e\u3059\u3002\n",
                            160, Color.rgb(255, 255, 255), 196);
                } else {
                    if (netStatus == 1) {
                        drawCenteredText("\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0", 118, Color.rgb(255, 255, 255));
                        drawCenteredLine(new StringBuilder().append(this.netRank).append("\u4f4d").append(rankOrLower ? "\u4ee5\u4e0b" : "")
                                .append("\u3067\u3059").toString(), 136);
                        drawCenteredLine("\u6700\u65b0100\u4eba\u4e2d" + recentRank + "\u4f4d", 220);
                    } else {
                        drawCenteredText("\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0", 132, Color.rgb(255, 255, 255));
                    }
                    drawLabel("1\u4f4d", 40, 152);
                    drawValue(formatNetRecord(modeIndex, netFirstIndex), 200, 152);
                    drawLabel("2\u4f4d", 40, 168);
                    drawValue(formatNetRecord(modeIndex, netSecondIndex), 200, 168);
                    drawLabel("3\u4f4d", 40, 184);
                    drawValue(formatNetRecord(modeIndex, this.netThirdIndex), 200, 184);
                    drawCenteredLine("\u767b\u9332\u8005\u6570 " + registeredCount + "\u4eba", 206);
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
                                    int rgb = Color.rgb(255, 255, 0);
                                    int rgb1 = Color.rgb(0, 0, 0);
                                    rowY = 184;
                                    drawOutlinedText("3\u4f4d", 40, 184, rgb, rgb1);
                                    mode = modeIndex;
                                    entry = this.netThirdIndex;
                                } else {
                                    int rgb = Color.rgb(255, 255, 0);
                                    int rgb1 = Color.rgb(0, 0, 0);
                                    rowY = 168;
                                    drawOutlinedText("2\u4f4d", 40, 168, rgb, rgb1);
                                    mode = modeIndex;
                                    entry = netSecondIndex;
                                }
                            } else {
                                int rgb = Color.rgb(255, 255, 0);
                                int rgb1 = Color.rgb(0, 0, 0);
                                rowY = 152;
                                drawOutlinedText("1\u4f4d", 40, 152, rgb, rgb1);
                                mode = modeIndex;
                                entry = netFirstIndex;
                            }
                            drawOutlinedValue(formatNetRecord(mode, entry), 200, rowY, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                        }
                    }
                }
            }
        } else if (rankedIn) {
            int rgb;
            int rgb1;
            String message;
            if (canRegister) {
                rgb = Color.rgb(255, 255, 255);
                rgb1 = Color.rgb(0, 0, 0);
                message = "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u767b\u9332\u53ef\u80fd";
            } else {
                rgb = Color.rgb(255, 255, 255);
                rgb1 = Color.rgb(0, 0, 0);
                message = "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u898b\u308c\u307e\u3059";
            }
            drawOutlinedCenteredText(message, 142, rgb, rgb1);
            int localRank = this.localRank;
            // entry is the zero-based row. y = entry * 16 + 38 matches the rows drawn above, so
            // rank 3 gives 70. Ranks outside 1..5 draw no highlight.
            int entry = localRank - 1;
            if (1 <= localRank && localRank <= 5) {
                String rankText = this.localRank + "\u4f4d";
                int rgb2 = Color.rgb(255, 255, 0);
                int rgb3 = Color.rgb(0, 0, 0);
                int rowY = entry * 16 + 38;
                drawOutlinedText(rankText, 40, rowY, rgb2, rgb3);
                drawOutlinedValue(formatBestRecord(modeIndex, entry), 200, rowY, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
                drawCenteredText("\u30e9\u30f3\u30ad\u30f3\u30b0IN!", 128, Color.rgb(255, 0, 0));
            }
        }
    }

    // A tenth of the larger of the two players' assets, at least 5.
    private int minimumBet(int player) {
        int[] assets = playerAssets;
        int playerAsset = assets[player];
        int turnAsset = assets[turnPlayer];
        // Assets of 480 and 1230 give 123. Assets of 30 and 40 give 4, which is raised to 5.
        int bet = (playerAsset <= turnAsset ? turnAsset : playerAsset) / 10;
        return bet <= 5 ? 5 : bet;
    }

    private int remainingHours(int index) {
        if (isTimerActive(index)) {
            // Adds one minute before dividing into whole hours. With exactly 59 min left this
            // returns 1; with 2 h 58 min left it returns 2.
            return (int) ((endTimes[index] - System.currentTimeMillis() + 60000L) / 3600000L);
        }
        return 0;
    }

    private void registerResources() {
        setResource(0, ResourceIds.first);
        setResource(1, ResourceIds.second);
        setResource(2, ResourceIds.third);
    }

    private void dispatchInput(int action, int value) {
        if (interceptInput(action, value)) {
            return;
        }
        processInput(action, value);
    }

    /**
     * Id 0 gets the first label and any other id gets the second. The touch rectangle is inset 2
     * px on every side from the drawn area.
     */
    private void addYesNoButton(int x, int y, int width, int height, int id) {
        String label = id == 0 ? "\u306f\u3044" : "\u3044\u3044\u3048";
        int[] xs = buttonX;
        int slot = buttonCount;
        xs[slot] = x + 2;
        buttonY[slot] = y + 2;
        buttonLabel[slot] = label;
        buttonSubLabel[slot] = null;
        buttonWidth[slot] = width - 4;
        buttonColor[slot] = painter.getColor();
        int[] heights = buttonHeight;
        int current = buttonCount;
        heights[current] = height - 4;
        buttonId[current] = id;
        boolean selected = yesSelected;
        boolean pressed = false;
        // yesSelected highlights id 0, otherwise id 1. Two outlines, one px apart, form a 2 px
        // yellow border.
        if (selected && id == 0 || !selected && id == 1) {
            drawRectOutline(x + 1, y + 1, buttonWidth[current] + 1, heights[current] + 1, Color.rgb(255, 255, 0));
            int[] widths = buttonWidth;
            int last = buttonCount;
            drawRectOutline(x, y, widths[last] + 3, buttonHeight[last] + 3, Color.rgb(255, 255, 0));
        }
        // The slot is counted before the hit test, so this button is already among those the test
        // can find.
        buttonCount++;
        setButtonPressed(id, hitButton(touchX[0], touchY[0], false) == id ? true : pressed);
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
        prepareFrame();
        drawBoard();
        showSpeech(text, speakerIndex);
        // The wait grows by 60 per waitSetting step, from 300 at setting 0.
        waitFrames(waitSetting * 60 + 300);
    }

    private void drawRectOutline(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.drawRect(x, y, width, height);
    }

    // First player holding the given stock, or -1.
    private int findHolder(int stock) {
        for (int player = 0; player < 4; player++) {
            if (holdings[player][stock] > 0) {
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
            stream = FileStore.openInput("0", 0);
            // The four header bytes are stored here but not compared against anything in this
            // method.
            versionMajor = stream.readByte();
            versionMinor = stream.readByte();
            versionPatch = stream.readByte();
            versionBuild = stream.readByte();
            reservedInt = stream.readInt();
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 10; col++) {
                    records[row][col] = stream.readInt();
                }
                recordTotals[row] = stream.readInt();
                recordCounts[row] = stream.readInt();
            }
            configFlag = stream.readBoolean();
            // Only the last of these three reads survives in reservedFlag, but all three are
            // needed to stay aligned with the three writes in saveData.
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            level = stream.readInt();
            stage = stream.readInt();
            waitSetting = stream.readInt();
            effectSetting = stream.readInt();
            ruleSetting = stream.readInt();
            handicapSetting = stream.readInt();
            gameCount = stream.readInt();
            reservedInt = stream.readInt();
            reservedInt = stream.readInt();
            reservedInt = stream.readInt();
            progressFlag01 = stream.readBoolean();
            progressFlag02 = stream.readBoolean();
            progressFlag03 = stream.readBoolean();
            progressFlag04 = stream.readBoolean();
            // progressFlag06 comes before progressFlag05 in both load and save; keep the two
            // orders identical if either moves.
            progressFlag06 = stream.readBoolean();
            progressFlag05 = stream.readBoolean();
            progressFlag07 = stream.readBoolean();
            progressFlag08 = stream.readBoolean();
            progressFlag09 = stream.readBoolean();
            progressFlag10 = stream.readBoolean();
            progressFlag11 = stream.readBoolean();
            progressFlag12 = stream.readBoolean();
            progressFlag13 = stream.readBoolean();
            progressFlag14 = stream.readBoolean();
            progressFlag15 = stream.readBoolean();
            progressFlag16 = stream.readBoolean();
            progressFlag17 = stream.readBoolean();
            progressFlag18 = stream.readBoolean();
            progressFlag19 = stream.readBoolean();
            progressFlag20 = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            progressFlag21 = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            reservedFlag = stream.readBoolean();
            for (int market = 0; market < 3; market++) {
                marketValues[market] = stream.readInt();
                marketChanges[market] = stream.readInt();
            }
            for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                roundValues[roundIndex] = stream.readInt();
            }
            for (int player = 0; player < 4; player++) {
                playerValues[player] = stream.readInt();
                playerPairs[0][player] = stream.readInt();
                playerPairs[1][player] = stream.readInt();
            }
            for (int player = 0; player < 4; player++) {
                playerAssets[player] = stream.readInt();
                for (int stock = 0; stock < 4; stock++) {
                    holdings[player][stock] = stream.readInt();
                }
                for (int roundIndex = 0; roundIndex < 40; roundIndex++) {
                    assetHistory[roundIndex][player] = stream.readInt();
                }
            }
            speakerIndex = stream.readInt();
            turnPlayer = stream.readInt();
            round = stream.readInt();
            resultValue = stream.readInt();
            resultBonus = stream.readInt();
            tradeCount = stream.readInt();
            tradeTotal = stream.readInt();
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
        painter.setColor(color);
        painter.drawRect(x, y, width, height);
    }

    /**
     * Each state sets the two soft-key labels and then draws. State 112, and state 102 below level
     * 2, fall through to drawMainScreen after the switch. Unlisted states draw nothing.
     */
    private void drawSoftKeyScreen() {
        switch (screenState) {
            case 101:
                setSoftKeys("", "\u623b\u308b");
                drawHelpPage();
                return;
            case 102:
                {
                    int currentLevel = level;
                    String startLabel = "\u958b\u59cb";
                    if (currentLevel >= 2) {
                        // From level 2 on, the left label also depends on tradeCount, and the
                        // board is drawn instead of the main screen.
                        setSoftKeys(turnPlayer != 0 || tradeCount != 0 ? "\u5ba3\u8a00" : startLabel, "\uff92\uff86\uff6d\uff70");
                        drawBoard();
                        return;
                    }
                    setSoftKeys(turnPlayer != 0 ? "\u5b8c\u4e86" : startLabel, "\uff92\uff86\uff6d\uff70");
                    break;
                }
            case 103:
                setSoftKeys("", "");
                drawDealScreen();
                return;
            case 105:
                setSoftKeys("", "");
                drawTradeScreen();
                return;
            case 106:
                setSoftKeys("", "");
                drawSettlementScreen();
                return;
            case 107:
                setSoftKeys("\u52dd\u8ca0", "\u623b\u308b");
                drawMatchScreen();
                return;
            case 109:
                setSoftKeys("\u5207\u66ff", "");
                drawPriceView();
                return;
            case 110:
                setSoftKeys("\u5207\u66ff", "");
                drawHoldingsView();
                return;
            case 111:
                setSoftKeys("\u5207\u66ff", "");
                drawAssetsView();
                return;
            case 112:
                setSoftKeys("\u5207\u66ff", "");
                break;
            case 113:
                setSoftKeys("", "\u623b\u308b");
                drawRulesScreen();
                return;
            case 116:
                setSoftKeys("", "");
                drawEventScreen();
                return;
            case 117:
                setSoftKeys("", "");
                drawResultScreen();
                return;
            case 118:
                setSoftKeys("", "");
                drawBoard();
                drawFinalScreen();
                return;
            case 119:
                setSoftKeys("", "\u623b\u308b");
                drawHeader(round + "\u56de\u76ee / 40\u56de", 48);
                drawMenu(menuItems, menuCursor);
                return;
            case 120:
                setSoftKeys("", "\u623b\u308b");
                drawHistoryScreen();
                return;
            default:
                return;
        }
        drawMainScreen();
    }

    private void drawTableRow(String first, String second, String value, int row) {
        // Rows are 18 px apart from y = 74, so row 3 sits at 128. The value is right-aligned at x
        // = 204.
        int y = row * 18 + 74;
        drawString(first, 36, y);
        drawString(second, 80, y);
        drawStringRight(value, 204, y);
    }
}

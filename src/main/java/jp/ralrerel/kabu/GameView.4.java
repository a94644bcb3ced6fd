package jp.ralrerel.kabu;

import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static GameCanvas painter;
    private boolean dirty;
    private boolean canFlipCards;
    private boolean portraitLayoutEnabled;
    private boolean childRole;
    private int frameCounter;
    private boolean extraRuleEnabled;
    private int selectedIndex;
    private boolean escapeOption;
    private int animationStep;
    private boolean touchActive;
    private boolean isPaused;
    private long lastTickTime;
    private boolean redrawRequested;
    private int maxRounds;
    private boolean showAnimations;
    private int touchStartX;
    private boolean touchMoved;
    private boolean hasBet;
    private int settingsCursor;
    private boolean showCardValues;
    private boolean hasShadow;
    private int settingsPage;
    private boolean confirmBets;
    private boolean labelFour;
    private int cursor;
    private boolean quickDeal;
    private int VIEW_OFFSET;
    private boolean confirmed2;
    private boolean autoAdvance;
    private int BASE_Y;
    private int playerCount;
    private boolean hasKan;
    private boolean connected;
    private boolean buttonsEnabled;
    private boolean soundPlaying;
    private int messageTimer;
    private boolean alerted;
    private int noticeCount;
    private boolean dirty2;
    private boolean adVisible;
    private int bannerIndex;
    private boolean hintShown;
    private boolean armed;
    private int menuChoice;
    private boolean hasDoubleOption;
    private int roundCount;
    private boolean arranging;
    private boolean inputAccepted;
    private long startTime;
    private boolean resultReady;
    private int cooldown;
    private long pauseTime;
    private int frameCounter2;
    private int titleStage;
    Random random;
    private long lastFrameTime;
    private boolean viewReady;
    private GameImage backgroundImage;
    private boolean surfaceCreated;
    private boolean running;
    GameImage cardImage;
    private boolean threadStarted;
    private boolean isRanking;
    private byte keyState;
    public int viewWidth;
    private int myRank;
    private GameCanvas textPainter;
    public int viewHeight;
    private int pageCounter;
    public int configFlags;
    private Kabu kabu;
    public int displayMode;
    private byte byteA;
    private byte byteB;
    private byte alphaLevel;
    public int adHeight;
    private int tick;
    private byte byteD;
    GameImage buttonImage;
    private int frameCount;
    private boolean hasPlayed;
    private int bidValue;
    private int offsetX2;
    private int offsetY2;
    private boolean touchEnabled;
    private int pendingAction;
    private int scrollY;
    private int scrollX;
    private int step;
    private int roundIndex;
    private boolean portrait;
    private boolean cancelled;
    private int scalePercent;
    private boolean landscapeLocked;
    private boolean endingShown;
    private int gap;
    private boolean bigLayout;
    private int adLoadCount;
    private boolean compactLayout;
    private int chipCount;
    private String pageTitle;
    private boolean autoPlay;
    private int level;
    private int columnIndex;
    private boolean drawPending;
    private int volumeLevel;
    private int pendingUrlArg;
    private boolean quickMode;
    private int backgroundIndex;
    private boolean layoutChanged;
    private boolean inputDialogOpen;
    private boolean confirmed3;
    private int screenState = -10341;
    private int[][] betGrid;
    private int[] bestScores;
    private boolean[] itemStates;
    private int[] itemValues;
    private final String[] helpLines;
    private final String[] menuNames;
    private final String[] buttonLabels;
    private boolean loaded;
    private StringBuffer textBuffer;
    int[] slotValues;
    private int[] buttonX2;
    private int[] buttonY2;
    private int[] buttonWidths;
    private int[] buttonHeights;
    private int[] cardValues;
    private int[] cardSuits;
    private int[] dealerCards;
    private int[] playerCards;
    private int[] scores;
    private String[] messages;
    private String[] labels;
    private int[] rankScores;
    private int[] rankDates;
    private String[] itemNames;

    /**
     * Draws one button with its label centred in the given box. A null label draws nothing. After
     * drawing, the font size is set to 12, so a size set before the call does not survive it.
     */
    private void drawButton(int buttonId, String label, int x, int y, int width, int height, boolean pressed) {
        if (label == null) {
            return;
        }
        if (useSmallFont()) {
            painter.setFontSize(10);
        }
        measureTextWidth(label);
        painter.getFontSize();
        GameImage selectButtonImage = selectButtonImage(buttonId);
        int top;
        if (portraitLayoutEnabled) {
            // the four direction buttons sit at fixed spots relative to the layout origin
            switch (buttonId) {
                case 0:
                    // Ids 0 and 1 share a column 47 percent apart vertically, while 2 and 3 share
                    // a row. Other ids keep the caller's y.
                    x = VIEW_OFFSET + scaleByPercent(14) - offsetX2;
                    top = BASE_Y + scaleByPercent(4) - this.offsetY2;
                    break;
                case 1:
                    x = VIEW_OFFSET + scaleByPercent(14) - offsetX2;
                    top = BASE_Y + scaleByPercent(51) - this.offsetY2;
                    break;
                case 2:
                    x = VIEW_OFFSET + scaleByPercent(4) - offsetX2;
                    top = BASE_Y + scaleByPercent(13) - this.offsetY2;
                    break;
                case 3:
                    x = VIEW_OFFSET + scaleByPercent(51) - offsetX2;
                    top = BASE_Y + scaleByPercent(13) - this.offsetY2;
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
            painter.drawImageRegion(selectButtonImage, x, top, 0, pressed ? selectButtonImage.getHeight() / 2 : 0, selectButtonImage.getWidth(), selectButtonImage.getHeight() / 2, scaleForMode());
        } else {
            drawPanel(x, top, width, height, pressed ? Color.rgb(102, 102, 102) : Color.rgb(51, 51, 51));
        }
        // top moves down one pixel for the text only. Buttons 14 to 20 centre on the original y
        // instead, so their text sits one pixel higher and is drawn plain grey without an outline.
        top++;
        if (14 <= buttonId && buttonId <= 20) {
            painter.setFontSize(painter.getFontSize() - 2);
            measureTextWidth(label);
            painter.getFontSize();
        }
        // itemScale is a percentage of the current size: 12 at 100 stays 12, and 12 at 75 becomes
        // 9.
        painter.setFontSize(painter.getFontSize() * itemScale(buttonId) / 100);
        int textWidth = measureTextWidth(label);
        int textHeight = painter.getFontSize();
        int paddedWidth = textWidth + 2;
        // The font shrinks in proportion when the text plus a one-pixel margin on each side is
        // wider than the button. Width 50 with a padded width of 60 turns size 12 into 10.
        if (paddedWidth > width) {
            painter.setFontSize(painter.getFontSize() * width / paddedWidth);
            textWidth = measureTextWidth(label);
            textHeight = painter.getFontSize();
        }
        // Only the first line break splits the label. Anything after it stays in the second line
        // as is.
        if (label.indexOf("\n") >= 0) {
            int indexOf = label.indexOf("\n");
            // The two lines are stacked with one pixel between them and centred together in the
            // button height.
            int blockHeight = textHeight + (painter.getFontSize() + 1);
            String substring = label.substring(0, indexOf);
            String substring2 = label.substring(indexOf + 1);
            if (14 <= buttonId && buttonId <= 20) {
                int textX = x + (width - textWidth) / 2;
                int textY = y + (height - blockHeight) / 2;
                drawTextAt(substring, textX, textY, Color.rgb(170, 170, 170));
                drawTextAt(substring2, textX, textY + painter.getFontSize(), Color.rgb(170, 170, 170));
            } else {
                int textX = x + (width - textWidth) / 2;
                int textY = top + (height - blockHeight) / 2;
                drawOutlinedText(substring, textX, textY - 1, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
                drawOutlinedText(substring2, textX, textY + painter.getFontSize(), Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            }
        } else if (14 <= buttonId && buttonId <= 20) {
            drawTextAt(label, x + (width - textWidth) / 2, y + (height - textHeight) / 2 - 1, Color.rgb(170, 170, 170));
        } else {
            drawOutlinedText(label, x + (width - textWidth) / 2, top + (height - textHeight) / 2 - 2, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
        }
        painter.setFontSize(12);
    }

    /**
     * The text is shifted left by its full width, so it ends at x.
     */
    private void drawCenteredText2(String text, int x, int y) {
        drawMultiline2(text, x - textPainter.stringWidth(text), y);
    }

    /**
     * Index 0 is always 0. Index 1 becomes 6 only for buttons 7 to 10 on a large screen in
     * landscape whose x is 4 or 52. An id of -1 gets both zeros.
     */
    private int[] buildFlags(int buttonId, int buttonX, int buttonY) {
        int[] flags = new int[2];
        if (buttonId == -1) {
            return flags;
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
                    flags[1] = 6;
                    break;
                default:
                    break;
            }
        }
        return flags;
    }

    private void openUrlLater(String title, int arg) {
        painter.reset();
        painter.setFontSize(12);
        this.pageTitle = title;
        this.pendingUrlArg = arg;
        // The dialog opens later from kabu.handler. The runnable reads pageTitle when it runs, so
        // a second call before then replaces the title.
        kabu.handler.post(new Runnable() {
            @Override
            public void run() {
                showTextInput(pageTitle);
            }
        });
    }

    private void handleInput(int action) {
        int index = selectedIndex;
        // isRanking is recomputed on every input, before the state switch, from the selected row.
        // selectedIndex must stay within both bestScores and betGrid, which resetGame fills as
        // five rows.
        isRanking = bestScores[index] < betGrid[index][0];
        switch (screenState) {
            case -4:
                if (action == 1) {
                    refresh();
                } else if (action == 6) {
                    // bannerIndex + 1 must be a valid index into itemNames.
                    openUrl(new String[]{itemNames[bannerIndex + 1]}[0]);
                }
                return;
            case -3:
                stopGame();
                return;
            case 5:
                if (action == 1) {
                    // On row 1 with a nonzero pageCounter, confirming keeps this screen and moves
                    // to row 3, parking the counter in myRank.
                    if (index == 1 && pageCounter != 0) {
                        myRank = pageCounter;
                        selectedIndex = 3;
                        return;
                    }
                    // myRank is -99 only when this screen was opened from the title menu, and then
                    // no interstitial ad is shown on leaving.
                    if (myRank != -99) {
                        showInterstitialAd();
                    }
                    myRank = 0;
                    pageCounter = 0;
                    screenState = 0;
                } else if (action == 6) {
                    screenState = 14;
                    menuChoice = 0;
                } else if (action == 7) {
                    if (myRank != -99) {
                        showInterstitialAd();
                    }
                    screenState = 2;
                    myRank = 0;
                    pageCounter = 0;
                }
                return;
            case 7:
                if (action != 1 && action != 7) {
                    return;
                }
                // A low bid asks for confirmation first. The limit grows by one per 50 of
                // pendingAction: with pendingAction 200 the limit is 7, so bids 1 to 6 open the
                // dialog.
                if (gap == 1 && 1 <= bidValue && bidValue <= 100 && bidValue < pendingAction / 50 + 3) {
                    screenState = 14;
                    menuChoice = 1;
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
                    // playerCount wraps within 1..20 in both directions.
                    playerCount = playerCount < 20 ? playerCount + 1 : 1;
                } else if (action == 4) {
                    playerCount = playerCount > 1 ? playerCount - 1 : 20;
                } else if (action == 7) {
                    screenState = 0;
                }
                return;
            // Confirmation dialog: menuChoice picks what is being confirmed and actions 4 and 5
            // flip the yes/no answer. A "no" on choice 0 or 1 falls through to state 5.
            case 14:
                if (action == 1) {
                    switch (menuChoice) {
                        case 0:
                            if (confirmed2) {
                                screenState = 6;
                                return;
                            }
                            break;
                        case 1:
                            if (confirmed2) {
                                screenState = 9;
                                arranging = true;
                                return;
                            }
                            break;
                        case 2:
                            if (confirmed2) {
                                resetRound();
                            } else {
                                screenState = 1;
                            }
                            return;
                        default:
                            return;
                    }
                } else if (action == 7) {
                    if (menuChoice == 2) {
                        screenState = 1;
                        return;
                    }
                    // Back on choice 0 or 1 reaches state 5 below. Any other choice stays on this
                    // screen.
                    if (menuChoice != 0 && menuChoice != 1) {
                        return;
                    }
                } else {
                    if (action == 4 || action == 5) {
                        confirmed2 = !confirmed2;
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
        if (this.armed && (this.bigLayout || this.compactLayout)) {
            return;
        }
        int state = this.screenState;
        if (state == -4) {
            return;
        }
        if (!this.bigLayout && this.portrait && (this.configFlags & 2) != 0 && state != -10399 && state != -10398 && state != 0 && state != 5) {
            return;
        }
        this.isPaused = updateFilled(7, label7);
        this.hasBet = updateFilled(8, label8);
        this.hasShadow = updateFilled(9, label9);
        this.labelFour = updateFilled(10, label10);
        // Events are flushed once, after all four flags are updated.
        flushPendingEvents();
    }

    private boolean handleTouch(int x, int y, boolean pressed) {
        boolean handled;
        // Releases are never handled. Only presses on screen 102 are consumed.
        if (!pressed) {
            return false;
        }
        // frameCounter2 is reset to -1 before the hit test. columnIndex copies it afterwards, so
        // it reads -1 unless hitTestButton changes it.
        this.frameCounter2 = -1;
        switch (this.screenState) {
            case 102:
                if (hitTestButton(x, y)) {
                    this.resultReady = true;
                    this.columnIndex = this.frameCounter2;
                    this.endingShown = true;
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
        drawDialogFrame(left, top, width, height);
        drawTextBold(wrapText(text, wrapWidth), top + 8);
    }

    private void setPairPressed(int i, boolean z) {
        // Ids 31 to 34 refresh two items: 31 is 0 and 2, 32 is 0 and 3, 33 is 1 and 2, 34 is 1 and
        // 3. Any other id refreshes only itself.
        switch (i) {
            case 31:
                refreshItemState(0, z);
                break;
            case 32:
                refreshItemState(0, z);
                refreshItemState(3, z);
                return;
            case 33:
                refreshItemState(1, z);
                break;
            case 34:
                refreshItemState(1, z);
                refreshItemState(3, z);
                return;
            default:
                refreshItemState(i, z);
                return;
        }
        // Only 31 and 33 reach this line, because they break instead of returning.
        refreshItemState(2, z);
    }

    private void drawShadowText(String str, int x, int y, int color) {
        // The text is shifted left by its full width, so it ends at x.
        drawColoredText(str, x - textPainter.stringWidth(str), y, color);
    }

    private int getSpriteIndex(int id) {
        int buttonIndex = findButtonIndex(id);
        // findButtonIndex must return a valid index into buttonX2 and buttonY2.
        return buildFlags(id, this.buttonX2[buttonIndex], this.buttonY2[buttonIndex])[1];
    }

    private void resetGame() {
        loadProgress();
        // keyState is read after the first load and written back after the wipe and reload, so it
        // is the one stored value that survives a reset of the saved data.
        byte savedKeyState = keyState;
        // Any marker other than 7 counts as missing or unusable data: storage is zeroed and
        // reloaded, and every option gets its default before saving.
        if (byteA != (byte) 7) {
            writeZeros(0, 32000, 0);
            loadProgress();
            adLoadCount = 6;
            chipCount = 6;
            level = 5;
            canFlipCards = true;
            dirty = true;
            childRole = true;
            escapeOption = true;
            hasKan = true;
            connected = true;
            buttonsEnabled = true;
            alerted = true;
            dirty2 = true;
            hintShown = true;
            hasDoubleOption = true;
            confirmed3 = true;
            backgroundIndex = 1;
            keyState = savedKeyState;
            saveProgress();
            // Setting byteB to -1 after a wipe makes the next check fail, so fresh data always
            // gets its score table filled too.
            byteB = -1;
        }
        if (byteB != (byte) 2) {
            // Every score cell and best score starts at 30. bestScores[i] < betGrid[i][0] is then
            // false, so isRanking starts out false for every row.
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 10; j++) {
                    betGrid[i][j] = 30;
                }
                bestScores[i] = 30;
            }
            saveProgress();
        }
        // A byteD other than 1 clears hasPlayed, which hides title entry 1.
        if (byteD != 1) {
            hasPlayed = false;
            saveProgress();
        }
        // An alphaLevel other than 2 only triggers a save.
        if (alphaLevel != 2) {
            saveProgress();
        }
        // Title entry 1 can only be reached when hasPlayed is set, so it is preselected only in
        // that case.
        if (hasPlayed) {
            frameCounter = 1;
        }
        setSlot(0, 100, true);
        setSlot(1, 1000, true);
        random = new Random();
        screenState = -2;
        // maxRounds starts from the loaded cursor value.
        maxRounds = cursor;
    }

    private void handleMenuInput(int action) {
        // While cooldown is positive, every action is dropped and inputAccepted is cleared.
        if (this.cooldown > 0) {
            this.inputAccepted = false;
            return;
        }
        switch (this.screenState) {
            case 0:
                // the title menu reacts only once its intro has advanced far enough
                if (this.titleStage < 2) {
                    return;
                }
                if (action == 1) {
                    // the first press only arms the menu
                    if (!this.cancelled) {
                        this.cancelled = true;
                        return;
                    }
                    switch (this.frameCounter) {
                        case 0:
                            this.screenState = 1;
                            break;
                        case 1:
                            restart();
                            break;
                        case 2:
                            this.myRank = -99;
                            this.screenState = 2;
                            break;
                        case 3:
                            this.screenState = 12;
                            this.playerCount = 1;
                            break;
                        case 4:
                            this.screenState = 13;
                            break;
                        case 5:
                            openUrl(new String[]{"http://studio.example/"}[0]);
                            break;
                        default:
                            break;
                    }
                } else if (action == 2) {
                    // Moving up or down wraps around helpLines.length and skips entry 1 while
                    // hasPlayed is false.
                    do {
                        this.frameCounter = this.frameCounter <= 0 ? this.helpLines.length - 1 : this.frameCounter - 1;
                    } while (!this.hasPlayed && this.frameCounter == 1);
                } else if (action == 3) {
                    do {
                        this.frameCounter = this.frameCounter >= this.helpLines.length - 1 ? 0 : this.frameCounter + 1;
                    } while (!this.hasPlayed && this.frameCounter == 1);
                } else if (action == 7) {
                    exitApp();
                }
                return;
            case 1:
                if (action == 1) {
                    if (this.hasPlayed) {
                        // The answer starts as no, so confirming straight away returns to state 1
                        // instead of calling resetRound.
                        this.confirmed2 = false;
                        this.screenState = 14;
                        this.menuChoice = 2;
                        return;
                    }
                    resetRound();
                    return;
                }
                if (action == 2) {
                    // maxRounds wraps within 0 .. menuNames.length - 1.
                    this.maxRounds = (this.maxRounds <= 0 ? this.menuNames.length : this.maxRounds) - 1;
                    return;
                }
                if (action == 3) {
                    this.maxRounds = this.maxRounds < this.menuNames.length - 1 ? this.maxRounds + 1 : 0;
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
                    // selectedIndex wraps over buttonLabels.length. handleInput also indexes
                    // bestScores and betGrid with it, so those need at least as many rows.
                    this.selectedIndex = (this.selectedIndex <= 0 ? this.buttonLabels.length : this.selectedIndex) - 1;
                    return;
                }
                if (action == 3) {
                    this.selectedIndex = this.selectedIndex < this.buttonLabels.length - 1 ? this.selectedIndex + 1 : 0;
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
                    saveProgress();
                    this.screenState = 0;
                } else if (action == 6) {
                    // Switching page wraps within 0..4 and resets the cursor, so it never points
                    // past the new page's last item.
                    this.settingsPage = this.settingsPage >= 4 ? 0 : this.settingsPage + 1;
                    this.settingsCursor = 0;
                } else if (action == 7) {
                    saveProgress();
                    this.screenState = 0;
                }
                // lastItem is the highest cursor index on each page. It must match the number of
                // options handled in the switch further down.
                int lastItem;
                switch (this.settingsPage) {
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
                    this.settingsCursor = this.settingsCursor > 0 ? this.settingsCursor - 1 : lastItem;
                    return;
                }
                if (action == 3) {
                    this.settingsCursor = this.settingsCursor < lastItem ? this.settingsCursor + 1 : 0;
                    return;
                }
                if (action != 4 && action != 5) {
                    return;
                }
                switch (this.settingsPage) {
                    case 0:
                        switch (this.settingsCursor) {
                            case 0:
                                if (action == 4) {
                                    // Page 0 values wrap at both ends: adLoadCount and chipCount
                                    // in 0..10, level in 1..10, backgroundIndex in 0..2.
                                    this.adLoadCount = this.adLoadCount > 0 ? this.adLoadCount - 1 : 10;
                                } else {
                                    this.adLoadCount = this.adLoadCount < 10 ? this.adLoadCount + 1 : 0;
                                }
                                // Only this option is applied at once, through applySoundSettings.
                                // The others only change in memory until the screen is left and
                                // saveProgress runs.
                                applySoundSettings(true);
                                return;
                            case 1:
                                if (action == 4) {
                                    this.chipCount = this.chipCount > 0 ? this.chipCount - 1 : 10;
                                } else {
                                    this.chipCount = this.chipCount < 10 ? this.chipCount + 1 : 0;
                                }
                                return;
                            case 2:
                                if (action == 4) {
                                    this.level = this.level > 1 ? this.level - 1 : 10;
                                } else {
                                    this.level = this.level < 10 ? this.level + 1 : 1;
                                }
                                return;
                            case 3:
                                this.confirmed3 ^= true;
                                return;
                            case 4:
                                this.dirty ^= true;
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
                        switch (this.settingsCursor) {
                            case 0:
                                this.canFlipCards ^= true;
                                return;
                            case 1:
                                this.childRole ^= true;
                                return;
                            case 2:
                                this.extraRuleEnabled ^= true;
                                return;
                            case 3:
                                this.escapeOption ^= true;
                                return;
                            default:
                                return;
                        }
                    case 2:
                        switch (this.settingsCursor) {
                            case 0:
                                this.showAnimations ^= true;
                                return;
                            case 1:
                                this.showCardValues ^= true;
                                return;
                            case 2:
                                this.confirmBets ^= true;
                                return;
                            case 3:
                                this.quickDeal ^= true;
                                return;
                            case 4:
                                this.autoAdvance ^= true;
                                return;
                            default:
                                return;
                        }
                    case 3:
                        switch (this.settingsCursor) {
                            case 0:
                                this.hasKan ^= true;
                                return;
                            case 1:
                                this.connected ^= true;
                                return;
                            case 2:
                                this.buttonsEnabled ^= true;
                                return;
                            case 3:
                                this.alerted ^= true;
                                return;
                            case 4:
                                this.dirty2 ^= true;
                                return;
                            case 5:
                                this.hintShown ^= true;
                                return;
                            case 6:
                                this.hasDoubleOption ^= true;
                                return;
                            default:
                                return;
                        }
                    case 4:
                        // these two options are locked once played past the second entry
                        if (this.settingsCursor == 0) {
                            if (this.hasPlayed && this.cursor >= 2) {
                                return;
                            }
                            this.autoPlay ^= true;
                        } else if (this.settingsCursor == 1) {
                            if (this.hasPlayed && this.cursor >= 2) {
                                return;
                            }
                            this.quickMode ^= true;
                        }
                        return;
                    default:
                        return;
                }
            case 101:
                onBackKey(action);
                return;
            case 102:
                handleKeyAction(action);
                return;
            case 103:
                handleMenuAction(action);
                return;
            case 105:
                handleSubmenu(action);
                return;
            case 106:
                handleSettings(action);
                return;
            case 107:
                moveMenuCursor(action);
                return;
            case 109:
                handleSelection(action);
                return;
            case 110:
                selectMenu(action);
                return;
            case 111:
                goToScreen(action);
                return;
            case 112:
                onConfirmKey(action);
                return;
            case 113:
                restoreScreen(action);
                return;
            case 116:
                handleEventInput(action);
                return;
            case 117:
                handleResultInput(action);
                return;
            case 118:
                handleHistoryInput(action);
                return;
            case 119:
                handleSummaryInput(action);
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

}

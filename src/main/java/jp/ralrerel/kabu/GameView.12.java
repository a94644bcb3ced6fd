package jp.ralrerel.kabu;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameView
extends SurfaceView
implements SurfaceHolder.Callback, Runnable {
    public static GameCanvas painter;
    public static boolean sharedFlag;
    private int menuCursor;
    private boolean shiftSoftKeys;
    private int menuTop;
    public int rewardIndex;
    private int menuSize;
    private int rewardHours;
    private int rankIndex;
    private boolean altLayout;
    private boolean dialogOpen;
    private long lastUpdateTime;
    private boolean swapButtons78;
    private boolean rewardGranted;
    private boolean swapButtons910;
    private boolean dataLoaded;
    private GameImage backgroundImage;
    private boolean helpShown;
    private boolean autoResume;
    private boolean confirmYes;
    private int heldKey;
    private int scrollOffset;
    private boolean updateCheckRequired;
    private int keyRepeatCount;
    private boolean swapButtons1112;
    private int pageIndex;
    private int registerResult;
    private GameImage cardImage;
    private int confirmType;
    private int adInterCount;
    private boolean textInputOpen;
    private boolean needsRedraw;
    private long adInterTimePrev;
    private String registerComment;
    private int waitTicks;
    private int frameCount;
    private GameImage buttonImage;
    private int keyState;
    private boolean blinkOn;
    Vibration vibration;
    private GameImage fontImage;
    private boolean surfaceReady;
    private boolean registerMode;
    private long keyHoldTime;
    private byte loadStep;
    public int orientation;
    private GameImage numberImage;
    private int messageTimer;
    private GameCanvas canvas;
    private int buttonCount;
    public int configFlags;
    private String deviceId;
    private Kabu app;
    private GameImage logoImage;
    private volatile boolean running;
    private int screenEdge;
    private boolean saveRequested;
    private int turn;
    GameImage iconImage;
    private int scoreValue;
    private int balance;
    private int selectedItem;
    private int itemTotal;
    private int registerScore;
    private boolean hasTenKey;
    private float viewWidth;
    private boolean busy;
    private int lastKey;
    private int priceLevel;
    private float viewHeight;
    private int selectedStock;
    private boolean landscape;
    private int dayCount;
    private boolean gameOver;
    private int step;
    private boolean mirrored;
    private boolean redrawQueued;
    private boolean paused;
    private boolean tenKeyMode;
    private boolean screenOrientMode;
    private int vibrationLevel;
    private boolean hideSoftKeys;
    private boolean resumePending;
    private NoEmojiEditText inputField;
    private boolean showSoftKeys;
    private int holdFrames;
    private int cursorY;
    private boolean soundOn;
    private String[] messages;
    private int cursorX;
    private int state = -10341;
    private int[][] rankTable;
    private int[] priceList;
    private int[] holdList;
    private int[] historyList;
    private int[][] historyTable;
    private final String[] stockNames;
    private final String[] menuNames;
    private boolean[] settingFlags;
    private boolean[] keyPressed;
    private boolean[] keyReleased;
    private long[] keyReleaseTime;
    private int[] scores;
    private boolean rankingLoaded;
    private StringBuffer textBuffer;
    private int textLength;
    private int[] keyCodes;
    private int[] buttonDrawX;
    private int[] buttonDrawY;
    private int[] buttonDrawW;
    private int[] buttonDrawH;
    private int[] buttonX;
    private int[] buttonY;
    private int[] buttonW;
    private int[] buttonH;
    private int[] buttonKind;
    private boolean[] buttonActive;
    private StringBuffer[] buttonTexts;
    private int[] touchState;
    private int[] touchPosition;
    final int[][] layoutTable;
    private int[] rankScores;
    private int[] contentConfig;
    private long[] rewardExpiry;
    private String[] rankNames;

    // ════════════════════════════════════════════════════════════
    // メニューアイテム追加 - ボタン幅・高さを直接指定
    private void addMenuItem(int kind, int im_x, int im_y, int w, int h, boolean enabled, String title) {
        if (title == null) return;
        int[] offset = getButtonOffset(kind, im_x, im_y);
        boolean[] disabled = new boolean[1];
        boolean fNew = false;
        int xx0 = im_x + offset[0];
        int yy = im_y + offset[1];
        int xx = adjustItemX(kind, xx0, yy, disabled);
        // 左右反転レイアウトではボタンを鏡像位置に置き、左右対になるボタンを入れ替える
        if (landscape && mirrored && !disabled[0]) {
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
        // otherwise the button is appended at buttonCount.
        int index = findButtonIndex(kind);
        // w, h が-1のときは画像サイズを使う
        if (w == -1 || h == -1) {
            GameImage im = selectButtonImage(kind);
            w = im.getWidth();
            h = im.getHeight() / 2;
        }
        if (index == -1) { index = buttonCount; fNew = true; }
        // Hit-test coordinates keep the unscaled x and y. Only the buttonDraw arrays get the
        // portrait scaling below.
        buttonX[index]        = xx;
        buttonY[index]        = yy;
        buttonW[index]        = w;
        buttonH[index]        = h;
        if (!landscape && useScaledLayout()) {
            // Below 200, x scales from the left edge; for example, 100 becomes 150 if scaleMode()
            // returned 150. From 200 up, x is measured back from screenEdge instead.
            if (xx < 200) xx = xx * scaleMode() / 100;
            else           xx = screenEdge - (screenEdge - (xx - (400 - screenEdge))) * scaleMode() / 100;
        }
        int drawX = useScaledLayout() && 21 <= kind && kind <= 30 ? xx + 2 : xx;
        // Scales y around row 132, which never moves. At 150, y 32 becomes (32-132)*150/100+132 =
        // -18.
        int drawY = (yy - 132) * scaleMode() / 100 + 132;
        buttonDrawX[index]    = drawX;
        buttonDrawY[index]    = drawY;
        buttonDrawW[index]    = scaleByPercent(w);
        buttonDrawH[index]    = scaleByPercent(h);
        buttonKind[index]     = kind;
        buttonActive[index]   = enabled;
        buttonTexts[index]    = new StringBuffer(title);
        // The count grows only after every array for the new slot is filled.
        if (fNew) buttonCount++;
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
                handleKeyDown(param);
                break;
            case 1:
                if (textInputOpen) {
                    textInputOpen = false;
                    showTextInput("", 0);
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
            redrawQueued = false;
        }
    }

    public void onCommentEntered(int type, String s) {
        if (type == 2 || type == 1) {
            registerComment = s;
            // A non-empty comment goes to state 8, where render performs the registration. An
            // empty one skips it and records result 0.
            if (!"".equals(s)) {
                state = 8;
            } else {
                state = 10;
                registerResult = 0;
            }
            render();
        }
    }

    public void render() {
        canvas.beginDraw();
        canvas.setFontSize(12);
        // Cases that leave with "break draw" skip the shared soft-key and main-screen drawing
        // below. Only states -2 and 0 reach it.
        draw: {
            switch (state) {
                case -2:
                    fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
                    if (!checkUpdate(true) && updateCheckRequired) {
                        fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
                        drawText("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\n\u66f4\u65b0\u60c5\u5831\u53d6\u5f97\u306e\u70ba\u3001\u901a\u4fe1\u3092\u8a31\u53ef\u3057\u3066\n\u4e0b\u3055\u3044\u3002\u3053\u306e\u901a\u4fe1\u306f\u6570\u30f6\u6708\u306b1\u56de\u306e\u307f\n\u767a\u751f\u3057\u307e\u3059\u3002",
                                15, 76, Color.rgb(255, 255, 255));
                        // Moving to -3 keeps this branch from running again on the next render.
                        state = -3;
                        break draw;
                    }
                    fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
                    initGame();
                    frameCount = 0;
                    // Commits the black frame before initGame's result is drawn in a fresh frame.
                    canvas.endDraw();
                    canvas.beginDraw();
                    state = 0;
                    break;
                case 0:
                    break;
                case 1:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawFirstPage();
                    break draw;
                case 2:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawSecondPage();
                    break draw;
                case 5:
                    setSoftKeyText(1, registerMode ? "\u767b\u9332" : "\u8868\u793a");
                    setSoftKeyText(2, "\u623b\u308b");
                    drawRanking();
                    break draw;
                case 6:
                    // Loading runs synchronously inside render. Switching to 7 first prevents the
                    // next render from loading again.
                    showLoading();
                    loadRanking();
                    state = 7;
                    // fall through
                case 7:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawRanking();
                    break draw;
                case 8:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "");
                    drawSoftKeys();
                    showLoading();
                    // Registration blocks here and yields 1 on success and -1 on failure. State 10
                    // ensures it is sent only once.
                    registerResult = registerRanking(rankTable[rankIndex][0], registerScore, registerComment, rankIndex) ? 1 : -1;
                    state = 10;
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
                    if (message != null) drawMessage(message);
                    break draw;
                }
                case 12:
                    drawOptionScreen();
                    break draw;
                case 13:
                    setSoftKeyLabel(1, "\u5207\u66ff");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    drawSwitchScreen();
                    break draw;
                case 14:
                    setSoftKeyLabel(1, "");
                    setSoftKeyLabel(2, "\u623b\u308b");
                    drawSoftKeys();
                    switch (confirmType) {
                        case 0:
                            drawConfirm(registerMode ? "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u306b\u767b\u9332(\u901a\u4fe1)\u3057\u307e\u3059\u304b\uff1f"
                                    : "\u30cd\u30c3\u30c8\u30e9\u30f3\u30ad\u30f3\u30b0\u3092\u8868\u793a(\u901a\u4fe1)\u3057\u307e\u3059\u304b\uff1f",
                                    212, confirmYes);
                            break;
                        case 1:
                            drawConfirm("\u4e0a\u4f4d\u306a\u306e\u3067\u30b3\u30e1\u30f3\u30c8\u6b8b\u305b\u307e\u3059\u3002\u30b3\u30e1\u30f3\u30c8\u6b8b\u3057\u307e\u3059\u304b\uff1f\n(20\u6587\u5b57\u4ee5\u5185 \u7d75\u6587\u5b57\u4e0d\u53ef)",
                                    220, confirmYes);
                            break;
                        case 2:
                            drawConfirm("\u30bb\u30fc\u30d6\u4e2d\u30c7\u30fc\u30bf\u304c\u6d88\u3048\u307e\u3059\u304c\u672c\u5f53\u306b\u826f\u3044\u3067\u3059\u304b\uff1f",
                                    180, confirmYes);
                            break;
                        default:
                            break;
                    }
                    break draw;
                default:
                    drawGame();
                    break draw;
            }
            setSoftKeyLabel(1, "");
            setSoftKeyLabel(2, "\u7d42\u4e86");
            drawSoftKeys();
            drawMainScreen();
        }
        canvas.endDraw();
    }

    public void waitWhilePaused() {
        int waited = 0;
        while (Kabu.paused) {
            int next = waited + 1;
            // 500ms x 172800 回 (約24時間) 待っても再開されなければ終了
            if (waited >= 172800) {
                exitApp();
                break;
            }
            try {
                Thread.sleep(500L);
            } catch (Exception e) {}
            waited = next;
        }
    }

    public boolean isIdle() {
        int s = state;
        // State -4 is idle even while busy. Other states are idle only when not busy and the state
        // is -10399 or 0.
        if (s != -4) {
            if (busy) return false;
            if (s != -10399 && s != 0) return false;
        }
        return true;
    }

    public boolean useScaledLayout() {
        return Kabu.largeScreen && !landscape;
    }

    public void tick(int type) {
        if (type != 0) {
            handleTimerEvent(type);
        } else {
            if (waitTicks > 0) waitTicks--;
            if (isKeyRepeatEnabled()) {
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
                            handleKeyDown(key);
                        }
                    } else {
                        keyRepeatCount = 0;
                    }
                }
            }
            // Blink toggles on frames 0, 5, 10, and so on. Only states 0, 5 and 7 redraw for it.
            if (frameCount++ % 5 == 0) {
                blinkOn ^= true;
                if (state == 0 || state == 5 || state == 7) needsRedraw = true;
            }
        }
    }

    void showInterstitialIfDue() {
        int count = adInterCount;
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
            app.showInterstitial();
            canvas.beginDraw();
            fillRect(0, 0, 240, 240, Color.rgb(0, 0, 0));
            canvas.endDraw();
            // Blocks this thread, polling every 30 ms until the ad closes, with a black frame
            // behind it.
            while (Kabu.interstitialShowing) {
                sleepMillis(30L);
            }
        }
        adInterCount++;
        Log.i("MyTrace", "adInterCnt = " + adInterCount + " todisp = " + show);
    }

    public void pressKey(int key) {
        int index = keyIndex(key);
        // Hold time resets even for keys with no index.
        keyHoldTime = 0L;
        if (index == -1) return;
        // Each mapped key has one bit in keyState. keyPressed latches the press until it is
        // cleared elsewhere.
        keyState |= 1 << index;
        keyPressed[index] = true;
    }

    public void releaseKey(int key) {
        int index = keyIndex(key);
        if (index == -1) return;
        keyState &= ~(1 << index);
        keyReleased[index] = true;
    }

    public void tapKey(int key) {
        pressKey(key);
        scheduleKeyRelease(key);
    }

    public void scheduleKeyRelease(int key) {
        int index = keyIndex(key);
        if (index == -1) return;
        // The release is due 100 ms from now. tapKey presses immediately and then relies on this
        // deadline.
        keyReleaseTime[index] = System.currentTimeMillis() + 100L;
    }

    public void resetInput() {
        // Both touch slots, 0 and 1, are cleared and released. The final call vibrates when
        // vibrationLevel is above 0.
        clearTouch(0);
        releaseTouch(0);
        clearTouch(1);
        releaseTouch(1);
        waitTicks = 0;
        updateVibration(true);
    }

    public void grantReward() {
        rewardGranted = true;
        if (state != -4) {
            // Expiry is an absolute time in ms; for example, 3 hours adds 10,800,000. Multiplying
            // by a long literal keeps this from overflowing int. In state -4, the negated duration
            // is stored instead.
            rewardExpiry[rewardIndex] = System.currentTimeMillis() + rewardHours * 3600000L;
        } else {
            rewardExpiry[rewardIndex] = rewardHours * -3600000L;
        }
        // Reward 0 also sets flag 0x10 and activates the item before saving.
        if (rewardIndex == 0) {
            configFlags |= 0x10;
            app.setItemActive(true);
        }
        saveRewards();
    }

    public int detectOrientation() {
        readConfig();
        int prevOrient = orientation;
        Configuration configuration = getResources().getConfiguration();
        boolean firstTime = orientation == 0;
        // keyboard 2: QWERTY / 3: 12キー, navigation 2: 方向キー, キーコード 108: スタートボタン
        if (configuration.keyboard == 2 && !Kabu.ignoreHardKeyboard || KeyCharacterMap.deviceHasKey(108)) {
            // Orientation 0 means undecided. Each branch assigns it only when it is still 0, so an
            // earlier choice is kept.
            if (orientation == 0) {
                Log.i("MyTrace", "Orient: ORIENT_YOKO (Key)");
                orientation = 1;
            }
        } else if (configuration.keyboard == 3) {
            hasTenKey = true;
            if (orientation == 0) {
                orientation = 2;
                if (configuration.navigation == 2) {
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
        if (settingFlags[0]) {
            painter.setMode(3);
            // In state -4 this returns before input is cleared, and resumePending is left
            // unchanged.
            if (state == -4) return;
            resetInput();
        }
        clearInput();
        keyState = 0;
        // Resuming is requested only outside state -4 and when autoResume is on.
        resumePending = state != -4 && autoResume;
    }

    public void stopAll() {
        if (vibration != null) vibration.stop();
        stopSound();
    }

    public void setApp(Kabu app) {
        this.app = app;
    }

    public void setScreenConfig(int orient, int width, int height) {
        Log.i("MyTrace", "orient = " + orient + " width = " + width + " height = " + height);
        // Any orient other than 1 counts as landscape.
        landscape = orient != 1;
        // Ten-key mode excludes screenOrientMode, which in turn excludes mirroring. Soft keys are
        // never shown in ten-key mode.
        tenKeyMode = landscape && (configFlags & 0x200) != 0;
        screenOrientMode = !tenKeyMode && landscape && (configFlags & 0x100) != 0;
        mirrored = landscape && !screenOrientMode && (configFlags & 0x80) != 0;
        showSoftKeys = !tenKeyMode && (orient == 1 || screenOrientMode
                || landscape && !screenOrientMode && !hideSoftKeys && (configFlags & 0x400) == 0);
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

}

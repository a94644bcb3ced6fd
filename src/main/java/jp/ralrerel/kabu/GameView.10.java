package jp.ralrerel.kabu;

import android.graphics.Color;
import android.media.SoundPool;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Calendar;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
    public static GameCanvas sharedCanvas;
    private long alarmTime;
    private boolean soundLoaded;
    private int frameCount;
    private boolean vibrationEnabled;
    private GameImage verticalBuffer;
    private boolean closeRequested;
    private boolean exitConfirmed;
    private GameImage overlayImage;
    private int savedState;
    private int retryCount;
    private boolean stateSaved;
    private int popupIndex;
    private GameImage leftBuffer;
    private boolean pageButtonsShown;
    private GameImage rightBuffer;
    private boolean resumePending;
    private boolean touchEnabled;
    private int scrollOffset;
    private int cursorIndex;
    private long popupStartTime;
    private boolean layoutChanged;
    private int redrawCount;
    private boolean fullRedraw;
    private GameImage backgroundImage;
    private GameImage iconImage;
    private boolean popupVisible;
    private boolean popupClosed;
    public int settingLevel;
    private int menuRowCount;
    private GameCanvas canvas;
    private GameImage screenImage;
    public int optionFlags;
    private String savedLeftLabel;
    private Kabu activity;
    public int deviceSettingMode;
    private String savedRightLabel;
    private GameImage savedScreen;
    private boolean tapStarted;
    private volatile boolean interrupted;
    private byte keyState;
    public int selectedItem;
    private boolean buttonPressed;
    private boolean settingsChanged;
    private int tickCount;
    private byte lastKey;
    GameImage fontImage;
    private int topMargin;
    private int lineCount;
    private int animationStep;
    private int bottomMargin;
    private int elapsedFrames;
    private boolean running;
    private int statusBarWidth;
    private boolean keepState;
    private int horizontalShift;
    private int popupX;
    private boolean titleShown;
    private int verticalShift;
    private int popupY;
    private boolean dialogOpen;
    private int touchStartX;
    private int popupWidth;
    private boolean menuLabelHidden;
    private int touchStartY;
    private int pageCount;
    private int popupHeight;
    private int baseTotal;
    private int currentPage;
    private float scale;
    private boolean showMarker;
    private int dragX;
    private int pageIndex;
    private boolean messageShown;
    private int screenWidth;
    private int screenHeight;
    private boolean portrait;
    private boolean popupDismissable;
    private int dragY;
    private boolean exitLabelSuppressed;
    private int offsetX;
    private int offsetY;
    private boolean surfaceReady;
    private boolean redrawRequested;
    private boolean touchLocked;
    private SoundPool soundPool;
    private int viewWidth;
    private boolean initialized;
    private boolean paused;
    private boolean hasFocus;
    private boolean keyLocked;
    private GameImage workImage;
    private int viewHeight;
    private int soundId;
    private boolean muted;
    private boolean wideLayout;
    private boolean restarted;
    private long touchStartTime;
    private boolean largeLayout;
    private int scalePercent;
    private boolean settingsMenu;
    private int gameState = -10341;
    private int[] soundIds;
    private int[] streamIds;
    private int[] soundDurations;
    private boolean[] soundPlaying;
    private boolean[] soundLoops;
    private int[][] cellValues;
    private final String[] soundNames;
    private boolean[] buttonFlags;
    private int[] buttonValues;
    private int[] offsetTable;
    private int[] colorTable;
    private StringBuffer leftLabel;
    private StringBuffer rightLabel;
    private int lastClockMinute;
    private boolean[] touchDown;
    private boolean[] touchMoved;
    private boolean[] longPressed;
    private boolean[] touchActive;
    private int[] touchIds;
    private int[] touchX;
    private int[] touchY;
    private int[] touchOriginX;
    private int[] touchOriginY;
    private int[] buttonX;
    private int[] buttonY;
    private int[] buttonWidth;
    private boolean[] buttonLabelled;
    private StringBuffer[] buttonLabels;
    private String[] menuItems;
    private int[] buttonHeight;
    private String[] popupActions;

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
                    GameCanvas canvas = this.canvas;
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
                                    int left = remaining - 1;
                                    if (remaining == 0 || !Character.isDigit(prevChar)) {
                                        break;
                                    }
                                    end = prev;
                                    remaining = left;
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
            redrawRequested = true;
        }
    }

    private void layoutButtons()
    {
        if (!hasButtonBar()) {
            return;
        }
        // Every row sits at 244 or lower, below the 240-pixel play area, shifted by topMargin.
        placeButton(5, 146, topMargin + 244, -1, -1, false, "");
        placeButton(6, 192, topMargin + 244, -1, -1, false, "");
        placeButton(7, 4, topMargin + 244, -1, -1, false, "");
        placeButton(8, 38, topMargin + 244, -1, -1, false, "");
        placeButton(9, 72, topMargin + 244, -1, -1, false, "");
        placeButton(10, 106, topMargin + 244, -1, -1, false, "");
        placeButton(4, 170, topMargin + 296, -1, -1, true, "");
        placeButton(20, 8, topMargin + 244, 38, 26, false, settingLabel(settingLevel));
        placeButton(19, 48, topMargin + 244, 38, 26, false, "\u30dc\u30bf\u30f3\n \u914d\u7f6e");
        placeButton(16, 88, topMargin + 244, 38, 26, false, toggleLabel());
        placeButton(0, 60, topMargin + 286, -1, -1, true, "");
        placeButton(1, 60, topMargin + 326, -1, -1, true, "");
        placeButton(2, 14, topMargin + 308, -1, -1, true, "");
        placeButton(3, 106, topMargin + 308, -1, -1, true, "");
    }

    private void drawMultiline(String text, int x, int top)
    {
        // The first baseline sits one ascent below top, and each later line is 16 pixels lower.
        int y = top + (sharedCanvas.getFontHeight() - sharedCanvas.getDescent());
        int start = 0;
        while (true) {
            int end = text.indexOf(10, start);
            if (end == -1) {
                sharedCanvas.drawText(text.substring(start), x, y);
                return;
            }
            sharedCanvas.drawText(text.substring(start, end), x, y);
            start = end + 1;
            y += 16;
        }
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
                if (bottomMargin <= 0) {
                    return;
                }
                target = sharedCanvas;
                source = verticalBuffer;
                int shift = this.verticalShift;
                sourceY = y - shift - 240;
                targetX = x;
                targetY = y - shift;
                sourceX = x;
            } else {
                if (this.topMargin <= 0) {
                    return;
                }
                target = sharedCanvas;
                source = verticalBuffer;
                targetY = y - this.verticalShift;
                targetX = x;
                sourceX = x;
                sourceY = y;
            }
        } else {
            target = sharedCanvas;
            if (x >= 240) {
                source = rightBuffer;
                int shift = this.horizontalShift;
                sourceX = x - shift - 240;
                targetX = x - shift;
                targetY = y;
            } else {
                source = leftBuffer;
                targetX = x - this.horizontalShift;
                targetY = y;
                sourceX = x;
            }
            sourceY = y;
        }
        target.drawRegion(source, targetX, targetY, sourceX, sourceY, width, height);
    }

    private void showTitle(String title, int icon)
    {
        if (icon != -1) {
            drawIcon(188, 4, icon);
        }
        titleShown = true;
        drawTitle(title, 186, 12);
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

    private void setButtonValue(int button, int value, boolean flag)
    {
        buttonValues[button] = value;
        buttonFlags[button] = flag;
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
            redrawRequested = true;
        }
        int state = gameState;
        // A popup survives only in states -10399 and 0. Any other state closes it without a redraw
        // request.
        if (state != -10399 && state != 0) {
            if (popupVisible) {
                popupVisible = false;
                popupClosed = true;
            }
        } else {
            if (touchDown[0] && popupVisible) {
                int x = touchX[0];
                int y = touchY[0];
                int left = this.popupX;
                int right = left + popupWidth;
                int top = this.popupY;
                if (isInside(left, right, top, top + popupHeight, x, y)) {
                    // A tap inside the popup rectangle runs the action at popupIndex + 1 in
                    // popupActions.
                    onPopupAction((new String[]{popupActions[popupIndex + 1]})[0]);
                }
            }
            // In state -10399, or when dismissable, the popup is closed at once on wide or large
            // layouts or at scale 82% or less.
            if ((gameState == -10399 || popupDismissable) && (wideLayout || largeLayout || scalePercent <= 82)) {
                popupVisible = false;
                popupClosed = true;
                redrawRequested = true;
            }
        }
    }

    private int buttonScale(int button)
    {
        if (portrait && !wideLayout && !largeLayout && (optionFlags & 0x400) == 0 && hasButtonBar()) {
            int index = buttonIndex(button);
            if (index >= 0 && buttonLabels[index].indexOf("\n") < 0 && textWidth(new String(buttonLabels[index])) <= 24) {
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
            int height = menuRowCount * 26 + 44;
            int top = (240 - height) / 2;
            sharedCanvas.lock();
            drawPanel(10, top, 220, height);
            prepareFont();
            int y = top + 14;
            for (int row = 0; row < menuRowCount; row++) {
                drawMenuRow(row, y);
                y += 26;
            }
            y += 8;
            drawCenteredOutlined("\u203b\uff7d\uff98\uff70\uff8c\uff9f/\uff85\uff8b\uff9e\uff8a\uff9e\uff70\u306f\u518d\u8d77\u52d5\u5f8c\u6709\u52b9",
                    y, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
        } else {
            sharedCanvas.lock();
            drawPanel(10, 80, 220, 80);
            drawCenteredOutlined("\u672c\u5f53\u306b\u30a2\u30d7\u30ea\u3092\u7d42\u4e86\u3057\u307e\u3059\u304b\uff1f", 90,
                    Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            prepareFont();
            drawDialogButton(40, 120, 70, 26, 0);
            drawDialogButton(130, 120, 70, 26, 1);
        }
        sharedCanvas.unlockAndPost();
    }

    private void drawShadowText(String text, int x, int y, int color, int shadowColor)
    {
        // The shadow is drawn first so the text covers it.
        drawString(text, x + 1, y + 1, shadowColor);
        drawString(text, x, y, color);
    }

    private String displayLabel()
    {
        return (optionFlags & 0x1000) != 0 ? "\u8868\u793a\u7121\u3057" : "\u6709\u308a";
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
        if (!wideLayout && !largeLayout) {
            return;
        }
        int first = buttonIndex(7);
        int second = buttonIndex(8);
        int third = buttonIndex(9);
        int fourth = buttonIndex(10);
        if (savedState == gameState && stateSaved) {
            if (first >= 0) {
                boolean[] labelled = this.buttonLabelled;
                // Page labels are set only when all four buttons exist and none has a label yet,
                // so existing labels are never overwritten.
                if (!labelled[first] && second >= 0 && !labelled[second] && third >= 0 && !labelled[third] && fourth >= 0 && !labelled[fourth]) {
                    setButtonLabels("", "", "\u524d\u3078", "\u6b21\u3078");
                    pageButtonsShown = true;
                }
            }
        } else if (pageButtonsShown) {
            if (first >= 0) {
                boolean[] labelled = this.buttonLabelled;
                // Labels are cleared only if buttons 9 and 10 still show the labels set above, but
                // the saved state and flags are reset either way.
                if (!labelled[first] && second >= 0 && !labelled[second] && third >= 0 && labelled[third] && buttonLabels[third].toString().equals("\u524d\u3078")
                        && fourth >= 0 && this.buttonLabelled[fourth] && buttonLabels[fourth].toString().equals("\u6b21\u3078")) {
                    pageButtonsShown = false;
                    setButtonLabels("", "", "", "");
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
        drawMultiline(text, (240 - textWidth(text)) / 2, y);
    }

    // Shows the exit confirmation or the settings menu and waits for the user's choice.
    private boolean confirmExit()
    {
        if (Kabu.dialogNotify) {
            activity.setDialogMode(true);
        }
        dialogOpen = true;
        exitConfirmed = true;
        interrupted = false;
        stopSounds();
        savedLeftLabel = new String(leftLabel);
        savedRightLabel = new String(rightLabel);
        if (settingsMenu) {
            setSoftLabel(1, "OK");
        } else {
            setSoftLabel(1, "");
        }
        setSoftLabel(2, "");
        updateSoftLabels();
        // Copies the screen and remembers the soft-key labels so both can be put back when the
        // dialog closes.
        GameImage backup = savedScreen = GameImage.create(getWidth(), getHeight());
        new GameCanvas(backup).drawImage(screenImage, 0, 0);
        updateSoftLabels();
        sharedCanvas.darken(12);
        drawExitDialog();
        // Waits for every key to be released before and after each step, so the key that opened
        // the dialog, or a held key, does not trigger a choice immediately.
        while (readKeys() != 0) {
            pause(15L);
        }
        if (settingsMenu) {
            // The settings menu ends on key 0x40, on closeRequested, or when interrupted is set
            // from another thread. Key 0x80000 flips deviceSettingMode and relabels menu item 2.
            while (!interrupted && !closeRequested && (readKeys() & 0x40) == 0) {
                if ((readKeys() & 0x80000) != 0) {
                    deviceSettingMode ^= 1;
                    menuItems[2] = deviceSettingLabel();
                    drawExitDialog();
                    while (readKeys() != 0) {
                        pause(15L);
                    }
                }
            }
            while ((readKeys() & 0x40) != 0) {
                pause(15L);
            }
        } else {
            // exitConfirmed starts true. Keys 0x10 and 0x20 toggle it, and only key 2 accepts the
            // current choice.
            while ((readKeys() & 2) == 0) {
                if ((readKeys() & 0x10) == 0 && (readKeys() & 0x20) == 0) {
                    pause(15L);
                    continue;
                }
                exitConfirmed ^= true;
                drawExitDialog();
                while (readKeys() != 0) {
                    pause(15L);
                }
            }
        }
        restoreCanvas();
        clearInput();
        redrawCount = 3;
        // When interrupted, the saved screen and labels are not restored.
        if (!interrupted) {
            new GameCanvas(screenImage).drawImage(savedScreen, 0, 0);
            sharedCanvas.fadeIn(3);
            setSoftLabel(1, savedLeftLabel);
            setSoftLabel(2, savedRightLabel);
            updateSoftLabels();
        }
        dialogOpen = false;
        saveSettings();
        // The settings path always returns false and calls finishApp only when interrupted. Dialog
        // mode is cleared here, but on the exit path only when exit was declined.
        if (settingsMenu) {
            activity.setDialogMode(false);
            saveSettings();
            if (interrupted) {
                finishApp();
            }
            return false;
        }
        if (!exitConfirmed) {
            activity.setDialogMode(false);
        }
        saveSettings();
        return exitConfirmed;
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
        String empty = "";
        if (label == null) {
            return "";
        }
        int state = gameState;
        // Only in states 0, 1 and -1 is that one label replaced, with an empty string when
        // menuLabelHidden. A null label becomes an empty string.
        if (state != 0 && state != 1 && state != -1 || !label.equals("\u7d42\u4e86")) {
            return label;
        }
        return !menuLabelHidden ? "\u30e1\u30cb\u30e5\u30fc" : empty;
    }

    private void saveState()
    {
        boolean saved;
        if (keepState) {
            savedState = gameState;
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
        int flags = this.optionFlags;
        boolean visible = true;
        if ((flags & 1) == 0 && !showMarker) {
            visible = false;
        }
        if ((!portrait && visible || lastClockMinute == 0) && gameState != -4) {
            Calendar now = Calendar.getInstance();
            // Minutes since midnight, using HOUR_OF_DAY (11) and MINUTE (12). A stored 0 also
            // forces a redraw.
            int minutes = now.get(11) * 60 + now.get(12);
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
        setSoftLabel(1, "");
        setSoftLabel(2, "");
        updateSoftLabels();
        int frame = 0;
        int step = 0;
        // frame goes 0, 4 … 28, giving 8 frames with 25 ms waits. step grows by 2 per frame.
        while (frame < 32) {
            canvas.lock();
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
            canvas.unlockAndPost();
            waitMillis(25);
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
        return (optionFlags & 4) != 0 ? "\u4e0b\u5074" : "\u4e0a\u5074";
    }

    private int totalValue()
    {
        // Adds the 4×3 grid to baseTotal + 4, skipping cells holding -1.
        int total = baseTotal + 4;
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                int value = cellValues[row][column];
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
        boolean portrait = this.portrait;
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
        int[] touchX = this.touchX;
        touchX[pointer] = x;
        int[] touchY = this.touchY;
        touchY[pointer] = y;
        boolean inside;
        if (x >= 0 && x <= 240 && (!portrait || y >= 0 && y <= 240)) {
            inside = true;
        } else {
            inside = false;
        }
        boolean[] touchActive = this.touchActive;
        // A repeated down event for an active pointer only updates its position. Origin,
        // long-press and tap state are kept.
        if (touchActive[pointer]) {
            return;
        }
        touchActive[pointer] = true;
        touchOriginX[pointer] = touchX[pointer];
        touchOriginY[pointer] = touchY[pointer];
        longPressed[pointer] = false;
        tapStarted = false;
        buttonPressed = false;
        // Only pointer 0 records tap start, time and drag, and only pointer 0 can reach the menu
        // handler.
        if (pointer == 0) {
            touchStartX = touchX[pointer];
            touchStartY = touchY[pointer];
            touchStartTime = System.currentTimeMillis();
            dragX = 0;
            dragY = 0;
            tapStarted = inside;
        }
        // Touches are offered in this order: overlay, menu, on-screen buttons, then the game. The
        // first handler that accepts the touch ends the chain.
        if (handleOverlayTouch(this.touchX[pointer], this.touchY[pointer], inside)) {
            return;
        }
        if (!touchLocked && !keyLocked && !dialogOpen && pointer == 0 && handleMenuTouch(this.touchX[pointer], this.touchY[pointer], inside)) {
            return;
        }
        if (isOnButton(x, y) && inside) {
            playFeedback(1);
            buttonPressed = true;
        } else if (gameState != -4 || this.portrait || x >= 0 && 240 > x) {
            touchMoved[pointer] = false;
            touchDown[pointer] = true;
            onTouch(this.touchX[pointer], this.touchY[pointer], pointer);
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
        int hour = now.get(11);
        int minute = now.get(12);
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
        // Restores the status strip from rightBuffer before drawing, so old text does not show
        // through. This is held under DrawLock.LOCK between lockBar and postBar.
        synchronized (DrawLock.LOCK) {
            sharedCanvas.lockBar();
            sharedCanvas.drawRegion(rightBuffer, 240, 0, 0, 0, statusBarWidth, 14);
            if (visible) {
                drawOutlinedString(showMarker ? "*LMW*" : time, (statusBarWidth - 30) / 2 + 240, 1, Color.rgb(255, 255, 255), Color.rgb(0, 0, 0));
            }
            sharedCanvas.postBar();
        }
    }

    private void drawOutlinedText(String text, int x, int y, int color, int outlineColor)
    {
        // The four 1-pixel offsets are drawn in the outline colour first, so the main text ends up
        // on top.
        drawString(text, x, y + 1, outlineColor);
        drawString(text, x + 1, y, outlineColor);
        drawString(text, x, y - 1, outlineColor);
        drawString(text, x - 1, y, outlineColor);
        drawString(text, x, y, color);
    }

    private void showMessage(String text, int left, int top)
    {
        messageShown = true;
        if (!exitLabelSuppressed) {
            setSoftLabel(2, "\u7d42\u4e86");
            updateSoftLabels();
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
        drawMessageBox(x, 142, popupWidth = 240 - x * 2, popupHeight = (newlines + 1) * 16 + 14);
        drawCenteredText(text, 150, Color.rgb(255, 255, 255));
    }

    private String enabledLabel()
    {
        return (optionFlags & 1) != 0 ? "\u6709\u308a" : "\u7121\u3057";
    }

    // Subtracts an offset interpolated between the three table entries.
    private int correctPosition(int position)
    {
        int offset;
        if (position < 40) {
            offset = this.offsetTable[0];
        } else {
            int weighted;
            int other;
            int weight;
            if (position < 120) {
                int[] table = this.offsetTable;
                weighted = table[1] * (position - 40);
                other = table[0];
                weight = 120 - position;
                offset = (weighted + other * weight) / 80;
            } else if (position >= 200) {
                offset = this.offsetTable[2];
            } else {
                int[] table = this.offsetTable;
                weighted = table[1] * (200 - position);
                other = table[2];
                weight = position - 120;
                offset = (weighted + other * weight) / 80;
            }
        }
        return position - offset;
    }
}

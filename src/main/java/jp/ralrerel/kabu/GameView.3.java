package jp.ralrerel.kabu;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static GameCanvas sharedCanvas;
	private boolean paused;
	private boolean saveRequested;
	private boolean dpadEnabled;
	private long startTime;
	private int frameCount;
	private boolean soundOn;
	private int cursorX;
	private boolean menuOpen;
	private boolean dialogOpen;
	private long lastFrameTime;
	public int screenMode;
	private int resultStep;
	private boolean vibrationOn;
	private int cursorY;
	private boolean topRightButtons;
	private boolean helpOpen;
	private long lastKeyTime;
	private int keyRepeatCount;
	private int selectedLevel;
	private boolean bgmOn;
	private int betAmount;
	private boolean altLayout;
	private boolean exitRequested;
	private int savedLevel;
	private int playedRounds;
	private boolean loaded;
	private boolean needsSave;
	private GameImage panelImage;
	private int level;
	private int sideKeysX;
	private boolean inputIdle;
	private boolean running;
	private int sideKeysY;
	private boolean upHeld;
	private boolean downHeld;
	private boolean leftHeld;
	private GameImage titleImage;
	private boolean layoutDone;
	private boolean rightHeld;
	private int heldButton;
	private int messageTimer;
	private boolean sideKeysShown;
	private boolean repeatActive;
	private GameImage leftPanelImage;
	private boolean longPressed;
	private GameImage rightPanelImage;
	private int turn;
	private int bestScore;
	private int finalScore;
	private boolean targetReached;
	GameImage cardImage;
	GameImage markImage;
	private GameImage backImage;
	public int optionIndex;
	private int resultRank;
	private GameCanvas canvas;
	private int buttonCount;
	public int configFlags;
	private boolean painting;
	private int rightEdge;
	private int tick;
	GameImage chipImage;
	private int topAreaHeight;
	private int scrollY;
	private int dealer;
	private int bottomAreaHeight;
	private boolean resultShown;
	private int leftPanelWidth;
	private int rightPanelWidth;
	private int leftOffset;
	private int overlayX;
	private int chips;
	private int topOffset;
	private boolean touchMode;
	private int overlayY;
	private int overlayWidth;
	private int money;
	private int menuCursor;
	private int overlayHeight;
	private int round;
	private boolean overlayShown;
	private boolean portrait;
	private int speed;
	private boolean touchCaptured;
	private SoundPool soundPool;
	private boolean keypadLayout;
	private boolean splitLayout;
	private int menuReturnState;
	private boolean rowLayout;
	private int menuItemCount;
	private int menuX;
	private boolean menuVisible;
	private int menuY;
	private int menuWidth;
	private String[] messages;
	private int menuItemHeight;
	private int state = -10341;
	private int[][] targetScores;
	GameImage[] images;
	private int[] scores;
	private final String[] levelNames;
	private final String[] rankNames;
	private StringBuffer textBuffer;
	private boolean[] pointerDown;
	private boolean[] pointerDragging;
	private int[] pointerButton;
	private int[] buttonX;
	private int[] buttonY;
	private int[] buttonWidth;
	private int[] buttonHeight;
	private int[] buttonColor;
	private int[] buttonIds;
	private boolean[] buttonVisible;
	private StringBuffer[] buttonLabels;
	private boolean[] menuItemEnabled;
	private int[] keyCodes;
	private int[] keyStates;
	private int[] history;
	private long[] keyTimes;

	private void drawCenteredText(String text, int y, int color, int width) {
		// The text is centred in the 240-pixel width: width 100 gives x = 70. A width over 240
		// gives a negative x.
		drawColoredText(text, (240 - width) / 2, y, color, width);
	}

	// Index of the button with the given id, or -1.
	private int findButton(int id) {
		// With duplicate ids the first slot wins.
		for (int i = 0; i < buttonCount; i++) {
			if (buttonIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	private void finishGame() {
		// State 121 marks the game as already finished, so repeated calls return here and the
		// result is recorded only once.
		if (state == 121) {
			return;
		}
		setSoftKey(1, "");
		setSoftKey(2, "\u6b21\u3078");
		clearInput();
		// Level 2 and above end on the final screen (state 101); lower levels end on the retry
		// screen (state 112). The state is set before saveRecord, and is replaced by 121 after
		// painting.
		if (level >= 2) {
			state = 101;
			saveRecord();
			drawFinalScreen();
		} else {
			state = 112;
			saveRecord();
			drawRetryScreen();
		}
		showMessage("\u30b2\u30fc\u30e0\u7d42\u4e86\u3067\u3059\u3002");
		finishPaint();
		state = 121;
		int score = scores[0];
		finalScore = score;
		targetReached = false;
		int[][] targets = targetScores;
		int currentLevel = level;
		// The target counts as reached only when the score is strictly greater; an equal score
		// does not.
		if (score > targets[currentLevel][0]) {
			targetReached = true;
		}
		resultRank = computeRank(score, currentLevel);
		updateRecords();
		// Both the selected and saved level follow the finished level, so the next game starts
		// from it.
		savedLevel = selectedLevel = level;
		resultShown = false;
		resultStep = 0;
		saveResult();
	}

	private boolean handlePauseInput(int action, int key) {
		boolean handled = true;
		boolean keyHandled = false;
		// Action 0 is a key press. Action 3 only repaints, and only in state -10340; every other
		// action reports unhandled.
		if (action != 0) {
			if (action == 3 && state == -10340) {
				canvas.beginPaint();
				redraw();
				canvas.endPaint();
				return true;
			}
			handled = false;
		} else {
			if (state == -10340) {
				handleKey(key);
				keyHandled = true;
			}
			// If handleKey left state -10340, no repaint happens here. The result is then true
			// only when the key was actually passed to handleKey.
			if (state == -10340) {
				canvas.beginPaint();
				redraw();
				canvas.endPaint();
			} else {
				handled = keyHandled;
			}
		}
		return handled;
	}

	private void onHide() {}

	private void openMenu(int menuX, int menuY, int menuWidth, int menuItemHeight, int menuItemCount, boolean firstEnabled, boolean secondEnabled, boolean thirdEnabled) {
		// The current state is remembered so closing the menu can return to it.
		menuReturnState = state;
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
		canvas.drawRegion(markImage, x, y, 0, 0, 11, 11);
	}

	private void drawRoundRow(int roundNumber, int[] values, int y) {
		drawText(roundNumber + "\u56de\u76ee", 20, y);
		for (int column = 0; column < 4; column++) {
			// Only rounds already played show values. A positive value gets an explicit "+", zero
			// shows "-", and a negative value carries its own minus sign. Columns sit at x = 104,
			// 144, 184 and 224.
			if (roundNumber < playedRounds) {
				int value = values[column];
				StringBuilder builder;
				if (value > 0) {
					builder = new StringBuilder();
					builder.append("+");
					builder.append(values[column]);
				} else {
					if (value >= 0) {
						drawColumnText("-", column * 40 + 104, y);
						continue;
					}
					builder = new StringBuilder();
					builder.append(values[column]);
					builder.append("");
				}
				drawColumnText(builder.toString(), column * 40 + 104, y);
			}
		}
	}

	private void drawWrappedText(String text, int x, int y, int width) {
		drawLines(wrapText(text, width), x, y);
	}

	private int hitTestPointer(int x, int y, int pointer) {
		if (!pointerDown[pointer]) {
			return -1;
		}
		return hitTest(x, y, pointer);
	}

	private boolean finishPaint() {
		// endPaint runs only while a paint is open; the return value tells whether one was closed.
		if (painting) {
			painting = false;
			canvas.endPaint();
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

	private void drawMenu(String[] items, int y, int color) {
		drawMenuWithFlags(items, y, color, null);
	}

	// Places the on-screen buttons for the current screen layout.
	private void layoutButtons() {
		sharedCanvas.resetLayout();
		dpadEnabled = false;
		layoutDone = true;
		if (keypadLayout) {
			addButton(5, 8, 248, -1, -1, false, "");
			addButton(6, 168, 248, -1, -1, false, "");
			if (!Kabu.keypadOnly && optionLabel(optionIndex) != null) {
				addButton(20, 8, 292, 46, 29, false, optionLabel(optionIndex));
				addButton(18, 186, 292, 46, 29, false, "\u30bf\u30c3\u30c1\n\u64cd\u4f5c\u3078");
			}
			addButton(7, 74, 251, -1, -1, false, "");
			addButton(8, 120, 251, -1, -1, false, "");
			addButton(9, 74, 292, -1, -1, false, "");
			addButton(10, 120, 292, -1, -1, false, "");
			sharedCanvas.drawRegion(panelImage, 0, 240, 0, 0, 240, 128);
		} else {
			int bottomHeight;
			if (splitLayout) {
				addButton(7, 4, 6, -1, -1, false, "");
				addButton(8, 54, 6, -1, -1, false, "");
				addButton(9, 4, 44, -1, -1, false, "");
				addButton(10, 54, 44, -1, -1, false, "");
				addButton(18, 8, 8, 46, 29, false, " \u30ad\u30fc\n\u64cd\u4f5c\u3078");
				addButton(14, 8, 46, 46, 29, false, menuLabel());
				addButton(20, 62, 46, 46, 29, false, optionLabel(optionIndex));
				int button6X;
				int button6Y;
				if (topRightButtons) {
					button6X = 190;
					addButton(5, 190, 6, -1, -1, false, "");
					button6Y = 44;
				} else {
					addButton(15, 64, this.topAreaHeight + 248, 46, 29, false, menuLabel());
					addButton(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
					addButton(5, 8, this.topAreaHeight + 246, -1, -1, false, "");
					button6Y = this.topAreaHeight + 246;
					button6X = 186;
				}
				addButton(6, button6X, button6Y, -1, -1, false, "");
				int topHeight = this.topAreaHeight;
				if (topHeight > 0) {
					sharedCanvas.drawRegion(panelImage, 0, -topOffset, 0, 0, 240, topHeight);
				}
				bottomHeight = this.bottomAreaHeight;
				if (bottomHeight > 0) {
					sharedCanvas.drawRegion(panelImage, 0, 240, 0, 0, 240, bottomHeight);
				}
			} else if (rowLayout) {
				addButton(5, 2, this.topAreaHeight - 44, -1, -1, false, "");
				addButton(8, 50, this.topAreaHeight - 44, -1, -1, false, "");
				addButton(9, 98, this.topAreaHeight - 44, -1, -1, false, "");
				addButton(10, 146, this.topAreaHeight - 44, -1, -1, false, "");
				addButton(6, 194, this.topAreaHeight - 44, -1, -1, false, "");
				int topHeight = this.topAreaHeight;
				if (topHeight > 0) {
					sharedCanvas.drawRegion(panelImage, 0, -topOffset, 0, 0, 240, topHeight);
				}
				bottomHeight = this.bottomAreaHeight;
				if (bottomHeight > 0) {
					sharedCanvas.drawRegion(panelImage, 0, 240, 0, 0, 240, bottomHeight);
				}
			} else if (!this.portrait) {
				drawIndicator(4, 132);
				addButton(20, 27, 90, 46, 29, false, optionLabel(optionIndex));
				addButton(7, 4, 28, -1, -1, false, "");
				addButton(8, 52, 28, -1, -1, false, "");
				addButton(9, 4, 66, -1, -1, false, "");
				addButton(10, 52, 66, -1, -1, false, "");
				int mocoX;
				if (altLayout) {
					addButton(5, 348, 104, -1, -1, false, "");
					addButton(6, 398, 104, -1, -1, false, "");
					addButton(4, 372, 164, -1, -1, true, "");
					mocoX = 370;
				} else {
					addButton(5, 348, 54, -1, -1, false, "");
					addButton(6, 348, 104, -1, -1, false, "");
					addButton(4, 348, 164, -1, -1, true, "");
					mocoX = 28;
				}
				addButton(13, mocoX, 18, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
				addButton(11, 9, 164, -1, -1, false, "");
				addButton(12, altLayout ? 398 : 348, 164, -1, -1, false, "");
				sharedCanvas.drawRegion(leftPanelImage, -leftOffset, 0, 0, 0, leftPanelWidth, 240);
				sharedCanvas.drawRegion(rightPanelImage, 240, 0, 0, 0, rightPanelWidth, 240);
			} else {
				addButton(0, 56, this.topAreaHeight + 248, -1, -1, true, "");
				addButton(1, 56, this.topAreaHeight + 328, -1, -1, true, "");
				addButton(2, 4, this.topAreaHeight + 288, -1, -1, true, "");
				addButton(3, 108, this.topAreaHeight + 288, -1, -1, true, "");
				addButton(4, 56, this.topAreaHeight + 288, -1, -1, true, "");
				addButton(20, 5, this.topAreaHeight + 328, 46, 29, false, optionLabel(optionIndex));
				addButton(16, 109, this.topAreaHeight + 328, 46, 29, false, menuLabel());
				if (canConfigureButtons()) {
					addButton(19, 109, this.topAreaHeight + 248, 46, 29, false, "\u30dc\u30bf\u30f3\n \u914d\u7f6e");
				}
				int toggleY;
				String toggleLabel;
				int toggleX;
				if (touchMode) {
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
				addButton(18, toggleX, toggleY, 46, 29, false, toggleLabel);
				if (altLayout && (configFlags & 4) == 0) {
					addButton(7, 4, 6, -1, -1, false, "");
					addButton(8, 54, 6, -1, -1, false, "");
					addButton(9, 4, 44, -1, -1, false, "");
					addButton(10, 54, 44, -1, -1, false, "");
					addButton(14, 8, 8, 46, 29, false, menuLabel());
					addButton(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
				} else {
					addButton(7, 4, this.topAreaHeight + 248, -1, -1, false, "");
					addButton(8, 108, this.topAreaHeight + 248, -1, -1, false, "");
					addButton(9, 4, this.topAreaHeight + 328, -1, -1, false, "");
					addButton(10, 108, this.topAreaHeight + 328, -1, -1, false, "");
					if (altLayout) {
						addButton(13, 186, 42, -1, -1, true, " Moco\n\u30b2\u30fc\u30e0");
					}
				}
				addButton(11, 26, this.topAreaHeight + 284, -1, -1, false, "");
				addButton(12, 108, this.topAreaHeight + 284, -1, -1, false, "");
				addButton(5, 172, this.topAreaHeight + 258, -1, -1, false, "");
				addButton(6, 172, this.topAreaHeight + 316, -1, -1, false, "");
				if ((configFlags & 0x400) == 0) {
					layoutExtraKeys();
				}
				int topHeight = this.topAreaHeight;
				if (topHeight > 0) {
					sharedCanvas.drawRegion(panelImage, 0, -topOffset, 0, 0, 240, topHeight);
				}
				bottomHeight = this.bottomAreaHeight;
				if (bottomHeight > 0) {
					sharedCanvas.drawRegion(panelImage, 0, 240, 0, 0, 240, bottomHeight);
				}
			}
		}
		// Held keys, long-press and repeat state are cleared after relayout, so a press started on
		// the old layout cannot stay active.
		applyButtonLayout();
		inputIdle = true;
		upHeld = false;
		downHeld = false;
		leftHeld = false;
		rightHeld = false;
		heldButton = -1;
		longPressed = false;
		repeatActive = false;
		setButtonPressed(0, false);
		setButtonPressed(1, false);
		setButtonPressed(2, false);
		setButtonPressed(3, false);
		setButtonPressed(4, false);
		if (findButton(13) != -1 && buttonVisible[findButton(13)]) {
			setButtonPressed(13, false);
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
		if (overlayShown) {
			// The overlay is tested with raw x/y. Everything after it uses px/py, which are
			// shifted by leftOffset/topOffset into layout coordinates.
			int left = this.overlayX;
			int right = left + overlayWidth;
			int top = this.overlayY;
			if (inRect(left, right, top, top + overlayHeight, x, y)) {
				return 7;
			}
		}
		int px = x + leftOffset;
		int py = y + topOffset;
		// Buttons are checked in a fixed priority: the overlay, then the side keys, then ordinary
		// buttons, then enlarged edge areas, then the d-pad fallback. The first match wins, so
		// reordering these blocks changes which button takes an overlapping touch.
		if (sideKeysShown) {
			int left = sideKeysX;
			int right = left + scale(47);
			int top = sideKeysY - scale(20);
			int bottomBase = sideKeysY - scale(20);
			// Two side-key zones share the band from sideKeysY-scale(20) down to
			// sideKeysY+scale(114). [sideKeysX, +scale(47)) yields 2, and [+scale(47), +scale(96))
			// yields 3.
			if (inRect(left, right, top, scale(134) + bottomBase, px, py) && buttonVisible[2]) {
				return 2;
			}
			int secondLeftBase = sideKeysX;
			int secondLeft = scale(47) + secondLeftBase;
			int secondRightBase = sideKeysX;
			int secondRight = scale(96) + secondRightBase;
			int secondTop = sideKeysY - scale(20);
			int secondBottomBase = sideKeysY - scale(20);
			if (inRect(secondLeft, secondRight, secondTop, scale(134) + secondBottomBase, px, py) && buttonVisible[3]) {
				return 3;
			}
		}
		if (!touchCaptured) {
			for (int index = 0; index < buttonCount; index++) {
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
				int left = buttonX[index];
				int right = buttonWidth[index] + left;
				if (inRect(left, scale(rightMargin) + right, buttonY[index] + scale(topMargin), buttonY[index] + buttonHeight[index] + scale(bottomMargin), px, py) && buttonVisible[index]) {
					return buttonIds[index];
				}
			}
		}
		// Buttons near the screen edges also accept touches in a wider area around them.
		for (int index = 0; index < buttonCount; index++) {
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
					if (!this.portrait && buttonY[index] >= defaultButtonY(id) + 88) {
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
				int left = buttonX[index];
				int right = buttonWidth[index] + left;
				int top = buttonY[index];
				int bottom = buttonHeight[index] + top;
				int areaRight;
				if (this.portrait) {
					left -= 32;
					areaRight = right + 32;
					top -= 32;
					bottom += 32;
				} else if (left < 200) {
					left = -scale(32);
					areaRight = leftOffset;
					top -= scale(16);
					bottom += scale(32);
				} else {
					top -= scale(16);
					bottom += scale(32);
					left = leftOffset + 240;
					areaRight = rightEdge + scale(32);
				}
				if (inRect(left, areaRight, top, bottom, px, py) && buttonVisible[index]) {
					// Once a wide area takes a touch, touchCaptured stays set and the
					// ordinary-button loop above is skipped on later calls until something clears
					// the flag.
					touchCaptured = true;
					return buttonIds[index];
				}
			}
		}
		if (dpadEnabled) {
			scale(32);
			int reach = scale(26);
			if (!this.portrait && !Kabu.wideDisplay) {
				// The fallback reads slots 0–3 directly, not through findButton, and returns ids
				// 0–3. The buttons with those ids must therefore occupy the first four slots.
				int leftKeyRight = buttonX[2] + 20;
				int leftKeyY = buttonY[2];
				if (inRect(-8, leftKeyRight, leftKeyY - 8, leftKeyY + buttonHeight[2] + 8, px, py) && buttonVisible[2]) {
					return 2;
				}
				int rightKeyLeft = buttonX[3] + buttonWidth[3] - 20;
				int panelWidth = this.leftPanelWidth;
				int rightKeyY = buttonY[3];
				if (inRect(rightKeyLeft, panelWidth, rightKeyY - 8, rightKeyY + buttonHeight[3] + 8, px, py) && buttonVisible[3]) {
					return 3;
				}
			} else {
				int leftKeyX = buttonX[2];
				int leftKeyY = buttonY[2];
				if (inRect(leftKeyX - 4, leftKeyX + 20, leftKeyY - 8, leftKeyY + buttonHeight[2] + 8, px, py) && buttonVisible[2]) {
					return 2;
				}
				int rightKeyX = buttonX[3];
				int rightKeyWidth = buttonWidth[3];
				int rightKeyY = buttonY[3];
				if (inRect(rightKeyX + rightKeyWidth - 20, rightKeyX + rightKeyWidth + 4, rightKeyY - 8, rightKeyY + buttonHeight[3] + 8, px, py) && buttonVisible[3]) {
					return 3;
				}
			}
			int upKeyX = buttonX[0];
			int upKeyRight = upKeyX + buttonWidth[0] + 8;
			int upKeyY = buttonY[0];
			if (inRect(upKeyX - 8, upKeyRight, upKeyY, upKeyY + 20, px, py) && buttonVisible[0]) {
				return 0;
			}
			int downKeyX = buttonX[1];
			int downKeyRight = downKeyX + buttonWidth[1] + 8;
			int downKeyY = buttonY[1];
			int downKeyHeight = buttonHeight[1];
			if (inRect(downKeyX - 8, downKeyRight, downKeyY + downKeyHeight - 20, downKeyY + downKeyHeight, px, py) && buttonVisible[1]) {
				return 1;
			}
			// In portrait the up zone starts at y=240, so it reaches up to the top of the control
			// area below the 240-pixel play area.
			int upAreaTop = this.portrait ? 240 : buttonY[0] - scale(26);
			int upAreaX = buttonX[0];
			if (inRect(upAreaX - 24, upAreaX + buttonWidth[0] + 24, upAreaTop, buttonY[0] + reach, px, py) && buttonVisible[0]) {
				return 0;
			}
			int downAreaX = buttonX[1];
			int downAreaRight = downAreaX + buttonWidth[1] + 24;
			int downAreaY = buttonY[1];
			int downAreaHeight = buttonHeight[1];
			if (inRect(downAreaX - 24, downAreaRight, downAreaY + downAreaHeight - reach, downAreaY + downAreaHeight + 32, px, py) && buttonVisible[1]) {
				return 1;
			}
			int sideLeftBase = sideKeysX;
			int sideLeft = scale(40) + sideLeftBase;
			int sideRightBase = sideKeysX;
			int sideRight = scale(96) + sideRightBase;
			int sideTop = sideKeysY - scale(20);
			int sideBottomBase = sideKeysY - scale(20);
			if (inRect(sideLeft, sideRight, sideTop, scale(134) + sideBottomBase, px, py) && buttonVisible[3]) {
				return 3;
			}
		}
		return -1;
	}

	private boolean finishPaintAndDelay(int frames) {
		if (painting) {
			painting = false;
			canvas.endPaint();
			// The delay runs whether or not a paint was open.
			delay(frames);
			return true;
		}
		delay(frames);
		return false;
	}

	private void onShow() {}

	private void refreshSoftKeys() {
		int currentState = state;
		String firstLabel;
		// Only states 102 and 120 show labels; every other state clears all four.
		if (currentState != 102) {
			if (currentState != 120) {
				setSoftKeyLabels("", "", "", "");
				return;
			}
			boolean split = this.splitLayout;
			firstLabel = "\u623b\u308b";
			// The split layout also labels the third and fourth keys for scrolling.
			if (split) {
				setSoftKeyLabels("\u623b\u308b", "", "\u2191", "\u2193");
				return;
			}
		} else {
			int bet = betAmount;
			firstLabel = "\u52dd\u8ca0\n\u5c65\u6b74";
			// The four-label bet set appears only when a bet is placed and the level is above 2.
			if (bet != 0 && level > 2) {
				setSoftKeyLabels("\u52dd\u8ca0\n\u5c65\u6b74", "\u6700\u5927\nBET", "BET\n\u4e0b\u3052", "BET\n\u53d6\u6d88");
				return;
			}
		}
		setSoftKeyLabels(firstLabel, "", "", "");
	}

	private void drawMenuWithFlags(String[] items, int y, int color, boolean[] itemFlags) {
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
		drawMenuItems(items, (240 - width) / 2, y, color, width, itemFlags);
	}
}

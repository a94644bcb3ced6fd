package jp.ralrerel.kabu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	static Context appContext;
	public static GameCanvas sharedCanvas;
	public static boolean paused;
	private int labelIndex;
	private long lastUpdateTime;
	private boolean inputWaiting;
	private int seatCursor;
	private boolean favorAceAndFour;
	private long waitStartTime;
	private int currentPlayer;
	private long waitEndTime;
	private boolean favorFourAndSix;
	private int dealerIndex;
	private boolean favorTwoAndFive;
	private GameImage cardSheetImage;
	private boolean favorAceAndTen;
	private boolean soundEnabled;
	private GameImage backImage;
	private boolean vibrationEnabled;
	private boolean touchLocked;
	private int inputResult;
	private boolean musicEnabled;
	private GameImage numberImage;
	private boolean gameStarted;
	private int frameCount;
	private boolean favorThreeSevenNine;
	private String inputText;
	private boolean autoMode;
	private GameImage buttonImage;
	private int roundCount;
	private int totalRounds;
	private boolean bonusAceAndSeven;
	private long lastTouchTime;
	private long pauseTime;
	private boolean bonusAce;
	private boolean confirmShown;
	private GameImage titleImage;
	private int messageX;
	private GameImage frameImage;
	private int messageY;
	private String[] activeLabels;
	private int scrollOffset;
	private GameImage chipImage;
	GameImage scrollMarkImage;
	GameImage arrowImage;
	private float scaleX;
	private GameImage markImage;
	private GameCanvas drawer;
	private Kabu kabu;
	GameImage iconImage;
	private boolean showResult;
	private boolean redrawPending;
	private int panelX;
	GameImage actionLayer;
	private int touchX;
	private int touchY;
	private int selectedIndex;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int stepCount;
	private boolean quitRequested;
	private boolean showPanelIcon;
	private boolean showPanelArrow;
	private int activePlayers;
	private int activeMode;
	private float scaleY;
	private int winnerIndex;
	private int highlightedSeat;
	private int playerBoost;
	private int listScreenState;
	private int gap2;
	private int cursorRow;
	private int rowCount;
	private NoEmojiEditText inputField;
	private int listX;
	private int waitLevel;
	private boolean cardsDealt;
	private int listY;
	private boolean focused;
	private int actingSeat;
	private boolean isRunning;
	private int listWidth;
	private boolean inputDialogOpen;
	private String[] betLabels;
	private boolean needsReset;
	private int rowHeight;
	private String padding = "\u3000\u3000";
	private int screenState = -10341;
	private int[] drawnCounts;
	private int[] tableCards;
	private int[][] handCards;
	private int[] bonusValues;
	private boolean[] seatSelected;
	private int[] scores;
	private int[][] betCounts;
	final String[] menuLabels;
	final String[] handNames;
	private int[] seatValues;
	private int[] seatOrder;
	private final String[] actionLabels;
	private final String[] seatMenuLabels;
	private int[] cardPositions;
	private int[] cardOffsets;
	private boolean[] listFlags;
	private boolean[] seatFlags;
	private boolean[] revealFlags;
	private boolean[] foldFlags;
	private int[] rankCounts;
	private int[] winCounts;
	private boolean[] rowEnabled;
	private String[] playerNames;
	private long[] timeStamps;

	private void showCallout(int kind) {
		if (isEmptyColumn(actingSeat)) {
			return;
		}
		// kind 0, 1 and 2 pick the callout text; any other kind shows an empty one.
		String text = kind != 0 ? kind != 1 ? kind != 2 ? "" : "\u9003\u3052\uff01" : "\u3082\u3046\u3044\u3044\uff01"
				: "\u3082\u3046\u3044\u3063\u3061\u3087\uff01";
		tryInit();
		showDialog(text, findRankIndex(actingSeat));
		// The delay grows 80 ms per waitLevel: level 2 waits 560 ms.
		waitOrSkip(waitLevel * 80 + 400);
	}

	// Returns the enabled list row under the given point, or -1
	private int rowAt(int x, int y) {
		if (screenState == listScreenState && listFlags[0]) {
			int left = this.listX;
			if (left <= x && x <= left + listWidth) {
				int top = this.listY;
				if (top <= y) {
					int rows = this.rowCount;
					int height = this.rowHeight;
					// This bound keeps row below rowCount, so rowEnabled needs at least rowCount
					// entries. Both edges of the x range count as inside.
					if (y < rows * height + top) {
						int row = (y - top) / height;
						if (rowEnabled[row]) {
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

    private void moveMenuCursor(int dir){
        switch(dir){
        case 1:
                switch(labelIndex){
                case 0: tryInit(); drawStatusScreen(); flushSound(); break;
                case 1: bonusValues[1]=nextSequence(); scrollPage1(); startGame(); break;
                // This choice changes to the seat screen and returns without showing the round
                // result.
                case 2: tryInit(); drawStatusScreen(); flushSound(); seatCursor=0; screenState=107; return;
                }
                showRoundResult(false);
            break;
        // Moves up and down wrap around the label list.
        case 2: labelIndex = (labelIndex>0?labelIndex:activeLabels.length)-1; break;
        case 3: labelIndex = labelIndex<activeLabels.length-1?labelIndex+1:0; break;
        case 6: break;
        default: confirmShown=false; break;
        }
    }

	// Picks a random card number (1..22) that has not been drawn yet
	private int drawCard() {
		int card;
		int[] counts;
		int count;
		do {
			card = randomInt(22);
			counts = this.drawnCounts;
			count = counts[card];
		} while (count >= 1);
		counts[card] = count + 1;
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
			int red0 = from[0];
			int red = red0 + (to[0] - red0) * step / steps;
			int green0 = from[1];
			int green = green0 + (to[1] - green0) * step / steps;
			int blue0 = from[2];
			color = Color.rgb(red, green, blue0 + (to[2] - blue0) * step / steps);
			fillRect(x, bandY, width, band, color);
			bandY += band;
		}
		int rest = y + height - bandY;
		if (rest > 0) {
			fillRect(x, bandY, width, rest, color);
		}
		drawRect(x, y, width, height, Color.rgb(255, 255, 255));
		drawRect(x + 1, y + 1, width - 2, height - 2, Color.rgb(170, 170, 170));
		if (showPanelIcon) {
			drawer.drawImageRegion(scrollMarkImage, x + width - 28, y, 0, 0, 22, 5);
		}
		if (showPanelArrow) {
			// The arrow is drawn only once; the flag has to be set again for each panel that
			// should show it.
			showPanelArrow = false;
			drawer.drawImage(arrowImage, x + width - 1, height / 2 + y - 3);
		}
		// The bounds are kept so later drawing and hit tests can use the most recent panel.
		this.panelX = x;
		this.panelY = y;
		this.panelWidth = width;
		this.panelHeight = height;
	}

	private void drawLines(int x, int y, int length, int direction, int color, int count) {
		this.drawer.setColor(color);
		while (true) {
			int remaining = count - 1;
			// count 0 or less draws nothing. Direction 0 draws vertical lines that step right; any
			// other direction draws horizontal lines that step down.
			if (count <= 0) {
				return;
			}
			GameCanvas canvas = this.drawer;
			if (direction == 0) {
				canvas.drawLine(x, y, x, y + length - 1);
				x++;
			} else {
				canvas.drawLine(x, y, x + length - 1, y);
				y++;
			}
			count = remaining;
		}
	}

	private void showWinDialog() {
		highlightedSeat = 0;
		winnerIndex = findFreeSeat();
		tryInit();
		drawTable();
		showMessage(getPlayerName(winnerIndex) + "\u4ee5\u5916\u30aa\u30ea\u305f\u306e\u3067\u3001\n" + getPlayerName(winnerIndex) + "\u306e\u52dd\u5229\u3067\u3059\u3002");
		flushSound();
		pause(1000);
		clearSelection();
		// State 115 shows the winner highlighted before state 116 is drawn.
		screenState = 115;
		highlightedSeat = winnerIndex;
		tryInit();
		drawTable();
		waitOrSkip(waitLevel * 80 + 400);
		screenState = 116;
		tryInit();
		drawTable();
		flushSound();
		clearSelection();
		applyEventBonus();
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
		// The rank-1 and rank-4 pair scores 20 only when focused is set. That puts it above a pair
		// of 5s (19) and below a pair of 6s (21); otherwise it scores 10, under every other
		// special pair.
		if((ra==4&&rb==1)||((ra==1&&rb==4))) return this.focused?20:10;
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
					boolean[] active = computeSeatActive();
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
					tryInit();
					drawStatusScreen();
					flushSound();
					break;
				}
			default:
				confirmShown = false;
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
		AlertDialog.Builder builder = new AlertDialog.Builder(kabu);
		builder.setTitle("\u5185\u5bb9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameView.this.inputDialogOpen = false;
				GameView.this.inputResult = 2;
				GameView view = GameView.this;
				view.inputText = view.inputField.getText().toString();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameView.this.inputDialogOpen = false;
				GameView.this.inputResult = 1;
				GameView.this.inputText = "";
			}
		});
		// The dialog cannot be dismissed by other means, so one of the two buttons always clears
		// inputDialogOpen. inputResult is 2 for OK and 1 for Cancel.
		builder.setCancelable(false);
		builder.setView(inputField);
		builder.create();
		builder.show();
	}

	private void drawFramedPanel(int x, int y, int width, int height) {
		drawPanel(x, y, width, height);
	}

	private void showHand(int seat, int handIndex, boolean dealer) {
		tryInit();
		drawStatusScreen();
		String text = labelFor(seat);
		if (handIndex >= 0) {
			text = text + "\n" + handNames[handIndex];
		}
		drawTextRightAligned(dealer ? "\u89aa\u306e\u624b\n" + text : text, 236, 4);
		waitOrSkip(waitLevel * 80 + 400);
	}

	// Distributes the seat's stake over the four table cards, weighted by card rank and rule flags
	private void planBets(int seat) {
		resetTimer();
		int maxBet = getColumnWidth(seat);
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
					int rank = cardRank(tableCards[column]);
					int weight = 27;
					int strong = 31;
					int medium = 20;
					// Weights: flagged ranks keep their set values. Ranks 2, 3, 5, 6, 8 and 9
					// without their flag fall through to 15. Ranks outside 1..10 get 20.
					// bonusAceAndSeven adds 3 to ranks 1 and 7.
					weightSet: {
						addBonus: {
							switch (rank) {
								case 1:
									if (!favorAceAndFour) {
										strong = 15;
									}
									if (favorAceAndTen) {
										strong += 16;
									}
									if (bonusAce) {
										strong += 5;
									}
									weight = strong;
									if (bonusAceAndSeven) {
										break addBonus;
									}
									break weightSet;
								case 2:
									if (favorTwoAndFive) {
										break weightSet;
									}
									break;
								case 3:
									if (favorThreeSevenNine) {
										weight = 20;
										break weightSet;
									}
									break;
								case 4:
									if (!favorAceAndFour) {
										strong = 15;
									}
									if (favorFourAndSix) {
										strong += 7;
									}
									weight = strong;
									if (favorThreeSevenNine) {
										weight += 5;
									}
									break weightSet;
								case 5:
									if (favorTwoAndFive) {
										break weightSet;
									}
									break;
								case 6:
									if (favorFourAndSix) {
										weight = 22;
										break weightSet;
									}
									break;
								case 7:
									{
										boolean oddBoost = favorThreeSevenNine;
										if (!oddBoost) {
											medium = 15;
										}
										if (oddBoost) {
											medium += 5;
										}
										weight = medium;
										if (bonusAceAndSeven) {
											break addBonus;
										}
										break weightSet;
									}
								case 8:
									break;
								case 9:
									if (favorThreeSevenNine) {
										weight = 20;
										break weightSet;
									}
									break;
								case 10:
									if (favorAceAndTen) {
										weight = 31;
									} else {
										weight = 15;
									}
									if (favorThreeSevenNine) {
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
						scrollPage0();
						betCounts[seat][slot] = bets[slot];
						resetTimer();
					}
				}
				return;
			}
		}
	}

	private int handScore(int index) {
		int[][] hands = this.handCards;
		return scorePair(hands[0][index], hands[1][index]);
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

    private void handleTouch(int k){
        switch(k){
        case 1:
        	setTitles("","");
        	if(dealerIndex==0){
        		boolean[]ok=computeEnabledSlots();
        		if(!ok[gap2])return;
        		// As dealer, label index 5 means fold and any other index bets gap2 + 1. As a
        		// non-dealer, index 1 folds and the rest call activeMode.
        		if(gap2==5){
        			betCounts[currentPlayer][activePlayers-1]=-1;tryInit();drawTable();flushSound();showMessage2("\u30aa\u30ea");
        			activePlayers--;
        			while(hasEmptySlot(dealerIndex=nextIndex(dealerIndex)));
        		}else{
        			scrollPage0();betCounts[currentPlayer][activePlayers-1]=gap2+1;
        			scores[currentPlayer]-=gap2+1;tryInit();drawTable();flushSound();showMessage2((gap2+1)+"");activeMode=gap2+1;
        		}
        	}else{
        		if(gap2==1){betCounts[currentPlayer][activePlayers-1]=-1;tryInit();drawTable();flushSound();showMessage2("\u30aa\u30ea");}else{scrollPage0();
        			betCounts[currentPlayer][activePlayers-1]=this.activeMode;scores[currentPlayer]-=this.activeMode;
        			tryInit();drawTable();flushSound();showMessage2("\u30a6\u30b1\u30eb");}}
        	// When only one seat is left in play, the hand ends at once with that seat as winner,
        	// before the turn advances.
        	if(countFreeSeats()==1){clearSlotReady(0);showWinDialog();resetCounter();this.clearSlotReady(0);this.markSlotReady(0);return;}
        	currentPlayer=nextIndex(currentPlayer);resetState();
        	break;
        case 2: gap2 = (gap2>0?gap2:betLabels.length)-1; break;
        case 3: gap2 = gap2<betLabels.length-1?gap2+1:0; break;
        case 7: screenState=102; break;
        default: confirmShown=false; break;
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
		this.stopGame2();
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
	private void decideDiscard(int p){
		if(this.hasEmptySlot(p))return;
		// A dealer turn opens a new round. activePlayers - 1 is the betCounts column written for
		// this round.
		if(p==dealerIndex)this.activePlayers++;
		int bas=this.computeSpacing(p);
		int previousBet=this.activeMode;
		int round=this.activePlayers;
		int bet=5;
		// Pressure shrinks quickly as rounds go on. A previous bet of 3 gives 3 * 10 / 5 = 6 in
		// round 1 and 30 / 20 = 1 in round 2.
		int pressure=previousBet*10/(round*round*5);
		final int sc=totalScore();
		if(p==dealerIndex&&this.activePlayers==1&&bas>=5)bas+=this.randomInRange(5, bas);
		if(this.activeMode>=3&&this.activePlayers==1&&rollChance(80))bas-=this.activeMode*randomInRange(3, 5);
		if(sc>15)bas=bas*(sc+35)/50;
		if(countFreeSeats()==2)bas=bas*(sc+80)/80;
		if(dealerIndex==0&&!hasEmptySlot(0)){
			int boost=this.playerBoost;
			if(boost>=25)bas+=boost/2;
		}
		int choice=4;
		int wanted;
		if(bas>60){
			wanted=this.activeMode;
			if(rollChance(45))wanted=this.activeMode+1;
			if(rollChance(50))wanted=this.activeMode+2;
			if(rollChance(55))wanted=this.activeMode+3;
			if(rollChance(20))wanted=this.activeMode+4;
		}else if(bas>30){
			int base=bas/3;
			int penalty=pressure*2;
			wanted=rollChance(base+30-penalty)?this.activeMode:-1;
			if(rollChance(base+35-penalty))wanted=this.activeMode+1;
			if(rollChance(base+40-penalty))wanted=this.activeMode+2;
			if(rollChance(base+20-penalty))wanted=this.activeMode+3;
			base+=10;
			if(rollChance(base-penalty))wanted=this.activeMode+4;
			if(wanted==-1&&rollChance(50))wanted=this.activeMode+randomInt(4);
		}else if(bas>20){
			int base=bas/2;
			wanted=rollChance(base+35-pressure)?this.activeMode:-1;
			if(rollChance(base+15-pressure))wanted=this.activeMode+1;
			if(rollChance(base+10-pressure))wanted=this.activeMode+2;
			if(rollChance(base+5-pressure))wanted=this.activeMode+3;
			if(wanted==-1&&rollChance(15))wanted=this.activeMode+randomInt(4);
		}else{
			int penalty=pressure*2;
			wanted=rollChance(bas*5+5-penalty)?this.activeMode:-1;
			if(rollChance(bas*2+3-penalty))wanted=this.activeMode+1;
			if(rollChance(bas/2+1-penalty))wanted=this.activeMode+2;
			if(wanted==-1&&rollChance(bas+6)&&bas>=2)wanted=this.activeMode+randomInt(4);
		}
		if(p==dealerIndex&&this.activePlayers==1&&wanted>=3){
			if(wanted>=4&&rollChance(wanted*15))wanted--;
			if(wanted>=3&&rollChance(wanted*10))wanted--;
			if(wanted>=2&&rollChance(wanted*5))wanted--;
		}else if(this.activePlayers==1&&rollChance(4))wanted=5;
		if(p==dealerIndex&&this.activePlayers==1&&wanted!=1&&rollChance(15))choice=1;
		else if(p!=dealerIndex||this.activePlayers!=1||wanted==4||!rollChance(15))choice=wanted;
		// A non-dealer may only call the current bet or fold (-1); any other choice is turned into
		// a call.
		if(p!=dealerIndex){
			if(choice==this.activeMode&&rollChance(100-bas*2)&&bas<5)choice=-1;
			if(choice!=-1)choice=this.activeMode;
		}
		// wanted can reach activeMode + 4. Any choice of 5 or more leaves bet at 5, so the stake
		// is capped there.
		if(choice<5)bet=choice;
		// activeMode is restored before the write, so a fold leaves the previous bet as the one to
		// match.
		this.activeMode=previousBet;
		this.betCounts[p][this.activePlayers-1]=bet;
		if(bet!=-1){this.activeMode=bet;this.scores[p]-=bet;}
		tryInit();
		drawer.setClip(0, 100, 240, 140);drawTable();drawer.clearClip();flushSound();
		String text;
		if(p==dealerIndex){if(bet!=-1){scrollPage0();text=""+bet;showMessage2(text);}else showMessage2("\u30aa\u30ea");}
		else if(bet!=-1){scrollPage0();text="\u30a6\u30b1\u30eb";showMessage2(text);}else showMessage2("\u30aa\u30ea");
		// After a dealer folds, the dealer passes to the next seat whose slot is not empty. At
		// least one such seat must remain for this loop to end.
		if(p==dealerIndex&&bet==-1){this.activePlayers--;while(this.hasEmptySlot(this.dealerIndex=this.nextIndex(dealerIndex)));}
		// Before the human seat's turn, the cursor is set. If seat 0 deals, it preselects the
		// current bet (label index activeMode - 1); otherwise it preselects index 0.
		if(this.nextIndex(currentPlayer)==0)this.gap2=this.dealerIndex==0?this.activeMode-1:0;
	}

}

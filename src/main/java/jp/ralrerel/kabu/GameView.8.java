package jp.ralrerel.kabu;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    public static GameCanvas painter;
    private GameCanvas drawer;

    private int screenState = -10341;
    private boolean hasPlayed, imagesLoaded, isLocked, canInput, adShown;
    private boolean autoPlay, isPressed, soundOn, isPortrait, hideClock;
    private boolean animating, dirty, redrawPending;
    private boolean bgmOn;	//キー入力待ちの間 true
    private boolean[] lockedSlots;

    //ユーザー設定情報
    public int orientation;
    public int comboCount;
    public int configFlags;
    public int configLimit;
    public int configSpeed;
    private int bottomMargin;
    private int bonusPoints;

    private int entryCount;
    private int cardIndex;
    private int cursor;
    private int selectedIndex;
    private int cursorIndex2;
    private int columnCount;
    private int currentPlayer;				//現在の親
    private int counter;
    private int bannerX;
    private int bannerHeight;
    private int frameIndex;
    private int bestSteps;
    private int pendingTicks;
    private int layout;
    private int speed;
    private int adBannerHeight;
    private int completedSteps;
    private byte alphaLevel;
    private byte addLevel;

    private long[] expireTimes;
    private String[] itemNames;

    private int[] handicapA;
    private int[] heights;
    private int[] bonusValues;
    private GameImage andBaseImage, andUpImage, andDownImage, andLeftImage, andRightImage; //ボタン関連
    private GameImage andType21Image, andType22Image, andType23Image, andLabel2Image, andLabel3Image; //ボタン関連
    private GameImage andLabel4Image, andEnterImage; //ボタン関連
    private GameImage andYBase1Image, andYBase2Image, andYUpImage, andYDownImage, andYLeftImage; //ボタン関連
    private GameImage andYRightImage, andYLabel2Image, andYEnterImage, andMGamesImage, andYMiniImage; //ボタン関連
    LayerBuffer adController;
    private FontHelper fontHelper;

    GameImage backgroundImage;    //タイトル背景
    GameImage bgLayer;
    GameImage actionLayer;
    GameImage arrowImage;
    GameImage iconImage;
    GameImage cardImage1, bufferA, bufferC;
    GameImage backCardImage, bufferD;
    GameImage[] sprites;
    GameImage boardLayer;
    GameImage backCardImageK, bufferH, boxSprite;

    private String[] buttonLabel;
    private String[] buttonHint;
    private int[][] betCounts;
    private int[] cardValues;
    private int[] cardSuits;
    private int[] cardFaces;
    private int[] lives;
    private int[][] arrowOffsets;
    private int[] cardCountPerSeat;
    private int[] bestScores;
    private int[] slotCounts;
    private int[] cellSeq;
    private int[] buttonX, buttonY, buttonW, buttonH, buttonId, buttonGroup;
    private int[][] layoutGrid;
    private int[][] rankingScores;
    private final String[] buttonLabels;
    private int[] handicapGrid;
    private int[] increaseGrid;
    private int[] fillCount;
    private int[] buttonIds2;

    private void showRules2() {
        drawSpriteAt();

        //カードの表示
        int iy = 20;
        // Cards are drawn at 20, 70, 120 and 170.
        for (int i = 0; i < 4; i++) {
            drawCardSprite(iy, 12, i);
            iy += 50;
        }
        int a, r; String s;
        // A cursor of 2 or more shows the かちかち rules. Lower values show the おいちょかぶ rules.
        if (cursor>=2) {
            drawCenteredLines("かちかち（じゅんじゅん）開始！",70, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
            a=Color.rgb(255, 255, 255); r=Color.rgb(0, 0, 0);
            s = "■最初は50点を持っています。\n■場に1点、全プレイヤーが預けます。\n■親からベット宣言（最大5）します。\n■勝者が次の親となります。\n■40回勝負したらゲーム終了です。\n■一一と十十のご祝儀は全員より\n  それぞれ、5点、10点です。\n■一一と十十は三枚目挑戦可能です。\n■役の種類や強さは遊び方を参照。\n";
        } else {
            drawCenteredLines("おいちょかぶ開始！",70, Color.rgb(255, 255, 0), Color.rgb(0, 0, 0));
            a=Color.rgb(255, 255, 255); r=Color.rgb(0, 0, 0);
            s = "■最初は50点を持っています。\n■自分または親で持ち点が多い方の\n　10分の1まで賭けられます。\n■複数場所に賭けることも可能です。\n■親は1回交代で、各プレイヤーが\n　10回親をしたらゲーム終了です。\n■プレイヤーの賭けた場所は、全て\n　プレイヤーが3枚目を引くか決めます。\n■役の種類や強さは遊び方を参照。\n";
        }
        drawShadowText(s,12, 90, a, r);
    }

    //複数行の文字列で一番長い行の幅を返す
    private int measureTextWidth(String str) {

        if (str == null) return 0;

        int maxWidth = 0;
        int lastPos = 0;
        int line;

        // Each line is measured without its '\n'. A trailing newline adds an empty last line of
        // width 0. An empty string measures as "".
        while ((line = str.indexOf('\n', lastPos)) != -1) {
            int w = painter.textWidth(str.substring(lastPos, line));
            if (w >= maxWidth) maxWidth = w;
            lastPos = line + 1;
        }
        int w = painter.textWidth(str.substring(lastPos));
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
            this.configLimit = stream.readInt();
            this.configSpeed = stream.readInt();
            this.bottomMargin = stream.readInt();
            this.bonusPoints = stream.readInt();
            for (int xi=0; xi<3; xi++){
                this.handicapA[xi] = stream.readInt();
                this.heights[xi] = stream.readInt();
            }
            kishu = stream.readUTF();

            for (int i1 = 0; i1 < 3*5; i1++) {
                expireTimes[i1] = stream.readLong();
            }
            for (int i1 = 0; i1 < 5*10; i1++) {
                this.buttonIds2[i1] = stream.readInt();
            }

            stream.close();
            Log.i("MyTrace", "andConfigOrient = " + orientation + " kishu = " + kishu + " getConfigKishu() = "+ deviceName());

            if (Build.VERSION.SDK_INT >= 23) { //6.0以上なら実行
                //別の機種で保存された設定は初期化
                if (!kishu.equals("") && !kishu.equals(deviceName()) ) {
                    Log.i("MyTrace", "Init Config!");
                    orientation = 0;
                    for (int xi=0; xi<3; xi++){
                        this.handicapA[xi] = 0;
                        this.heights[xi] = 0;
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

        //ユーザー設定情報の補正
        this.configLimit = this.configLimit >= 1 ? 1 : this.configLimit;
        this.configLimit = this.configLimit <= 0 ? 0 : this.configLimit;

        // The check uses the magnitude, so entries from -16 to 16 are kept with their sign, and
        // any larger magnitude becomes 0.
        for (int backup = 0; backup < 3; backup++) {
            int value = handicapA[backup];
            value = value<=0?-value:value;
            if (value>16) this.handicapA[backup] = 0;

            value = heights[backup];
            value = value<=0?-value:value;
            if (value>16) this.heights[backup] = 0;
        }
    }


    private void saveConfig() {
        try {
            DataOutputStream stream = FileStore.openWrite("config", 0);
            // Both branches yield the same number, so the orientation slot always stores
            // comboCount.
            stream.writeInt(this.comboCount == this.orientation ? this.orientation : this.comboCount);
            stream.writeInt(this.configFlags);
            stream.writeInt(this.configLimit);
            stream.writeInt(this.configSpeed);
            stream.writeInt(this.bottomMargin);
            stream.writeInt(this.bonusPoints);
            for (int i1 = 0; i1 < 3; i1++) {
                stream.writeInt(this.handicapA[i1]);
                stream.writeInt(this.heights[i1]);
            }
            // loadConfig compares this name with the current device name on API 23 and above to
            // decide whether to reset values.
            stream.writeUTF(deviceName());
            for (int i1 = 0; i1 < 3*5; i1++) {
                stream.writeLong(this.expireTimes[i1]);
            }
            for (int i1 = 0; i1 < 5*10; i1++) {
                stream.writeInt(this.buttonIds2[i1]);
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
        this.bgmOn = true;
        for (;;) {
            if (tickPendingTimeout() == 0 && !this.lockedSlots[0])
                break;
            sleepMillis(15L);
        }
        for (;;) {
            if (tickPendingTimeout() != 0)
                break;
            if (this.lockedSlots[0])
                break;
            sleepMillis(15L);
        }
        this.bgmOn = false;
    }

    private void addEntry(int rank, int valueRow, int width, int delta, int col, String numText) {
        // The id stored for the entry is col + 7. The entry is drawn highlighted when findHitArea
        // on the first card returns that same id.
        int value = col + 7;
        this.buttonX[this.entryCount] = rank;
        this.buttonY[this.entryCount] = valueRow;
        this.buttonLabel[this.entryCount] = numText;
        this.buttonHint[this.entryCount] = null;
        this.buttonW[this.entryCount] = width;
        // Records the tick count when the entry was added.
        this.buttonGroup[this.entryCount] = painter.currentTicks();
        this.buttonH[this.entryCount] = delta;
        this.buttonId[this.entryCount] = value;
        this.entryCount++;
        int type = findHitArea(cardValues[0], cardSuits[0], false);
        drawIdiag(value, type == value);
    }

    private void drawCenteredText2(String txt, int x, int y, int y2) {
        // Centres on a 240-wide area. Example: a width of 100 gives 70. The computed position is
        // passed before the x parameter.
        drawOutlinedText(txt, (240 - measureTextWidth(txt)) / 2, x, y, y2); //横方向に中央寄せ
    }

    private void drawBoard() {
        // Four columns 60 px apart, starting at x 22. Three rows 16 px apart, starting at y 158.
        // An amount of -1 is drawn as a grey box marked "オ"; 0 draws nothing.
        for (int _key=0; _key<4; _key++){
            int xval = 158;
            for (int _val=0; _val<3; _val++){
                int x = _key*60 + 22;
                int betAmount = betCounts[_key][_val];
                if (betAmount > 0) {
                    drawBadge(_key, x, xval, betAmount);
                } else if (betAmount == -1){
                    fillRect(x, xval, 16, 16, Color.rgb(102, 102, 102));
                    drawText("オ", _key*60 + 24, xval + 2);
                }
                xval += 16;
            }
        }
    }

    private void drawResult() {
        {
            drawInfoBox(20, 41, 200, 158);
            drawCenteredText("結果", 51);
            String playerName = "親";
            // The parent row shows 3 when the pair check passes, otherwise -1. Seats then follow
            // as 場1 to 場4 with row numbers 1 to 4.
            int num2 = matchesPair(cursorIndex2, this.bonusValues[0], this.bonusValues[1]) ? 3 : -1;
            drawItemRow(playerName, num2, cursorIndex2, this.bonusValues[0], this.bonusValues[1], 0);
            for (int _key=0; _key<4; _key++) {
                int num1 = _key + 1;
                playerName = "場" + num1;
                num2 = lives[_key];
                int num3 = cardCountPerSeat[_key];
                int a1 = arrowOffsets[0][_key];
                int b1 = arrowOffsets[1][_key];

                drawItemRow(playerName, num2, num3, a1, b1, num1);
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
            request.load();
            this.backgroundImage = request.getImage();
            request = ImageLoader.loadImage("MenuArrow.gif");
            request.load();
            bgLayer = request.getImage();
            request = ImageLoader.loadImage("RightArrow.gif");
            request.load();
            actionLayer = request.getImage();
            request = ImageLoader.loadImage("Fukidashi.gif");
            request.load();
            arrowImage = request.getImage();
            request = ImageLoader.loadImage("Suji.gif");
            request.load();
            iconImage = request.getImage();
            request = ImageLoader.loadImage("Fuda1.gif");
            request.load();
            cardImage1 = request.getImage();
            request = ImageLoader.loadImage("Fuda2.gif");
            request.load();
            bufferA = request.getImage();
            request = ImageLoader.loadImage("Frame.gif");
            request.load();
            bufferC = request.getImage();
            request = ImageLoader.loadImage("Ura.gif");
            request.load();
            backCardImage = request.getImage();
            request = ImageLoader.loadImage("FudaK.gif");
            request.load();
            bufferD = request.getImage();
            request = ImageLoader.loadImage("FrameK.gif");
            request.load();
            boardLayer = request.getImage();
            request = ImageLoader.loadImage("UraK.gif");
            request.load();
            backCardImageK = request.getImage();
            request = ImageLoader.loadImage("Persons.gif");
            request.load();
            bufferH = request.getImage();
            request = ImageLoader.loadImage("Finger.gif");
            request.load();
            boxSprite = request.getImage();

            // Base_1 to Base_3 fill sprites[0] to sprites[2].
            int c = 0;
            for(int v=1; v<=3; v++){
                request = ImageLoader.loadImage("Base_"+v+".gif");
                request.load();
                sprites[c] = request.getImage();
                c++;
            }

            {
                ResourceHandle handle = ImageLoader.createResourceHandle("Main.mld");
                handle.reset();
                adController = LayerBuffer.createLayer(0);
                adController.setResource(handle);
                adController.setVisible(true);
                refreshAdBanner(true);

            }
        } catch (Exception e) {
        }

        markSlotReady(0);
        markSlotReady(1);
        return;
    }

    //ランキングに得点を挿入して保存し、順位(圏外は0)を返す
    private int insertRanking(int score, int idx) {
        int[] scores = this.rankingScores[idx];
        int pos = 0;
        int remaining = 0;
        int insertPos = 0;
        // The same value goes to both the write and the read-back, so both touch the same record.
        // Examples: idx 0 gives (0+2)*4 = 8, idx 1 gives (12+2)*4 = 56.
        int length = (idx*12+2)*4;// 記録配列サイズ
        try {
            DataOutputStream stream = FileStore.openWrite("0", length);
            for (int i = 0; i < 10; i++) {
                // Uses >= so a new score that ties an existing one ranks above it. The pos flag
                // allows only one insertion. Old entries then shift down one place and the old
                // tenth entry is dropped. Example: with [90,80,70,...], a score of 80 is written
                // at index 1, the call returns 2, and the old 80 becomes third.
                if (score >= scores[i] && pos == 0) {
                    stream.writeInt(score);
                    insertPos = i + 1;
                    pos = 1;
                } else {
                    stream.writeInt(scores[remaining]);
                    remaining++;
                }
            }
            stream.close();
            FileStore.commit();
            // Reads the written list back so rankingScores[idx] matches what was stored.
            DataInputStream rd = FileStore.openRead("0", length);
            for (int i = 0; i < 10; i++) {
                this.rankingScores[idx][i] = rd.readInt();
            }
            rd.close();
        } catch (Exception e) {
        }

        // Returns 0 when the score is below all ten entries.
        return insertPos;
    }

    private void clearSelection() {
        waitRounds(-1);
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
        drawBalloon(message, y);
    }

    private void drawPlayerHand(int playerIndex, int displayY) {
        StringBuilder sb;
        // The header line appears only in state 102 and only for the current parent. Player 0 gets
        // the round prompt, and the others show as betting.
        if (this.screenState == 102) {
            if(playerIndex == this.currentPlayer){
                if(playerIndex==0) {
                    sb = new StringBuilder();
                    sb.append(this.columnCount);
                    sb.append("回目：賭けてください。");
                    drawTextBold(sb.toString(), 222);
                }else{
                    sb = new StringBuilder();
                    sb.append(getPlayerName(playerIndex));
                    sb.append("が賭け中…");
                    drawTextBold(sb.toString(), 222);
                }
            }
        }
        for (int betKey = 0; betKey < 4; betKey++) {
            // slotCounts only grows here, so offsets add up across calls and across players.
            // Example: betKey 2 with one badge already there gives 120+10+16 = 146.
            int x = betKey * 60 + 10 + this.slotCounts[betKey] * 16; //同じ場所に重ねる分ずらす
            int betAmount = this.betCounts[playerIndex][betKey];
            if (betAmount != 0) {
                drawBadge(playerIndex, x, displayY, betAmount);
                this.slotCounts[betKey]++;
            }
        }
    }

    private void drawFooter() {
        drawer.drawImage(this.backgroundImage, 0, 0);
        drawTextBlock(this.buttonLabels, 78, this.selectedIndex);
        drawCenteredText3("(C)Example Studio Ver.1.8 かちかち対応版", 226, Color.rgb(255, 255, 255),Color.rgb(0, 0, 0));
    }

    private int sumScores(int row) {
        int sum = 0;
        for (int k = 0; k < 3; k++) {
            // -1 is a marker, not an amount, so it is left out of the sum. Only the first three
            // columns are added.
            if (this.betCounts[row][k] != -1) {
                sum += this.betCounts[row][k];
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
        request.load();
        andBaseImage = request.getImage();
        request = ImageLoader.loadImage("AndUp.png");
        request.load();
        andUpImage = request.getImage();
        request = ImageLoader.loadImage("AndDown.png");
        request.load();
        andDownImage = request.getImage();
        request = ImageLoader.loadImage("AndLeft.png");
        request.load();
        andLeftImage = request.getImage();
        request = ImageLoader.loadImage("AndRight.png");
        request.load();
        andRightImage = request.getImage();
        request = ImageLoader.loadImage("AndType21.png");
        request.load();
        andType21Image = request.getImage();
        request = ImageLoader.loadImage("AndType22.png");
        request.load();
        andType22Image = request.getImage();
        request = ImageLoader.loadImage("AndType23.png");
        request.load();
        andType23Image = request.getImage();
        request = ImageLoader.loadImage("AndLabel2.png");
        request.load();
        andLabel2Image = request.getImage();
        request = ImageLoader.loadImage("AndLabel3.png");
        request.load();
        andLabel3Image = request.getImage();
        request = ImageLoader.loadImage("AndLabel4.png");
        request.load();
        andLabel4Image = request.getImage();
        request = ImageLoader.loadImage("AndEnter.png");
        request.load();
        andEnterImage = request.getImage();
        request = ImageLoader.loadImage("AndYBase1.png");
        request.load();
        andYBase1Image = request.getImage();
        request = ImageLoader.loadImage("AndYBase2.png");
        request.load();
        andYBase2Image = request.getImage();
        request = ImageLoader.loadImage("AndYUp.png");
        request.load();
        andYUpImage = request.getImage();
        request = ImageLoader.loadImage("AndYDown.png");
        request.load();
        andYDownImage = request.getImage();
        request = ImageLoader.loadImage("AndYLeft.png");
        request.load();
        andYLeftImage = request.getImage();
        request = ImageLoader.loadImage("AndYRight.png");
        request.load();
        andYRightImage = request.getImage();
        request = ImageLoader.loadImage("AndYEnter.png");
        request.load();
        andYEnterImage = request.getImage();
        request = ImageLoader.loadImage("AndYLabel2.png");
        request.load();
        andYLabel2Image = request.getImage();
        request = ImageLoader.loadImage("AndMGames.png");
        request.load();
        andMGamesImage = request.getImage();
        request = ImageLoader.loadImage("AndYMini.png");
        request.load();
        andYMiniImage = request.getImage();

        imagesLoaded = true;
        isLocked = true;
        canInput = false;
    }

}

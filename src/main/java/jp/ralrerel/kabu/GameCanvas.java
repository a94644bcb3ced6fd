package jp.ralrerel.kabu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Draws into a GameImage in the units of the 240x240 game screen. A double-size image holds two
 * pixels per unit, so everything drawn into it is doubled. Colours are Color.rgb values; the font
 * size is in units. Lines and outlines include their end pixels, as on the old phones.
 * <p>
 * The game's screen is a GameCanvas over the screen image. GameView sets its origin (where the
 * game area starts, so that the button areas lie at negative x or y or past 240) and its poster,
 * which shows the screen image on the surface whenever a frame or the status strip is finished.
 */
class GameCanvas {

	private final GameImage image;
	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private int originX;
	private int originY;
	// in units, relative to the origin; null when drawing is not clipped
	private Rect clip;
	private int fontSize;
	private Runnable poster;
	/**
	 * Which parts the next post has to show, as the callers set it (3 after a new layout and on
	 * suspend, when the button areas have to be shown too). Left for the poster to read.
	 */
	int updateMode;
	// the state that lockBar keeps for postBar
	private Rect barClip;
	private int barColor;
	private int barFontSize;

	GameCanvas(GameImage image) {
		this.image = image;
		this.canvas = new Canvas(image.bitmap);
		paint.setAntiAlias(false);
		reset();
	}

	/**
	 * Moves (0, 0) to (x, y) of the image, in units. GameView puts it at the top left of the game
	 * area.
	 */
	void setOrigin(int x, int y) {
		originX = x;
		originY = y;
		applyClip();
	}

	/**
	 * Sets what shows the image after a frame, the status strip or present(). Null shows nothing.
	 */
	void setPoster(Runnable poster) {
		this.poster = poster;
	}

	/**
	 * Back to plain drawing: no clip, black, font size 12. Called before the button panels are
	 * drawn beside the game area, and before a dialog is opened.
	 */
	void reset() {
		clip = null;
		paint.setColor(Color.rgb(0, 0, 0));
		setFontSize(12);
		applyClip();
	}

	void setColor(int color) {
		paint.setColor(color);
	}

	void setFontSize(int size) {
		fontSize = size;
		paint.setTextSize(Math.max(1, size));
	}

	int getFontSize() {
		return fontSize;
	}

	/**
	 * Width of the text in the current font, rounded up.
	 */
	int stringWidth(String text) {
		return (int) Math.ceil(paint.measureText(text));
	}

	/**
	 * Ascent plus descent of the current font. top + getFontHeight() - getDescent() is the
	 * baseline of a line whose top is at top.
	 */
	int getFontHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		return metrics.descent - metrics.ascent;
	}

	int getDescent() {
		return paint.getFontMetricsInt().descent;
	}

	/**
	 * Draws the text with its baseline at y.
	 */
	void drawString(String text, int x, int y) {
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawText(text, x, y, paint);
		paint.setAntiAlias(false);
	}

	void fillRect(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Outlines the rectangle from (x, y) to (x + width, y + height), both edges included, so it
	 * covers width + 1 by height + 1.
	 */
	void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			return;
		}
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height + 1);
		fillRect(x + width, y, 1, height + 1);
	}

	/**
	 * Draws a line one unit wide from (x1, y1) to (x2, y2), both ends included.
	 */
	void drawLine(int x1, int y1, int x2, int y2) {
		if (x1 == x2 || y1 == y2) {
			fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	void drawImage(GameImage source, int x, int y) {
		drawImageRegion(source, x, y, 0, 0, source.getWidth(), source.getHeight(), 100);
	}

	/**
	 * Draws the width x height region at (sourceX, sourceY) of source with its top left at (x, y).
	 */
	void drawImageRegion(GameImage source, int x, int y, int sourceX, int sourceY, int width, int height) {
		drawImageRegion(source, x, y, sourceX, sourceY, width, height, 100);
	}

	/**
	 * Like the region above, drawn at scale percent of its size (a button image at 83 on a wide
	 * screen). The region is in units of source; a double-size image is read at twice the pixels.
	 */
	void drawImageRegion(GameImage source, int x, int y, int sourceX, int sourceY, int width, int height, int scale) {
		if (width <= 0 || height <= 0) {
			return;
		}
		int density = source.isDoubleSize ? 2 : 1;
		Rect from = new Rect(sourceX * density, sourceY * density, (sourceX + width) * density, (sourceY + height) * density);
		Rect to = new Rect(x, y, x + width * scale / 100, y + height * scale / 100);
		canvas.drawBitmap(source.bitmap, from, to, imagePaint);
	}

	/**
	 * Limits drawing to the rectangle until clearClip or reset.
	 */
	void setClip(int x, int y, int width, int height) {
		clip = new Rect(x, y, x + width, y + height);
		applyClip();
	}

	void clearClip() {
		clip = null;
		applyClip();
	}

	/**
	 * Starts a frame. Drawing goes straight into the image, so there is nothing to prepare; the
	 * frame is shown by endFrame.
	 */
	void beginFrame() {
	}

	/**
	 * Ends a frame and shows the image.
	 */
	void endFrame() {
		post();
	}

	/**
	 * Shows the image outside a frame, after the button panels were drawn.
	 */
	void present() {
		post();
	}

	/**
	 * Sets which parts the next post shows: 3 is the game area and the button areas.
	 */
	void setUpdateMode(int mode) {
		updateMode = mode;
	}

	/**
	 * Starts drawing the status strip beside the game area; the caller holds DrawLock.LOCK.
	 * The clip, colour and font size of the frame being drawn are kept for postBar.
	 */
	void lockBar() {
		barClip = clip;
		barColor = paint.getColor();
		barFontSize = fontSize;
		clip = null;
		applyClip();
	}

	/**
	 * Shows the status strip and gives the frame its clip, colour and font size back.
	 */
	void postBar() {
		clip = barClip;
		paint.setColor(barColor);
		setFontSize(barFontSize);
		applyClip();
		post();
	}

	/**
	 * Dims the whole image, button areas included, by level sixteenths: 12 leaves a quarter of
	 * the brightness behind the exit dialog. Shown with the next frame.
	 */
	void darken(int level) {
		new Canvas(image.bitmap).drawColor(Color.argb(Math.min(255, Math.max(0, level * 16)), 0, 0, 0));
	}

	/**
	 * Shows the image coming back from dark in steps frames: 3 starts at three quarters dark, the
	 * level darken(12) left, and ends with the image as it is.
	 */
	void fadeIn(int steps) {
		Bitmap target = image.bitmap;
		Bitmap shown = target.copy(Bitmap.Config.ARGB_8888, false);
		Canvas whole = new Canvas(target);
		Paint copy = new Paint();
		copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		for (int step = steps; step > 0; step--) {
			whole.drawBitmap(shown, 0, 0, copy);
			whole.drawColor(Color.argb(255 * step / (steps + 1), 0, 0, 0));
			post();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		whole.drawBitmap(shown, 0, 0, copy);
		shown.recycle();
		post();
	}

	/**
	 * A time stamp in milliseconds, for telling how long ago something happened.
	 */
	int currentTicks() {
		return (int) System.currentTimeMillis();
	}

	private void post() {
		if (poster != null) {
			poster.run();
		}
	}

	// Rebuilds the canvas state: pixel density, origin, then the clip.
	private void applyClip() {
		canvas.restoreToCount(1);
		canvas.save();
		if (image.isDoubleSize) {
			canvas.scale(2, 2);
		}
		canvas.translate(originX, originY);
		if (clip != null) {
			canvas.clipRect(clip);
		}
	}

}

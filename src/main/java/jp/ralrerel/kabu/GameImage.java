package jp.ralrerel.kabu;

import android.graphics.Bitmap;

/**
 * An image: a Bitmap, and whether it is the double-size (-i2x) variant. A double-size image holds
 * two pixels per unit; its width, height and regions are in units of the game screen.
 */
class GameImage {
	Bitmap bitmap;
	boolean isDoubleSize;

	GameImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * A blank (transparent) image of width x height units to draw into with a GameCanvas.
	 */
	static GameImage create(int width, int height) {
		return new GameImage(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
	}

	int getWidth() {
		return isDoubleSize ? bitmap.getWidth() / 2 : bitmap.getWidth();
	}

	int getHeight() {
		return isDoubleSize ? bitmap.getHeight() / 2 : bitmap.getHeight();
	}

	/**
	 * Frees the pixels. The image cannot be drawn afterwards.
	 */
	void release() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}

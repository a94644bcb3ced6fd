package jp.ralrerel.kabu;

import android.graphics.Bitmap;

/**
 * The result of ImageLoader.loadImage: the loaded image.
 */
class ImageRequest {
	GameImage image;

	void setBitmap(Bitmap bitmap) {
		image = new GameImage(bitmap);
	}

	/**
	 * loadImage decodes at once, so there is nothing to wait for; a picture that could not be
	 * decoded throws here, so that a caller without a catch stops loading.
	 */
	void waitForLoad() {
		if (image == null || image.bitmap == null) {
			throw new IllegalStateException("image not loaded");
		}
	}

	GameImage getImage() {
		return image;
	}
}

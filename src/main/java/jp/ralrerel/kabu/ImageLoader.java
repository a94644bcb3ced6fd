/*
 * Turns an asset name into a Bitmap wrapped in an ImageRequest. It first tries the "-i2x" form of
 * the name through the lookups and falls back to the plain name. GIFs other than the title are
 * read as raw bytes and decoded so that the palette's transparent color becomes fully transparent
 * pixels. Everything else, or any failure in that path, is decoded from the resource id. The
 * static isDoubleSize flag carries the mapped result from loadImage into decodeGif, so the two
 * must be called in that order.
 */
package jp.ralrerel.kabu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

abstract class ImageLoader {

	/**
	 * Reads pixels from src, not from the copy, replaces each pixel exactly equal to targetColor
	 * (alpha included) with 0 (fully transparent), and writes the result into a mutable ARGB_8888
	 * copy.
	 */
	private static Bitmap replaceColor(Bitmap src, int targetColor) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap destBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		destBitmap.setHasAlpha(true);
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == targetColor) {
				pixels[i] = 0x00000000;
			}
		}
		destBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return destBitmap;
	}

	/**
	 * Shared static state, set by loadImage just before it calls decodeGif; a direct call to
	 * decodeGif reports whatever the previous load left here.
	 */
	public static boolean isDoubleSize;

	public static ImageRequest loadImage(String path) {
		ImageRequest result = new ImageRequest();
		// replaceAll rewrites every dot, so "Fuda1.gif" becomes "Fuda1-i2x.gif", but a name with
		// two dots would gain "-i2x" twice.
		String variantPath = path.replaceAll("\\.", "-i2x\\.");
		boolean isTitle = variantPath.equals("Title-i2x.gif");
		boolean mapped;

		// prefer the double-size (-i2x) variant when one is registered
		int resId = AndResourceLookup.lookupAndResource(variantPath);
		if (resId != -1) {
			mapped = true;
		} else {
			resId = AndResourceLookup.lookupAndResource(path);
			mapped = false;
		}

		// GIFs other than the title are decoded from the asset bytes (the -i2x one when mapped) so
		// their transparent color can be cleared. Any exception falls through to the resource
		// decode below.
		if (path.indexOf(".gif") >= 0 && !isTitle) {
			try {
				InputStream stream = AssetOpener.openStream(mapped ? variantPath : path);
				// The whole 512 KiB buffer is passed to decodeGif after one read call, including
				// any unused trailing zero bytes.
				byte[] buf = new byte[524288];
				stream.read(buf);
				stream.close();
				isDoubleSize = mapped;
				return decodeGif(buf);
			} catch (Exception ex) {
				// fall back to the bundled resource
			}
		}
		Bitmap bmp = BitmapFactory.decodeResource(AppContextHolder.appContext.getResources(), resId);
		result.setBitmap(bmp);
		result.image.isDoubleSize = mapped;
		return result;
	}

	/**
	 * Copies the bytes into unsigned ints from 0 to 255 for reading the header, and decodes the
	 * original bytes with BitmapFactory.
	 */
	public static ImageRequest decodeGif(byte[] rawData) {
		ImageRequest result = new ImageRequest();
		int[] data = new int[rawData.length];
		for (int i = 0; i < rawData.length; i++) {
			int b = rawData[i];
			if (b < 0) {
				b += 0x100;
			}
			data[i] = b;
		}

		Bitmap bmp = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);

		// The low three bits N of the logical screen descriptor's packed byte give a global table
		// of 2^(N+1) entries of 3 bytes each; for example, N=7 gives 256 entries, or 768 bytes.
		int size_of_gct = data[10] & 0x07;
		int max_color_nums = 2;
		for (int i = 0; i < size_of_gct; i++) {
			max_color_nums *= 2;
		}
		int global_color_table_size = 3 * max_color_nums;

		int color = 0xFF000000;
		// Offset 13 is the end of the 6-byte header plus the 7-byte screen descriptor, so k+13 is
		// the first byte after the color table. A graphic control extension is recognised only
		// when it sits exactly there.
		int k = global_color_table_size;
		// graphic control extension with the transparency flag set
		if (data[k + 13] == 0x21 && data[k + 14] == 0xf9
				&& (data[k + 16] & 0x01) != 0) {
			// Byte k+19 is the transparent color index, and its RGB triple is read from the global
			// table that starts at offset 13.
			int color_index = data[k + 19];
			int red = data[13 + 3 * color_index + 0];
			int green = data[13 + 3 * color_index + 1];
			int blue = data[13 + 3 * color_index + 2];
			int trans_color = (red << 16) | (green << 8) | blue;
			if (trans_color == 0xffffff || trans_color == 0x0) {
				// remap a pure white or black transparent color to 0x01FE02
				rawData[13 + 3 * color_index + 0] = 0x1;
				rawData[13 + 3 * color_index + 1] = (byte) 0xfe;
				rawData[13 + 3 * color_index + 2] = 0x2;
				// The patched bytes are decoded again so that pixels using the transparent index
				// come out as 0x01FE02. Opaque pure white or black pixels that use other indices
				// then survive replaceColor.
				bmp = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
				trans_color = (0x1 << 16) | (0xfe << 8) | 0x2;
			}
			// The alpha is forced to 0xFF because decoded pixels are compared as full ARGB values
			// in replaceColor.
			color |= trans_color;
			bmp = replaceColor(bmp, color);
		}

		result.setBitmap(bmp);
		result.image.isDoubleSize = isDoubleSize;
		return result;
	}

	/**
	 * Builds a handle from the lookup result without loading anything; an unknown name gives a
	 * handle holding -1.
	 */
	public static ResourceHandle createResourceHandle(String path) {
		int resId = AndResourceLookup.lookupAndResource(path);
		ResourceHandle result = new ResourceHandle();
		result.setResourceId(resId);
		return result;
	}

}

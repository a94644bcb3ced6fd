/*
 * Draws into GameImage bitmaps through GameCanvas under Robolectric's native graphics mode, then
 * reads pixels back to check text width, fills, copied regions, double-size scaling and clipping.
 * A fresh image reads 0 wherever nothing was drawn, so the assertions find each shape's edge by
 * the first pixel past it that is still 0.
 */
package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCanvasTest {
	private static final int RED = Color.rgb(255, 0, 0);
	private static final int BLUE = Color.rgb(0, 0, 255);

	@Test
	public void textWidthGrowsWithTextAndFontSize() {
		GameCanvas canvas = new GameCanvas(GameImage.create(240, 240));
		canvas.setFontSize(12);
		int short12 = canvas.stringWidth("\u30ab\u30d6");
		int long12 = canvas.stringWidth("\u30ab\u30d6\u30ab\u30d6");
		// stringWidth measures with the current font size, so both 12-point widths are taken
		// before the switch to 24.
		canvas.setFontSize(24);
		assertTrue(long12 > short12);
		assertTrue(canvas.stringWidth("\u30ab\u30d6") > short12);
	}

	@Test
	public void rectangleAndRegionLandWhereAsked() {
		GameImage screen = GameImage.create(240, 240);
		GameCanvas canvas = new GameCanvas(screen);
		canvas.setColor(RED);
		// The arguments are x, y, width, height: 5 by 4 at (10, 20) covers x 10 to 14 and y 20 to
		// 23, so (15, 23) lies just outside.
		canvas.fillRect(10, 20, 5, 4);
		assertEquals(RED, screen.bitmap.getPixel(10, 20));
		assertEquals(RED, screen.bitmap.getPixel(14, 23));
		assertEquals(0, screen.bitmap.getPixel(15, 23));

		// a sheet of two frames, red then blue; the blue one lands at (100, 100)
		GameImage sheet = GameImage.create(20, 10);
		GameCanvas sheetCanvas = new GameCanvas(sheet);
		sheetCanvas.setColor(RED);
		sheetCanvas.fillRect(0, 0, 10, 10);
		sheetCanvas.setColor(BLUE);
		sheetCanvas.fillRect(10, 0, 10, 10);
		// The 10 by 10 source region at (10, 0) is the blue half of the sheet; drawn at (100,
		// 100), it reaches (109, 109) and stops before x 110.
		canvas.drawImageRegion(sheet, 100, 100, 10, 0, 10, 10);
		assertEquals(BLUE, screen.bitmap.getPixel(100, 100));
		assertEquals(BLUE, screen.bitmap.getPixel(109, 109));
		assertEquals(0, screen.bitmap.getPixel(110, 109));
	}

	@Test
	public void doubleSizeImageIsDrawnAtScreenSize() {
		Bitmap pixels = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		pixels.eraseColor(BLUE);
		GameImage image = new GameImage(pixels);
		// The flag halves the reported width from 40 to 20, and drawImage draws at that size, so
		// at (50, 60) the image covers x 50 to 69 and y 60 to 79.
		image.isDoubleSize = true;
		assertEquals(20, image.getWidth());
		GameImage screen = GameImage.create(240, 240);
		new GameCanvas(screen).drawImage(image, 50, 60);
		assertEquals(BLUE, screen.bitmap.getPixel(69, 79));
		assertEquals(0, screen.bitmap.getPixel(70, 79));
		assertEquals(0, screen.bitmap.getPixel(69, 80));
	}

	@Test
	public void clipKeepsDrawingInside() {
		GameImage screen = GameImage.create(240, 240);
		GameCanvas canvas = new GameCanvas(screen);
		// The clip takes x, y, width, height, so only rows 100 to 239 can be painted and the
		// full-screen fill leaves row 99 at 0.
		canvas.setClip(0, 100, 240, 140);
		canvas.setColor(RED);
		canvas.fillRect(0, 0, 240, 240);
		assertEquals(0, screen.bitmap.getPixel(5, 99));
		assertEquals(RED, screen.bitmap.getPixel(5, 100));
		// With the clip cleared, the top-left corner can be painted again.
		canvas.clearClip();
		canvas.fillRect(0, 0, 10, 10);
		assertEquals(RED, screen.bitmap.getPixel(5, 5));
	}
}

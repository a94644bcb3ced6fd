package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	@Before
	public void setUp() {
		AppContextHolder.appContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void gifFromAssetsClearsTransparentColour() {
		// Ura has an -i2x entry, so Ura-i2x.gif is read: a rounded rect on the transparent colour,
		// so its corner is transparent.
		GameImage image = ImageLoader.loadImage("Ura.gif").image;
		Bitmap bitmap = image.bitmap;
		assertEquals(76, bitmap.getWidth());
		assertEquals(120, bitmap.getHeight());
		assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
		assertEquals(Color.rgb(170, 30, 30), bitmap.getPixel(38, 60));
		// only decodeGif's colour replacement gives a mutable copy, so the asset was decoded
		assertTrue(bitmap.isMutable());
		// double size: laid out at half its pixels
		assertTrue(image.isDoubleSize);
		assertEquals(38, image.getWidth());
	}

	@Test
	public void gifWithoutVariantIsNormalSize() {
		GameImage image = ImageLoader.loadImage("RightArrow.gif").image;
		assertEquals(11, image.bitmap.getWidth());
		assertEquals(0, Color.alpha(image.bitmap.getPixel(0, 0)));
		assertEquals(255, Color.alpha(image.bitmap.getPixel(5, 5)));
		assertTrue(image.bitmap.isMutable());
		assertFalse(image.isDoubleSize);
	}

	@Test
	public void pngLoadsItsDrawable() {
		GameImage image = ImageLoader.loadImage("AndEnter.png").image;
		assertNotNull(image.bitmap);
		assertEquals(48, image.bitmap.getWidth());
		assertEquals(72, image.bitmap.getHeight());
		assertFalse(image.bitmap.isMutable());
		assertFalse(image.isDoubleSize);

		GameImage up = ImageLoader.loadImage("AndUp.png").image;
		assertEquals(96, up.bitmap.getWidth());
		assertTrue(up.isDoubleSize);
	}
}

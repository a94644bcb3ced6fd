package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as README's command runs it: splash, update check, title screen, and the title
 * menu after a key. The screens are saved under target/ as PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
	@Test
	public void startsAtTheTitleAndOpensItsMenuOnAKey() {
		app = AppDriver.startAtTitle();
		app.savePng("title");
		assertEquals(false, app.<Boolean>get("titleMenuArmed"));
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.<Boolean>get("titleMenuArmed"));
		app.settle();
		app.savePng("title-menu");
		assertEquals(0, app.state());
	}
}

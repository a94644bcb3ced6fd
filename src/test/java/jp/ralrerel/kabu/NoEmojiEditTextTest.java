/*
 * Checks that NoEmojiEditText keeps plain and Japanese text exactly as set, but drops emoji
 * characters, both a surrogate-pair emoji and a symbol followed by a variation selector.
 */
package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoEmojiEditTextTest {

	@Test
	public void keepsPlainTextAndDropsEmoji() {
		NoEmojiEditText field = new NoEmojiEditText(RuntimeEnvironment.getApplication());
		field.setText("\u304a\u3044\u3061\u3087 abc");
		assertEquals("\u304a\u3044\u3061\u3087 abc", field.getText().toString());
		field.setText("ok\uD83D\uDE00\u2764\uFE0F!");
		assertEquals("ok!", field.getText().toString());
	}
}

package jp.ralrerel.kabu;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * The EditText of the input dialogs; it refuses emoji.
 */
class NoEmojiEditText extends EditText {
	NoEmojiEditText(Context context) {
		super(context);
		setFilters(new InputFilter[] {new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				boolean dropped = false;
				for (int i = start; i < end; ) {
					int cp = Character.codePointAt(source, i);
					int type = Character.getType(cp);
					// emoji: characters outside the basic plane, symbols and their variation selectors
					if (Character.isSupplementaryCodePoint(cp) || type == Character.OTHER_SYMBOL
							|| (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D) {
						dropped = true;
					} else {
						kept.appendCodePoint(cp);
					}
					i += Character.charCount(cp);
				}
				return dropped ? kept.toString() : null;
			}
		}});
	}
}

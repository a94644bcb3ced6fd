/*
 * Maps GIF asset names, plus the single name "Main.mld", to resource ids by exact string
 * comparison. It is the second stage of AndResourceLookup.lookupAndResource, and its -1 result
 * tells ImageLoader.loadImage that no -i2x variant exists. ImageLoader builds a variant name by
 * inserting "-i2x" before the dot. For example, "Frame.gif" becomes "Frame-i2x.gif", which
 * resolves to FrameVariant, while "Base_1.gif" becomes "Base_1-i2x.gif", which returns -1, so the
 * plain name is looked up instead.
 */
package jp.ralrerel.kabu;

abstract class GifResourceLookup {
	public static int lookupGifResource(String path) {

		if (path.equals("Base_1.gif")) {
			return DrawableIds.Base1;
		}
		if (path.equals("Base_2.gif")) {
			return DrawableIds.Base2;
		}
		if (path.equals("Base_3.gif")) {
			return DrawableIds.Base3;
		}
		if (path.equals("Congra.gif")) {
			return DrawableIds.Congra;
		}
		if (path.equals("Finger.gif")) {
			return DrawableIds.Finger;
		}
		if (path.equals("Frame.gif")) {
			return DrawableIds.Frame;
		}
		if (path.equals("FrameK.gif")) {
			return DrawableIds.FrameK;
		}
		if (path.equals("Fuda1.gif")) {
			return DrawableIds.Fuda1;
		}
		if (path.equals("Fuda2.gif")) {
			return DrawableIds.Fuda2;
		}
		if (path.equals("FudaK.gif")) {
			return DrawableIds.FudaK;
		}
		if (path.equals("Fukidashi.gif")) {
			return DrawableIds.Fukidashi;
		}
		if (path.equals("Icon48.gif")) {
			return DrawableIds.Icon48;
		}
		if (path.equals("Left.gif")) {
			return DrawableIds.Left;
		}
		// This entry returns an id from RawIds rather than DrawableIds, and it is the only name
		// here that does not end in ".gif".
		if (path.equals("Main.mld")) {
			return RawIds.MainMld;
		}
		if (path.equals("MenuArrow.gif")) {
			return DrawableIds.MenuArrow;
		}
		if (path.equals("No.gif")) {
			return DrawableIds.No;
		}
		if (path.equals("Persons.gif")) {
			return DrawableIds.Persons;
		}
		if (path.equals("RightArrow.gif")) {
			return DrawableIds.RightArrow;
		}
		if (path.equals("Suji.gif")) {
			return DrawableIds.Suji;
		}
		if (path.equals("Time.gif")) {
			return DrawableIds.Time;
		}
		if (path.equals("Title.gif")) {
			return DrawableIds.Title;
		}
		if (path.equals("Ura.gif")) {
			return DrawableIds.Ura;
		}
		if (path.equals("UraK.gif")) {
			return DrawableIds.UraK;
		}
		// Only the names listed from here down have an -i2x form; for every other GIF, the variant
		// lookup falls through to -1.
		if (path.equals("Finger-i2x.gif")) {
			return DrawableIds.FingerVariant;
		}
		if (path.equals("Frame-i2x.gif")) {
			return DrawableIds.FrameVariant;
		}
		if (path.equals("FrameK-i2x.gif")) {
			return DrawableIds.FrameKVariant;
		}
		if (path.equals("Fuda1-i2x.gif")) {
			return DrawableIds.Fuda1Variant;
		}
		if (path.equals("Fuda2-i2x.gif")) {
			return DrawableIds.Fuda2Variant;
		}
		if (path.equals("FudaK-i2x.gif")) {
			return DrawableIds.FudaKVariant;
		}
		if (path.equals("Fukidashi-i2x.gif")) {
			return DrawableIds.FukidashiVariant;
		}
		if (path.equals("Persons-i2x.gif")) {
			return DrawableIds.PersonsVariant;
		}
		if (path.equals("Suji-i2x.gif")) {
			return DrawableIds.SujiVariant;
		}
		if (path.equals("Ura-i2x.gif")) {
			return DrawableIds.UraVariant;
		}
		if (path.equals("UraK-i2x.gif")) {
			return DrawableIds.UraKVariant;
		}
		// -1 is the not-found value that callers compare against.
		return -1;
	}
}

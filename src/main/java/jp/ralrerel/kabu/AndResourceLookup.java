/*
 * Maps an asset file name to a resource id by exact string comparison against a fixed set of PNG
 * names, checking them in order. Any name that matches none of them is passed on to
 * GifResourceLookup.lookupGifResource, which returns -1 when it has no match either.
 */
package jp.ralrerel.kabu;

abstract class AndResourceLookup {
	/**
	 * Comparison is case-sensitive and whole-string, so "andbase.png" or a name with a directory
	 * prefix does not match here. A null path throws NullPointerException at the first equals
	 * call.
	 */
	public static int lookupAndResource(String path) {
		if (path.equals("AndBase.png")) {
			return DrawableIds.AndBase;
		}
		if (path.equals("AndYBase1.png")) {
			return DrawableIds.AndYBase1;
		}
		if (path.equals("AndYBase2.png")) {
			return DrawableIds.AndYBase2;
		}
		if (path.equals("AndLabel2.png")) {
			return DrawableIds.AndLabel2;
		}
		if (path.equals("AndLabel3.png")) {
			return DrawableIds.AndLabel3;
		}
		if (path.equals("AndLabel4.png")) {
			return DrawableIds.AndLabel4;
		}
		if (path.equals("AndEnter.png")) {
			return DrawableIds.AndEnter;
		}
		if (path.equals("AndYLabel2.png")) {
			return DrawableIds.AndYLabel2;
		}
		if (path.equals("AndYEnter.png")) {
			return DrawableIds.AndYEnter;
		}
		if (path.equals("AndYMini.png")) {
			return DrawableIds.AndYMini;
		}
		if (path.equals("AndType21.png")) {
			return DrawableIds.AndType21;
		}
		if (path.equals("AndType22.png")) {
			return DrawableIds.AndType22;
		}
		if (path.equals("AndType23.png")) {
			return DrawableIds.AndType23;
		}
		// From here the accepted names carry the -i2x suffix, but they map to fields without it,
		// so for these images only the -i2x form of the name resolves.
		if (path.equals("AndMGames-i2x.png")) {
			return DrawableIds.AndMGames;
		}
		if (path.equals("AndPlane-i2x.png")) {
			return DrawableIds.AndPlane;
		}
		if (path.equals("AndSplash-i2x.png")) {
			return DrawableIds.AndSplash;
		}
		if (path.equals("AndUp-i2x.png")) {
			return DrawableIds.AndUp;
		}
		if (path.equals("AndDown-i2x.png")) {
			return DrawableIds.AndDown;
		}
		if (path.equals("AndLeft-i2x.png")) {
			return DrawableIds.AndLeft;
		}
		if (path.equals("AndRight-i2x.png")) {
			return DrawableIds.AndRight;
		}
		if (path.equals("AndYUp-i2x.png")) {
			return DrawableIds.AndYUp;
		}
		if (path.equals("AndYDown-i2x.png")) {
			return DrawableIds.AndYDown;
		}
		if (path.equals("AndYLeft-i2x.png")) {
			return DrawableIds.AndYLeft;
		}
		if (path.equals("AndYRight-i2x.png")) {
			return DrawableIds.AndYRight;
		}
		// Returning the GIF lookup's result means a name found in neither table yields -1.
		return GifResourceLookup.lookupGifResource(path);
	}
}

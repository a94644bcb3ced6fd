package jp.ralrerel.kabu;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files from the app's assets.
 */
class AssetOpener {
	static InputStream openStream(String path) throws IOException {
		return AppContextHolder.appContext.getAssets().open(path);
	}
}

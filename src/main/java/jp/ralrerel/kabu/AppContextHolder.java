package jp.ralrerel.kabu;

import android.content.Context;

/**
 * Holds the application context; Kabu sets it when it starts.
 */
class AppContextHolder {
	static Context appContext;
}

package jp.ralrerel.kabu;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device for the set duration through Android's Vibrator.
 */
class Vibration {
	private final Vibrator vibrator = (Vibrator) AppContextHolder.appContext.getSystemService(Context.VIBRATOR_SERVICE);
	private long duration;

	void setDuration(long ms) {
		duration = ms;
	}

	void start() {
		if (vibrator != null) {
			vibrator.vibrate(duration);
		}
	}

	void stop() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}
}

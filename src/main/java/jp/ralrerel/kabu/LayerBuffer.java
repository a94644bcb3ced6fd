package jp.ralrerel.kabu;

import android.media.MediaPlayer;

/**
 * Plays the music: the raw resource set with setResource, looping while visible.
 */
class LayerBuffer {
	private MediaPlayer player;

	static LayerBuffer createLayer(int layer) {
		return new LayerBuffer();
	}

	void setResource(ResourceHandle handle) {
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(AppContextHolder.appContext, handle.getResourceId());
		if (player != null) {
			player.setLooping(true);
		}
	}

	/**
	 * Sets the loudness from 0 to 100, squared as the sound effects are.
	 */
	void setVolume(int volume) {
		if (player != null) {
			player.setVolume(volume * volume / 10000f, volume * volume / 10000f);
		}
	}

	void setVisible(boolean visible) {
		if (player == null) {
			return;
		}
		if (visible) {
			player.start();
		} else if (player.isPlaying()) {
			player.pause();
		}
	}
}

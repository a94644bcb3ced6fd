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

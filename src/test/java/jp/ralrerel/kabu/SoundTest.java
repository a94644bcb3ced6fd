/*
 * Checks that music, sound effects and vibration follow their option levels, with 0 silencing
 * each. A MediaPlayer create listener, set before every test, keeps the last player the app
 * creates in music. The SoundPool is read from the app's soundPool field, so its Robolectric
 * shadow can report which raw resources played and at what volume.
 */
package jp.ralrerel.kabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/**
 * The music (LayerBuffer's MediaPlayer), the sound effects (SoundPool) and the vibration follow
 * their options; 0 plays nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest extends AppTest {
	private MediaPlayer music;

	@Before
	public void knowTheMusic() {
		// MediaPlayer.create(context, id) reads the resource as android.resource://package/id
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://jp.ralrerel.kabu/" + RawIds.MainMld),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
	}

	@Test
	public void musicPlaysAtItsVolumeAndStopsAtZero() {
		app = AppDriver.startAtTitle();
		assertTrue(music.isPlaying());
		assertEquals(0.36f, shadowOf(music).getLeftVolume(), 0.001f); // メイン音量 6 of 10, squared
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Waits until the menu is armed before moving its cursor.
		app.waitFor(() -> app.<Boolean>get("titleMenuArmed"));
		for (int i = 0; i < 3; i++) {
			app.key(KeyEvent.KEYCODE_DPAD_DOWN); // to オプション, past 続きから
		}
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.state() == 13);
		// The cursor starts on the music row, so six LEFT presses take musicVolume from 6 to 0.
		for (int i = 0; i < 6; i++) {
			app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		}
		app.waitFor(() -> app.<Integer>get("musicVolume") == 0);
		app.savePng("options-music-0");
		assertFalse(music.isPlaying());
	}

	@Test
	public void effectsPlayAtTheirVolumeAndNotAtZero() {
		app = AppDriver.startAtTitle();
		ShadowSoundPool pool = shadowOf(app.<android.media.SoundPool>get("soundPool"));
		// Effects are muted before the first deal, so the check below can confirm that no deal
		// sound plays at level 0.
		app.set("effectVolume", 0);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		app.waitFor(() -> app.<Boolean>get("titleMenuArmed"));
		app.key(KeyEvent.KEYCODE_DPAD_CENTER); // はじめから
		app.waitFor(() -> app.state() == 1);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER); // 初心者
		app.waitFor(() -> app.state() == 101);
		app.key(KeyEvent.KEYCODE_DPAD_CENTER); // deals, then asks whether to deal again
		app.waitFor(() -> app.state() == 103);
		assertFalse(pool.wasResourcePlayed(RawIds.Raw2) || pool.wasResourcePlayed(RawIds.Raw3) || pool.wasResourcePlayed(RawIds.Raw4));
		app.set("effectVolume", 6);
		app.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 配り直し
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Level 6 plays at 0.36, the same squared scale as the music volume.
		app.waitFor(() -> pool.wasResourcePlayed(RawIds.Raw2) && pool.wasResourcePlayed(RawIds.Raw4));
		assertEquals(0.36f, pool.getResourcePlaybacks(RawIds.Raw4).get(0).leftVolume, 0.001f);
	}

	@Test
	public void aTapOnAKeyVibratesOnlyWhenVibrationIsOn() {
		app = AppDriver.startAtTitle();
		Vibrator vibrator = (Vibrator) app.kabu.getSystemService(Context.VIBRATOR_SERVICE);
		app.tapButton(18); // キー操作へ, with vibration 0
		// The tap switches away from the split layout; the test waits for that and lets the app
		// settle before checking the vibrator.
		app.waitFor(() -> !app.<Boolean>get("splitLayout"));
		app.settle();
		assertFalse(shadowOf(vibrator).isVibrating());
		// With the level set to 3 directly, the next tap must vibrate for 30 ms.
		app.set("vibrationLevel", 3);
		app.tapButton(4);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
	}
}

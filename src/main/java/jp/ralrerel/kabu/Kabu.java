package jp.ralrerel.kabu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The launcher: holds the GameView, hands it keys, pause and resume, orientation and the options
 * menu, and shows the ads.
 */
public class Kabu extends Activity {
	// no touch screen: the layouts leave out the touch-only buttons
	static boolean keypadOnly;
	// a display whose long side is less than 4:3 of its short side: the buttons are drawn at 83 %
	static boolean wideDisplay;
	static boolean largeScreen;
	// set while rotateScreen has still to run on this thread
	static volatile boolean rotating;
	static volatile boolean paused;
	static volatile boolean interstitialShowing;
	static boolean ignoreHardKeyboard;
	// whether the game tells the activity when its dialog opens and closes
	static boolean dialogNotify;
	final Handler handler = new Handler(Looper.getMainLooper());
	GameView gameView;
	private View banner;
	private boolean menuEnabled = true;
	private boolean dialogMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContextHolder.appContext = this;
		GameView.appContext = this;
		Configuration configuration = getResources().getConfiguration();
		keypadOnly = configuration.touchscreen == Configuration.TOUCHSCREEN_NOTOUCH;
		largeScreen = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		wideDisplay = longSide * 3 < shortSide * 4;
		gameView = new GameView(this);
		gameView.setApp(this);
		gameView.setFocusable(true);
		rotateScreen(gameView.detectOrientation());
		FrameLayout layout = new FrameLayout(this);
		layout.addView(gameView);
		banner = Ads.createBanner(this);
		layout.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		setContentView(layout);
	}

	// Asks for the screen direction of the game's orientation: 1 and -1 are landscape.
	void rotateScreen(int orientation) {
		setRequestedOrientation(orientation == 1 || orientation == -1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rotating = false;
	}

	void setMenuEnabled(boolean enabled) {
		menuEnabled = enabled;
	}

	void setDialogMode(boolean on) {
		dialogMode = on;
	}

	void showInterstitial() {
		interstitialShowing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Ads.showInterstitial(Kabu.this);
			}
		});
	}

	// The ad-free item: while it is active the banner is hidden.
	void setItemActive(final boolean active) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				banner.setVisibility(active ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = keyNumber(keyCode);
		if (key < 0) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getRepeatCount() == 0) {
			gameView.pressKey(key);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = keyNumber(keyCode);
		if (key < 0) {
			return super.onKeyUp(keyCode, event);
		}
		gameView.releaseKey(key);
		return true;
	}

	/**
	 * The game's key number of an Android key: 0-3 up, down, left, right, 4 select, 5 and 6 the
	 * left and right soft keys (back is the right one), 21-30 the digits 0-9; -1 for the others.
	 */
	static int keyNumber(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return 0;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return 1;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return 2;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return 3;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return 4;
			case KeyEvent.KEYCODE_SOFT_LEFT:
				return 5;
			case KeyEvent.KEYCODE_SOFT_RIGHT:
			case KeyEvent.KEYCODE_BACK:
				return 6;
			default:
				if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
					return 21 + keyCode - KeyEvent.KEYCODE_0;
				}
				return -1;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "\u8a2d\u5b9a");
		menu.add(0, 2, 0, "\u30bf\u30c3\u30c1\u88dc\u6b63");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return menuEnabled && !dialogMode && gameView.isIdle();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		gameView.requestMenu(item.getItemId());
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		gameView.onSuspend();
		gameView.stopAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}
}

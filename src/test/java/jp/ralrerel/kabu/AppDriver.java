package jp.ralrerel.kabu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Drives the app as its user and its host would: starts Kabu, plays the system's part of creating
 * the surface, sends keys and touches, and reads what the game shows and keeps.
 */
class AppDriver {
	static RankingServer server;
	final ActivityController<Kabu> controller;
	final Kabu kabu;
	final GameView view;

	AppDriver(int width, int height) {
		controller = Robolectric.buildActivity(Kabu.class).setup();
		kabu = controller.get();
		view = kabu.gameView;
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
	}

	/** Starts the stand-in of the ranking and notice server where server_url points. */
	static void startServer() {
		try {
			server = RankingServer.start(RankingServer.DEFAULT_PORT);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the server and the app in a portrait view and waits for the title screen. */
	static AppDriver startAtTitle() {
		startServer();
		AppDriver app = new AppDriver(480, 800);
		app.waitFor(() -> app.state() == 0 && app.<Integer>get("frameTick") >= 2);
		return app;
	}

	/** Stops the game thread, so that the next test starts alone. */
	void stop() {
		set("quitRequested", true);
		Thread thread = get("thread");
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Kabu.paused = false;
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	int state() {
		return get("screenState");
	}

	/**
	 * Presses and releases an Android key, and waits until the game thread has taken it. The key is
	 * held 50 ms: one held into the game's third 100 ms tick would repeat.
	 */
	void key(int keyCode) {
		kabu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		sleep(50);
		release(keyCode);
	}

	void press(int keyCode) {
		kabu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		settle();
	}

	void release(int keyCode) {
		kabu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** A tap at (x, y) of the view, in pixels. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap on the centre of on-screen button id, where the current layout has put it. */
	void tapButton(int id) {
		float scale = get("screenScale");
		for (int i = 0; i < this.<Integer>get("layoutButtonCount"); i++) {
			if (this.<int[]>get("buttonIds")[i] == id) {
				tap(this.<Integer>get("viewOffsetX") + (this.<int[]>get("buttonDrawX")[i] + this.<int[]>get("buttonDrawWidth")[i] / 2f) * scale,
						this.<Integer>get("viewOffsetY") + (this.<int[]>get("buttonDrawY")[i] + this.<int[]>get("buttonDrawHeight")[i] / 2f) * scale);
				return;
			}
		}
		throw new AssertionError("no button " + id);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		settle();
	}

	/** The view pixel of a point of the 240x240 game screen. */
	float viewX(int x) {
		float scale = get("screenScale");
		return this.<Integer>get("viewOffsetX") + (x + this.<Integer>get("screenShiftX")) * scale + scale / 2;
	}

	float viewY(int y) {
		float scale = get("screenScale");
		return this.<Integer>get("viewOffsetY") + (y + this.<Integer>get("screenShiftY")) * scale + scale / 2;
	}

	/** Lets the game thread work a while and runs what it posted to the UI thread. */
	void settle() {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(25);
		}
	}

	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out in state " + state());
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/** Whether the game thread sleeps in method of GameView: "run" is its loop waiting for input,
	 * "waitForKey" a move or message that a key cuts short or answers. */
	boolean waitsIn(String method) {
		StackTraceElement[] stack = this.<Thread>get("thread").getStackTrace();
		for (int i = 0; i + 1 < stack.length; i++) {
			if (stack[i].getMethodName().equals("sleepMillis")) {
				return stack[i + 1].getMethodName().equals(method);
			}
		}
		return false;
	}

	/** Whether the game thread is inside the GameView method of that name, e.g. waiting in it. */
	boolean inside(String method) {
		for (StackTraceElement frame : this.<Thread>get("thread").getStackTrace()) {
			if (frame.getClassName().equals(GameView.class.getName()) && frame.getMethodName().equals(method)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the game thread is back in its loop (keys pressed while cards move are dropped). */
	void waitIdle() {
		waitFor(() -> waitsIn("run"));
	}

	/** Waits until the game shows state and its thread is back in its loop, done with the last input. */
	void waitIdle(int state) {
		waitFor(() -> state() == state && !inside("handleEvent"));
		settle();
	}

	/** The colour of a point of the game screen, as the screen image shows it. */
	int pixel(int x, int y) {
		Bitmap bitmap = screen();
		float scale = get("screenScale");
		return bitmap.getPixel((int) (this.<Integer>get("viewOffsetX") / scale) + this.<Integer>get("screenShiftX") + x,
				(int) (this.<Integer>get("viewOffsetY") / scale) + this.<Integer>get("screenShiftY") + y);
	}

	Bitmap screen() {
		GameImage image = get("screenImage");
		return image.bitmap;
	}

	void savePng(String name) {
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void set(String name, Object value) {
		try {
			Field field = GameView.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(view, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

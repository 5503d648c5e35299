package com.LanraVan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * LanraVan launched as a launcher starts it, on the 800x480 display of the tests' @Config, and
 * played: frames of the Director's loop, touches on the GL view, and the game's own state.
 */
class Game {
	/**
	 * 800 by 480 dp at mdpi, so the GL view measures 800 by 480 pixels, as LaunchTest checks.
	 */
	static final String DISPLAY = "w800dp-h480dp-land-mdpi";
	/**
	 * Factors from a 480 by 320 layout to this display, e.g. 360 * SCALE_X = 600 and 80 * SCALE_Y
	 * = 120.
	 */
	static final float SCALE_X = 800 / 480f;
	static final float SCALE_Y = 480 / 320f;

	final ActivityController<LanraVan> controller;
	final View glView;

	Game() {
		// The device's part: the media player is told of the game's sounds.
		for (int sound : new int[] {R.raw.music, R.raw.helicopter, R.raw.rescue, R.raw.life, R.raw.pip, R.raw.kill_man}) {
			// Robolectric's ShadowMediaPlayer needs MediaInfo for a data source before a player is
			// made from it: 60000 ms long, prepared after 0 ms.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.LanraVan/" + sound),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// setup() runs create through resume, so the Director has posted its first frame; later
		// frames run only as frames() idles the looper.
		controller = Robolectric.buildActivity(LanraVan.class).setup();
		glView = (View) get(controller.get(), "mGLSurfaceView");
	}

	/** Launched and run through the splash and its fade to the game screen. */
	static Game onGameScreen() {
		Game game = new Game();
		// The fade starts at frame 39 and ends by frame 71 (see LaunchTest), so 80 leaves a
		// margin.
		game.frames(80);
		return game;
	}

	/** On the game screen, with a game started by a tap. */
	static Game playing() {
		Game game = onGameScreen();
		// Any first touch starts the game; the point has no meaning.
		game.tap(100, 100);
		return game;
	}

	/** Runs the given number of frames of the Director's loop, 16 ms each. */
	void frames(int count) {
		// Idling advances the looper's clock, which runs the Director's frame posted every 16 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
	}

	/** Touches the GL view at a point given in GL space, y up from the bottom. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// MotionEvent counts y down from the top, so it is flipped against the view's laid-out
		// height.
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, glView.getHeight() - y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The layer that the running scene shows first: the splash, then the game's MainMenu. */
	static Object layer() {
		// Children keep z order, so index 0 is the layer added with the lowest z.
		return ((List<?>) get(Director.sharedDirector().getRunningScene(), "children")).get(0);
	}

	Object menu() {
		return layer();
	}

	Sprite sprite(String name) {
		return (Sprite) get(menu(), name);
	}

	Sprite item(int index) {
		return (Sprite) ((List<?>) get(menu(), "itemArray")).get(index);
	}

	int count(String name) {
		return (Integer) get(menu(), name);
	}

	/** The one frame of the given ones that is visible, or -1. */
	static int visibleIndex(Sprite[] frames) {
		int shown = -1;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].isVisible()) {
				assertEquals("one frame at a time", -1, shown);
				shown = i;
			}
		}
		return shown;
	}

	static boolean playing(MediaPlayer player) {
		return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	/**
	 * Reflection failures become AssertionErrors, so the test fails instead of erroring.
	 */
	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			field(owner, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) {
		// getDeclaredField sees only one class, and fields such as "children" are declared in
		// CocosNode.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		throw new AssertionError("no field " + name);
	}
}

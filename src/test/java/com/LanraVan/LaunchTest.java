/*
 * Checks the activity's launch, the splash's timed fade to the game screen, and how the lifecycle
 * acts on the game's static media players. Each test builds a fresh Game, which runs the activity
 * through Robolectric's setup. Frames are counted in the Director's 16 ms steps on the main
 * looper, so every timing below is a whole number of frames.
 */
package com.LanraVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2d.nodes.Director;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.FadeTransition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launch to the splash, the splash to the game screen, and pause, resume and close. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.DISPLAY)
public class LaunchTest {
	@Test
	public void launchRunsFullScreenWithTheGlViewShowingTheSplash() {
		Game game = new Game();
		Activity activity = game.controller.get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(game.glView, content.getChildAt(0));
		assertTrue(game.glView instanceof CCGLSurfaceView);
		// 800 by 480 comes from the Game.DISPLAY qualifiers in @Config.
		assertEquals(800, game.glView.getWidth());
		assertEquals(480, game.glView.getHeight());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(Game.layer() instanceof LanraVan.LogLayer);
		assertTrue(LanraVan.m_pMusicPlayer != null && LanraVan.m_helicopter != null && LanraVan.m_Rescue != null
				&& LanraVan.m_Life != null && LanraVan.m_Pip != null && LanraVan.m_Kill != null);
	}

	@Test
	public void fortyFramesLaterTheSplashFadesToTheGameScreen() {
		Game game = new Game();
		// After 38 frames the splash is still the first layer. The 39th frame swaps in a
		// FadeTransition, and 32 more finish it on MainMenu. That is 71 frames in all, within the
		// 80 that Game.onGameScreen runs.
		game.frames(38);
		assertTrue(Game.layer() instanceof LanraVan.LogLayer);

		game.frames(1);
		assertTrue(Director.sharedDirector().getRunningScene() instanceof FadeTransition);

		game.frames(32);
		assertTrue(Game.layer() instanceof LanraVan.MainMenu);
		assertTrue(game.sprite("help").isVisible());
	}

	@Test
	public void pauseStopsMusicAndFramesResumeRestartsFramesCloseReleasesMusic() {
		Game game = Game.onGameScreen();
		MediaPlayer music = LanraVan.m_pMusicPlayer;
		game.controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());
		// Pausing the activity removes the Director's frame callback, so the river counter must
		// stay the same through 100 frames.
		int riverFrame = game.count("nFrameForRiver");
		game.frames(100);
		assertEquals(riverFrame, game.count("nFrameForRiver"));

		game.controller.resume();
		// 13 frames is one river step (see PlayTest), so at least one step has run after the
		// resume.
		game.frames(13);
		assertNotEquals(riverFrame, game.count("nFrameForRiver"));

		// Closed straight from play, with the music playing again.
		game.controller.destroy();
		// Destroying the activity both releases the player (state END) and clears the static
		// field.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertNull(LanraVan.m_pMusicPlayer);
	}

	@Test
	public void leavingAndComingBackKeepsTheGameAndItsPlayers() {
		Game game = Game.playing();
		MediaPlayer music = LanraVan.m_pMusicPlayer;
		Object menu = game.menu();
		game.controller.pause().stop();

		// Stopping and restarting must rebuild nothing: the same music player and the same
		// MainMenu layer come back.
		game.controller.restart().resume();
		assertSame(music, LanraVan.m_pMusicPlayer);
		assertSame(menu, Game.layer());
	}
}

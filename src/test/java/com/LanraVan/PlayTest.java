/*
 * Drives the game by touches on the GL view and checks the rules that play rests on: river
 * animation and drift, the start tap, steering heading and speed, the slowdown after release, and
 * position limits. Positions are in GL space, y up, and the game's 480x320 layout is scaled by
 * Game.SCALE_X and SCALE_Y. For example, the board's rest point (360, 80) becomes (600, 120) on
 * the 800x480 view.
 */
package com.LanraVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.nodes.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game played with touches on the GL view, and the rules that it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.DISPLAY)
public class PlayTest {
	/**
	 * The move board's rest point in view units: 360 * 800/480 = 600 and 80 * 1.5 = 120.
	 */
	private static final float BOARD_X = 360 * Game.SCALE_X;
	private static final float BOARD_Y = 80 * Game.SCALE_Y;
	private static final float DELTA = 0.01f;

	/** Grabs the move board at its rest point and drags it by dx, dy. */
	private static void steer(Game game, float dx, float dy) {
		game.touch(MotionEvent.ACTION_DOWN, BOARD_X, BOARD_Y);
		game.touch(MotionEvent.ACTION_MOVE, BOARD_X + dx, BOARD_Y + dy);
	}

	@Test
	public void helpShowsOverARiverThatFlowsFrameByFrame() {
		Game game = Game.onGameScreen();
		Sprite[] river = (Sprite[]) Game.get(game.menu(), "bgSprite");
		Sprite boat = game.sprite("boat");
		int shown = Game.visibleIndex(river);
		float y = boat.getPositionY();

		// Every 13 frames the visible river sprite advances one place, wrapping around at 5.
		for (int tick = 1; tick <= 5; tick++) {
			game.frames(13);
			assertEquals((shown + tick) % 5, Game.visibleIndex(river));
		}
		// The boat drifts up 0.3 scaled units per river step: 5 * 0.3 * 1.5 = 2.25.
		assertEquals(y + 5 * 0.3f * Game.SCALE_Y, boat.getPositionY(), DELTA);
		assertTrue(game.sprite("help").isVisible());
		assertTrue(Game.playing(LanraVan.m_pMusicPlayer));
		assertTrue(LanraVan.m_pMusicPlayer.isLooping());
	}

	@Test
	public void firstTouchStartsTheGameAndLaterTouchesStartNothing() {
		Game game = Game.onGameScreen();
		Sprite help = game.sprite("help");
		game.tap(100, 100);

		assertFalse(((List<?>) Game.get(game.menu(), "children")).contains(help));
		Sprite board = game.sprite("moveBoard");
		assertEquals(BOARD_X, board.getPositionX(), DELTA);
		assertEquals(BOARD_Y, board.getPositionY(), DELTA);
		for (Sprite bar : (Sprite[]) Game.get(game.menu(), "rescueBar")) {
			assertFalse(bar.isVisible());
		}
		assertEquals(-1, Game.visibleIndex((Sprite[]) Game.get(game.menu(), "helicopter")));
		assertFalse(game.sprite("full").isVisible());
		assertEquals("3", Game.get(Game.get(game.menu(), "lblLife"), "text"));
		float manY = game.item(0).getPositionY();
		game.frames(1);
		// The man falls 2.2 * 1.5 = 3.3 units in one frame.
		assertEquals(manY - 2.2f * Game.SCALE_Y, game.item(0).getPositionY(), DELTA);

		// A second tap must not rebuild the board or add items, so the same sprite and four items
		// remain.
		game.tap(100, 100);
		assertSame(board, game.sprite("moveBoard"));
		assertEquals(4, ((List<?>) Game.get(game.menu(), "itemArray")).size());
	}

	@Test
	public void draggingTheBoardSteersTheBoatAndReleasingStopsIt() {
		Game game = Game.playing();
		for (int i = 0; i < 4; i++) {
			// Far above, so that no item bumps the boat during the test.
			game.item(i).setPosition(100, 5000);
		}
		Sprite boat = game.sprite("boat");
		float x = boat.getPositionX();
		float y = boat.getPositionY();

		steer(game, 30, 30);
		// A drag of (30, 30) gives a 45 degree heading and a first speed of 0.1.
		assertEquals(45, boat.getRotation(), DELTA);
		assertEquals(0.1f, (Float) Game.get(game.menu(), "boatSpeed"), DELTA);
		assertTrue(game.sprite("particle").isVisible());
		game.frames(1);
		assertTrue(boat.getPositionX() > x && boat.getPositionY() > y);

		// Forty more moves to the same point bring boatSpeed up to 3.
		for (int i = 0; i < 40; i++) {
			game.touch(MotionEvent.ACTION_MOVE, BOARD_X + 30, BOARD_Y + 30);
		}
		assertEquals(3f, (Float) Game.get(game.menu(), "boatSpeed"), DELTA);

		// Letting go puts the board straight back at its rest point.
		game.touch(MotionEvent.ACTION_UP, BOARD_X + 30, BOARD_Y + 30);
		assertEquals(BOARD_X, game.sprite("moveBoard").getPositionX(), DELTA);
		assertEquals(BOARD_Y, game.sprite("moveBoard").getPositionY(), DELTA);
		// After the release, speed is 2 at 63 frames and 0 after a further 189. The particle
		// sprite is hidden by the first check.
		game.frames(63);
		assertEquals(2f, (Float) Game.get(game.menu(), "boatSpeed"), DELTA);
		assertFalse(game.sprite("particle").isVisible());
		game.frames(63 * 3);
		assertEquals(0f, (Float) Game.get(game.menu(), "boatSpeed"), DELTA);
		x = boat.getPositionX();
		game.frames(10);
		// With zero speed the boat stays put over 10 frames.
		assertEquals(x, boat.getPositionX(), DELTA);
	}

	@Test
	public void headingFollowsTheQuadrantOfTheDrag() {
		Game game = Game.playing();
		Sprite boat = game.sprite("boat");
		// Each row holds dx, dy and the expected rotation. The values match atan2(dx, dy) in
		// degrees: 0 is straight up and turning is clockwise, so (30, -30) gives 135 and (-30,
		// -30) gives -135.
		float[][] drags = {{30, -30, 135}, {-30, 30, -45}, {-30, -30, -135}};
		for (float[] drag : drags) {
			steer(game, drag[0], drag[1]);
			assertEquals(drag[2], boat.getRotation(), DELTA);
			// Releasing before the next drag lets each steer start a fresh grab.
			game.touch(MotionEvent.ACTION_UP, BOARD_X, BOARD_Y);
		}
	}

	@Test
	public void boardAndBoatStayWithinTheirLimits() {
		Game game = Game.playing();
		Sprite board = game.sprite("moveBoard");
		Sprite boat = game.sprite("boat");
		steer(game, 30, 30);
		game.touch(MotionEvent.ACTION_MOVE, BOARD_X + 60, BOARD_Y + 60);
		game.touch(MotionEvent.ACTION_MOVE, BOARD_X + 90, BOARD_Y + 90);
		// Drags of 60 and 90 are held at an offset of 40 design units: 400 * 800/480 ≈ 666.7 and
		// 120 * 1.5 = 180.
		assertEquals(400 * Game.SCALE_X, board.getPositionX(), DELTA);
		assertEquals(120 * Game.SCALE_Y, board.getPositionY(), DELTA);

		// Placed far outside the area, the boat is held to 450 by 300 design units at the top
		// right. The check allows 1 unit because the boat keeps moving during the two frames.
		boat.setPosition(2000, 2000);
		game.frames(2);
		assertEquals(450 * Game.SCALE_X, boat.getPositionX(), 1);
		assertEquals(300 * Game.SCALE_Y, boat.getPositionY(), 1);

		game.touch(MotionEvent.ACTION_UP, BOARD_X, BOARD_Y);
		// Steering down and left keeps the boat pushing against the lower limits of 100 by 30
		// design units.
		steer(game, -30, -30);
		boat.setPosition(-2000, -2000);
		game.frames(2);
		assertEquals(100 * Game.SCALE_X, boat.getPositionX(), 1);
		assertEquals(30 * Game.SCALE_Y, boat.getPositionY(), 1);
	}
}

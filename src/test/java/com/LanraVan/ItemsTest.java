/*
 * Covers rescuing men, the items that push or help the boat, losing lives to game over, and the
 * restart. Each test starts from Game.playing() and puts items straight onto or away from the boat
 * with setPosition. It then runs single frames so that the game's own per-frame code reacts. The
 * results are read back through Game's reflection helpers: nRescueCount, rescueBar, the lblLife
 * text and the gameOver and restartMenu fields.
 */
package com.LanraVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.util.List;

import org.cocos2d.nodes.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rescue and items, losing lives to game over, and the restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.DISPLAY)
public class ItemsTest {
	private static final float DELTA = 0.01f;

	/**
	 * Reads the text that the game last put on the lblLife label, so lives are compared as strings
	 * such as "3".
	 */
	private static String lives(Game game) {
		return (String) Game.get(Game.get(game.menu(), "lblLife"), "text");
	}

	/** Puts the man where he falls away below the screen on the next frame. */
	private static void loseMan(Game game) {
		game.item(0).setVisible(true);
		game.item(0).setPosition(300, -239);
		game.frames(1);
	}

	@Test
	public void menMeetingTheBoatAreRescuedAndItemsPushOrHelp() {
		Game game = Game.playing();
		Sprite boat = game.sprite("boat");
		Sprite man = game.item(0);
		Sprite[] bars = (Sprite[]) Game.get(game.menu(), "rescueBar");
		// Each pass drops the man onto the boat and runs one frame; the count goes up by one and
		// bar rescued - 1 shows. The "full" sprite stays hidden until the fifth rescue.
		for (int rescued = 1; rescued <= 5; rescued++) {
			assertFalse(game.sprite("full").isVisible());
			man.setVisible(true);
			man.setPosition(boat.getPositionX(), boat.getPositionY());
			game.frames(1);
			assertEquals(rescued, game.count("nRescueCount"));
			assertTrue(bars[rescued - 1].isVisible());
			assertFalse(man.isVisible());
		}
		assertTrue(game.sprite("full").isVisible());
		assertTrue(Game.playing(LanraVan.m_Rescue));

		// With five aboard the man bumps the boat instead.
		man.setVisible(true);
		// Ten units above the boat, the man pushes it downward instead of being taken, because
		// five are already aboard.
		man.setPosition(boat.getPositionX(), boat.getPositionY() + 10);
		float y = boat.getPositionY();
		game.frames(1);
		assertEquals(5, game.count("nRescueCount"));
		assertTrue(man.isVisible() && boat.getPositionY() < y);
		assertTrue(Game.playing(LanraVan.m_Pip));
		// Moved far above the screen so that he touches nothing in the later frames of this test.
		man.setPosition(300, 5000);

		Sprite lifeFloat = game.item(1);
		lifeFloat.setPosition(boat.getPositionX(), boat.getPositionY());
		game.frames(1);
		// Three lives at the start plus the life float gives "4".
		assertEquals("4", lives(game));
		assertFalse(lifeFloat.isVisible());
		assertTrue(Game.playing(LanraVan.m_Life));

		Sprite plank = game.item(2);
		plank.setPosition(boat.getPositionX() + 5, boat.getPositionY() + 5);
		float x = boat.getPositionX();
		y = boat.getPositionY();
		game.frames(1);
		assertTrue(boat.getPositionX() < x && boat.getPositionY() < y);
		// At y -239 the plank falls off the bottom on the next frame. Unlike the man it costs no
		// life: it comes back at 480 * 2 = 960, above the 480-high view.
		plank.setPosition(300, -239);
		game.frames(1);
		assertEquals(480 * 2, plank.getPositionY(), DELTA);

		Sprite box = game.item(3);
		box.setPosition(boat.getPositionX() - 5, boat.getPositionY() - 5);
		x = boat.getPositionX();
		y = boat.getPositionY();
		game.frames(1);
		assertTrue(boat.getPositionX() > x && boat.getPositionY() > y);

		// Overlapping items are pushed apart.
		plank.setPosition(200, 400);
		// Both items sit on the same point, so the frame has to push them apart; the plank ends up
		// to the left of the box.
		box.setPosition(200, 400);
		game.frames(1);
		assertTrue(plank.getPositionX() < box.getPositionX());
	}

	@Test
	public void menFallingAwayCostLivesUntilTheGameIsOver() {
		Game game = Game.playing();
		// Play starts with three lives, so left runs 2, 1, 0 after each lost man. gameOver stays
		// null until a fourth man is lost.
		for (int left = 2; left >= 0; left--) {
			loseMan(game);
			assertEquals(String.valueOf(left), lives(game));
			assertTrue(Game.playing(LanraVan.m_Kill));
			assertNull(Game.get(game.menu(), "gameOver"));
		}
		loseMan(game);
		assertTrue(game.sprite("gameOver").isVisible());
		assertTrue(Game.get(game.menu(), "restartMenu") != null);

		// After game over, item 3 must not move across 10 frames, which shows that the falling has
		// stopped.
		float y = game.item(3).getPositionY();
		game.frames(10);
		assertEquals(y, game.item(3).getPositionY(), DELTA);
	}

	@Test
	public void tappingRestartClearsGameOverAndPlayResumes() {
		Game game = Game.playing();
		Sprite boat = game.sprite("boat");
		// One rescue first, so that the restart is seen to put nRescueCount back to 0.
		game.item(0).setPosition(boat.getPositionX(), boat.getPositionY());
		game.frames(1);
		// With no lives left, a single lost man ends the game.
		Game.set(game.menu(), "nLifeCount", 0);
		loseMan(game);
		Sprite over = game.sprite("gameOver");
		Object restart = Game.get(game.menu(), "restartMenu");

		// A tap sends ACTION_DOWN and ACTION_UP at the same point, (400, 120) in GL space, which
		// is where the restart item lies.
		game.tap(400, 120);
		List<?> shown = (List<?>) Game.get(game.menu(), "children");
		assertFalse(shown.contains(over) || shown.contains(restart));
		assertEquals(0, game.count("nRescueCount"));
		assertFalse(((Sprite[]) Game.get(game.menu(), "rescueBar"))[0].isVisible());
		// The lives label reads "3" again only after one frame has run.
		game.frames(1);
		assertEquals("3", lives(game));
		float y = game.item(3).getPositionY();
		game.frames(1);
		// Item 3 falling again shows that play has resumed.
		assertTrue(game.item(3).getPositionY() < y);
	}
}

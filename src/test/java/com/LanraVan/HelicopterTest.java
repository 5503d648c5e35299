package com.LanraVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.cocos2d.nodes.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The helicopter comes in and, hovering over the boat, takes the rescued people. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Game.DISPLAY)
public class HelicopterTest {
	/** One frame with the boat put under the helicopter, as a player steering after it would. */
	private static void frameUnderHelicopter(Game game) {
		// Frame 0 gives the helicopter's position.
		Sprite heli = ((Sprite[]) Game.get(game.menu(), "helicopter"))[0];
		game.sprite("boat").setPosition(heli.getPositionX(), heli.getPositionY());
		game.frames(1);
	}

	/** Follows the helicopter until it takes someone, then checks that the next one goes 20 frames later. */
	private static void assertTakesOneEvery20Frames(Game game) {
		int aboard = game.count("nRescueCount");
		// The 3000-frame cap turns a helicopter that never takes anyone into a failed assertion
		// below.
		for (int frame = 0; frame < 3000 && game.count("nRescueCount") == aboard; frame++) {
			frameUnderHelicopter(game);
		}
		assertEquals(aboard - 1, game.count("nRescueCount"));
		assertTrue((Boolean) Game.get(game.menu(), "bHeliStop"));
		// Frames 1 to 19 after the first pick-up take nobody; frame 20 takes the next one.
		for (int frame = 1; frame < 20; frame++) {
			frameUnderHelicopter(game);
		}
		assertEquals(aboard - 1, game.count("nRescueCount"));
		frameUnderHelicopter(game);
		assertEquals(aboard - 2, game.count("nRescueCount"));
	}

	/** Sets the helicopter's entry angle, as the game's random pick does. */
	private static void enter(Game game, float angle) throws Exception {
		// Private, so reached through reflection, with the arguments the game's own call passes.
		Method setHelicopterPos = LanraVan.MainMenu.class.getDeclaredMethod("setHelicopterPos", int.class, float.class);
		setHelicopterPos.setAccessible(true);
		setHelicopterPos.invoke(game.menu(), 1, angle);
	}

	@Test
	public void helicopterComesInTakesRescuedPeopleAndLeaves() throws Exception {
		Game game = Game.playing();
		enter(game, 10);
		Sprite[] heli = (Sprite[]) Game.get(game.menu(), "helicopter");
		// No helicopter through frame 990 of play, one by frame 1000.
		game.frames(990);
		assertEquals(-1, Game.visibleIndex(heli));
		game.frames(10);
		int shown = Game.visibleIndex(heli);
		assertNotEquals(-1, shown);
		game.frames(1);
		// The five animation frames advance one per game frame.
		assertEquals((shown + 1) % 5, Game.visibleIndex(heli));

		Game.set(game.menu(), "nRescueCount", 5);
		assertTakesOneEvery20Frames(game);

		// The visit ends on the frame after this countdown reaches 1.
		for (int frame = 0; frame < 3000 && game.count("appearHelicopterInterval") > 1; frame++) {
			game.frames(1);
		}
		game.frames(1);
		assertEquals(-1, Game.visibleIndex(heli));
	}

	@Test
	public void helicopterFromTheTopRightTakesNobodyWhileFlyingPast() throws Exception {
		Game game = Game.playing();
		enter(game, 200);
		Game.set(game.menu(), "appearHelicopterInterval", 999);
		Game.set(game.menu(), "nRescueCount", 5);
		Sprite last = ((Sprite[]) Game.get(game.menu(), "helicopter"))[4];

		// Full speed down to the top of its stop band, over the boat all the way.
		while (last.getPositionY() >= 120 * Game.SCALE_Y) {
			frameUnderHelicopter(game);
		}
		// Nobody was taken above the stop band, though the boat was under the helicopter all the
		// way.
		assertEquals(5, game.count("nRescueCount"));
		assertTakesOneEvery20Frames(game);
	}
}

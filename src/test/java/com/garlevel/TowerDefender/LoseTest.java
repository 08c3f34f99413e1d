package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class LoseTest {
	private static final String GE = "com.garlevel.TowerDefender.GameEngine";

	@Test
	public void castleFallsThenRetryOrMainMenu() throws Exception {
		start();
		toLevelOne();
		waitForEngine(19, 5000);
		key(FIRE);
		build(3, 6); // the tutorial tile, two rows off the road: this gun lets all 12 units through
		playUntil(27, 90000); // the castle explodes
		assertEquals(0, ((Integer) get(GE, "castleLives")).intValue());
		// Engine state 27 holds while the explosion plays; 28 follows once it ends.
		assertFalse(((Boolean) call(get(get(GE, "instance"), "explosionAnim"), "isFinished")).booleanValue());
		waitForEngine(28, 10000);
		screen();
		assertTrue(shows("largeFont", "Game Over", 120, -1, 17));

		// the right soft key, under "Retry", retries level 1 from its start
		key(RIGHT_SOFT);
		waitForEngine(25, 2000);
		waitForEngine(13, 5000);
		assertEquals(0, ((Integer) get(CONSTANTS, "selectedLevel")).intValue());
		// The retry resets the castle to 10 lives and removes every tower.
		assertEquals(10, ((Integer) get(GE, "castleLives")).intValue());
		assertEquals(0, ((Vector) get(get(GE, "instance"), "towers")).size());

		// lose again at once: one life left in the last wave, as a player gets by letting units through
		set(GE, "castleLives", Integer.valueOf(1));
		set(CONSTANTS, "stage", Integer.valueOf(2));
		// Engine state 28 is the game-over screen.
		playUntil(28, 30000);
		tap(5, 315); // the "Menu" label at the bottom left: the main menu
		waitForScreen(4, 10000);
	}
}

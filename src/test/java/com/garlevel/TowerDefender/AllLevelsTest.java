package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

public class AllLevelsTest {
	private static final String GE = "com.garlevel.TowerDefender.GameEngine";
	private static final String VIEW = "app.levelselect.LevelSelectView";

	@Test
	public void winningLevelTwentyShowsTheAllLevelsCard() throws Exception {
		start();
		toMenu();
		key(FIRE); // Play
		waitForScreen(6, 3000);
		// levels 1-19 won, as a player gets them (playing them takes many minutes)
		set(VIEW, "unlockedLevels", Integer.valueOf(20));
		// Nineteen RIGHT presses walk the selection from level 1 (index 0) to level 20 (index 19),
		// turning pages on the way.
		for (int i = 0; i < 19; i++) {
			key(RIGHT);
		}
		key(FIRE);
		waitForScreen(9, 10000);
		assertEquals(19, ((Integer) get(CONSTANTS, "selectedLevel")).intValue());
		waitForEngine(13, 6000); // not the first level: no tutorial
		set(CONSTANTS, "stage", Integer.valueOf(7)); // its last wave, which a player reaches anyway

		// the player's towers stood in for: each unit that enters the map is shot down
		Set kinds = new HashSet();
		long end = System.currentTimeMillis() + 60000;
		// The units vector is read again every frame, because units enter and leave the engine
		// between frames.
		while (engineState() != 26) {
			assertTrue("timed out waiting for the all-levels card", System.currentTimeMillis() < end);
			// Engine state 16 waits for FIRE, as in playUntil.
			if (engineState() == 16) {
				key(FIRE);
			}
			Vector units = (Vector) get(get(GE, "instance"), "units");
			for (int i = 0; i < units.size(); i++) {
				kinds.add(units.elementAt(i).getClass().getSimpleName());
				call(units.elementAt(i), "takeDamage", Integer.valueOf(-1));
			}
			frame();
		}
		// wave 8: helicopters (type 3, flying) and tanks (type 4, on foot)
		assertTrue(kinds.contains("FlyingUnit") && kinds.contains("InfantryUnit"));
		screen();
		assertTrue(shows("largeFont", "All Levels Complete", 120, -1, 17));
		// Level 20's entry in levelStars reads 0, the value LevelSelectTest sets for a won level
		// 1.
		assertEquals(0, ((int[]) get(VIEW, "levelStars"))[19]);

		key(LEFT_SOFT); // the main menu
		waitForScreen(4, 10000);
		// Going back to the main menu resets the selected level to the first one.
		assertEquals(0, ((Integer) get(CONSTANTS, "selectedLevel")).intValue());
	}
}

package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelSelectTest {
	private static final String VIEW = "app.levelselect.LevelSelectView";

	private static Object view() throws Exception {
		return get(get("com.garlevel.TowerDefender.GameCanvas", "instance"), "textScreen");
	}

	private static int page() throws Exception {
		return ((Integer) get(view(), "pageIndex")).intValue();
	}

	private static int selected() throws Exception {
		return ((Integer) get(view(), "selectedIndex")).intValue();
	}

	/**
	 * 240x320: slots are 40 px, columns at x 50, 100, 150, the first row at y 79; the arrows at x 20 and 215,
	 * y 108; a lock is drawn in the middle of a slot, the rank at its bottom.
	 */
	@Test
	public void pagingLocksBackAndStartingLevelOne() throws Exception {
		start();
		toMenu();
		key(FIRE); // Play
		waitForScreen(6, 3000);
		assertEquals(1, ((Integer) get(VIEW, "unlockedLevels")).intValue());
		screen();
		// Colours inside level 1's slot (x 50-90, y 79-119): its background, and its rank near the
		// bottom.
		int slot = rgb(75, 100), rank = rgb(70, 114);
		// (120,100) is the middle of level 2's slot, where the lock is drawn; level 3's slot looks
		// the same.
		assertTrue("level 2 is drawn locked", rgb(120, 100) != slot);
		assertEquals(rgb(120, 100), rgb(170, 100));
		// a rank of 0 (won level 1; reachable by play) is drawn instead of the default rank
		((int[]) get(VIEW, "levelStars"))[0] = 0;
		screen();
		assertTrue(rgb(70, 114) != rank);

		// keys: right past the last column turns the page, left turns it back
		key(RIGHT);
		key(RIGHT);
		assertEquals(0, page());
		key(RIGHT);
		assertEquals(1, page());
		assertEquals(6, selected());
		key(FIRE); // level 7 is locked
		// On page 1, (70,100) is level 7's slot.
		tap(70, 100);
		frames(5);
		assertEquals(6, screenState());
		// LEFT from a page's first level goes to the last level of the page before.
		key(LEFT);
		assertEquals(0, page());
		assertEquals(5, selected());
		key(RIGHT_SOFT); // level 6 is locked too
		frames(5);
		assertEquals(6, screenState());

		// the arrows: right stops at the last page (20 levels: pages 0-3), left at the first
		for (int i = 0; i < 4; i++) {
			// Four taps from page 0; the fourth is ignored at page 3.
			tap(215, 108);
		}
		assertEquals(3, page());
		// From page 3 back to page 2 (levels 12-17): the selection lands on 17.
		tap(20, 108);
		assertEquals("the selection moves onto the page shown", 17, selected());
		for (int i = 0; i < 3; i++) {
			tap(20, 108);
		}
		assertEquals(0, page());
		tap(120, 100); // level 2 is locked
		frames(5);
		assertEquals(6, screenState());

		// a tap on the "Menu" label at the bottom left goes back to the main menu
		tap(5, 315);
		waitForScreen(4, 5000);
		key(FIRE);
		waitForScreen(6, 3000);

		// a tap on level 1 starts it: the loading screen, then the game at level start
		display().pointerPressed(70, 100);
		display().pointerReleased(70, 100);
		waitForScreen(7, 2000);
		waitForScreen(9, 10000);
		assertEquals(0, ((Integer) get(CONSTANTS, "selectedLevel")).intValue());
		// Engine state 25 is the level's start.
		assertEquals(25, engineState());
	}
}

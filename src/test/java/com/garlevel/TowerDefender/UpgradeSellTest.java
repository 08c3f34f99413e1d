package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Towers stand where no unit passes (level 1: tile (10,2); level 11: tile (11,3)), so no kill adds to
 * the score. The popup opens on the middle slot: LEFT is sell, RIGHT is upgrade.
 */
public class UpgradeSellTest {

	static Vector towers() throws Exception {
		return (Vector) call(engine(), "getTowers");
	}

	/** Program start, English, Play, then the level (index) chosen by keys in the level select. */
	static void startLevel(boolean again, int level, int... keys) throws Exception {
		if (again) {
			restart();
		} else {
			start();
		}
		toMenu();
		key(FIRE);
		waitForScreen(6, 3000);
		// a player unlocks the later levels by winning the ones before
		set("app.levelselect.LevelSelectView", "unlockedLevels", Integer.valueOf(level + 1));
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
		}
		key(FIRE);
		waitForScreen(9, 10000);
		waitFor("level start", 12000, new Check() {
			public boolean ok() throws Exception {
				// 25 is the loading state; the level has started once it ends.
				return engineState() != 25;
			}
		});
	}

	/** Taps a tile (no scroll here) and buys the strip item `right` slots after the first. */
	static Object build(int c, int r, int right) throws Exception {
		tap(c * 20 + 10, r * 20 + 10);
		if (engineState() == 17) { // the tower card, the first time
			key(FIRE);
		}
		assertEquals(15, engineState());
		for (int i = 0; i < right; i++) {
			key(RIGHT);
		}
		key(FIRE);
		// The tower just bought is the last one in the list.
		return towers().lastElement();
	}

	static void popup(int key) throws Exception {
		key(FIRE); // the cursor is on the tower
		assertEquals(21, engineState());
		key(key);
		key(FIRE);
		// Closing the popup returns play to state 13 or 14.
		assertTrue(engineState() == 13 || engineState() == 14);
	}

	@Test
	public void upgradeTwiceThenSellForHalf() throws Exception {
		startLevel(false, 0);
		waitForEngine(19, 2000);
		key(FIRE);
		Object t = build(10, 2, 0);
		// The machine gun cost 20 of the starting 60.
		assertEquals(40, score());
		assertEquals(80, num(call(t, "getRange")));

		// Range grows by a quarter: 80 becomes 100. The upgrade costs 20.
		popup(RIGHT); // level 1: range + a quarter
		assertEquals(1, num(call(t, "getLevel")));
		assertEquals(100, num(call(t, "getRange")));
		assertEquals(150, num(call(t, "getPower")));
		assertEquals(20, score());
		popup(RIGHT); // level 2: power doubles
		assertEquals(2, num(call(t, "getLevel")));
		assertEquals(300, num(call(t, "getPower")));
		assertEquals(100, num(call(t, "getRange")));
		assertEquals(0, score());
		popup(RIGHT); // the score can't pay
		assertEquals(2, num(call(t, "getLevel")));
		assertEquals(0, score());

		// The price was 20, then 40, then 80; half of 80 is 40, back on top of a score of 0.
		popup(LEFT); // sell: half the price, which doubled with each upgrade (20, 40, 80)
		assertEquals(40, score());
		assertFalse(towers().contains(t));
		// Selling also drops the tower from the global EntityList, not only from the engine's
		// list.
		assertFalse(((Vector) call("com.garlevel.TowerDefender.Utility.EntityList", "getAll")).contains(t));
		key(FIRE); // the tile is free again: the strip opens
		assertEquals(15, engineState());

		// a tap right of the popup's upgrade slot (tile (4,2): slots at x 48-144) only closes it
		tap(120, 10); // closes the strip
		t = build(4, 2, 0);
		key(FIRE);
		assertEquals(21, engineState());
		// x 220 is right of the upgrade slot, which ends at x 144.
		tap(220, 70);
		assertTrue(engineState() == 13 || engineState() == 14);
		assertEquals(0, num(call(t, "getLevel")));

		// a cannon's second upgrade halves its own fire interval, no other tower's; level 2 is the last
		startLevel(true, 10, RIGHT, RIGHT, RIGHT, DOWN, RIGHT); // level 11: score 160, cannon unlocked
		assertEquals(160, score());
		t = build(11, 3, 1);
		assertEquals("CannonTower", t.getClass().getSimpleName());
		// The cannon costs 40: 160 becomes 120, then each upgrade costs 40 more.
		assertEquals(120, score());
		int interval = num(get(CONSTANTS, "fireInterval"));
		popup(RIGHT);
		assertEquals(100, num(call(t, "getRange")));
		assertEquals(80, score());
		popup(RIGHT);
		assertEquals(2, num(call(t, "getLevel")));
		assertEquals(interval / 2, num(get(t, "fireInterval")));
		// Only this tower's interval halves; the shared constant keeps its value.
		assertEquals(interval, num(get(CONSTANTS, "fireInterval")));
		assertEquals(400, num(call(t, "getPower")));
		assertEquals(40, score());
		popup(RIGHT); // affordable (40), but level 2 is the last
		assertEquals(2, num(call(t, "getLevel")));
		assertEquals(40, score());
		assertEquals(interval / 2, num(get(t, "fireInterval")));
	}
}

package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Level 4 (map type 0, as level 1): one bunker and two mines in stock. Soldiers walk the road 25
 * along row 4 and down column 8 to the castle at (11,9).
 */
public class SpecialsTest {
	static Object waves() throws Exception {
		return call(engine(), "getWaves");
	}

	static Vector list(String getter) throws Exception {
		// A shallow copy, so the engine's later adds and removes don't change the list being
		// checked.
		return (Vector) ((Vector) call(engine(), getter)).clone();
	}

	/** Taps a road tile (no scroll here) and fires strip slot 1 (bunker) or 2 (mine). */
	static void special(int c, int r, int slot) throws Exception {
		// Tiles are 20 px, so this taps the tile centre: (8,6) lands at (170,130).
		tap(c * 20 + 10, r * 20 + 10);
		if (engineState() == 17) { // the tower card
			key(FIRE);
		}
		// 15 is the open build strip.
		assertEquals(15, engineState());
		Vector items = (Vector) call(get(engine(), "buildMenu"), "getButtons");
		// The strip holds three items here: slot 0, then bunker (type 97) and mine (type 98).
		assertEquals(3, items.size());
		assertEquals(97, num(get(items.elementAt(1), "type")));
		assertEquals(98, num(get(items.elementAt(2), "type")));
		if (slot == 2) {
			key(RIGHT);
		}
		key(FIRE);
	}

	static void dismissCards() throws Exception {
		if (engineState() == 16) {
			key(FIRE); // the enemy card of a new wave
		}
	}

	@Test
	public void minesAndBunkerWhileStockLasts() throws Exception {
		start();
		toMenu();
		key(FIRE);
		waitForScreen(6, 3000);
		// a player unlocks level 4 by winning the three before
		set("app.levelselect.LevelSelectView", "unlockedLevels", Integer.valueOf(4));
		key(DOWN);
		key(FIRE);
		waitForEngine(13, 15000);
		assertEquals(1, num(call(waves(), "getBunkerCount")));
		assertEquals(2, num(call(waves(), "getMineCount")));
		int score = num(call(engine(), "getScore"));

		// two mines on the road; the third is refused, and mines cost no score
		special(8, 6, 2);
		special(8, 7, 2);
		Vector mines = list("getMines");
		assertEquals(2, mines.size());
		Object mine = mines.elementAt(0);
		// A mine sits at its tile's top-left corner: 8 * 20 = 160, 6 * 20 = 120.
		assertEquals(160, num(call(mine, "getX")));
		assertEquals(120, num(call(mine, "getY")));
		assertEquals(0, num(call(waves(), "getMineCount")));
		// With no mines left, the strip stays open (state 15) and nothing is placed.
		special(8, 8, 2);
		assertEquals(15, engineState());
		assertEquals(2, list("getMines").size());
		assertEquals(score, num(call(engine(), "getScore")));
		// Two LEFT presses go from the mine slot back to slot 0, the back item.
		key(LEFT);
		key(LEFT);
		key(FIRE); // back
		assertEquals(14, engineState());

		// the first soldier on (8,6) dies and the mine goes (its target is let go in the same update)
		final Object first = mine;
		// Every unit ever seen is kept, since a dead unit may be gone from getUnits by the time
		// the blast shows.
		final Vector seen = new Vector();
		waitFor("the mine's blast", 30000, new Check() {
			public boolean ok() throws Exception {
				dismissCards();
				Vector units = list("getUnits");
				for (int i = 0; i < units.size(); i++) {
					if (!seen.contains(units.elementAt(i))) {
						seen.addElement(units.elementAt(i));
					}
				}
				return get(first, "blast") != null;
			}
		});
		int killed = 0;
		for (int i = 0; i < seen.size(); i++) {
			Object unit = seen.elementAt(i);
			if (!((Boolean) call(unit, "hasHealth")).booleanValue()) {
				assertEquals("InfantryUnit", unit.getClass().getSimpleName());
				// A pixel position divided by 20 gives the tile.
				assertEquals(8, num(call(unit, "getX")) / 20);
				assertEquals(6, num(call(unit, "getY")) / 20);
				killed++;
			}
		}
		assertEquals(1, killed);
		waitFor("the mine to go", 5000, new Check() {
			public boolean ok() throws Exception {
				return !list("getMines").contains(first) && !list("getTowers").contains(first);
			}
		});

		// the bunker strike kills every unit on the map as its column passes
		waitFor("units on the map", 10000, new Check() {
			public boolean ok() throws Exception {
				dismissCards();
				return engineState() == 14 && list("getUnits").size() > 0;
			}
		});
		special(5, 4, 1);
		// 22 is the strike state; the units captured now are the ones it must kill.
		assertEquals(22, engineState());
		Vector units = list("getUnits");
		assertTrue(units.size() > 0);
		assertEquals(0, num(call(waves(), "getBunkerCount")));
		waitFor("the strike's end", 10000, new Check() {
			public boolean ok() throws Exception {
				return engineState() != 22;
			}
		});
		for (int i = 0; i < units.size(); i++) {
			assertFalse(((Boolean) call(units.elementAt(i), "hasHealth")).booleanValue());
		}
		special(5, 4, 1); // no bunker left
		// With no bunker left, the strip stays open and no strike starts.
		assertEquals(15, engineState());
	}
}

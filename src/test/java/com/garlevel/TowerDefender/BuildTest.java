package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/** Level 1 (map type 0, 20-px tiles, 14x14): road 25 on row 4, buildable 24 on rows 5-6, (5,8) is off the map. */
public class BuildTest {

	static int col() throws Exception {
		return num(get(CONSTANTS, "cursorCol"));
	}

	static int row() throws Exception {
		return num(get(CONSTANTS, "cursorRow"));
	}

	static int towers() throws Exception {
		return ((Vector) call(engine(), "getTowers")).size();
	}

	/** Taps the middle of a map tile, through the scroll offset. */
	static void tapTile(int c, int r) throws Exception {
		Object off = get(CONSTANTS, "offset");
		// Map pixel of a tile's centre, minus the scroll offset; e.g. tile (3,6) with no scroll is
		// screen (70,130).
		tap(c * 20 + 10 - num(get(off, "x")), r * 20 + 10 - num(get(off, "y")));
	}

	@Test
	public void cursorScrollStripPlaceAndRefuse() throws Exception {
		start();
		toLevelOne();
		waitForEngine(19, 12000); // tutorial
		key(FIRE);
		waitForEngine(14, 2000);
		assertEquals(60, score());

		// keys move the cursor one tile; fire on a tile off the map does nothing
		assertEquals(6, col());
		assertEquals(8, row());
		key(LEFT);
		key(DOWN);
		key(UP);
		assertEquals(5, col());
		assertEquals(8, row());
		key(FIRE);
		// Still 14: FIRE off the map opened nothing.
		assertEquals(14, engineState());

		// a tap moves the cursor there and fires: the tower card shows first (a tower is unlocked)
		tapTile(3, 6);
		assertEquals(3, col());
		assertEquals(6, row());
		waitForEngine(17, 2000);
		key(FIRE);
		waitForEngine(15, 2000);
		Vector items = (Vector) call(get(engine(), "buildMenu"), "getButtons");
		assertEquals(2, items.size()); // back and the machine gun (level 1)
		assertEquals(91, num(get(items.elementAt(1), "type")));
		key(FIRE); // buy the machine gun (20) on the cursor tile
		assertEquals(1, towers());
		Object t = ((Vector) call(engine(), "getTowers")).elementAt(0);
		assertEquals("MachineGunWeapon", t.getClass().getSimpleName());
		// A tower sits at its tile's top-left pixel: column 3 times 20 is 60, row 6 times 20 is
		// 120.
		assertEquals(60, num(call(t, "getX")));
		assertEquals(120, num(call(t, "getY")));
		assertEquals(40, score());

		// two more by keys; the fourth is refused: the score can't pay
		for (int i = 0; i < 3; i++) {
			key(LEFT);
			key(FIRE);
			waitForEngine(15, 2000);
			key(FIRE);
		}
		assertEquals(3, towers());
		assertEquals(0, score());
		assertEquals(15, engineState());
		key(LEFT); // back
		key(FIRE);
		assertTrue(engineState() == 13 || engineState() == 14);

		// an occupied tile opens the tower's popup, not the strip; the road opens the specials strip
		key(RIGHT);
		key(FIRE);
		assertEquals(21, engineState());
		key(FIRE); // middle slot: closes
		assertEquals(3, towers());
		assertEquals(0, score());

		// dragging scrolls the map (14 columns of 20 px on 240: at most 40), and the cursor follows;
		// the release that ends a drag does not move the cursor
		drag(200, 10, 100, 10);
		frames(2);
		assertEquals(40, num(call(call(engine(), "getMapView"), "getScrollX")));
		assertEquals(40, num(get(get(CONSTANTS, "offset"), "x")));
		assertEquals(8, col());
		// y 30 with no vertical scroll is row 1.
		tap(10, 30); // a tap goes through the offset: screen x 10 is map x 50, column 2
		assertEquals(2, col());
		assertEquals(1, row());
		// The tower at (2,6) was built in the loop above.
		tapTile(2, 6); // the tower there is found through the offset too
		assertEquals(21, engineState());
	}
}

package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/**
 * Level 11 (map type 3): wave 0 is six ground units, wave 1 four flying ones, both along the road
 * of row 9. Four towers stand on row 8 (cols 4-7) above it.
 */
public class TowerFightTest {
	/** A bar: its white left border, then green health (Unit.render). */
	static boolean healthBarShown() throws Exception {
		screen();
		// Starts at y 20 so y - 1 stays on screen, and stops at x 229 so x + 2 stays inside 240.
		for (int y = 20; y < 300; y++) {
			for (int x = 0; x < 230; x++) {
				// The pattern is a white pixel, two green to its right, and white above the first
				// green.
				if (rgb(x, y) == 0xffffff && rgb(x + 1, y) == 0x00ff00 && rgb(x + 2, y) == 0x00ff00
						&& rgb(x + 1, y - 1) == 0xffffff) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps a tile (no scroll here) and buys the strip's item in the slot. */
	static void build(int c, int r, int slot) throws Exception {
		tap(c * 20 + 10, r * 20 + 10);
		if (engineState() == 17) {
			key(FIRE); // the tower card
		}
		// Slot is 1-based: slot n takes n - 1 RIGHT presses.
		for (int i = 1; i < slot; i++) {
			key(RIGHT);
		}
		key(FIRE);
	}

	@Test
	public void towersFireAtTheirUnitKindsAndProjectilesDamage() throws Exception {
		start();
		toMenu();
		key(FIRE);
		waitForScreen(6, 3000);
		// a player unlocks level 11 by winning the ten before
		set("app.levelselect.LevelSelectView", "unlockedLevels", Integer.valueOf(11));
		int[] toLevel11 = { RIGHT, RIGHT, RIGHT, DOWN, RIGHT };
		for (int i = 0; i < toLevel11.length; i++) {
			key(toLevel11[i]);
		}
		key(FIRE);
		waitForEngine(13, 15000);
		// No unit is hurt before play, so finding a bar here would mean the detector misfires.
		assertFalse(healthBarShown());
		// the five towers cost 300; a player earns the score missing from 160 by playing
		call(engine(), "setScore", Integer.valueOf(300));

		// strip slots: 1 machine gun, 2 cannon, 3 flame, 4 missile, 5 turret
		build(4, 8, 1);
		build(5, 8, 2);
		build(6, 8, 3);
		build(7, 8, 5);
		assertEquals(4, ((Vector) call(engine(), "getTowers")).size());
		assertEquals(100, num(call(engine(), "getScore")));

		Set expected = new HashSet();
		String[] pairs = { "MachineGunWeapon air", "MachineGunWeapon ground", "Turret air", "CannonTower ground",
				"FlameWeapon ground", "MissileTower ground" };
		for (int i = 0; i < pairs.length; i++) {
			expected.add(pairs[i]);
		}
		Set seen = new HashSet();
		Object shot = null;
		int shotX = 0;
		boolean missile = false, moved = false, damaged = false, bar = false;
		long end = System.currentTimeMillis() + 55000;
		// Stops early once a moving shot, a shown bar and every tower/target pair have all been
		// seen, or after 55 s.
		while (System.currentTimeMillis() < end && !(moved && bar && seen.equals(expected))) {
			frame();
			// one missile kills a soldier: it comes once the others have fired at the ground units,
			// near the road's start (column 2, rows 9-13)
			if (!missile && engineState() == 14 && seen.contains("MachineGunWeapon ground") && seen.contains("CannonTower ground")
					&& seen.contains("FlameWeapon ground")) {
				build(3, 12, 4);
				missile = true;
				assertEquals(5, ((Vector) call(engine(), "getTowers")).size());
			}
			if (engineState() == 16) {
				key(FIRE); // the enemy card of a new wave
			}
			Vector projectiles = (Vector) ((Vector) get(engine(), "projectiles")).clone();
			for (int i = 0; i < projectiles.size(); i++) {
				Object q = projectiles.elementAt(i);
				// The target's class decides air or ground for the pair.
				boolean air = get(q, "target").getClass().getSimpleName().equals("FlyingUnit");
				seen.add(get(q, "owner").getClass().getSimpleName() + (air ? " air" : " ground"));
			}
			Object p = projectiles.isEmpty() ? null : projectiles.elementAt(0);
			// The same projectile in two frames with a changed x proves it moved.
			if (p != null && p == shot && num(get(p, "x")) != shotX) {
				moved = true;
			}
			shot = p;
			shotX = p == null ? 0 : num(get(p, "x"));
			Vector units = (Vector) ((Vector) call(engine(), "getUnits")).clone();
			for (int i = 0; i < units.size(); i++) {
				Object u = units.elementAt(i);
				int health = num(get(u, "health"));
				// Health is fixed-point, maxHealth << 14: maxHealth 10 is 163840 at full, so
				// anything lower but above 0 means damaged.
				if (health > 0 && health < num(get(u, "maxHealth")) << 14) {
					damaged = true;
					bar = bar || healthBarShown();
				}
			}
		}
		assertTrue("a projectile flies", moved);
		assertTrue("a unit is damaged", damaged);
		assertTrue("the damaged unit shows its health bar", bar);
		assertEquals(expected, seen);
	}
}

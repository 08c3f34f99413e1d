package objects;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;

// Flames at ground units: price 150, range 80, power 150, 2 shots in flight.
public final class FlameTower extends Tower {

	public FlameTower(GameEngine game, Sprite weaponSheet) {
		// Both sheet arguments take the same weapon sheet.
		super(game, weaponSheet, weaponSheet, 31, 150, 80, 150, 2);
	}
}

package objects;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;

// Flames at ground units: price 60, range 60, power 100, 2 shots in flight.
public final class FlameWeapon extends Tower {

	public FlameWeapon(GameEngine game, Sprite weaponSheet, Sprite effectSheet) {
		// The second sheet comes from effectSheet, and 0 is passed where the other towers pass 31.
		super(game, weaponSheet, effectSheet, 0, 60, 60, 100, 2);
	}
}

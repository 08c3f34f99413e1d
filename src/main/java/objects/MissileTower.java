package objects;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;

// Fires at ground units: price 100, range 120, power 1000, 1 shot in flight.
public final class MissileTower extends Tower {

	public MissileTower(GameEngine game, Sprite weaponSheet, Sprite effectSheet) {
		// Arguments: shot frame 1, price 100, range 120, power 1000, one shot in flight.
		super(game, weaponSheet, effectSheet, 1, 100, 120, 1000, 1);
	}
}

package objects;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;

// Fires at flying units only: price 80, range 100, power 300, 2 shots in flight.
public final class Turret extends Tower {

	public Turret(GameEngine game, Sprite weaponSheet, Sprite effectSheet) {
		// Arguments: shot frame 2, price 80, range 100, power 300, two shots in flight.
		super(game, weaponSheet, effectSheet, 2, 80, 100, 300, 2);
	}
}

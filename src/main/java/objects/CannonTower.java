package objects;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;

// Fires at ground units: price 40, range 80, power 400, 1 shot in flight.
public final class CannonTower extends Tower {

	public CannonTower(GameEngine game, Sprite weaponSheet) {
		// Both sheet arguments take the same weapon sheet.
		super(game, weaponSheet, weaponSheet, 31, 40, 80, 400, 1);
	}
}

package objects;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;

// Fires at ground and flying units: price 20, range 80, power 150, 3 shots in flight.
public final class MachineGunWeapon extends Tower {

	public MachineGunWeapon(GameEngine game, Sprite weaponSheet) {
		// Both sheet arguments take the same weapon sheet.
		super(game, weaponSheet, weaponSheet, 31, 20, 80, 150, 3);
	}
}

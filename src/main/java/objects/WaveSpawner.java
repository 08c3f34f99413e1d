package objects;

import gfx.Sprite;

import java.util.Vector;

/**
 * The explosions of the bunker strike: the strike lasts while getItems() is not empty.
 */
public final class WaveSpawner extends ExplosionAnimation {

	public WaveSpawner(Sprite sheet, int animation) {
		super(sheet, animation);
	}

	public Vector getItems() {
		// Returns the inherited list itself, so callers see and change the live list.
		return items;
	}
}

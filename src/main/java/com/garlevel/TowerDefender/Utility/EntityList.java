package com.garlevel.TowerDefender.Utility;

import java.util.Vector;

import app.unit.Unit;
import objects.Tower;

/**
 * The towers and units drawn on the board, in drawing order.
 */
public final class EntityList {
	/**
	 * This list is static and is never cleared here, so its entries outlive a level unless other
	 * code removes them.
	 */
	private static final Vector all = new Vector();

	public static Vector getAll() {
		return all;
	}

	/**
	 * Called for every unit on every update, so a unit is added only once.
	 */
	public static void register(Unit unit) {
		if (!all.contains(unit)) {
			all.addElement(unit);
		}
	}

	/**
	 * There is no duplicate check here, so a tower added twice is drawn twice.
	 */
	public static void addTower(Tower tower) {
		all.addElement(tower);
	}
}

package com.garlevel.TowerDefender.Utility;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.TowerDefenderMidlet;

/**
 * The key codes of the left (primary) and right (secondary) soft keys.
 */
public final class Command {
	/**
	 * These codes are not final, so other code may assign new ones; RmsStore always compares
	 * against the current values.
	 */
	public static int primary = -6;
	public static int secondary = -7;

	public static GameCanvas canvas;
	public static TowerDefenderMidlet midlet;

	/**
	 * Call this before anything reads canvas or midlet, because both are null until then.
	 */
	public static void attach(GameCanvas canvas, TowerDefenderMidlet midlet) {
		Command.canvas = canvas;
		Command.midlet = midlet;
	}
}

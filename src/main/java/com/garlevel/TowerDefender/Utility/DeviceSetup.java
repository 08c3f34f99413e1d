package com.garlevel.TowerDefender.Utility;

import com.garlevel.TowerDefender.GameCanvas;

/**
 * Device-specific start-up hooks. The host reports the full-screen size at once and sends the
 * soft keys as -6 and -7 (Command's defaults), so there is nothing to change.
 */
public final class DeviceSetup {
	/**
	 * Does nothing, because this host needs no change at start-up.
	 */
	public static void init() {
	}

	/**
	 * Leaves the canvas as it is.
	 */
	public static void configure(GameCanvas canvas) {
	}
}

package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelStartTest {
	private static final String GE = "com.garlevel.TowerDefender.GameEngine";

	@Test
	public void loadingTutorialThenBannerAndNoTutorialOnceSeen() throws Exception {
		start();
		toLevelOne();
		// The engine is already at the level start when the loading screen ends.
		assertEquals(25, engineState());
		waitFor("the map overview", 3000, new Check() {
			public boolean ok() throws Exception {
				return ((Boolean) get(GE, "showOverlay")).booleanValue();
			}
		});
		screen();
		assertEquals(0x361F1F, rgb(5, 5));
		assertEquals(0x918265, rgb(20, 60)); // the overview's ground
		assertTrue(shows("font", "Level 1 loading....", 15, 280, 0));

		// the first level before the help was seen: the tutorial text, any key plays
		waitForEngine(19, 5000);
		Object engine = get(GE, "instance");
		// The tutorial text begins 10 px right of the width of frame 32 of the weapon sheet.
		int textX = 10 + ((Integer) call(get(engine, "weaponSelectionSheet"), "getFrameWidth", 32)).intValue();
		waitFor("the tutorial box", 3000, new Check() {
			public boolean ok() throws Exception {
				screen();
				return rgb(1, 160) == 2635021;
			}
		});
		assertTrue(shows("font", "Choose", textX, -1, 0));
		key(FIRE);
		assertEquals(14, engineState());
		build(7, 5); // the first tower marks the help as seen and starts the wave banner
		assertTrue(((Boolean) get(GE, "helpShown")).booleanValue());
		frames(40); // the banner slides in from the left
		screen();
		assertTrue(shows("font", "Wave", 0, -1, 0));

		// next start (the help seen is saved): level 1 goes from the loading screen to the banner
		restart();
		toLevelOne();
		waitForEngine(13, 5000);
		frames(40);
		screen();
		assertTrue(shows("font", "Wave", 0, -1, 0));
		// The level starts again from stage 0.
		assertEquals(0, ((Integer) get(CONSTANTS, "stage")).intValue());
	}
}

package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LevelStartTest {
	private static final String GC = "com.garlevel.TowerDefender.Utility.GameConstants";
	private static final String GE = "com.garlevel.TowerDefender.GameEngine";

	/**
	 * True when the game's font ("font" or "largeFont") draws text at (x, y) (anchor TOP with LEFT or
	 * HCENTER; y -1: on any row) on the last screen(), in either of its two colours. Shared by the
	 * tests of issue 7.
	 */
	static boolean shows(String font, String text, int x, int y, int anchor) throws Exception {
		Object f = get(GC, font);
		Object colour = get(f, "colorIndex");
		try {
			return shows(f, text, x, y, anchor, 0) || shows(f, text, x, y, anchor, 1);
		} finally {
			set(f, "colorIndex", colour);
		}
	}

	private static boolean shows(Object f, String text, int x, int row, int anchor, int colour) throws Exception {
		int h = ((Integer) call(f, "getHeight")).intValue();
		int[][] px = new int[2][240 * h];
		set(f, "colorIndex", Integer.valueOf(colour));
		for (int i = 0; i < 2; i++) {
			Image im = Image.createImage(240, h); // white, then black: glyph pixels are alike on both
			if (i == 1) {
				im.getGraphics().fillRect(0, 0, 240, h);
			}
			call(f, "drawString", im.getGraphics(), text, x, 0, anchor);
			im.getRGB(px[i], 0, 240, 0, 0, 240, h);
		}
		for (int y = Math.max(row, 0); y + h <= (row < 0 ? 320 : row + h); y++) {
			boolean all = true;
			for (int p = 0; p < px[0].length && all; p++) {
				all = px[0][p] != px[1][p] || (px[0][p] & 0xffffff) == rgb(p % 240, y + p / 240);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	static void toLevelOne() throws Exception {
		waitForScreen(31, 5000);
		tap(120, 155); // English
		waitForScreen(4, 10000);
		key(FIRE); // Play
		waitForScreen(6, 3000);
		key(FIRE); // level 1
		waitForScreen(9, 10000);
	}

	/** Moves the cursor to (col, row), opens the strip with FIRE and buys its first tower with FIRE. */
	static void build(int col, int row) throws Exception {
		while (((Integer) get(GC, "cursorCol")).intValue() != col) {
			key(((Integer) get(GC, "cursorCol")).intValue() < col ? RIGHT : LEFT);
		}
		while (((Integer) get(GC, "cursorRow")).intValue() != row) {
			key(((Integer) get(GC, "cursorRow")).intValue() < row ? DOWN : UP);
		}
		key(FIRE);
		if (engineState() == 17) {
			key(FIRE); // the tower card, shown before the help was seen
		}
		key(FIRE);
	}

	/** Plays on (dismissing the enemy cards) until the engine reaches the state. */
	static void playUntil(int state, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (engineState() != state) {
			assertTrue("timed out waiting for engine state " + state, System.currentTimeMillis() < end);
			if (engineState() == 16) {
				key(FIRE);
			}
			frame();
		}
	}

	@Test
	public void loadingTutorialThenBannerAndNoTutorialOnceSeen() throws Exception {
		start();
		toLevelOne();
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
		int textX = 10 + ((Integer) call(get(engine, "weaponSelectionSheet"), "getFrameWidth", 32)).intValue();
		screen();
		assertEquals(2635021, rgb(1, 160));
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
		assertEquals(0, ((Integer) get(GC, "stage")).intValue());
	}
}

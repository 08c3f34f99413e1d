package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WavesTest {
	private static final String GE = "com.garlevel.TowerDefender.GameEngine";

	private static int num(Object target, String field) throws Exception {
		return ((Integer) get(target, field)).intValue();
	}

	private static int width(String image) throws Exception {
		return ((Image) call(get(CONSTANTS, image), "getImage")).getWidth();
	}

	/** The HUD: money, wave k\n and score down the left, lives at the top right. */
	private static void assertHud(int money, String wave, int score, int lives) throws Exception {
		Object font = get(CONSTANTS, "font");
		// HUD rows sit the money icon's height plus 2 px apart, from y 2: money, wave, score.
		int x = width("moneyIcon"), step = 2 + ((Image) call(get(CONSTANTS, "moneyIcon"), "getImage")).getHeight();
		int h = ((Integer) call(font, "getHeight")).intValue();
		screen();
		assertTrue(shows("font", "" + money, x, 2, 0));
		assertTrue(shows("font", wave, x + 2, 2 + step, 0));
		assertTrue(shows("font", "" + score, x, 2 + 2 * step, 0));
		int panelH = ((Image) call(get(CONSTANTS, "topPanel"), "getImage")).getHeight();
		// Lives are right-aligned against the top panel's left edge and centred in the panel's
		// height.
		assertTrue(shows("font", "" + lives, 240 - width("topPanel")
				- ((Integer) call(font, "getStringWidth", "" + lives)).intValue(), (panelH >> 1) - (h >> 1), 0));
	}

	/** The units of the current wave, queued and on the map, once it has come. */
	private static Vector wave(final Object engine) throws Exception {
		final Object waves = get(engine, "waves");
		waitFor("a wave", 15000, new Check() {
			public boolean ok() throws Exception {
				// Waits until the wave's units are queued.
				return ((Vector) get(waves, "pending")).size() > 0;
			}
		});
		// A copy, so adding the map's units leaves the engine's pending list untouched.
		Vector all = new Vector((Vector) get(waves, "pending"));
		all.addAll((Vector) get(engine, "units"));
		return all;
	}

	@Test
	public void unitsComeWaveAfterWaveHitTheGateAndPayWhenKilled() throws Exception {
		start();
		toLevelOne();
		waitForEngine(19, 5000);
		key(FIRE);
		// Three machine guns spend the starting 60, so the HUD shows money 0.
		build(7, 5); // three machine guns: 60 score at 20 each
		build(9, 8);
		build(10, 10);
		final Object engine = get(GE, "instance");
		// The Java literal "1\\3" is the text 1\3.
		assertHud(0, "1\\3", 0, 10);

		// level 1, wave 1: three soldiers (type 0, on foot); their first appearance shows the enemy card
		Vector units = wave(engine);
		assertEquals(3, units.size());
		for (int i = 0; i < units.size(); i++) {
			assertEquals("app.unit.InfantryUnit", units.elementAt(i).getClass().getName());
		}
		assertEquals(16, engineState());
		key(FIRE);
		assertEquals(14, engineState());

		// a unit at the gate costs a life and shows the warning at the right edge
		waitFor("a unit at the gate", 20000, new Check() {
			public boolean ok() throws Exception {
				return num(GE, "castleLives") < 10;
			}
		});
		screen();
		Object sheet = get(engine, "vehicleSheet");
		// Frame 13 of the vehicle sheet is drawn off-screen to get the warning's reference colour
		// at (234,160).
		Image warning = Image.createImage(((Integer) call(sheet, "getFrameWidth", 13)).intValue(),
				((Integer) call(sheet, "getFrameHeight", 13)).intValue());
		call(sheet, "drawFrame", warning.getGraphics(), 13, 0, 0, 0);
		int[] px = new int[1];
		warning.getRGB(px, 0, 1, warning.getWidth() - 6, warning.getHeight() >> 1, 1, 1);
		assertEquals(px[0] & 0xffffff, rgb(234, 160));

		// the wave cleared: each killed unit paid money and 5 score, wave 2 counts down
		waitFor("wave 2", 20000, new Check() {
			public boolean ok() throws Exception {
				return num(CONSTANTS, "stage") == 1;
			}
		});
		// Each of the three units either cost a life or was killed: 8 lives left means 1 kill.
		int lives = num(GE, "castleLives"), kills = 3 - (10 - lives);
		int money = num(engine, "money");
		assertTrue(kills > 0);
		assertTrue(money > 0);
		assertEquals(5 * kills, num(engine, "score"));
		assertHud(money, "2\\3", 5 * kills, lives);
		assertEquals(4, wave(engine).size());
	}
}

package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageMenuTest {
	private static final String CANVAS = "com.garlevel.TowerDefender.GameCanvas";

	private static int mode() throws Exception {
		return ((Integer) call(call(get(CANVAS, "instance"), "getSettings"), "getMode")).intValue();
	}

	private static Object options() throws Exception {
		return call("widget.WidgetLoader", "getChild", get(call(get(CANVAS, "instance"), "getSettings"), "container"),
				Integer.valueOf(6));
	}

	/** Options sit at y 140, 180, 220, 260 (30 high); a tap picks, keys move and FIRE or the left soft key confirm. */
	@Test
	public void tapOrKeysPickTheLanguageTheMenusShow() throws Exception {
		start();
		waitForScreen(31, 5000);
		// y 100 is above the first option at 140.
		tap(120, 100); // the title, no option
		// x 5 on Deutsch's row is outside the option box, so nothing is picked.
		tap(5, 195); // beside Deutsch
		assertEquals(31, screenState());
		// y 195 falls in the second option, 180-210.
		tap(120, 195); // Deutsch
		waitForScreen(4, 10000);
		assertEquals(1, mode());
		assertEquals("Spielen", ((String[]) call("app.levelselect.DeviceConfig", "getTitles"))[0]);

		// The record store is kept, yet the language list shows again at start.
		restart();
		waitForScreen(31, 5000);
		key(UP); // stays on English
		assertEquals(0, ((Integer) call(options(), "getFocusIndex")).intValue());
		// Four options, so the fourth DOWN stays at index 3.
		for (int i = 0; i < 4; i++) {
			key(DOWN); // stops at Russkiy
		}
		assertEquals(3, ((Integer) call(options(), "getFocusIndex")).intValue());
		key(UP); // Francais
		key(RIGHT); // not a confirm key
		frames(5);
		assertEquals(31, screenState());
		key(LEFT_SOFT);
		waitForScreen(4, 10000);
		// Francais, the third option, is mode 2.
		assertEquals(2, mode());
		assertEquals("Jouer", ((String[]) call("app.levelselect.DeviceConfig", "getTitles"))[0]);
	}
}

/*
 * Checks that the startup splash is white and lasts 0.7 to 2 seconds, that choosing the second
 * language entry reaches the main menu, and that settings mode 1 and the German play label follow
 * from that choice.
 */
package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartupTest {
	@Test
	public void splashThenLanguageMenuThenMainMenuInThatLanguage() throws Exception {
		start();
		long t0 = System.currentTimeMillis();
		screen();
		assertEquals(0, screenState());
		assertEquals(0xffffff, rgb(2, 2));
		waitForScreen(31, 5000);
		long splash = System.currentTimeMillis() - t0;
		assertTrue("splash held " + splash + " ms", splash >= 700 && splash < 2000);
		// One DOWN moves from the first entry to the second, which the mode and label checks below
		// expect.
		key(DOWN);
		key(FIRE);
		waitForScreen(2, 5000);
		waitForScreen(4, 10000);
		Object settings = call(get("com.garlevel.TowerDefender.GameCanvas", "instance"), "getSettings");
		assertEquals(1, ((Integer) call(settings, "getMode")).intValue());
		String[] menu = (String[]) get(CONSTANTS, "menuWithSoundOff");
		assertEquals("Spielen", menu[0]);
	}
}

package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ProgressTest {
	private static final String VIEW = "app.levelselect.LevelSelectView";

	/** Issue 3, job 2; also the left soft key on the level-won card. */
	@Test
	public void aWonLevelSurvivesARestart() throws Exception {
		start();
		defendLevelOne();
		// the last wave, which a player reaches anyway (WinTest plays all three)
		set(CONSTANTS, "stage", Integer.valueOf(2));
		playUntil(24, 60000);
		// levelStars[0] holds level 1's rank, 0 (best) to 2, as WinTest computes it from the lives
		// left.
		int rank = ((int[]) get(VIEW, "levelStars"))[0];
		assertTrue(rank >= 0 && rank <= 2);
		key(LEFT_SOFT); // the main menu
		waitForScreen(4, 10000);

		// Everything read after the restart must have come from saved progress.
		restart();
		toMenu();
		key(FIRE); // Play
		waitForScreen(6, 3000);
		// unlockedLevels is a count, so 2 means levels 1 and 2 are open.
		assertEquals(2, ((Integer) get(VIEW, "unlockedLevels")).intValue());
		assertEquals(rank, ((int[]) get(VIEW, "levelStars"))[0]);
		screen();
		// slots at x 50, 100, 150 from y 79 (40 px): level 2 is drawn open, level 3 locked
		assertTrue(rgb(125, 100) != rgb(175, 100));
		assertEquals(rgb(125, 100), rgb(75, 100));
		// level 1's rank image at the bottom of its slot
		Image ranked = (Image) call(get(CONSTANTS, new String[] {"ratingZeroImage", "ratingOneImage", "ratingTwoImage"}[rank]), "getImage");
		int[] px = new int[1];
		// Sample the centre pixel of the rank image that level 1 should show.
		ranked.getRGB(px, 0, 1, ranked.getWidth() >> 1, ranked.getHeight() >> 1, 1, 1);
		// Alpha is masked off because the screen sample holds RGB only.
		assertEquals(px[0] & 0xffffff, rgb(70, 114));
		key(RIGHT);
		key(FIRE); // level 2 starts
		waitForScreen(9, 10000);
		// selectedLevel is zero-based, so level 2 is 1.
		assertEquals(1, ((Integer) get(CONSTANTS, "selectedLevel")).intValue());
	}
}

/*
 * Plays level 1 to its end with towers and checks the level-won card: a rank from the lives left,
 * then money, score and their total. It also checks that level 2 is unlocked with the rank stored
 * for level 1. The right soft key then loads level 2 with ten lives and an empty tower list.
 */
package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WinTest {
	private static final String GE = "com.garlevel.TowerDefender.GameEngine";
	private static final String VIEW = "app.levelselect.LevelSelectView";

	@Test
	public void winLevelOneWithTowersThenTheNextLevel() throws Exception {
		start();
		defendLevelOne();
		playUntil(24, 100000);

		// the card: rank by the share of lives left (above 70 % best, above 40 % middle), money, score, total
		Object engine = get(GE, "instance");
		int lives = ((Integer) get(GE, "castleLives")).intValue();
		int money = ((Integer) get(engine, "money")).intValue(), score = ((Integer) get(engine, "score")).intValue();
		assertTrue(lives > 0 && money > 0);
		// For example, 8 lives gives rank 0 (Excellent, gold), 5 gives rank 1, and 4 or fewer give
		// rank 2.
		int rank = lives > 7 ? 0 : lives > 4 ? 1 : 2;
		String label = new String[] {"Excellent", "Good", "Average"}[rank];
		String star = new String[] {"starGold", "starSilver", "starBronze"}[rank];
		int iconW = ((Image) call(get(CONSTANTS, star), "getImage")).getWidth();
		int labelW = ((Integer) call(get(CONSTANTS, "font"), "getStringWidth", label)).intValue();
		screen();
		assertTrue(shows("largeFont", "Level Complete", 120, -1, 17));
		// The star and label are centred as one group with a 2 px gap. With a 16 px icon and a 60
		// px label, the label starts at ((240 - 78) >> 1) + 2 + 16 = 99.
		assertTrue(shows("font", label, ((240 - (iconW + labelW + 2)) >> 1) + 2 + iconW, -1, 0));
		assertTrue(shows("font", "Money :" + money, 120, -1, 17));
		assertTrue(shows("font", "Score :" + score, 120, -1, 17));
		assertTrue(shows("font", "Total :" + (money + score), 120, -1, 17));
		assertEquals(2, ((Integer) get(VIEW, "unlockedLevels")).intValue());
		assertEquals(rank, ((int[]) get(VIEW, "levelStars"))[0]);

		// the right soft key, under "Next", starts level 2 (no tutorial there)
		key(RIGHT_SOFT);
		waitForEngine(25, 2000);
		assertEquals(1, ((Integer) get(CONSTANTS, "selectedLevel")).intValue());
		frames(5);
		screen();
		assertTrue(shows("font", "Level 2 loading....", 15, 280, 0));
		waitForEngine(13, 5000);
		assertEquals(10, ((Integer) get(GE, "castleLives")).intValue());
		assertEquals(0, ((java.util.Vector) get(engine, "towers")).size());
	}
}

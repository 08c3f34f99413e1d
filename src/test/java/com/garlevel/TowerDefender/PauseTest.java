package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class PauseTest {
	private static final String CANVAS = "com.garlevel.TowerDefender.GameCanvas";

	private static String soundItem() throws Exception {
		return ((String[]) get(get(get(CANVAS, "instance"), "dialog"), "items"))[1];
	}

	private static boolean soundOff() throws Exception {
		return ((Boolean) call(call("sound.AudioManager", "getInstance"), "isSoundOff")).booleanValue();
	}

	@Test
	public void openResumeSoundHelpHideAndLeave() throws Exception {
		start();
		toLevelOne();
		Vector texts = (Vector) call(get(CANVAS, "instance"), "getStrings");
		// no pause while the level starts (engine 25), neither by the soft key nor by hiding
		assertEquals(25, engineState());
		key(RIGHT_SOFT);
		// Called directly, as the host calls it when the MIDlet is hidden.
		call(get(CANVAS, "instance"), "hideNotify");
		frames(2);
		assertEquals(9, screenState());
		waitForEngine(19, 5000); // the first level's tutorial; any key plays
		key(FIRE);
		waitForEngine(14, 2000);

		// open with the right soft key, under "Pause"; resume with the first item
		key(RIGHT_SOFT);
		assertEquals(12, screenState());
		assertEquals(14, engineState());
		// Item 1 of the pause dialog is the sound item, labelled with text 2 while the sound is
		// on.
		assertEquals(texts.elementAt(2), soundItem());
		key(FIRE);
		assertEquals(9, screenState());
		key(RIGHT_SOFT); // the left soft key resumes too
		key(LEFT_SOFT);
		assertEquals(9, screenState());

		// the sound item switches the music off, and its label follows here and in the main menu
		key(RIGHT_SOFT);
		// From the first item to the sound item.
		key(DOWN);
		key(FIRE);
		assertTrue(soundOff());
		assertEquals(texts.elementAt(60), soundItem());
		// The main menu shares the label.
		assertEquals(texts.elementAt(60), ((String[]) call("app.levelselect.DeviceConfig", "getTitles"))[1]);
		assertEquals(12, screenState());

		// help, chosen by a tap on the OK box: engine state 18 over the game, any key returns to play
		key(DOWN);
		tap(235, 315);
		assertEquals(9, screenState());
		assertEquals(18, engineState());
		// Any key leaves help, even DOWN.
		key(DOWN);
		assertEquals(14, engineState());
		assertEquals(9, screenState());

		// hiding the MIDlet pauses (the host's hide) on the first item; a tap on the OK box resumes
		call(get(CANVAS, "instance"), "hideNotify");
		// Hiding opens the pause dialog again, focused on the first item, resume.
		assertEquals(12, screenState());
		tap(235, 315);
		assertEquals(9, screenState());

		// a tap on the fourth row leaves to the main menu, the sound still off
		key(RIGHT_SOFT);
		// Four rows, each two font heights, centred on 320 px; the tap hits the middle of the
		// fourth. E.g. a font height of 15 gives rows of 30, a top of 100 and a tap at y 205.
		int row = ((Integer) call(get(CONSTANTS, "font"), "getHeight")).intValue() * 2;
		tap(120, (320 - row * 4) / 2 + row * 3 + row / 2);
		waitForScreen(4, 5000);
		assertEquals(texts.elementAt(60), ((String[]) call("app.levelselect.DeviceConfig", "getTitles"))[1]);
		assertTrue(soundOff());
	}
}

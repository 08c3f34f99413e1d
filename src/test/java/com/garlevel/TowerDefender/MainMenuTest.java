package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {
	private static final String CANVAS = "com.garlevel.TowerDefender.GameCanvas";

	private static Object canvas() throws Exception {
		return get(CANVAS, "instance");
	}

	private static String title(int i) throws Exception {
		return ((String[]) call("app.levelselect.DeviceConfig", "getTitles"))[i];
	}

	private static int selected() throws Exception {
		return ((Integer) get(call(canvas(), "getMenu", canvas()), "selected")).intValue();
	}

	private static boolean audio(String method) throws Exception {
		return ((Boolean) call(call("sound.AudioManager", "getInstance"), method)).booleanValue();
	}

	@Test
	public void moveSwitchSoundPlayAndExit() throws Exception {
		start();
		toMenu();
		Vector texts = (Vector) call(canvas(), "getStrings");
		// The three menu titles are texts 0, 2 and 4 of the string table.
		assertEquals(texts.elementAt(0), title(0));
		assertEquals(texts.elementAt(2), title(1));
		assertEquals(texts.elementAt(4), title(2));
		// the menu music plays (track 0)
		waitFor("menu music", 3000, new Check() {
			public boolean ok() throws Exception {
				return audio("isPlaying");
			}
		});
		assertFalse(audio("isSoundOff"));

		// moving stops at both ends
		key(UP);
		assertEquals(0, selected());
		key(DOWN);
		key(DOWN);
		key(DOWN);
		assertEquals(2, selected());
		// Back to the sound item, 1.
		key(UP);

		// the sound item: off shows text 60 and stops the music, on again shows text 2 and plays it
		key(FIRE);
		assertEquals(texts.elementAt(60), title(1));
		assertTrue(audio("isSoundOff"));
		assertFalse(audio("isPlaying"));
		key(FIRE);
		assertEquals(texts.elementAt(2), title(1));
		assertFalse(audio("isSoundOff"));
		assertTrue(audio("isPlaying"));
		assertEquals(4, screenState());

		// Play by a tap on its row opens the level select; its left soft key comes back
		int y = ((int[]) get(call(canvas(), "getMenu", canvas()), "itemY"))[0];
		// Two pixels into the Play row.
		tap(120, y + 2);
		waitForScreen(6, 3000);
		key(LEFT_SOFT);
		waitForScreen(4, 5000);

		// Exit ends the MIDlet: the emulator goes back to its launcher
		Object midlet = MIDletBridge.getCurrentMIDlet();
		// The game MIDlet is current before Exit, so the wait below sees a real change.
		assertEquals(MIDLET, midlet.getClass().getName());
		key(DOWN);
		key(DOWN);
		assertEquals(2, selected());
		key(FIRE);
		waitFor("the MIDlet ends", 3000, new Check() {
			public boolean ok() {
				// The current MIDlet is not null and is another class: the emulator's launcher.
				return MIDletBridge.getCurrentMIDlet() != null && !MIDLET.equals(MIDletBridge.getCurrentMIDlet().getClass().getName());
			}
		});
	}
}

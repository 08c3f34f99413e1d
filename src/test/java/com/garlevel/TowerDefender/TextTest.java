/*
 * Runs the program once for each of four languages, choosing entry i with i DOWN presses, and
 * checks three things each time. Every character of every loaded text must be a space, a newline
 * or in the charset of both fonts. Text 24 must wrap at 120 px into more than one line, with the
 * same line count from the font and from the wrapper and each line fitting. The first menu item
 * must draw at least 21 pixels that differ from the background.
 */
package com.garlevel.TowerDefender;

import static com.garlevel.TowerDefender.Harness.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class TextTest {

	/** Every text of each language has a glyph in that language's fonts, wraps to its box, and the menu draws it. */
	@Test
	public void everyTextIsDrawnInEachLanguage() throws Exception {
		String[] play = {"Play", "Spielen", "Jouer", "Играть"};
		// The first pass starts the program and each later pass restarts it, so each language is
		// picked from the start again.
		for (int language = 0; language < 4; language++) {
			if (language == 0) {
				start();
			} else {
				restart();
			}
			waitForScreen(31, 5000);
			for (int i = 0; i < language; i++) {
				key(DOWN);
			}
			key(FIRE);
			waitForScreen(4, 10000);
			Vector texts = (Vector) call(get("com.garlevel.TowerDefender.GameCanvas", "instance"), "getStrings");
			assertTrue(texts.size() >= 66);
			assertEquals(play[language], texts.elementAt(0));
			Object[] fonts = {get(CONSTANTS, "font"), get(CONSTANTS, "largeFont")};
			for (int f = 0; f < fonts.length; f++) {
				String charset = (String) get(fonts[f], "charset");
				for (int t = 0; t < texts.size(); t++) {
					String text = (String) texts.elementAt(t);
					for (int c = 0; c < text.length(); c++) {
						char ch = text.charAt(c);
						assertTrue("language " + language + " text " + t + " '" + ch + "'",
								ch == ' ' || ch == '\n' || charset.indexOf(ch) >= 0);
					}
				}
			}
			// a text wider than its box wraps into lines that fit it
			String help = (String) texts.elementAt(24);
			// A count above one shows that text 24 is wider than 120 px, so the wrapper below
			// really has to split it.
			int lines = ((Integer) call(fonts[0], "wrapLines", help, Integer.valueOf(120), Integer.valueOf(0))).intValue();
			assertTrue(lines > 1);
			Object wrapper = game("font.TextWrapper").getConstructors()[0].newInstance(new Object[] {fonts[0], help, Integer.valueOf(120)});
			String[] wrapped = (String[]) call(wrapper, "wrap", help, Integer.valueOf(120));
			assertEquals(lines, wrapped.length);
			for (int i = 0; i < wrapped.length; i++) {
				assertTrue(wrapped[i], ((Integer) call(fonts[0], "getStringWidth", wrapped[i])).intValue() <= 120);
			}
			// the highlighted first item is drawn in glyph pixels over the menu background
			int y = ((int[]) get(call(get("com.garlevel.TowerDefender.GameCanvas", "instance"), "getMenu",
					get("com.garlevel.TowerDefender.GameCanvas", "instance")), "itemY"))[0];
			int h = ((Integer) call(fonts[0], "getHeight")).intValue();
			screen();
			int drawn = 0;
			for (int x = 0; x < 240; x++) {
				for (int dy = 0; dy < h; dy++) {
					// Column 0 on the same row stands for the menu background, so any other colour
					// across the font's height at the first item's y counts as text.
					if (rgb(x, y + dy) != rgb(0, y + dy)) {
						drawn++;
					}
				}
			}
			assertTrue("menu text pixels " + drawn, drawn > 20);
		}
	}
}

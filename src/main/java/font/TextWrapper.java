package font;

import gfx.BitmapFont;

import java.util.Vector;

/**
 * Breaks text into lines that fit a width. "\n" starts a new line, so "\n\n" leaves an empty
 * one. Lines break at spaces; a word wider than the width gets a line of its own.
 */
public final class TextWrapper {

	private BitmapFont font;

	/**
	 * The text and width are the ones wrap receives, so only the font is kept.
	 */
	public TextWrapper(BitmapFont font, String text, int width) {
		this.font = font;
	}

	public String[] wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (true) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = "";
			int pos = start;
			while (pos < end) {
				int space = text.indexOf(' ', pos);
				// A space after this line's newline belongs to a later line, so the word stops at
				// the newline.
				if (space < 0 || space > end) {
					space = end;
				}
				String word = text.substring(pos, space);
				pos = space + 1;
				// Runs of spaces give empty words, which are skipped, so words are joined by
				// single spaces.
				if (word.length() == 0) {
					continue;
				}
				// The first word of a line is taken whatever its width, so a word is never split.
				if (line.length() == 0) {
					line = word;
				} else if (font.getStringWidth(line + " " + word) <= width) {
					line = line + " " + word;
				} else {
					lines.addElement(line);
					line = word;
				}
			}
			// A line is added even when empty, so "" gives one empty line and "a\n" gives two
			// lines.
			lines.addElement(line);
			if (end == text.length()) {
				break;
			}
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}

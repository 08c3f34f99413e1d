package gfx;

import font.TextWrapper;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawn from a .GT sheet (layout in Sprite). With n characters in the charset, frame
 * k * n + i is character i of the charset in colour k (0 normal, 1 highlighted). Every glyph
 * frame is as tall as a line. A character that is not in the charset, such as a space, draws
 * nothing and advances a third of the line height.
 */
public final class BitmapFont {

	/**
	 * Added to the advance of every glyph, by every font.
	 */
	public static int charSpacing = 0;

	private Sprite sheet;
	private String charset;
	private int colorIndex;

	/**
	 * The flag is passed as true by every caller and is not used.
	 */
	public BitmapFont(byte[] data, String charset, boolean flag) {
		this.sheet = new Sprite();
		this.sheet.setImage(data, true);
		this.charset = charset;
	}

	/**
	 * The height of one line of text.
	 */
	public int getHeight() {
		// Frame 0 gives the line height, because every glyph frame is that tall.
		return sheet.getFrameHeight(0);
	}

	public int getCharHeight(char c) {
		// A character that is not in the charset gives index -1, so its height is 0.
		return sheet.getFrameHeight(charset.indexOf(c));
	}

	/**
	 * How far the pen moves for one character.
	 */
	public int getCharWidth(char c) {
		int index = charset.indexOf(c);
		if (index < 0) {
			// A character with no glyph advances a third of the line height, without charSpacing:
			// a 14-pixel line gives 4.
			return getHeight() / 3;
		}
		// charSpacing is added once per glyph, so a string of n glyphs grows by n * charSpacing.
		return sheet.getFrameWidth(index) + charSpacing;
	}

	public int getStringWidth(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += getCharWidth(s.charAt(i));
		}
		return width;
	}

	/**
	 * Selects the colour of the text drawn from now on: 0 normal, 1 highlighted.
	 */
	public void setColorIndex(int i) {
		colorIndex = i;
	}

	/**
	 * Draws one line. (x, y) is its top-left corner; with HCENTER x is its middle, with BASELINE
	 * y is its bottom.
	 */
	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			// Moves left by half the width, rounded down: a 25-pixel string centred on x 100
			// starts at 88.
			x -= getStringWidth(s) >> 1;
		}
		if ((anchor & Graphics.BASELINE) != 0) {
			// With BASELINE, y is the bottom of the line, so the top is one full line height above
			// it.
			y -= getHeight();
		}
		for (int i = 0; i < s.length(); i++) {
			int index = charset.indexOf(s.charAt(i));
			if (index >= 0) {
				// With 40 characters, index 3 in colour 1 draws frame 43.
				sheet.drawFrame(g, colorIndex * charset.length() + index, x, y, 0);
			}
			// The pen advances even for missing characters, so spaces keep their gap.
			x += getCharWidth(s.charAt(i));
		}
	}

	/**
	 * Wraps the text to width w and draws it as drawLines does.
	 */
	public void drawString(Graphics g, String s, int x, int y, int w, int h, int anchor) {
		// The text is wrapped again on every draw.
		drawLines(g, new TextWrapper(this, s, w).wrap(s, w), x, y, w, h, anchor);
	}

	/**
	 * Draws every line, one line height apart, the first one with its top at y. Lines start at x,
	 * or with HCENTER are centred in the box from x to x + w. The height h does not limit the
	 * lines drawn.
	 */
	public void drawLines(Graphics g, String[] lines, int x, int y, int w, int h, int anchor) {
		for (int i = 0; i < lines.length; i++) {
			int lineX = x;
			if ((anchor & Graphics.HCENTER) != 0) {
				// A line wider than w gets a negative offset and starts left of x.
				lineX = x + ((w - getStringWidth(lines[i])) >> 1);
			}
			// Anchor 0 is passed here because any centring has already been applied to lineX.
			drawString(g, lines[i], lineX, y + i * getHeight(), 0);
		}
	}

	/**
	 * The number of lines the text takes when wrapped to width w. The height h is not used.
	 */
	public int wrapLines(String s, int w, int h) {
		return new TextWrapper(this, s, w).wrap(s, w).length;
	}
}

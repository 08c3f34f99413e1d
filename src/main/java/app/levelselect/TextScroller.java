/*
 * Wraps text to a width and draws it in a clipped box that scrolls vertically when the lines are
 * taller than the box. The constructor decides once whether to scroll and reserves room for the
 * arrows. paint draws the arrows and the visible slice, and keys or drags move an offset kept
 * between 0 and -maxScroll. paint must run before dragScroll, since it records the origin that the
 * drag hit test uses.
 */
package app.levelselect;

import com.garlevel.TowerDefender.Utility.RmsStore;
import gfx.BitmapFont;
import font.TextWrapper;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextScroller {

	private BitmapFont font;

	private String[] lines;

	private Image arrowImage;

	private int height;

	private int width;

	/**
	 * 0 shows the first line; negative values move the text up.
	 */
	private int scrollOffset;

	private int maxScroll;

	private boolean scrollable;

	private int topInset;

	private int viewHeight;

	private int anchor;

	private int originX;

	private int originY;

	private int lastPointerY;

	public TextScroller(String text, BitmapFont aFont, int width, int itemHeight, Image scrollArrow, int textAnchor) {
		font = aFont;
		lines = new TextWrapper(aFont, text, width).wrap(text, width);

		height = itemHeight;

		anchor = Graphics.HCENTER | Graphics.BASELINE;

		// Example: 20 lines of 12 pixels in a 200-pixel box with a 10-pixel arrow give topInset
		// 12, viewHeight 176 and maxScroll 64.
		if (itemHeight < (lines.length * aFont.getHeight())) {
			scrollable = true;
			topInset = scrollArrow.getHeight() + 2;

			// reserve room for the up and down arrows
			itemHeight -= (scrollArrow.getHeight() << 1) + 4;
		}

		this.width = width;
		viewHeight = itemHeight;
		arrowImage = scrollArrow;
		maxScroll = lines.length * aFont.getHeight() - itemHeight;

		if (scrollable) {
			anchor = Graphics.HCENTER;
		}
	}

	public final void paint(Graphics graphics, int x, int y) {
		originX = x;
		originY = y;

		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();

		if (scrollable) {
			if (scrollOffset < 0) {
				graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT270,
						x + ((width - arrowImage.getWidth()) >> 1), y, 0);
			}

			// The down arrow shows while text remains below, at the bottom of the full height.
			if (scrollOffset > -maxScroll) {
				graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), Sprite.TRANS_ROT90,
						x + ((width - arrowImage.getWidth()) >> 1), y + height - arrowImage.getHeight(), 0);
			}
		}

		// Translate is undone before the old clip is restored, since setClip works in translated
		// coordinates.
		graphics.setClip(x, y + topInset, width, viewHeight);
		graphics.translate(0, scrollOffset);
		font.drawLines(graphics, lines, x, y + topInset, width, viewHeight, anchor);
		graphics.translate(0, -scrollOffset);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public final int getWidth() {
		return width;
	}

	public final int getViewHeight() {
		return viewHeight;
	}

	public final void scrollByKey(int keyCode, int gameAction) {
		if (scrollable) {
			if (RmsStore.isUpPressed(keyCode, gameAction) && scrollOffset < 0) {
				// Each key press moves by one character height, within 0 to -maxScroll.
				scrollOffset = Math.min(0, scrollOffset + font.getCharHeight('a'));
				return;
			}
			if (RmsStore.isDownPressed(keyCode, gameAction) && scrollOffset > -maxScroll) {
				scrollOffset = Math.max(-maxScroll, scrollOffset - font.getCharHeight('a'));
			}
		}
	}

	public final void pressAt(int y) {
		lastPointerY = y;
	}

	/**
	 * lastPointerY updates even when the pointer is outside the box, so re-entering does not jump.
	 * Dragging down moves the offset toward 0, showing earlier lines.
	 */
	public final void dragScroll(int x, int y) {
		if (!scrollable) {
			return;
		}

		int diff = y - lastPointerY;
		lastPointerY = y;

		if (RmsStore.isInside(originX, originY, width, height, x, y)) {

			scrollOffset += diff;
			if (scrollOffset < -maxScroll) {
				scrollOffset = -maxScroll;
			} else if (scrollOffset > 0) {
				scrollOffset = 0;
			}
		}
	}

}

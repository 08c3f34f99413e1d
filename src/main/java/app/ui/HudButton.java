/*
 * A build-menu button that draws one of two sprite frames and a number under it. For most types,
 * the enabled frame shows once the score reaches count, which acts as a price. Types 97 and 98
 * instead depend on the remaining bunker or mine stock, and drawCount shows that stock as "NX" in
 * place of the price.
 */
package app.ui;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

public final class HudButton {

	/**
	 * Compared with 91 to 98 by BoardView.createPending, and with 97 and 98 here.
	 */
	public int type;
	private Sprite sprite;
	private int normalFrame;

	private int disabledFrame;
	private int count; // shown on the button and compared with the score to
	// enable or disable it; -1 hides it

	public HudButton(Sprite pImg, int pButtonIndex, int pDisableButtonIndex, int pCount, int pID) {
		sprite = pImg;
		normalFrame = pButtonIndex;
		disabledFrame = pDisableButtonIndex;
		count = pCount;
		type = pID;
		
	}

	public final void draw(Graphics g, int x, int y) {
		boolean result;

		// Example: a score of 150 against a count of 100 draws the normal frame, while a score of
		// 90 draws the disabled one.
		if (type != 97 && type != 98) {
			result = GameEngine.getInstance().getScore() >= count;
		} else {
			if (type == 97) {
				result = GameEngine.getInstance().getWaves().getBunkerCount() > 0;
			} else if (type == 98) {
				result = GameEngine.getInstance().getWaves().getMineCount() > 0;
			} else {
				result = false;
			}
		}

		if (result) {
			sprite.drawFrame(g, normalFrame, x, y, 0);
		} else {
			sprite.drawFrame(g, disabledFrame, x, y, 0);
		}
	}

	/**
	 * Draws the price, or the remaining stock for bunkers and land mines.
	 */
	public final void drawCount(Graphics g, int idx, int idy) {

		// A count of -1 draws nothing, even for types 97 and 98. Types 97 and 98 show their stock,
		// and every other type shows count. The text is centred horizontally on frame 11's width,
		// or frame 44's for stock. Vertically it sits mid-height of frame 44, below frame 32's
		// height plus paddingY.
		if (count == -1 || type == 97 || type == 98) {
			if (count != -1) {

				if (type == 97) {
					String strRangeLevel = "" + GameEngine.getInstance().getWaves().getBunkerCount() + "X";
					GameConstants.font.drawString(g, strRangeLevel, idx + (sprite.getFrameWidth(44) >> 1) - (GameConstants.font.getStringWidth(strRangeLevel) >> 1), idy + (sprite.getFrameHeight(32) + GameConstants.paddingY)
							+ (sprite.getFrameHeight(44) >> 1) - (GameConstants.font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
				} else {
					String strRangeLevel = "" + GameEngine.getInstance().getWaves().getMineCount() + "X";
					GameConstants.font.drawString(g, strRangeLevel, idx + (sprite.getFrameWidth(44) >> 1) - (GameConstants.font.getStringWidth(strRangeLevel) >> 1), idy + (sprite.getFrameHeight(32) + GameConstants.paddingY)
							+ (sprite.getFrameHeight(44) >> 1) - (GameConstants.font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
				}

			}
			return;
		}

		String numberStr = "" + count;

		GameConstants.font.drawString(g, numberStr, idx + (sprite.getFrameWidth(11) >> 1) - (GameConstants.font.getStringWidth(numberStr) >> 1), idy + (sprite.getFrameHeight(32) + GameConstants.paddingY)
				+ (sprite.getFrameHeight(44) >> 1) - (GameConstants.font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
	}

	public final int getCount() {
		return count;
	}

}

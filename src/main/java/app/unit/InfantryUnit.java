/*
 * Defines a foot enemy that walks the map path through Unit's movement. It picks a body frame from
 * its current direction while it has health. Once health runs out it plays a death animation
 * instead, and it still counts as alive until that animation finishes, so it keeps being drawn.
 * Its width and height follow the frame for the current direction.
 */
package app.unit;

import gfx.AnimatedSprite;
import gfx.Sprite;
import app.ui.BoardView;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * Foot unit with 1000 health, a bounty of 250 and 5 points. Its speed comes from
 * GameConstants.
 */
public final class InfantryUnit extends Unit {

	private AnimatedSprite sprite;

	public InfantryUnit(Sprite hudImages, Sprite unitImages, Sprite sheet, BoardView context) {
		super(1000, hudImages, unitImages, sheet, context);
		this.frameCount = 3;
		this.bounty = 250;
		this.points = 5;
		// Animation 3 of the sheet is the death animation played in drawBody once health is gone.
		this.sprite = new AnimatedSprite(sheet, 3);
		this.speed = GameConstants.infantrySpeed;
	}

	public final void drawBody(Graphics g) {
		if (!hasHealth()) {
			sprite.draw(g, getScreenX() - GameConstants.offset.x, getScreenY() - GameConstants.offset.y, 0,
					false);
		} else if (4 == direction) {
			unitImages.drawFrame(g, 4, getScreenX() - GameConstants.offset.x,
					getScreenY() - GameConstants.offset.y, 0);
		} else if (1 == direction) {
			unitImages.drawFrame(g, 5, getScreenX() - GameConstants.offset.x,
					getScreenY() - GameConstants.offset.y, 0);
		} else if (2 == direction) {
			unitImages.drawFrame(g, 6, getScreenX() - GameConstants.offset.x,
					getScreenY() - GameConstants.offset.y, 0);
		} else {
			// Any other direction, including 3 and the initial -1, reuses frame 4 with 1 as the
			// last argument.
			unitImages.drawFrame(g, 4, getScreenX() - GameConstants.offset.x,
					getScreenY() - GameConstants.offset.y, 1);
		}
	}

	public final void update() {
		moveAlongPath();
	}

	public final boolean isAlive() {
		return hasHealth() || !sprite.isFinished();
	}

	public final int getWidth() {
		if (4 == direction) {
			return unitImages.getFrameWidth(4);
		} else if (1 == direction || 2 == direction) {
			return unitImages.getFrameWidth(6);
		}
		// Directions 3 and -1 fall back to Unit's fixed 40 pixels.
		return super.getWidth();
	}

	public final int getHeight() {
		if (4 == direction) {
			return unitImages.getFrameHeight(4);
		} else if (1 == direction || 2 == direction) {
			return unitImages.getFrameHeight(6);
		}
		return super.getHeight();
	}

}

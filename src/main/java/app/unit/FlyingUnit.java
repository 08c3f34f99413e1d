package app.unit;

import gfx.AnimatedSprite;
import gfx.Sprite;
import app.ui.BoardView;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * Air unit: only machine guns and turrets fire at it. It flies along the road at twice the foot
 * speed, with 600 health, a bounty of 300 and 5 points. It draws frames 1 (right, mirrored
 * for left), 2 (up) and 3 (down) of its sheet.
 */
public final class FlyingUnit extends Unit {

	private AnimatedSprite sprite;

	public FlyingUnit(Sprite hudImages, Sprite unitImages, Sprite sheet, BoardView context) {
		super(600, hudImages, unitImages, sheet, context);
		this.bounty = 300;
		this.points = 5;
		// Animation 3 is the death animation, which drawBody plays once the unit's health is gone.
		this.sprite = new AnimatedSprite(sheet, 3);
		// Shifting left by one doubles the speed: with infantrySpeed at its default of 3, this
		// unit moves 6.
		this.speed = GameConstants.infantrySpeed << 1;
	}

	public final void drawBody(Graphics g) {
		int x = getScreenX() - GameConstants.offset.x;
		int y = getScreenY() - GameConstants.offset.y;
		// A dead unit plays its death animation once, without looping, until isAlive turns false.
		if (!hasHealth()) {
			sprite.draw(g, x, y, 0, false);
		} else if (4 == direction) {
			unitImages.drawFrame(g, 1, x, y, 0);
		} else if (1 == direction) {
			unitImages.drawFrame(g, 2, x, y, 0);
		} else if (2 == direction) {
			unitImages.drawFrame(g, 3, x, y, 0);
		} else {
			// Any other direction is left, so it uses frame 1 mirrored about x.
			unitImages.drawFrame(g, 1, x, y, 1);
		}
	}

	public final void update() {
		moveAlongPath();
	}

	public final boolean isAlive() {
		// The unit stays alive after its health is gone, until its death animation has finished.
		return hasHealth() || !sprite.isFinished();
	}
}

package gfx;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one animation of a sheet. Nothing else advances it: each draw shows the current step and
 * moves on to the next one.
 */
public final class AnimatedSprite {

	private Sprite sheet;
	private short[] steps;
	private int step;
	private boolean finished;

	public AnimatedSprite(Sprite sheet, int animation) {
		this.sheet = sheet;
		// This is the sheet's own array, not a copy. An animation with no steps makes draw throw.
		this.steps = sheet.getAnimation(animation);
	}

	/**
	 * Draws the current step as Sprite.drawFrame does. After the last step a looping animation
	 * starts again; one that does not loop stays on its last step and is finished.
	 */
	public void draw(Graphics g, int x, int y, int flags, boolean loop) {
		// Draws first, then advances. A 3-step animation that does not loop is finished after the
		// third draw, and later draws repeat its last step.
		sheet.drawFrame(g, steps[step], x, y, flags);
		if (step < steps.length - 1) {
			step++;
		} else if (loop) {
			step = 0;
		} else {
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}
}

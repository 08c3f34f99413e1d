package objects;

import app.unit.Unit;
import gfx.Sprite;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.Utility.GameConstants;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A shot flying from its tower towards a unit, in map pixels. power is in whole health points.
 */
public final class Projectile {

	private Sprite sheet;
	private int frame;
	private int x, y;
	private Unit target;
	private int speed;
	private int power;
	private Tower owner;

	public Projectile(Sprite sheet, int frame, int x, int y, Unit target, int speed, int power) {
		this.sheet = sheet;
		this.frame = frame;
		this.x = x;
		this.y = y;
		this.target = target;
		this.speed = speed;
		this.power = power;
	}

	public void attach(Tower owner) {
		this.owner = owner;
	}

	/**
	 * Moves one step towards the target (not while the game is paused) and draws the shot. On
	 * reaching the target, or once the target is gone, it damages the target if alive, leaves the
	 * list and returns true.
	 */
	public boolean draw(Graphics g, Vector projectiles, Vector units) {
		// A target that has left the units list or has no health ends the shot without damage.
		boolean gone = !units.contains(target) || !target.hasHealth();
		// While the canvas screen is 12 the shot neither moves nor hits, but it is still drawn.
		if (!gone && GameCanvas.getScreen() != 12) {
			int dx = target.getX() - x;
			int dy = target.getY() - y;
			int dist = Math.max(Math.abs(dx), Math.abs(dy));
			if (dist <= speed) {
				// Damage is power shifted left 14 bits, so power 1000 becomes 16,384,000.
				target.takeDamage(power << 14);
				gone = true;
			} else {
				x += dx * speed / dist;
				y += dy * speed / dist;
			}
		}
		if (gone) {
			projectiles.removeElement(this);
			// Each removal frees one of the owner's in-flight slots. attach must have run first,
			// or owner is null here.
			owner.setShots(owner.getShots() - 1);
			return true;
		}
		sheet.drawFrame(g, frame, x - GameConstants.offset.x, y - GameConstants.offset.y, 0);
		return false;
	}
}

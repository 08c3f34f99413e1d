package objects;

import app.unit.Unit;
import gfx.Sprite;

import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * Something that homes in on a unit; at the end of its path (the unit) the engine kills the
 * unit and drops it. Nothing creates one yet.
 */
public final class Monster {

	private Sprite sheet;
	private int frame;
	private int x, y;
	private int speed;
	private Unit unit;

	public Monster(Sprite sheet, int frame, int x, int y, int speed, Unit unit) {
		this.sheet = sheet;
		this.frame = frame;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.unit = unit;
	}

	public void update() {
		int dx = unit.getX() - x;
		int dy = unit.getY() - y;
		// The larger axis gap, so a step moves at most speed pixels along either axis.
		int dist = Math.max(Math.abs(dx), Math.abs(dy));
		// Within one step it lands exactly on the unit, which lets hasReachedEnd compare with ==.
		// A gap of 0 takes this branch, so the division below never sees 0.
		if (dist <= speed) {
			x = unit.getX();
			y = unit.getY();
		} else {
			// Integer division: with dx 30, dy 10 and speed 6 it moves 6 and 2.
			x += dx * speed / dist;
			y += dy * speed / dist;
		}
	}

	public boolean hasReachedEnd() {
		return x == unit.getX() && y == unit.getY();
	}

	public Unit getUnit() {
		return unit;
	}

	public void draw(Graphics g) {
		sheet.drawFrame(g, frame, x - GameConstants.offset.x, y - GameConstants.offset.y, 0);
	}

	// The path is the flight to the unit; it ends there.
	public Monster getPath() {
		return this;
	}

	public boolean isEnd() {
		return hasReachedEnd();
	}
}

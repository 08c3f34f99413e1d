package objects;

import gfx.AnimatedSprite;
import gfx.Sprite;

import com.garlevel.TowerDefender.Utility.GameConstants;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A set of explosions (one animation of a sheet) at random points of a map rectangle, each one
 * starting two frames after the one before. Each item is {AnimatedSprite, int[] {x, y, delay}}.
 */
public class ExplosionAnimation {

	private Sprite sheet;
	private int animation;
	protected Vector items = new Vector();
	private Random random = new Random();

	public ExplosionAnimation(Sprite sheet, int animation) {
		this.sheet = sheet;
		this.animation = animation;
	}

	public void spawn(int count, int x, int y, int w, int h) {
		for (int i = 0; i < count; i++) {
			// >>> 1 clears the sign bit, so each remainder falls in 0..w or 0..h. Dividing by w +
			// 1 keeps the far edge reachable and avoids a zero divisor when w is 0.
			int[] place = { x + (random.nextInt() >>> 1) % (w + 1), y + (random.nextInt() >>> 1) % (h + 1),
					2 * i };
			items.addElement(new Object[] { new AnimatedSprite(sheet, animation), place });
		}
	}

	// Draws and advances every started explosion; a finished one leaves the list.
	public void draw(Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			int[] place = (int[]) item[1];
			// The delay counts draw calls, not time.
			if (place[2] > 0) {
				place[2]--;
			} else {
				AnimatedSprite blast = (AnimatedSprite) item[0];
				blast.draw(g, place[0] - GameConstants.offset.x, place[1] - GameConstants.offset.y, 0, false);
				if (blast.isFinished()) {
					// Step back so the element that moved into slot i is not skipped.
					items.removeElementAt(i);
					i--;
				}
			}
		}
	}

	public boolean isFinished() {
		// Also true before any spawn.
		return items.size() == 0;
	}
}

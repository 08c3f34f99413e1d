package objects;

import gfx.AnimatedSprite;
import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * A mine on a road tile. The first ground unit on its tile is killed, the mine plays the
 * explosion (animation 3 of the effect sheet) and then turns inactive, which removes it.
 */
public final class Mine extends Tower {

	private Sprite effects;
	private AnimatedSprite blast;

	public Mine(GameEngine game, Sprite weaponSheet, Sprite effectSheet) {
		super(game, weaponSheet, null, 0, 0, 0, 0, 0);
		effects = effectSheet;
	}

	public void prepare() {
		// With blast null and the mine inactive, render draws only the mine itself.
		blast = null;
		setActive(false);
	}

	public void render(Graphics g) {
		if (blast == null) {
			super.render(g);
		} else if (isActive()) {
			// x and y are the tile's top-left corner, so half a tile is added to centre the blast
			// on it.
			blast.draw(g, x + (GameConstants.tileWidth >> 1) - GameConstants.offset.x,
					y + (GameConstants.tileHeight >> 1) - GameConstants.offset.y, 0, false);
			if (blast.isFinished()) {
				setActive(false);
			}
		}
	}

	public boolean isStandingTileValid() {
		return game.isRoad(GameConstants.cursorCol, GameConstants.cursorRow);
	}

	public boolean touches(int px, int py) {
		// Compares tiles by integer division, and a mine that has fired no longer touches
		// anything.
		return blast == null && px / GameConstants.tileWidth == x / GameConstants.tileWidth
				&& py / GameConstants.tileHeight == y / GameConstants.tileHeight;
	}

	public boolean covers(int px, int py) {
		return touches(px, py);
	}

	public void tick() {
		// Fires only once, since a set blast means it has fired. target must be set before tick
		// runs.
		if (blast == null && target.hasHealth()) {
			target.takeDamage(-1);
			blast = new AnimatedSprite(effects, 3);
		}
	}
}

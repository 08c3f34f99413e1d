package app.ui;

import gfx.AnimatedSprite;
import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the map cursor centred on its tile. A tower on the tile takes priority, then a free build
 * tile, then a road tile, and the default sprite is used otherwise.
 */
public final class CursorRenderer {
	private AnimatedSprite validSprite;
	private AnimatedSprite defaultSprite;
	private AnimatedSprite occupiedSprite;
	private AnimatedSprite lockedSprite;
	private GameEngine game;

	public CursorRenderer(Sprite sprite, GameEngine game) {
		// These are animation indices within the shared sprite. validSprite is the one shown on a
		// free build tile.
		validSprite = new AnimatedSprite(sprite, 0);
		defaultSprite = new AnimatedSprite(sprite, 2);
		occupiedSprite = new AnimatedSprite(sprite, 4);
		lockedSprite = new AnimatedSprite(sprite, 3);
		this.game = game;
	}

	public final void drawCursor(Graphics g) {
		if (game.isTowerAtCursor()) {
			// Centre of the cursor tile in screen space: column times tile width, plus half a
			// tile, minus the frame offset. The row gives y the same way.
			lockedSprite.draw(g, GameConstants.cursorCol * GameConstants.tileWidth
					- GameConstants.offset.x + (GameConstants.tileWidth >> 1),
					GameConstants.cursorRow * GameConstants.tileHeight
							+ (GameConstants.tileHeight >> 1)
							- GameConstants.offset.y, 0, true);
		} else if (game.canBuildAtCursor()) {
			validSprite.draw(g, GameConstants.cursorCol * GameConstants.tileWidth
					- GameConstants.offset.x + (GameConstants.tileWidth >> 1),
					GameConstants.cursorRow * GameConstants.tileHeight
							+ (GameConstants.tileHeight >> 1)
							- GameConstants.offset.y, 0, true);
		} else if (game.isRoad(GameConstants.cursorCol,
				GameConstants.cursorRow)) {
			occupiedSprite.draw(g, GameConstants.cursorCol
					* GameConstants.tileWidth - GameConstants.offset.x
					+ (GameConstants.tileWidth >> 1),
					GameConstants.cursorRow * GameConstants.tileHeight
							+ (GameConstants.tileHeight >> 1)
							- GameConstants.offset.y, 0, true);
		} else {
			defaultSprite.draw(g, GameConstants.cursorCol * GameConstants.tileWidth
					- GameConstants.offset.x + (GameConstants.tileWidth >> 1),
					GameConstants.cursorRow * GameConstants.tileHeight
							+ (GameConstants.tileHeight >> 1)
							- GameConstants.offset.y, 0, true);
		}
	}
}

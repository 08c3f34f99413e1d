package objects;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * The bunker strike: a column of tileSpace vehicles (frame 0 of the vehicle sheet) stacked up
 * from y drives from the left edge across the map. limitX is its front edge; the engine kills
 * the units left of it while the strike's explosions play.
 */
public final class Bunker extends Tower {

	private static final int SPEED = 8;

	public static int limitX;

	private Sprite vehicles;
	private int tileSpace;

	public Bunker(GameEngine game, Sprite weaponSheet, Sprite vehicleSheet) {
		super(game, weaponSheet, null, 0, 0, 0, 0, 0);
		vehicles = vehicleSheet;
		// limitX is static, so each new strike resets the value shared with the engine.
		limitX = 0;
		int w = GameConstants.mapCols * GameConstants.tileWidth;
		// Spawns one explosion for every two steps of the drive across the map: 20 columns of 16
		// pixels give 320 / 8 / 2 + 1 = 21.
		game.getSpawner().spawn(w / SPEED / 2 + 1, 0, 0, w, GameConstants.mapRows * GameConstants.tileHeight);
	}

	public void setTileSpace(int tileSpace) {
		this.tileSpace = tileSpace;
	}

	// Placed towers get no per-frame call, so the column moves here.
	public void render(Graphics g) {
		// The column holds still while screen 12 is shown.
		if (GameCanvas.getScreen() != 12) {
			x += SPEED;
		}
		// The front edge is the left x plus the vehicle width, and limitX follows it on every
		// draw.
		maxX = x + vehicles.getFrameWidth(0);
		limitX = maxX;
		// The loop starts at 1, so the lowest vehicle sits one frame height above y.
		for (int i = 1; i <= tileSpace; i++) {
			vehicles.drawFrame(g, 0, x - GameConstants.offset.x,
					y - GameConstants.offset.y - i * vehicles.getFrameHeight(0), 0);
		}
	}
}

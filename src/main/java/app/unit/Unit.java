/*
 * Holds the state of an enemy that follows a path of tiles on layer 2 of the board's tile layer.
 * tick lowers the bounty and calls the subclass update, which is expected to call moveAlongPath.
 * That method steps the pixel position toward the target computed by syncPixelPosition, snaps to
 * it when close, and then picks the next tile. tryMove and canEnterTile keep a two-tile history so
 * a unit does not step back onto the tile it came from. Health is stored in fixed point, and
 * render draws a bar once the unit has been hurt.
 */
package app.unit;

import gfx.AnimatedSprite;
import gfx.Sprite;
import app.ui.BoardView;
import app.ui.Drawable;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

public abstract class Unit implements Drawable {

	/**
	 * Tile codes read from layer 2; tileCode holds whichever one the unit is following.
	 */
	private static final int TILE_MOUNTAIN = 28;
	private static final int ROAD_TILE = 25;

	protected Sprite hudImages;
	protected Sprite unitImages;

	protected AnimatedSprite idleSprite, moveSprite, deathSprite, attackSprite;

	private boolean stopped = false;

	private int curCol = -1;
	private int curRow = -1;

	private int prevRow = -1;
	private int prevCol = -1;

	private int tileCol = 0;
	private int tileRow = 0;

	protected int posX = 0;
	protected int posY = 0;

	private int minX = 0;
	private int minY = 0;

	protected int frameCount = 0;
	private boolean moving = false;
	private boolean idle = false;

	protected int speed = 5;
	private int multiplier = 1;
	private int targetIndex = -1;
	private int maxHealth = 0;
	private int health = maxHealth;

	// the money and the score a killed unit pays; the bounty shrinks by one each tick
	protected int bounty = 100;
	protected int points = 2;

	protected int direction = -1;
	private BoardView context;
	private long spawnTime;
	// code of the tiles the unit currently follows (25 or 28)
	private int tileCode = 0;

	public Unit(int maxHealth, Sprite hudImages, Sprite unitImages, Sprite sheet, BoardView context) {
		this.maxHealth = maxHealth;
		this.hudImages = hudImages;
		this.unitImages = unitImages;
		this.context = context;
		// For example, a maxHealth of 1000 is stored as 1000 << 14 = 16384000.
		health = maxHealth << 14; // fixed point, 14 fraction bits
	}

	private void recordPosition(int col, int row) {
		prevRow = curRow;
		prevCol = curCol;
		curRow = row;
		curCol = col;
	}

	public abstract void drawBody(Graphics g);

	public abstract void update();

	public final void tick() {
		// The bounty drops by one each tick and stops at 1: starting from 250, it reaches 1 after
		// 249 ticks.
		if (bounty > 1) {
			bounty--;
		}
		update();
	}

	public final void render(Graphics g) {
		boolean full;
		int barX, barY;
		int hpWidth;
		if (isAlive()) {
			drawBody(g);
			// Compares in fixed point, so the bar appears after any damage at all.
			full = health == maxHealth << 14;
			if (!full && hasHealth()) {
				// draw health bar
				barX = posX - (hudImages.getFrameWidth(12) >> 1) - GameConstants.offset.x + 1;
				barY = posY - (hudImages.getFrameHeight(12) >> 1) - GameConstants.offset.y - 4;

				g.setColor(0xff0000);
				g.fillRect(barX, barY, 29, 4);

				// Uses whole health points against a 30-pixel bar. With half of 1000 health left,
				// 500 * 30 / 1000 = 15 pixels of green.
				hpWidth = (health >> 14) * 30 / maxHealth;
				g.setColor(0x00ff00);
				g.fillRect(barX, barY + 1, hpWidth - 1, 4);
				g.setColor(0xffffff);
				g.drawRect(barX, barY, 30, 5);
			}
		}

		// Set once, on the first render, from the system clock.
		if (spawnTime == 0) {
			spawnTime = System.currentTimeMillis();
		}
	}

	// getters
	public final int getY() {
		return posY;
	}

	public final int getX() {
		return posX;
	}

	public int getAnchorY() {
		return posY;
	}

	public int getWidth() {
		return 40;
	}

	public int getHeight() {
		return 40;
	}

	public boolean isAlive() {
		return health > 0;
	}

	public final void kill(int reason) {
		health = -1;
	}

	public final int getPoints() {
		return points;
	}

	public final int getBounty() {
		return bounty;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	public final int getSpeed() {
		return speed;
	}

	public final int getMultiplier() {
		return multiplier;
	}

	public final int getTargetIndex() {
		return targetIndex;
	}

	/**
	 * Moves by speed toward minX or minY and snaps to the target once another two steps would
	 * reach or pass it. Example going down: posY 10, minY 32, speed 5. The positions become 15, 20
	 * and 25, then 25 + 10 = 35 > 32, so posY snaps to 32 and the unit counts as stopped.
	 */
	public final void moveAlongPath() {
		boolean stopped = false;
		if (direction == -1) {
			stopped = true;
		} else {
			switch (direction) {
			case 1: // up
				if (posY - 2 * speed < minY) {
					posY = minY;
					stopped = true;
				} else {
					posY -= speed;
				}
				break;
			case 2: // down
				if (posY + 2 * speed > minY) {
					posY = minY;
					stopped = true;
				} else {
					posY += speed;
				}
				break;
			case 3: // left
				if (posX - 2 * speed < minX) {
					posX = minX;
					stopped = true;
				} else {
					posX -= speed;
				}
				break;
			case 4: // right
				if (posX + 2 * speed > minX) {
					posX = minX;
					stopped = true;
				} else {
					posX += speed;
				}
				break;
			}
		}

		// determine next tile based on surrounding terrain when stopped
		if (stopped) {
			// With no direction yet, tries up then right, each first on road and then on mountain
			// tiles. tileCode ends as the code of the attempt that succeeded, or 28 when none
			// does.
			if (direction == -1) {
				// no direction yet: pick the first matching neighbour tile
				boolean success = tryMove(1, ROAD_TILE);
				tileCode = ROAD_TILE;
				if (!success) {
					success = tryMove(1, TILE_MOUNTAIN);
					tileCode = TILE_MOUNTAIN;
				}
				if (!success) {
					success = tryMove(4, ROAD_TILE);
					tileCode = ROAD_TILE;
				}
				if (!success) {
					tryMove(4, TILE_MOUNTAIN);
					tileCode = TILE_MOUNTAIN;
				}
				return;
			} else {
				// try the current direction first, then the others
				if (!moving) {
					boolean success = tryMove(direction, tileCode);
					if (!success) {
						// Keeps going straight when possible; otherwise tries directions 1 to 4 in
						// order, skipping the current one.
						for (int d = 1; d <= 4; d++) {
							if (d != direction) {
								if (tryMove(d, tileCode)) {
									success = true;
									break;
								}
							}
						}
					}
					if (!success) {
						// fall back to neighbouring tiles with code 27
						if (!isOutOfBounds(tileCol, tileRow + 1)
								&& 27 == context.getTileLayer().getTile(tileRow + 1, tileCol, 2)) {
							direction = 4;
							tileRow++;
							moving = true;
							syncPixelPosition();
						} else if (!isOutOfBounds(tileCol - 1, tileRow)
								&& 27 == context.getTileLayer().getTile(tileRow, tileCol - 1, 2)) {
							tileCol--;
							moving = true;
							direction = 1;
							syncPixelPosition();
						} else if (!isOutOfBounds(tileCol + 1, tileRow)
								&& 27 == context.getTileLayer().getTile(tileRow, tileCol + 1, 2)) {
							tileCol++;
							moving = true;
							direction = 2;
							syncPixelPosition();
						}
					}
				}
			}
		}
	}

	/**
	 * On success the new tile is pushed into the two-tile history, the tile index moves, and the
	 * pixel target is recomputed. On failure nothing changes.
	 */
	private boolean tryMove(int dir, int code) {
		switch (dir) {
		case 1: // up
			if (canEnterTile(tileCol - 1, tileRow, code)) {
				recordPosition(tileCol - 1, tileRow);
				tileCol--;
				direction = 1;
				syncPixelPosition();
				return true;
			}
			break;
		case 2: // down
			if (canEnterTile(tileCol + 1, tileRow, code)) {
				recordPosition(tileCol + 1, tileRow);
				tileCol++;
				direction = 2;
				syncPixelPosition();
				return true;
			}
			break;
		case 3: // left
			if (canEnterTile(tileCol, tileRow - 1, code)) {
				recordPosition(tileCol, tileRow - 1);
				tileRow--;
				direction = 3;
				syncPixelPosition();
				return true;
			}
			break;
		case 4: // right
			if (canEnterTile(tileCol, tileRow + 1, code)) {
				recordPosition(tileCol, tileRow + 1);
				tileRow++;
				direction = 4;
				syncPixelPosition();
				return true;
			}
			break;
		}
		return false;
	}

	private boolean canEnterTile(int col, int row, int expected) {
		if (isOutOfBounds(col, row))
			return false;
		if (expected == context.getTileLayer().getTile(row, col, 2)) {
			// Rejects the current and the previous tile, so the unit cannot turn back onto the
			// tile it just left.
			boolean equalsCurrent = (prevRow == row && prevCol == col) || (curRow == row && curCol == col);
			if (!equalsCurrent) {
				return true;
			}
		}
		return false;
	}

	private static boolean isOutOfBounds(int col, int row) {
		if (col >= 0 && row >= 0 && row < GameConstants.mapRows && col < GameConstants.mapCols) {
			return false;
		}
		return true;
	}

	/**
	 * tileRow feeds x and tileCol feeds y, matching tryMove, where up and down change tileCol. For
	 * example, tileRow 3 with a tileWidth of 16 gives minX 48.
	 */
	private void syncPixelPosition() {
		minX = GameConstants.tileWidth * tileRow;
		minY = GameConstants.tileHeight * tileCol;
	}

	// setters
	public final void setSpeed(int speed) {
		this.speed = speed;
	}

	public final void setTargetIndex(int targetIndex) {
		this.targetIndex = targetIndex;
	}

	public final void setTileCol(int tileCol) {
		this.tileCol = tileCol;
	}

	public final void setTileRow(int tileRow) {
		this.tileRow = tileRow;
	}

	public final void setX(int x) {
		this.posX = x;
	}

	public final int getScreenX() {
		return this.posX;
	}

	public final void setMinX(int minX) {
		this.minX = minX;
	}

	public final int getMinX() {
		return this.minX;
	}

	public final void setY(int y) {
		this.posY = y;
	}

	public final int getScreenY() {
		return this.posY;
	}

	public final void setMinY(int minY) {
		this.minY = minY;
	}

	public final boolean isMoving() {
		return moving;
	}

	public final void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public final boolean isStopped() {
		return this.stopped;
	}

	public final void takeDamage(int sig) {
		// -1 empties health outright. Any other amount is subtracted from the fixed-point value,
		// so 16384 removes one whole health point.
		if (sig == -1) {
			health = 0;
		} else {
			health -= sig;
		}
	}

	public final boolean hasHealth() {
		return health > 0;
	}

	public final int getTileCol() {
		return this.tileCol;
	}

	public final int getTileRow() {
		return tileRow;
	}
}

package objects;

import app.unit.Unit;
import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;

import javax.microedition.lcdui.Graphics;

/**
 * A weapon placed on a map tile. x and y are the tile's top-left in map pixels; range is the
 * diameter of the circle it fires into. level is the upgrade level (0..2); shots counts the
 * projectiles of this tower still in flight.
 */
public abstract class Tower {

	/**
	 * Pixels a shot moves per tick along its larger axis.
	 */
	private static final int SHOT_SPEED = 8;

	protected GameEngine game;
	protected Sprite sprite;
	private Sprite shotSheet;
	private int shotFrame;

	public int maxX;
	protected int x, y;
	/**
	 * A new tower starts selected, so its range circle shows while it is being placed.
	 */
	private boolean active, selected = true, engaged, sold;
	protected Unit target;

	private int level, shots, maxShots;
	private int price, upgradeCost, range, power;
	private int cooldown;
	public int fireInterval = GameConstants.fireInterval;

	// maxShots caps the shots in flight; a tower fires fireInterval ticks apart.
	protected Tower(GameEngine game, Sprite sprite, Sprite shotSheet, int shotFrame, int price, int range, int power,
			int maxShots) {
		this.game = game;
		this.sprite = sprite;
		this.shotSheet = shotSheet;
		this.shotFrame = shotFrame;
		this.price = price;
		// The upgrade cost starts equal to the price.
		this.upgradeCost = price;
		this.range = range;
		this.power = power;
		this.maxShots = maxShots;
	}

	/**
	 * Draws the body (frame 30 of the weapon sheet) from the tile's top-left; a tower still being
	 * placed also shows its range.
	 */
	public void render(Graphics g) {
		sprite.drawFrame(g, 30, x - GameConstants.offset.x, y - GameConstants.offset.y, 0);
		if (selected) {
			g.setColor(0xffffff);
			// The circle is centred on the tile centre: with range 120 its box is 120 wide and
			// starts 60 left of that centre.
			g.drawArc(x + (GameConstants.tileWidth >> 1) - (range >> 1) - GameConstants.offset.x,
					y + (GameConstants.tileHeight >> 1) - (range >> 1) - GameConstants.offset.y, range, range, 0, 360);
		}
	}

	// A tower being placed follows the cursor tile.
	public void update() {
		// Snaps to the grid: column 3 puts x at 3 * tileWidth.
		x = GameConstants.cursorCol * GameConstants.tileWidth;
		y = GameConstants.cursorRow * GameConstants.tileHeight;
	}

	public boolean isStandingTileValid() {
		return game.canBuildAtCursor();
	}

	/**
	 * Distances run from the tile's top-left x, y with radius range / 2, so range 120 accepts
	 * dx*dx + dy*dy up to 3600.
	 */
	public boolean covers(int px, int py) {
		int dx = px - x;
		int dy = py - y;
		int r = range >> 1;
		return dx * dx + dy * dy <= r * r;
	}

	// Counts down the fire interval and then fires one projectile at the target.
	public void tick() {
		// cooldown starts at 0, so the first tick fires at once. A fireInterval of 1 or less fires
		// every tick.
		if (--cooldown > 0) {
			return;
		}
		cooldown = fireInterval;
		// The shot starts at the tile centre. maxShots and target are not checked here.
		game.addProjectile(new Projectile(shotSheet, shotFrame, x + (GameConstants.tileWidth >> 1),
				y + (GameConstants.tileHeight >> 1), target, SHOT_SPEED, power), this);
	}

	public void engage(Unit unit) {
		target = unit;
	}

	public Unit getTarget() {
		return target;
	}

	public boolean isEngaged() {
		return engaged;
	}

	public void setEngaged(boolean engaged) {
		this.engaged = engaged;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSold() {
		return sold;
	}

	public void setSold(boolean sold) {
		this.sold = sold;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getShots() {
		return shots;
	}

	public void setShots(int shots) {
		this.shots = shots;
	}

	public int getMaxShots() {
		return maxShots;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getSellPrice() {
		// Integer halving: price 100 sells for 50, 75 for 37.
		return price / 2;
	}

	public int getUpgradeCost() {
		return upgradeCost;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public Sprite getSprite() {
		return sprite;
	}
}

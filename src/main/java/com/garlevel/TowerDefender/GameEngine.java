/*
 * Runs the in-game part of a tower-defence level as a state machine held in the static state
 * field. paint draws the map, castle, entities, HUD and the overlay for the current state, update
 * moves units and towers, and the key and pointer handlers send input to the map view, build menu
 * or upgrade popup and call setState. initialize must run first, because it loads the sprite
 * sheets and builds the views, wave manager and lists the other methods read; loadLevel then
 * copies the map geometry into GameConstants and sets the level's lives, score and build items.
 * Waves are spawned from paint once the 9 s banner countdown since stateStartTime has passed and
 * nothing is pending or alive, and update closes a wave through nextWave. When the last castle
 * life is lost, state 27 plays the explosion and paint then moves to the lost screen in state 28.
 */
package com.garlevel.TowerDefender;

import objects.Bunker;
import objects.CannonTower;
import objects.ExplosionAnimation;
import objects.FlameTower;
import objects.FlameWeapon;
import objects.Mine;
import objects.MissileTower;
import objects.Monster;
import objects.Projectile;
import objects.Tower;
import objects.Turret;
import objects.WaveSpawner;

import com.garlevel.TowerDefender.Utility.Command;
import com.garlevel.TowerDefender.Utility.EntityList;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.GameImage;
import com.garlevel.TowerDefender.Utility.RmsStore;

import app.levelselect.DeviceConfig;
import app.levelselect.LevelSelectView;

import app.unit.FlyingUnit;
import app.unit.Unit;

import gfx.AnimatedSprite;
import gfx.BitmapFont;
import gfx.Sprite;
import gfx.TileLayer;

import sound.AudioManager;

import app.ui.BoardView;
import app.ui.CursorRenderer;
import app.ui.ItemStrip;
import app.ui.WeaponPanel;

import wave.WaveManager;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameEngine {

	/**
	 * Set by the constructor; getInstance and the static draw helpers read the most recently
	 * constructed engine through it.
	 */
	private static GameEngine instance;
	/**
	 * Current engine state; the shown code changes it only through setState, so every change also
	 * runs the lastState bookkeeping and the hookStates check.
	 */
	private static int state;
	/**
	 * State 18's key press returns here, and paint skips the normal banner branch while it is 19;
	 * setState leaves it unchanged when leaving states 11, 12, 17 or 18.
	 */
	private static int lastState;
	/**
	 * Always written together with lastState in setState, so both hold the same value; only
	 * getPrevState reads it.
	 */
	private static int prevState;
	/**
	 * Where a key press in state 16 goes, set from outside through setReturnState; nothing happens
	 * while it equals 16.
	 */
	private static int returnState;
	/**
	 * While true, the loading screen in state 25 also paints BoardView.paintBoard; it is cleared
	 * whenever a key leaves states 24 or 28 for state 25.
	 */
	public static boolean showOverlay = false;

	/**
	 * Created lazily by the first drawCenterMessage call that uses an icon; that first call only
	 * creates it, and later calls draw it.
	 */
	private AnimatedSprite popupFrame;

	/**
	 * Loaded in initialize; loadLevel sets it to null for level types 0 and 1, and dispose nulls
	 * it without calling release.
	 */
	private Sprite backgroundSheet;

	/**
	 * Drawn for unit types 0 and 1 through unitSheets and handed to the wave manager.
	 */
	private Sprite soldierSheet;

	/**
	 * Also supplies frame 12 for the level banner and frame 13 for the castle-hit popup, besides
	 * unit types 2 to 5.
	 */
	private Sprite vehicleSheet;

	private Sprite weaponSheet;

	/**
	 * Shared by the build menu, the cursor panel and the upgrade popup; its frame 32 width also
	 * sets the icon gap in drawCenterMessage.
	 */
	private Sprite weaponSelectionSheet;

	private Sprite effectSheet;

	/**
	 * Owns the tile layer, cursor, scroll offsets and the pending item shown in state 20; most map
	 * queries here go through it.
	 */
	private BoardView mapView;

	/**
	 * Draws the cursor in every painted state except 25 and 20.
	 */
	private CursorRenderer buildPanel;

	/**
	 * Receives key and pointer input in state 15; its newest item supplies the info card in state
	 * 17.
	 */
	private ItemStrip buildMenu;

	/**
	 * Gets input in states 20 and 21 only while its weapon field is non-null, and is drawn in
	 * state 21 unless that weapon is a Mine.
	 */
	private WeaponPanel upgradePopup;

	/**
	 * Holds every placed tower, mines included; update scans it once per tick to pick targets and
	 * to drop finished bunkers and mines.
	 */
	private Vector towers;

	/**
	 * Monster objects that paint updates and draws in the play states; update drops a monster once
	 * its path ends, and the list is emptied after each new wave spawns.
	 */
	private Vector enemies = new Vector();

	/**
	 * Filled only through addProjectile; paint draws each entry and lets it leave the list.
	 */
	private Vector projectiles = new Vector();

	/**
	 * Drawn right after the board; an inactive mine is removed from both this list and towers.
	 */
	private Vector mines = new Vector();

	/**
	 * Live units of the current wave; paint spawns the next wave only when this list and the
	 * pending list are both empty.
	 */
	private Vector units;

	// Lowered each time a unit reaches the castle; the level is lost at zero.
	public static int castleLives = 1;

	/**
	 * Raised by a unit's bounty when update removes that unit while it is not moving; shown in the
	 * HUD and on the result card.
	 */
	private int money = 0;

	/**
	 * Starts at 50 here, but resetLevel zeroes it and loadLevel may replace it with the level's
	 * score limit.
	 */
	private int score = 50;

	private WaveManager waves;

	/**
	 * Start of the 9000 ms window in which paint slides the level banner in; waves spawn and tick
	 * only after it. nextWave and state 22's exit reset it, and update(long) shifts it while
	 * paused.
	 */
	private long stateStartTime = System.currentTimeMillis();

	// when paint last ran; a paused frame moves stateStartTime on by the time since then
	private long paintTime;

	/**
	 * Time the castle last lost a life; for 3000 ms after it paint draws vehicle frame 13 at
	 * popupX.
	 */
	private long lastHitTime = 0L;

	/**
	 * Spawned over the castle when the last life goes; drawn in states 27 and 28, and its end
	 * moves 27 to 28.
	 */
	private ExplosionAnimation explosionAnim;

	/**
	 * Drawn in state 22; update leaves state 22 once its item list is empty.
	 */
	private WaveSpawner spawner;

	/**
	 * Height of the two bars in state 22. Each of the two bar passes per frame adds 3 until it
	 * reaches 30, so from 0 it takes five frames (6, 12, 18, 24, 30).
	 */
	private int bannerOffset = 0;

	/**
	 * Build slot count for the level, read from the wave manager in loadLevel and passed to the
	 * build menu.
	 */
	private int slotCount = 1;

	/**
	 * While false, a key press in state 19 moves to state 14; markHelpShown sets it.
	 */
	public static boolean helpShown = false;

	public static boolean gameOver = false;

	public static boolean victory = false;

	public static boolean paused = false;

	/**
	 * String 8 of the canvas strings; its width feeds bannerWidth.
	 */
	private String levelName;

	/**
	 * resetLevel sets it from stage + 2, which with stage at -1 gives "1"; paint later rewrites it
	 * as stage + 1.
	 */
	private String levelNumberText;

	/**
	 * Width of the level name plus half the number's width; the banner starts this far left of the
	 * screen, and nextWave moves it back by this much.
	 */
	public int bannerWidth;

	/**
	 * Vertical middle of the screen, where the level banner is drawn.
	 */
	private int bannerY;

	/**
	 * Left edge of the banner; paint adds 5 per frame until it reaches 0.
	 */
	public int bannerX;

	/**
	 * Left edge of the castle-hit popup, resting at the screen width minus vehicle frame 13's
	 * width.
	 */
	private int popupX;

	/**
	 * Indexed by the unit type from the wave grid: types 0 and 1 use the soldier sheet, 2 to 5 the
	 * vehicle sheet.
	 */
	private Sprite[] unitSheets = new Sprite[GameConstants.unitTypeCount];

	/**
	 * Cost per unit type for the state 16 info card, drawn as a bar against costLimit, so type 4
	 * at 5000 fills it.
	 */
	private int unitCosts[] = { 50, 180, 1000, 300, 5000, 600 };

	private int costLimit = 5000;

	/**
	 * Size per unit type for the state 16 info card, drawn as a bar against upgradeLimit 9.
	 */
	private int unitSizes[] = { 4, 4, 6, 9, 3, 5 };

	private int upgradeLimit = 9;

	/**
	 * Chooses between buildDefaultItems and buildLevelItems when loadLevel fills the build menu.
	 */
	public static boolean compactLayout = false;

	/**
	 * Last pointer position; onPointerDragged measures its threshold and scroll deltas from it.
	 */
	private static int pointerX;

	private static int pointerY;

	// for pointer drag release handling (mouse-style)
	private int dragThreshold = 10;

	/**
	 * Set when a drag scrolls the map, so the next pointer press is swallowed instead of acting as
	 * a tap.
	 */
	private boolean dragHandled = false;

	// states that start a StartLevelTask when entered
	private static int[] hookStates = new int[] { 25 };

	/**
	 * Every construction replaces the static instance, so static helpers always see the latest
	 * engine.
	 */
	public GameEngine() {
		instance = this;
	}

	/**
	 * Order matters: the selection sheet must exist before the menu, cursor panel and popup that
	 * take it, and the vehicle sheet, wave manager and lists must exist before resetLevel, which
	 * empties the lists and measures vehicle frame 13 for popupX.
	 */
	public final void initialize() {
		backgroundSheet = new Sprite();
		backgroundSheet.setImage(Sprite.load("/background.GT"), true);

		weaponSheet = new Sprite();
		weaponSheet.setImage(Sprite.load("/weapons.GT"), true);

		weaponSelectionSheet = new Sprite();
		weaponSelectionSheet.setImage(Sprite.load("/weapons-selection.GT"), true);

		buildMenu = new ItemStrip(weaponSelectionSheet);

		soldierSheet = new Sprite();
		soldierSheet.setImage(Sprite.load("/soldier.GT"), true);

		vehicleSheet = new Sprite();
		vehicleSheet.setImage(Sprite.load("/vehicales.GT"), true);

		effectSheet = new Sprite();
		effectSheet.setImage(Sprite.load("/effects.GT"), true);

		buildPanel = new CursorRenderer(weaponSelectionSheet, this);

		mapView = new BoardView(backgroundSheet, buildMenu, effectSheet, this);

		upgradePopup = new WeaponPanel(weaponSelectionSheet);

		units = new Vector();

		towers = new Vector();

		waves = new WaveManager(soldierSheet, vehicleSheet, effectSheet, mapView);

		resetLevel();

		explosionAnim = new ExplosionAnimation(effectSheet, 3);
		spawner = new WaveSpawner(effectSheet, 3);
		spawner.spawn(1, 0, 0, 0, 0);

		unitSheets[0] = soldierSheet;
		unitSheets[1] = soldierSheet;
		unitSheets[2] = vehicleSheet;
		unitSheets[3] = vehicleSheet;
		unitSheets[4] = vehicleSheet;
		unitSheets[5] = vehicleSheet;

		showOverlay = false;
	}

	/**
	 * Zeroes money and score, sets the wave stage to -1 and empties the pending queue, every
	 * entity list and the shared EntityList, then rebuilds the banner. For example, a name 80 px
	 * wide and a number 8 px wide give bannerWidth 84 and bannerX -84, so the banner starts fully
	 * off-screen.
	 */
	public final void resetLevel() {
		money = 0;
		score = 0;
		GameConstants.stage = -1;

		waves.getPending().removeAllElements();
		units.removeAllElements();
		towers.removeAllElements();
		enemies.removeAllElements();
		projectiles.removeAllElements();
		mines.removeAllElements();
		EntityList.getAll().removeAllElements();

		levelName = (String) GameCanvas.getInstance().getStrings().elementAt(8);

		levelNumberText = "" + (GameConstants.stage + 2);

		popupX = GameConstants.screenWidth - vehicleSheet.getFrameWidth(13);

		bannerWidth = GameConstants.font.getStringWidth(levelName)
				+ (GameConstants.font.getStringWidth(levelNumberText) >> 1);

		bannerX = -bannerWidth;
		bannerY = GameConstants.screenHeight >> 1;
	}

	public final void handleKeyPress(int keyCode, int action) {
		// Only state 25 returns here, since the other three tests all hold whenever the state is
		// 25.
		if (state != 8 && state == 25 && state != 17 && state != 16) {
			return;
		}

		switch (state) {
		case 11:
			return;
		case 13:
			// States 13 and 14 pass the key to the map view for cursor movement.
			mapView.handleKey(keyCode, action);
			return;
		case 14:
			mapView.handleKey(keyCode, action);
			return;
		case 15:
			buildMenu.handleKey(keyCode, action);
			return;
		case 16:
			// Saves records before returning to the stored state; a returnState of 16 leaves the
			// screen unchanged.
			if (returnState != state) {
				System.out.println("character help is sores");
				TowerDefenderMidlet.saveRecords();
				setState(returnState);
			}
			break;
		case 17:
			// Any item other than index 7 closes the card back to the build menu in state 15.
			if (buildMenu.getSelectedIndex() != 7) {
				setState(15);
				return;
			}
			break;
		case 18:
			setState(lastState);
			return;
		case 19:
			// With help already shown, the key is ignored and state 19 stays.
			if (!helpShown) {
				setState(14);
				return;
			}
			break;
		case 20:
			// The map view sees the key first, then the popup, if it holds a weapon, handles it
			// too.
			mapView.handleKey(keyCode, action);
			// falls through to the upgrade popup handling
		case 21:
			if (this.upgradePopup.weapon != null) {
				this.upgradePopup.handleInput(keyCode, action);
				return;
			}
			break;
		case 23:
			return;
		case 24:
			// The left soft key clears the overlay, moves selectedLevel on by one and enters state
			// 25, whose StartLevelTask loads it; the sound plays only when string 2 matches the
			// second device title and the canvas screen is neither 0 nor 2.
			if (RmsStore.isLeftSoftKey(keyCode)) {
				if (((String) GameCanvas.getInstance().getStrings().elementAt(2)).equals(""
						+ DeviceConfig.getTitles()[1])) {
					if (GameCanvas.getInstance().getScreen() != 0
							&& GameCanvas.getInstance().getScreen() != 2) {
						AudioManager.getInstance().play(0);
					}
				}
				showOverlay = false;
				GameConstants.stage = -1;
				// The right soft key moves to the next level and shows the loading screen, which
				// starts a StartLevelTask.
				GameConstants.selectedLevel++;
				setState(25);
			}

			// The right soft key sets the stage to 0 and hands control back to the canvas in its
			// state 3.
			if (RmsStore.isRightSoftKey(keyCode)) {
				GameConstants.stage = 0;
				if (((String) GameCanvas.getInstance().getStrings().elementAt(2)).equals(""
						+ DeviceConfig.getTitles()[1])) {
					if (GameCanvas.getInstance().getScreen() != 0
							&& GameCanvas.getInstance().getScreen() != 2) {
						AudioManager.getInstance().play(0);
					}
				}
				GameCanvas.getInstance().resetScreen();
				GameCanvas.getInstance().setState(3);
				return;
			}
			break;
		case 26:
			// On the game-won card only the right soft key acts: it rewinds to level 0 and hands
			// control back to the canvas in state 3.
			if (RmsStore.isRightSoftKey(keyCode)) {
				GameConstants.stage = 0;
				GameConstants.selectedLevel = 0;
				GameCanvas.getInstance().resetScreen();
				GameCanvas.getInstance().setState(3);
				return;
			}
			break;
		// A cancel touch or the right soft key reloads via state 25. The left soft key resets the
		// level and returns to canvas screen 3.
		case 28:
			// Fire or the left soft key reloads the current level through state 25; the right soft
			// key alone resets the level and hands control back to the canvas in state 3; any
			// other key is ignored.
			if (!RmsStore.isFirePressed(keyCode, action) && !RmsStore.isLeftSoftKey(keyCode)) {
				if (RmsStore.isRightSoftKey(keyCode)) {
					resetLevel();
					if (((String) GameCanvas.getInstance().getStrings().elementAt(2)).equals(""
							+ DeviceConfig.getTitles()[1])) {
						if (GameCanvas.getInstance().getScreen() != 0
								&& GameCanvas.getInstance().getScreen() != 2) {
							AudioManager.getInstance().play(0);
						}
					}
					GameCanvas.getInstance().resetScreen();
					GameCanvas.getInstance().setState(3);
					return;
				}
				break;
			}
			if (((String) GameCanvas.getInstance().getStrings().elementAt(2)).equals(""
					+ DeviceConfig.getTitles()[1])) {
				if (GameCanvas.getInstance().getScreen() != 0
						&& GameCanvas.getInstance().getScreen() != 2) {
					AudioManager.getInstance().play(0);
				}
			}
			showOverlay = false;
			setState(25);
			return;
		default:
			break;
		}
	}

	public final void onKeyPressed(int keyCode, int action) {
		// Forwards unchanged, so key events and the pointer handler's synthetic keys take the same
		// path.
		handleKeyPress(keyCode, action);
	}

	public final void paint(Graphics g) {
		// Recorded so that update(long), run while paused, can move stateStartTime forward by the
		// time since this frame.
		paintTime = System.currentTimeMillis();
		// Everything in this block draws the playing board, so it is skipped on the state 25
		// loading screen.
		if (state != 25) {
			if (state != 25) {
				mapView.paint(g);

				for (int i = 0; i < mines.size(); i++) {
					Mine mine = (Mine) mines.elementAt(i);
					mine.render(g);
				}
			}

			// State 20 shows the map view's pending item at the cursor instead.
			if (state != 25 && state != 20) {
				buildPanel.drawCursor(g);
			}

			// In state 22 the spawner and the bars are drawn here, beneath the entities, and drawn
			// again at the later state 22 block above them.
			if (state == 22) {
				spawner.draw(g);

				g.setColor(0x000000);
				if (bannerOffset < 30) {
					bannerOffset += 3;
				}
				g.fillRect(0, bannerOffset - 30, GameConstants.screenWidth, 30);
				g.fillRect(0, GameConstants.screenHeight - bannerOffset, GameConstants.screenWidth, 30);
			}

			if (state == 20) {
				mapView.getPending().render(g);
			}

			// putting the castle image
			if (GameConstants.levelType != 2 && GameConstants.levelType != 3
					&& GameConstants.levelType != 4 && GameConstants.levelType != 5) {
				g.drawImage(GameConstants.mapImage.getImage(),
						waves.getCastleCol() * GameConstants.tileWidth - GameConstants.offset.x,
						(waves.getCastleRow() - 1) * GameConstants.tileHeight - GameConstants.offset.y,
						0);
			} else {
				g.drawImage(GameConstants.mapImage.getImage(),
						waves.getCastleCol() * GameConstants.tileWidth - GameConstants.offset.x,
						(waves.getCastleRow() - 2) * GameConstants.tileHeight - GameConstants.offset.y,
						0);
			}

			// Drawing of the towers and units
			for (int i = 0; i < EntityList.getAll().size(); i++) {
				// The size is tested again before elementAt, so an index past the end of the
				// shared list is skipped rather than read.
				if (EntityList.getAll().size() > i) {
					Object obj = EntityList.getAll().elementAt(i);
					if (obj instanceof Tower) {
						((Tower) obj).render(g);
					}
					if (obj instanceof Unit) {
						((Unit) obj).render(g);
					}
				}

				// keep the castle above the entities drawn so far
				if (state != 22) {
					if (GameConstants.levelType != 2 && GameConstants.levelType != 3
							&& GameConstants.levelType != 4 && GameConstants.levelType != 5) {
						g.drawImage(GameConstants.mapImage.getImage(),
								waves.getCastleCol() * GameConstants.tileWidth - GameConstants.offset.x,
								(waves.getCastleRow() - 1) * GameConstants.tileHeight - GameConstants.offset.y,
								0);
					} else {
						g.drawImage(GameConstants.mapImage.getImage(),
								waves.getCastleCol() * GameConstants.tileWidth - GameConstants.offset.x,
								(waves.getCastleRow() - 2) * GameConstants.tileHeight - GameConstants.offset.y,
								0);
					}
				}
			}

			// black bars drawn again above the entities
			if (state == 22) {
				g.setColor(0x000000);
				if (bannerOffset < 30) {
					bannerOffset += 3;
				}
				g.fillRect(0, bannerOffset - 30, GameConstants.screenWidth, 30);
				g.fillRect(0, GameConstants.screenHeight - bannerOffset, GameConstants.screenWidth, 30);
			}

			// Draw top info panel
			g.drawImage(GameConstants.topPanel.getImage(),
					GameConstants.screenWidth - GameConstants.topPanel.getImage().getWidth(), 0, 0);

			// The lives count is right-aligned against the top panel's left edge and centred on
			// the panel's height.
			GameConstants.font.drawString(g, "" + castleLives,
					GameConstants.screenWidth - GameConstants.topPanel.getImage().getWidth()
							- GameConstants.font.getStringWidth("" + castleLives),
					(GameConstants.topPanel.getImage().getHeight() >> 1) - (GameConstants.font.getHeight() >> 1),
					0);

			// Wave spawning ticks only in the play states 14, 15, 20 and 21, after the 9 s banner
			// window, and not while the canvas is on screen 12.
			if (GameCanvas.getInstance().getScreen() != 12
					&& (state == 14 || state == 21 || state == 15 || state == 20)
					&& System.currentTimeMillis() - stateStartTime > 9000L) {
				waves.updateSpawning();
			}

			// The hit popup shows for 3 s after a lost life except during the explosion. Each
			// frame popupX flips between its rest position and 5 px left of it; with a 240 px
			// screen and a 40 px frame it alternates 200, 195, 200.
			if (state != 27 && System.currentTimeMillis() - lastHitTime < 3000L) {
				if (popupX == GameConstants.screenWidth - vehicleSheet.getFrameWidth(13)) {
					popupX -= 5; // Slide in speed
					vehicleSheet.drawFrame(g, 13, popupX,
							(GameConstants.screenHeight >> 1) - (vehicleSheet.getFrameHeight(13) >> 1), 0);
				} else {
					popupX = GameConstants.screenWidth - vehicleSheet.getFrameWidth(13);
					vehicleSheet.drawFrame(g, 13, popupX,
							(GameConstants.screenHeight >> 1) - (vehicleSheet.getFrameHeight(13) >> 1), 0);
				}
			}
		}

		// Runs during the 9 s banner window, and in states 13, 14, 15, 20 and 21 at any time.
		if (System.currentTimeMillis() - stateStartTime < 9000L || state == 13 || state == 15 || state == 20
				|| state == 21 || state == 14) {
			// The else branch covers a lastState of 19 and states 15 or 20 on level 0 wave 0; it
			// only draws the banner and never spawns a wave.
			if (lastState != 19 && (state != 15 && state != 20 || GameConstants.selectedLevel != 0
					|| GameConstants.stage != 0)) {

				levelNumberText = "" + (GameConstants.stage + 1);

				if (System.currentTimeMillis() - stateStartTime > 9000L) {
					// start the next wave once nothing is pending or alive
					if (waves.getPending().size() <= 0 && instance.units.size() <= 0 && state != 19
							&& state != 18 && state != 16 && state != 17) {
						// Units are cleared before the spawn and monsters after it, so the new
						// wave starts with empty lists.
						units.removeAllElements();
						waves.spawnWave(GameConstants.levelType, GameConstants.selectedLevel, GameConstants.stage);
						enemies.removeAllElements();
					}

					// State 13 moves to 14 only once the 9 s window has passed.
					if (state == 13) {
						setState(14);
					}
				} else {
					// Slides 5 px per frame; a banner 120 px wide reaches 0 after 24 frames.
					if (bannerX < 0) {
						bannerX += 5;
					} else {
						bannerX = 0;
					}

					vehicleSheet.drawFrame(g, 12, bannerX, bannerY, 0);

					// The frame's rectangle is read so its first value can centre the level number
					// horizontally on that point of the banner.
					int levelNumberBounds[] = new int[4];
					vehicleSheet.getFrameRect(12, levelNumberBounds, 0);

					GameConstants.font.drawString(g,
							(String) GameCanvas.getInstance().getStrings().elementAt(8),
							bannerX, bannerY + ((vehicleSheet.getFrameHeight(12) >> 1)
									- (GameConstants.font.getHeight() >> 1)),
							0);
					GameConstants.font.drawString(g, levelNumberText,
							bannerX + levelNumberBounds[0] - (GameConstants.font.getStringWidth(levelNumberText) >> 1),
							bannerY + ((vehicleSheet.getFrameHeight(12) >> 1) - (GameConstants.font.getHeight() >> 1)),
							0);
				}
			} else if (System.currentTimeMillis() - stateStartTime <= 9000L) {
				if (bannerX < 0) {
					bannerX += 5;
				} else {
					bannerX = 0;
				}

				vehicleSheet.drawFrame(g, 12, bannerX, bannerY, 0);

				int levelNumberBounds[] = new int[4];
				vehicleSheet.getFrameRect(12, levelNumberBounds, 0);
				GameConstants.font.drawString(g, levelNumberText,
						bannerX + levelNumberBounds[0] - (GameConstants.font.getStringWidth(levelNumberText) >> 1),
						bannerY + ((vehicleSheet.getFrameHeight(12) >> 1) - (GameConstants.font.getHeight() >> 1)),
						0);

				GameConstants.font.drawString(g,
						(String) GameCanvas.getInstance().getStrings().elementAt(8),
						bannerX, bannerY + ((vehicleSheet.getFrameHeight(12) >> 1)
								- (GameConstants.font.getHeight() >> 1)),
						0);
			}
		}

		switch (state) {
		// State 8 fills the screen and draws string 48 with two rules under it; update resets the
		// level on every tick while this state lasts.
		case 8:
			g.setColor(0);
			g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.setColor(16711680);
			g.drawString((String) GameCanvas.getInstance().getStrings().elementAt(48), 5,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 2), 0);
			g.drawLine(0,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight(),
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight());
			g.drawLine(0,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10,
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 2) + g.getFont().getHeight() + 10);
			break;
		case 14:
		case 15:
		case 20:
		case 21:
			// Monsters are not updated while the canvas is on screen 12 but are still drawn; one
			// that has reached its end calls takeDamage(-1) on its unit on every frame.
			for (int i = 0; i < enemies.size(); i++) {
				Monster m = (Monster) enemies.elementAt(i);
				if (GameCanvas.getInstance().getScreen() != 12) {
					m.update();
				}

				if (m.hasReachedEnd()) {
					m.getUnit().takeDamage(-1);
				}
				m.draw(g);
			}

			for (int i = 0; i < projectiles.size(); i++) {
				Projectile p = (Projectile) projectiles.elementAt(i);
				// A true result steps the index back so that, when the projectile has taken itself
				// out of the list it was given, the element that shifts into its place is not
				// skipped.
				if (p.draw(g, projectiles, units)) {
					i--;
				}
			}

			if (state == 15) {
				buildMenu.draw(g);
			}

			if (state == 21 && upgradePopup.weapon != null) {
				System.out.println("weaponUpgradePopup.getWeapon()===22" + (this.upgradePopup.weapon instanceof Mine));
				if (!(this.upgradePopup.weapon instanceof Mine)) {
					upgradePopup.drawPanel(g);
				}
			}
			break;
		case 16:
			// The unit type is column 1 of the wave grid row at getIndex; it selects the sheet,
			// frame, name, description, size and cost shown on the card.
			Sprite charSheet = unitSheets[waves.getGrid()[waves.getIndex()][1]];
			int frameId = GameConstants.unitFrameIds[waves.getGrid()[waves.getIndex()][1]];
			System.out.println("frame id is ===" + frameId);
			String charName = GameConstants.unitNames[waves.getGrid()[waves.getIndex()][1]];
			String charDesc = GameConstants.unitDescriptions[waves.getGrid()[waves.getIndex()][1]];
			int slotSize = unitSizes[waves.getGrid()[waves.getIndex()][1]];
			int cost = unitCosts[waves.getGrid()[waves.getIndex()][1]];

			drawTowerInfo(g, true, GameConstants.font, charSheet, frameId, charName, charDesc,
					3342336, 12332825, cost, this.costLimit, slotSize, this.upgradeLimit);
			break;
		case 17:
			// The item card describes the strip's newest item; its bars are scaled by the strip's
			// base cost and slot size.
			int frameId2 = buildMenu.getItemIds()[ItemStrip.getNewestItem()];
			String charName2 = buildMenu.getCaptions()[ItemStrip.getNewestItem()];
			String charDesc2 = buildMenu.getLabels()[ItemStrip.getNewestItem()];

			drawTowerInfo(g, false, GameConstants.font, weaponSelectionSheet, frameId2, charName2, charDesc2,
					2635021, 39194, buildMenu.getCosts()[ItemStrip.getNewestItem()],
					buildMenu.getBaseCost(), buildMenu.getSlotSizes()[ItemStrip.getNewestItem()],
					buildMenu.getSlotSize());
			break;
		case 18:
			drawCenterMessage(g, GameConstants.largeFont, -1, -1, "INGAME_HELP_STATE", 2635021, 39194);
			break;
		case 19:
			// iconMode 1 makes drawCenterMessage wrap string 24 beside an icon.
			String helpText = (String) GameCanvas.getInstance().getStrings().elementAt(24);
			drawCenterMessage(g, GameConstants.font, 1, -1, helpText, 2635021, 39194);
			break;
		case 24:
			// Shows the result card, then string 46 as the right button and string 5 as the left
			// one.
			drawLabelPanel(g, GameConstants.largeFont, GameConstants.font, 2635021, 39194, money, score);
			drawLabelBox(g, (String) GameCanvas.getInstance().getStrings().elementAt(46), GameConstants.font, true);
			drawLabelBox(g, (String) GameCanvas.getInstance().getStrings().elementAt(5), GameConstants.font, false);
			break;
		case 25:
			// Loading screen: for selectedLevel 0 the text reads string 7, then "1 ", then string
			// 22 and "....".
			g.setColor(3546911);
			g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.setColor(16777215);
			g.drawLine(0,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight(),
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight());
			g.drawLine(0,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight() + 2,
					GameConstants.screenWidth,
					GameConstants.screenHeight - (GameConstants.screenHeight >> 3) + GameConstants.font.getHeight() + 2);

			if (showOverlay) {
				BoardView.paintBoard(g);
			}

			GameConstants.font.drawString(g, (String) GameCanvas.getInstance().getStrings().elementAt(7)
					+ (GameConstants.selectedLevel + 1) + " "
					+ (String) GameCanvas.getInstance().getStrings().elementAt(22) + "....",
					GameConstants.screenWidth >> 4, GameConstants.screenHeight - (GameConstants.screenHeight >> 3),
					0);
			break;
		case 26:
			drawLabelPanel(g, GameConstants.largeFont, GameConstants.font, 2635021, 39194, money, score);

			String s = (String) GameCanvas.getInstance().getStrings().elementAt(5);
			GameConstants.font.drawString(g, s, 0, GameConstants.screenHeight - GameConstants.font.getHeight(), 0);
			break;
		case 27:
			// The castle is drawn again over the board before the explosion; once the explosion
			// finishes, sound 3 plays and the lost screen in state 28 follows.
			if (GameConstants.levelType != 2 && GameConstants.levelType != 3
					&& GameConstants.levelType != 4 && GameConstants.levelType != 5) {
				g.drawImage(GameConstants.mapImage.getImage(),
						waves.getCastleCol() * GameConstants.tileWidth - GameConstants.offset.x,
						(waves.getCastleRow() - 1) * GameConstants.tileHeight - GameConstants.offset.y,
						0);
			} else {
				g.drawImage(GameConstants.mapImage.getImage(),
						waves.getCastleCol() * GameConstants.tileWidth - GameConstants.offset.x,
						(waves.getCastleRow() - 2) * GameConstants.tileHeight - GameConstants.offset.y,
						0);
			}

			explosionAnim.draw(g);

			if (explosionAnim.isFinished()) {
				AudioManager.getInstance().play(3);
				setState(28);
			}
			break;
		case 28:
			explosionAnim.draw(g);
			String msg = (String) GameCanvas.getInstance().getStrings().elementAt(61);
			drawCenterMessage(g, GameConstants.largeFont, -1, -1, msg, 3342336, 12332825);

			drawLabelBox(g, (String) GameCanvas.getInstance().getStrings().elementAt(17), GameConstants.font, true);
			drawLabelBox(g, (String) GameCanvas.getInstance().getStrings().elementAt(5), GameConstants.font, false);
			break;
		default:
			break;
		}

		// The HUD stacks money, wave and score rows at the left; the settings mode chooses the
		// money and wave icons.
		if (state != 25) {
			// HUD
			g.setColor(0xffffff);
			int top = GameConstants.hudTop;
			GameConstants.font.setColorIndex(0);

			if (GameCanvas.getInstance().getSettings().getMode() == 1) {
				g.drawImage(GameConstants.idleIcon.getImage(), 0, top, 0);
			} else if (GameCanvas.getInstance().getSettings().getMode() == 3) {
				g.drawImage(GameConstants.activeIcon.getImage(), 0, top, 0);
			} else {
				g.drawImage(GameConstants.moneyIcon.getImage(), 0, top, 0);
			}

			GameConstants.font.drawString(g, "" + money,
					GameConstants.moneyIcon.getImage().getWidth(),
					top, Graphics.TOP | Graphics.LEFT);

			// Each row sits hudTop plus the money icon height below the last; with hudTop 4 and a
			// 16 px icon the rows start at 4, 24 and 44.
			top += GameConstants.hudTop + GameConstants.moneyIcon.getImage().getHeight();

			if (GameCanvas.getInstance().getSettings().getMode() == 1) {
				g.drawImage(GameConstants.waveIdleIcon.getImage(), 0, top, 0);
			} else if (GameCanvas.getInstance().getSettings().getMode() == 2) {
				g.drawImage(GameConstants.waveIcon2.getImage(), 0, top, 0);
			} else if (GameCanvas.getInstance().getSettings().getMode() == 3) {
				g.drawImage(GameConstants.waveIcon3.getImage(), 0, top, 0);
			} else {
				g.drawImage(GameConstants.waveIconDefault.getImage(), 0, top, 0);
			}

			// The wave counter shows stage + 1 over the level's wave total, so stage 2 of 10 reads
			// 3/10; mode 3 uses a slash and the other modes a backslash.
			if (GameCanvas.getInstance().getSettings().getMode() == 3) {
				GameConstants.font.drawString(g, "" + (GameConstants.stage + 1) + "/"
						+ waves.getTotalWaves(GameConstants.selectedLevel),
						GameConstants.moneyIcon.getImage().getWidth() + 2, top,
						Graphics.TOP | Graphics.LEFT);
			} else {
				GameConstants.font.drawString(g, "" + (GameConstants.stage + 1) + "\\"
						+ waves.getTotalWaves(GameConstants.selectedLevel),
						GameConstants.moneyIcon.getImage().getWidth() + 2, top,
						Graphics.TOP | Graphics.LEFT);
			}

			top += GameConstants.hudTop + GameConstants.moneyIcon.getImage().getHeight();
			g.drawImage(GameConstants.scoreIcon.getImage(), GameConstants.moneyIcon.getImage().getWidth()
					- GameConstants.scoreIcon.getImage().getWidth(), top, 0);
			GameConstants.font.drawString(g, "" + score,
					GameConstants.moneyIcon.getImage().getWidth(), top,
					Graphics.TOP | Graphics.LEFT);

			// Right side button
			if (state != 26 && state != 15 && state != 24 && state != 28) {
				if (GameCanvas.getInstance().getScreen() != 12 && state != 17 && state != 16) {
					drawLabelBox(g, (String) GameCanvas.getInstance().getStrings().elementAt(65), GameConstants.font, true);
					return;
				}
			}

			if (state != 26) {
				// On canvas screen 12, string 6 takes the right button's place.
				if (GameCanvas.getInstance().getScreen() == 12) {
					drawLabelBox(g, (String) GameCanvas.getInstance().getStrings().elementAt(6), GameConstants.font, true);
				}
			}
		}
	}

	public final boolean isTowerAtCursor() {
		return mapView.isEntityAtCursor();
	}

	public final boolean canBuildAtCursor() {
		// Building needs tile id 24 on layer 2 of the tile layer and no entity under the cursor.
		return mapView.getTileLayer().getTile(GameConstants.cursorCol, GameConstants.cursorRow, 2) == 24
				&& !mapView.isEntityAtCursor();
	}

	public final boolean isRoad(int col, int row) {
		// True when layer 2 holds tile id 25 or 28 at the given column and row.
		return mapView.getTileLayer().getTile(col, row, 2) == 25
				|| mapView.getTileLayer().getTile(col, row, 2) == 28;
	}

	public final void update() {
		switch (state) {
		// Reached on every tick in state 8, so the level is reset again each time.
		case 8:
			resetLevel();
			return;
		case 11:
			return;
		case 13:
			return;
		case 14:
		case 15:
		case 20:
		case 21:
		case 22:
		case 27:
			// Only units with health tick, but every unit is handed to EntityList.register on
			// every tick.
			for (int k = 0; k < units.size(); k++) {
				if (((Unit) units.elementAt(k)).hasHealth()) {
					((Unit) units.elementAt(k)).tick();
				}
				EntityList.register((Unit) units.elementAt(k));
			}

			// Target acquisition for every tower
			for (int i = 0; i < towers.size(); i++) {
				Tower tower = (Tower) towers.elementAt(i);

				for (int j = 0; j < units.size(); j++) {
					Unit unit = (Unit) units.elementAt(j);

					// A tower already engaged does not look again; otherwise the first qualifying
					// unit in list order becomes its target.
					if (!tower.isEngaged()) {
						// Non-mine towers need the unit inside covers at its screen position and
						// still holding health; a mine instead needs a ground unit that touches
						// it, with no health test.
						if (!(tower instanceof Mine) && tower.covers(unit.getScreenX(), unit.getScreenY())
								&& unit.hasHealth()) {
							// turrets only fire at flying units, ground weapons never do
							if ((!(tower instanceof Turret) || tower instanceof Turret && unit instanceof FlyingUnit)
									&& (!(tower instanceof CannonTower) && !(tower instanceof MissileTower)
											&& !(tower instanceof FlameWeapon) && !(tower instanceof FlameTower)
											|| !(unit instanceof FlyingUnit))) {
								tower.setEngaged(true);
								tower.engage(unit);
							}
						} else if (!(unit instanceof FlyingUnit) && tower instanceof Mine
								&& ((Mine) tower).touches(unit.getScreenX(), unit.getScreenY())) {
							tower.setEngaged(true);
							tower.engage(unit);
						}
					}
				}

				// An engaged tower ticks, then lets go of its target once the target leaves its
				// range or has no health, so it can pick a new one on the next tick.
				if (tower.isEngaged()) {
					tower.tick();
					// Out of engagement
					if (tower.getTarget() != null
							&& (!tower.covers(tower.getTarget().getX(), tower.getTarget().getAnchorY())
									|| !tower.getTarget().hasHealth())) {
						tower.setEngaged(false);
						tower.engage((Unit) null);
					}
				}
			}

			if (state == 20) {
				// The map view's pending item advances only while state 20 shows it.
				mapView.tickPending();
			}

			// Checking the status of the units.
			if (units.size() != 0) {
				for (int i = 0; i < units.size(); i++) {
					Unit unit = (Unit) units.elementAt(i);
					// A unit is removed when it is dead, or when it is moving and its screen x
					// equals its minX, which is where it reaches the castle.
					if (!unit.isAlive() || unit.isMoving() && unit.getScreenX() == unit.getMinX()) {
						// Each arriving unit costs one life while any remain; the last one spawns
						// a 20-step explosion over the castle image's rectangle, syncs the scroll
						// and enters state 27.
						if (castleLives > 0 && unit.isMoving() && unit.getScreenX() == unit.getMinX()) {
							// unit reached the castle
							castleLives--;
							lastHitTime = System.currentTimeMillis();
							unit.kill(-1);

							if (castleLives <= 0) {
								explosionAnim.spawn(20,
										waves.getCastleCol() * GameConstants.tileWidth,
										(waves.getCastleRow() - 1) * GameConstants.tileHeight,
										GameConstants.mapImage.getImage().getWidth(),
										GameConstants.mapImage.getImage().getHeight());
								mapView.syncScroll();
								setState(27);
							}
						}
						// Only a unit removed while not moving pays its bounty and points, so one
						// that reaches the castle pays nothing.
						if (!unit.isMoving()) {
							money += unit.getBounty();
							score += unit.getPoints();
						}
						if (EntityList.getAll().contains(unit)) {
							EntityList.getAll().removeElement(unit);
						}
						// Stepping the index back keeps the next unit, which shifts into index i,
						// from being skipped.
						units.removeElementAt(i);
						i--;
					}
				}

				for (int j = 0; j < towers.size(); j++) {
					Tower tower = (Tower) towers.elementAt(j);

					// A bunker whose maxX passes the map's pixel width leaves both lists; the
					// break ends the scan after that removal.
					if (tower instanceof Bunker
							&& GameConstants.mapCols * GameConstants.tileWidth < tower.maxX) {
						EntityList.getAll().removeElement(tower);
						towers.removeElement(tower);
						break;
					}
					if (tower instanceof Mine && !((Mine) tower).isActive()) {
						towers.removeElement(tower);
						mines.removeElement(tower);
						System.out.println("mines removed");
					}
				}

				// Outside states 15, 20 and 21 a finished spawn moves to state 23, which waits for
				// the wave to clear; inside them nextWave runs here once the wave is cleared.
				if (castleLives > 0 && waves.isSpawnFinished() && state != 22) {
					if (state != 15 && state != 20 && state != 21) {
						setState(23);
					} else if (waves.isSpawnFinished() && waves.isWaveCleared()) {
						System.out.println("wave complete");
						nextWave();
					}
				}
			}

			if (enemies.size() != 0) {
				for (int i = 0; i < enemies.size(); i++) {
					Monster monster = (Monster) enemies.elementAt(i);
					// A monster at the end of its path is dropped, with the index stepped back as
					// for units.
					if (monster.getPath().isEnd()) {
						enemies.removeElementAt(i);
						i--;
					}
				}
			}

			if (state == 22) {
				for (int i = 0; i < units.size(); i++) {
					Unit unit = (Unit) units.elementAt(i);
					// In state 22 every unit left of Bunker.limitX is killed.
					if (Bunker.limitX > unit.getX()) {
						unit.kill(-1);
					}
				}
				// Once the spawner is empty, a finished wave spawn goes to state 23 with a fresh
				// start time; otherwise play resumes in state 14.
				if (spawner.getItems().size() == 0) {
					if (waves.isSpawnFinished()) {
						stateStartTime = System.currentTimeMillis();
						setState(23);
						return;
					}
					setState(14);
					return;
				}
			}
			break;
		case 23:
			// A true result from nextWave means another wave follows, so the banner countdown
			// restarts in state 13.
			if (waves.isSpawnFinished() && waves.isWaveCleared()) {
				System.out.println("wave complete");
				if (nextWave()) {
					setState(13);
				}
			}
			break;
		case 24:
			return;
		default:
			break;
		}
	}

	public final Vector getEnemies() {
		return enemies;
	}

	/**
	 * For example, 14 to 17 records 14, and 17 to 15 records nothing, so lastState stays 14. Each
	 * entry into a state listed in hookStates creates a new StartLevelTask, even when that state
	 * was already current.
	 */
	public static void setState(int state) {
		System.out.println("_engineState =======" + state);
		// Leaving states 11, 12, 17 or 18 leaves lastState unchanged, so returning from those
		// overlays restores the state underneath them.
		if (GameEngine.state != 12 && GameEngine.state != 11 && GameEngine.state != 17 && GameEngine.state != 18) {
			GameEngine.prevState = GameEngine.state;
			GameEngine.lastState = GameEngine.state;
		}
		GameEngine.state = state;
		for (int i = 0; i < hookStates.length; i++) {
			if (hookStates[i] == GameEngine.state) {
				new StartLevelTask(GameEngine.state);
			}
		}
	}

	public static int getLastState() {
		return lastState;
	}

	public static int getPrevState() {
		return prevState;
	}

	public final ItemStrip getBuildMenu() {
		return buildMenu;
	}

	public static void setReturnState(int state) {
		returnState = state;
	}

	public final WaveSpawner getSpawner() {
		return spawner;
	}

	public final void setStateStartTime(long time) {
		stateStartTime = time;
	}

	public final long getStateStartTime() {
		return stateStartTime;
	}

	/**
	 * Called before each paint while the canvas is paused, so the 9 s countdown stands still.
	 */
	public final void update(long now) {
		// For example, a last paint at 1000 ms and a call at 1400 ms move stateStartTime forward
		// 400 ms, so the elapsed time it measures stays as it was.
		stateStartTime += now - paintTime;
	}

	public static int getState() {
		return state;
	}

	public final BoardView getMapView() {
		return mapView;
	}

	public static GameEngine getInstance() {
		return instance;
	}

	public final Vector getTowers() {
		return towers;
	}

	public final Sprite getVehicleSheet() {
		return vehicleSheet;
	}

	public final WaveManager getWaves() {
		return waves;
	}

	public final Vector getUnits() {
		return units;
	}

	public final int getBuildItems() {
		return slotCount;
	}

	public final WeaponPanel getUpgradePopup() {
		return upgradePopup;
	}

	public static void setSelectedLevel(int level) {
		GameConstants.selectedLevel = level;
	}

	public final Sprite getWeaponSheet() {
		return weaponSheet;
	}

	public final int getScore() {
		return score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public static boolean isHelpShown() {
		return helpShown;
	}

	/**
	 * Sets the flag to true whatever value is passed.
	 */
	public final void markHelpShown(boolean shown) {
		helpShown = true;
	}

	public final Vector getMines() {
		return mines;
	}

	/**
	 * Moves the origin that onPointerDragged measures its threshold and deltas from.
	 */
	public static void setPointerPosition(int x, int y) {
		GameEngine.pointerX = x;
		GameEngine.pointerY = y;
	}

	/**
	 * The first press after a drag only clears dragHandled and is otherwise ignored, so lifting a
	 * finger after scrolling does not also act as a tap.
	 */
	public final void onPointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		if (dragHandled) {
			dragHandled = false;
			return;
		}

		if (state != 15 && state != 28 && state != 15 && state != 24 && state != 26) {
			System.out.println(" pointer press ====");

			// The hit box sits in the bottom-right corner and is twice string 46's large-font
			// width wide and twice the large-font height tall; a 30 px string and 12 px font give
			// a 60 by 24 box. Landscape sends it as the primary command, portrait as the
			// secondary.
			if (RmsStore.isInside(GameConstants.screenWidth
					- (GameConstants.largeFont.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(46)) << 1),
					GameConstants.screenHeight - (GameConstants.largeFont.getHeight() << 1),
					GameConstants.largeFont.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(46)) << 1,
					GameConstants.largeFont.getHeight() << 1,
					x, y)) {
				if (DeviceConfig.isLandscape()) {
					GameCanvas.getInstance().handleGameKey(Command.primary, Integer.MAX_VALUE);
					return;
				}
				GameCanvas.getInstance().handleGameKey(Command.secondary, Integer.MAX_VALUE);
				return;
			}
		}

		// Screen specific touch handling
		switch (state) {
		case 11:
			return;
		case 13:
		case 14:
			// In states 13 and 14 a tap moves the map cursor to the touched point.
			mapView.moveCursorTo(x, y);
			return;
		case 15:
			buildMenu.handlePointer(x, y);
			return;
		case 16:
			// States 16 to 19 treat any tap as a fire key press, with Integer.MAX_VALUE as the key
			// code.
			handleKeyPress(Integer.MAX_VALUE, Canvas.FIRE);
			return;
		case 17:
			handleKeyPress(Integer.MAX_VALUE, Canvas.FIRE);
			return;
		case 18:
			handleKeyPress(Integer.MAX_VALUE, Canvas.FIRE);
			return;
		case 19:
			handleKeyPress(Integer.MAX_VALUE, Canvas.FIRE);
			return;
		case 20:
			mapView.moveCursorTo(x, y);
			// falls through to the upgrade popup handling
		case 21:
			if (upgradePopup.weapon != null) {
				System.out.println("weaponUpgradePopup.getWeapon()===" + upgradePopup.weapon);
				upgradePopup.selectSlot(x, y);
				return;
			}
			break;
		case 24:
			// Bottom-left box for string 5; landscape and portrait swap which command it sends, so
			// it matches the soft key that the key handler expects.
			if (RmsStore.isInside(0, GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(5)) << 1,
					GameConstants.font.getHeight() << 1, x, y)) {
				if (DeviceConfig.isLandscape()) {
					handleKeyPress(Command.secondary, Integer.MAX_VALUE);
					return;
				}
				handleKeyPress(Command.primary, Integer.MAX_VALUE);
				return;
			}
			// Bottom-right box for string 46, with the command choice mirrored from the left box.
			if (RmsStore.isInside(GameConstants.screenWidth
					- (GameConstants.font.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(46)) << 1),
					GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(46)) << 1,
					GameConstants.font.getHeight() << 1, x, y)) {
				if (DeviceConfig.isLandscape()) {
					handleKeyPress(Command.primary, Integer.MAX_VALUE);
					return;
				}
				handleKeyPress(Command.secondary, Integer.MAX_VALUE);
				return;
			}
			break;
		case 26:
			if (RmsStore.isInside(0, GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(5)) << 1,
					GameConstants.font.getHeight() << 1, x, y)) {
				if (DeviceConfig.isLandscape()) {
					handleKeyPress(Command.secondary, Integer.MAX_VALUE);
					return;
				}
				handleKeyPress(Command.primary, Integer.MAX_VALUE);
			}
			break;
		case 28:
			if (RmsStore.isInside(0, GameConstants.screenHeight - (GameConstants.font.getHeight() << 1),
					GameConstants.font.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(5)) << 1,
					GameConstants.font.getHeight() << 1, x, y)) {
				if (DeviceConfig.isLandscape()) {
					handleKeyPress(Command.secondary, Integer.MAX_VALUE);
					return;
				}
				handleKeyPress(Command.primary, Integer.MAX_VALUE);
				return;
			}
			// The right box here takes its top from the button icon's height rather than the font
			// height.
			if (RmsStore.isInside(GameConstants.screenWidth
					- (GameConstants.font.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(5)) << 1),
					GameConstants.screenHeight - (GameConstants.buttonIcon.getImage().getHeight() << 1),
					GameConstants.font.getStringWidth((String) GameCanvas.getInstance().getStrings().elementAt(5)) << 1,
					GameConstants.font.getHeight() << 1, x, y)) {
				if (DeviceConfig.isLandscape()) {
					handleKeyPress(Command.primary, Integer.MAX_VALUE);
					return;
				}
				handleKeyPress(Command.secondary, Integer.MAX_VALUE);
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Scrolls the map along the dominant axis only, in states 13, 14 and 23, once the pointer is
	 * more than 10 px from its last point on either axis. The delta is old minus new, so dragging
	 * left scrolls the view right; the scroll is clamped to the map, and the cursor follows the
	 * tile at the screen centre.
	 */
	public final void onPointerDragged(int x, int y) {
		// Start dragging if moved enough
		if ((Math.abs(x - pointerX) > dragThreshold || Math.abs(y - pointerY) > dragThreshold)
				&& (state == 13 || state == 23 || state == 13 || state == 14)) {
			dragHandled = true;
			int deltaX = pointerX - x;
			int deltaY = pointerY - y;

			pointerX = x;
			pointerY = y;
			TileLayer layer = mapView.getTileLayer();

			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				int scrollX = mapView.getScrollX() + deltaX;

				// keep the view inside the map
				if (scrollX > layer.getCols() * layer.getTileWidth() - GameConstants.screenWidth) {
					scrollX = layer.getCols() * layer.getTileWidth() - GameConstants.screenWidth;
				}
				if (scrollX < 0) {
					scrollX = 0;
				}

				// Update view col to reflect the scroll
				GameConstants.cursorCol = (scrollX + (GameConstants.screenWidth >> 1)) / layer.getTileWidth();

				mapView.setScrollX(scrollX);
				return;
			}

			int scrollY = mapView.getScrollY() + deltaY;

			// keep the view inside the map
			if (scrollY > layer.getRows() * layer.getTileHeight() - GameConstants.screenHeight) {
				scrollY = layer.getRows() * layer.getTileHeight() - GameConstants.screenHeight;
			}
			if (scrollY < 0) {
				scrollY = 0;
			}

			// Update view row to reflect the scroll
			GameConstants.cursorRow = (scrollY + (GameConstants.screenHeight >> 1)) / layer.getTileHeight();

			mapView.setScrollY(scrollY);
		}
	}

	public final boolean loadLevel(int i) {
		// An index of -1 or past the last level returns false before any state changes.
		if (i == -1 || i >= waves.getLevelCount()) {
			System.out.println("level loading is invalid");
			return false;
		}
		GameConstants.selectedLevel = i;
		GameConstants.levelType = waves.levelTypeOf(i);

		// level types 0 and 1 swap their backgrounds
		if (GameConstants.levelType == 0) {
			backgroundSheet = null;
			mapView.loadBackground(1);
		} else if (GameConstants.levelType == 1) {
			backgroundSheet = null;
			mapView.loadBackground(0);
		} else {
			mapView.loadBackground(GameConstants.levelType);
		}

		// The map geometry is copied into GameConstants, which the drawing and scroll code read,
		// and the cursor starts on the tile at the screen centre: 240 / 2 / 16 = column 7.
		GameConstants.mapRows = mapView.getTileLayer().getRows();
		GameConstants.mapCols = mapView.getTileLayer().getCols();
		GameConstants.tileWidth = mapView.getTileLayer().getTileWidth();
		GameConstants.tileHeight = mapView.getTileLayer().getTileHeight();
		GameConstants.cursorCol = (GameConstants.screenWidth >> 1) / GameConstants.tileWidth;
		GameConstants.cursorRow = (GameConstants.screenHeight >> 1) / GameConstants.tileHeight;

		mapView.reset();

		// Lives and score are both replaced only when the level's lives value is not -1; otherwise
		// the previous values are kept.
		if (waves.getLivesOf(GameConstants.selectedLevel, GameConstants.levelType) != -1) {
			castleLives = waves.getLivesOf(GameConstants.selectedLevel, GameConstants.levelType);
		}
		if (waves.getLivesOf(GameConstants.selectedLevel, GameConstants.levelType) != -1) {
			score = waves.getScoreLimit(GameConstants.selectedLevel, GameConstants.levelType);
		}
		slotCount = waves.getSlotCount(GameConstants.selectedLevel);
		waves.setStartMoney(waves.getStartMoneys()[GameConstants.selectedLevel]);
		waves.setStartScore(waves.getStartScores()[GameConstants.selectedLevel]);
		if (compactLayout) {
			buildMenu.buildDefaultItems(slotCount);
		} else {
			buildMenu.buildLevelItems(slotCount);
		}
		return true;
	}

	// Counts down to the next wave, or ends the level after its last wave.
	private boolean nextWave() {
		// With 5 waves, stage 3 moves to 4 and returns true; at stage 4 the level ends and false
		// is returned. Pulling bannerX back by bannerWidth makes the banner slide in again for the
		// new wave.
		if (GameConstants.stage + 1 < waves.getTotalWaves(GameConstants.selectedLevel)) {
			GameConstants.stage++;
			stateStartTime = System.currentTimeMillis();
			bannerX -= bannerWidth;
			return true;
		}
		if (GameConstants.selectedLevel + 1 < waves.getLevelCount()) {
			openLevelWon();
		} else {
			openGameWon();
		}
		return false;
	}

	public final void openLevelWon() {
		AudioManager.getInstance().play(2);
		setState(24);
	}

	public final void openGameWon() {
		// The stage is set back to 0 before the game-won card is shown.
		GameConstants.stage = 0;
		AudioManager.getInstance().play(2);
		setState(26);
	}

	// Level result card; also records the earned rank and unlocks the next level.
	private static void drawLabelPanel(Graphics g, BitmapFont labelFont,
			BitmapFont valueFont, int bgColor, int borderColor,
			int money, int score) {
		// The total shown at the bottom is simply score plus money.
		int total = score + money;
		// The rank comes from the share of castle lives left, as a percentage of the level's
		// starting count. For example, 7 left of 10 gives 70, which is not above 70, so it is the
		// middle rank. If getLivesOf returns zero, this division throws.
		int ratio = castleLives * 100 / instance.waves.getLivesOf(GameConstants.selectedLevel, GameConstants.levelType);
		String label = (String) GameCanvas.getInstance().getStrings().elementAt(10);
		GameImage icon2 = GameConstants.starGold;
		int strIdx;
		if (ratio > 70) {
			strIdx = 0;
		} else if (ratio > 40) {
			strIdx = 1;
			label = (String) GameCanvas.getInstance().getStrings().elementAt(45);
			icon2 = GameConstants.starSilver;
		} else {
			strIdx = 2;
			label = (String) GameCanvas.getInstance().getStrings().elementAt(21);
			icon2 = GameConstants.starBronze;
		}

		// The rank is stored when this level is not yet unlocked or when the new rank index is
		// lower than the stored one; both tests go false once stored, so repeated frames save only
		// on a change.
		if (LevelSelectView.unlockedLevels < GameConstants.selectedLevel + 1
				|| LevelSelectView.levelStars[GameConstants.selectedLevel] > strIdx) {
			LevelSelectView.levelStars[GameConstants.selectedLevel] = strIdx;
			TowerDefenderMidlet.saveRecords();
		}

		// Unlocks one level beyond this one: with selectedLevel 2 and 3 unlocked, the count
		// becomes 4.
		if (LevelSelectView.unlockedLevels < GameConstants.selectedLevel + 2) {
			LevelSelectView.unlockedLevels++;
			TowerDefenderMidlet.saveRecords();
		}

		if (icon2.isAnimating()) {
			icon2.update();
		}

		int iconHeight = icon2.getImage().getHeight();
		int padding = GameConstants.panelPadding;
		// Two heading rows, padding, 8 px, the star icon and three value rows; label 16, padding
		// 12, icon 20 and value 10 give 102 px, centred vertically.
		int cardHeight = (labelFont.getHeight() << 1) + padding + 8 + iconHeight
				+ valueFont.getHeight() * 3;
		int cardY = (GameConstants.screenHeight >> 1) - (cardHeight >> 1);

		g.setColor(bgColor);
		g.fillRect(0, cardY, GameConstants.screenWidth, cardHeight);

		g.setColor(borderColor);
		g.fillRect(0, cardY, GameConstants.screenWidth, 3);
		g.drawLine(0, cardY + (padding >> 2), GameConstants.screenWidth, cardY + (padding >> 2));
		g.fillRect(0, cardY + cardHeight - 3, GameConstants.screenWidth, 3);
		g.drawLine(0, cardY + cardHeight - (padding >> 2), GameConstants.screenWidth,
				cardY + cardHeight - (padding + 3 >> 2));

		int headingY = cardY + (padding >> 2) + (padding >> 1);

		// The game-won state 26 uses string 32 as the heading, and every other state string 9.
		if (state == 26) {
			labelFont.drawString(g, (String) GameCanvas.getInstance().getStrings().elementAt(32),
					GameConstants.screenWidth >> 1, headingY, Graphics.TOP | Graphics.HCENTER);
		} else {
			labelFont.drawString(g, (String) GameCanvas.getInstance().getStrings().elementAt(9),
					GameConstants.screenWidth >> 1, headingY, Graphics.TOP | Graphics.HCENTER);
		}
		headingY += labelFont.getHeight() + (padding >> 1);

		int rowWidth = icon2.getImage().getWidth() + valueFont.getStringWidth(label) + 2;
		// Subtraction binds before the shift, so this centres the icon-and-label row: a 100 px row
		// on a 240 px screen starts at 70.
		int rowX = GameConstants.screenWidth - rowWidth >> 1;
		g.drawImage(icon2.getImage(), rowX, headingY, 0);
		valueFont.drawString(g, label, rowX + 2 + icon2.getImage().getWidth(),
				headingY + (icon2.getImage().getHeight() >> 1), Graphics.BASELINE | Graphics.LEFT);

		headingY += icon2.getImage().getHeight();

		valueFont.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(11)) + " :" + money,
				GameConstants.screenWidth >> 1, headingY, Graphics.TOP | Graphics.HCENTER);
		headingY += valueFont.getHeight();

		valueFont.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(12)) + score,
				GameConstants.screenWidth >> 1, headingY, Graphics.TOP | Graphics.HCENTER);
		headingY += valueFont.getHeight();

		headingY += 4;
		g.setColor(0x000000);
		int totalScoreWidth = valueFont.getStringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(13))
				+ total);
		// A rule as wide as the total line is drawn centred 4 px above it.
		g.drawLine(GameConstants.screenWidth - totalScoreWidth >> 1, headingY,
				GameConstants.screenWidth + totalScoreWidth >> 1, headingY);
		headingY += 4;

		valueFont.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(13)) + total,
				GameConstants.screenWidth >> 1, headingY, Graphics.TOP | Graphics.HCENTER);
	}

	// iconMode -1 centers the text; any other value wraps it beside an icon.
	private static void drawCenterMessage(Graphics g, BitmapFont font,
			int iconMode, int lineMode, String message, int bgColor,
			int borderColor) {
		int padding = GameConstants.panelPadding;
		int textWidth = GameConstants.screenWidth - 10;
		// Without an icon the box is four text rows plus padding; with one, it fits however many
		// rows wrapLines makes in the width left beside the icon frame.
		int overlayHeight = (font.getHeight() << 2) + padding;
		int overlayY = (GameConstants.screenHeight >> 1) - (overlayHeight >> 1);
		if (iconMode != -1) {
			overlayHeight = font.getHeight()
					* font.wrapLines(message, textWidth - instance.weaponSelectionSheet.getFrameWidth(32), overlayHeight)
					+ padding;
			overlayY = (GameConstants.screenHeight >> 1) - (overlayHeight >> 1);
		}
		g.setColor(bgColor);
		g.fillRect(0, overlayY, GameConstants.screenWidth, overlayHeight);

		g.setColor(borderColor);
		g.fillRect(0, overlayY, GameConstants.screenWidth, 3);
		g.drawLine(0, overlayY + (padding >> 2), GameConstants.screenWidth, overlayY + (padding >> 2));
		g.fillRect(0, overlayY + overlayHeight - 3, GameConstants.screenWidth, 3);
		g.drawLine(0, overlayY + overlayHeight - (padding >> 2), GameConstants.screenWidth,
				overlayY + overlayHeight - (padding + 3 >> 2));

		int textX;
		int textY;
		if (iconMode != -1) {
			textY = overlayY + (padding >> 1);
			// The frame is only created on the first call, so the icon first appears on the next
			// paint.
			if (instance.popupFrame == null) {
				instance.popupFrame = new AnimatedSprite(instance.weaponSelectionSheet, 1);
			} else {
				instance.popupFrame.draw(g, 5, textY, 0, true);
			}
			textX = 5 + (instance.weaponSelectionSheet.getFrameWidth(32) + 5);
			textWidth -= instance.weaponSelectionSheet.getFrameWidth(32);
		} else {
			textX = (GameConstants.screenWidth >> 1) - (font.getStringWidth(message) >> 1);
			textY = (GameConstants.screenHeight >> 1) - (font.getHeight() >> 1);
		}
		font.drawString(g, message, textX, textY, textWidth, overlayHeight, 0);
	}

	private static void drawLabelBox(Graphics g, String label, BitmapFont font,
			boolean hxAlign) {
		// Simple box drawn for a button
		int hxAlignW = font.getStringWidth(label) + (font.getStringWidth(label) >> 2);
		int hxAlignH = font.getHeight() + (font.getHeight() >> 1);
		int hxY = GameConstants.screenHeight - hxAlignH;
		int hxX;
		if (hxAlign) {
			hxX = GameConstants.screenWidth - (hxAlignW - 2);
		} else {
			hxX = 0;
		}
		g.setColor(9475462);
		g.drawRect(hxX, hxY, hxAlignW, hxAlignH);
		g.setColor(4081451);
		g.fillRect(hxX + 1, hxY + 1, hxAlignW, hxAlignH);
		g.setColor(2436120);
		g.drawRect(hxX, hxY + hxAlignH - 1, hxAlignW, 1);    // Bottom bevel
		g.drawRect(hxX + hxAlignW - 3, hxY, 1, hxAlignH);    // Right bevel
		// The sizes come from the font argument, but the label is drawn with GameConstants.font.
		GameConstants.font.drawString(g, label,
				hxX + ((hxAlignW >> 1) - (font.getStringWidth(label) >> 1)),
				hxY + ((hxAlignH >> 1) - (font.getHeight() >> 1)),
				0);
	}

	/**
	 * A projectile is accepted only while the tower has fewer shots in flight than its maximum.
	 * Each accepted projectile counts as one shot until it leaves the list; at the cap the
	 * projectile is dropped.
	 */
	public final void addProjectile(Projectile bullet, Tower tower) {
		if (tower.getShots() < tower.getMaxShots()) {
			bullet.attach(tower);
			projectiles.addElement(bullet);
			tower.setShots(tower.getShots() + 1);
		}
	}

	public final void dispose() {
		// resetLevel runs first, while the lists and the wave manager still exist; the sheets are
		// then released and every reference dropped.
		resetLevel();

		popupFrame = null;
		backgroundSheet = null;
		soldierSheet.release();
		soldierSheet = null;
		vehicleSheet.release();
		vehicleSheet = null;
		weaponSheet.release();
		weaponSheet = null;
		weaponSelectionSheet.release();
		weaponSelectionSheet = null;
		effectSheet.release();
		effectSheet = null;
		mapView = null;
		buildPanel = null;
		buildMenu = null;
		upgradePopup = null;
		towers = null;
		enemies = null;
		units = null;
		waves = null;
	}

	private void drawTowerInfo(Graphics g, boolean isUnit, BitmapFont labelFont,
			Sprite imgGauge, int charTypeId, String charName, String charDesc,
			int bgColor, int borderColor, int cost, int costLimit, int slotSize,
			int upgradeLimit) {
		// Without a frame (-1) the card is one text row plus 20 px; with one it adds the frame
		// height, the wrapped description rows and another 20 px, then centres vertically again.
		int cardHeight = labelFont.getHeight() + 20;
		int cardY = (GameConstants.screenHeight >> 1) - (cardHeight >> 1);
		if (charTypeId != -1) {
			cardHeight += imgGauge.getFrameHeight(charTypeId)
					+ labelFont.getHeight()
					* labelFont.wrapLines(charDesc, GameConstants.screenWidth - 20, cardHeight) + 20;
			cardY = (GameConstants.screenHeight >> 1) - (cardHeight >> 1);
		}

		g.setColor(bgColor);
		g.fillRect(0, cardY, GameConstants.screenWidth, cardHeight);

		g.setColor(borderColor);
		g.fillRect(0, cardY, GameConstants.screenWidth, 3);
		g.drawLine(0, cardY + 5, GameConstants.screenWidth, cardY + 5);
		g.fillRect(0, cardY + cardHeight - 3, GameConstants.screenWidth, 3);
		g.drawLine(0, cardY + cardHeight - 5, GameConstants.screenWidth, cardY + cardHeight - 5);

		int labelX;
		// For unit cards a frame narrower than the icon slot is centred on the slot width, so the
		// text column lines up from card to card.
		if (charTypeId != -1 && isUnit) {
			cardY += 10;
			if (imgGauge.getFrameWidth(charTypeId) < GameConstants.iconSlot.getImage().getWidth()) {
				imgGauge.drawFrame(g, charTypeId, 5 + (GameConstants.iconSlot.getImage().getWidth() >> 1),
						cardY + (GameConstants.iconSlot.getImage().getHeight() >> 1) + labelFont.getHeight(), 0);
				// Padding for text to print beside the sprite
				labelX = 5 + (GameConstants.iconSlot.getImage().getWidth() + 5);
			} else {
				imgGauge.drawFrame(g, charTypeId, 5 + (imgGauge.getFrameWidth(charTypeId) >> 1),
						cardY + (imgGauge.getFrameHeight(charTypeId) >> 1) + labelFont.getHeight(), 0);
				// Padding for text to print beside the sprite
				labelX = 5 + (imgGauge.getFrameWidth(charTypeId) + 5);
			}
		} else {
			cardY += 10;
			imgGauge.drawFrame(g, charTypeId, 5, cardY + labelFont.getHeight(), 0);
			labelX = 5 + (imgGauge.getFrameWidth(charTypeId) + 5);
		}

		// Character Name
		labelFont.drawString(g, charName, (GameConstants.screenWidth >> 1)
				- (labelFont.getStringWidth(charName) >> 1), cardY, 0);

		// Character Stats
		int twButton = GameConstants.screenWidth >> 2;
		int labelY;
		if (isUnit) {
			int firstY = cardY + (labelFont.getHeight() + (labelFont.getHeight() >> 1));
			labelFont.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(49)) + "-",
					labelX, firstY, 0);
			// Scaled by 128 to keep precision in integer math: cost 180 on a 60 px bar with limit
			// 5000 gives 1382400 / 5000 = 276, shifted to 2, then raised to the 3 px minimum.
			int barWidth = (cost * twButton << 7) / costLimit >> 7;
			if (barWidth < 3) {
				barWidth = 3;
			}
			// In settings mode 1 the unit card's labels are moved 10 px left.
			if (GameCanvas.getInstance().getSettings().getMode() == 1) {
				labelX -= 10;
			}
			drawBar(g, labelX + labelFont.getStringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(49)) + "-"),
					firstY + (labelFont.getHeight() >> 1), twButton, 4, barWidth);

			labelY = firstY + labelFont.getHeight();
			labelFont.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(50)) + "- ",
					labelX, labelY, 0);
			// Size 4 against limit 9 on a 60 px bar gives 30720 / 9 = 3413, shifted to 26 px.
			int sizeBarWidth = (slotSize * twButton << 7) / upgradeLimit >> 7;
			if (sizeBarWidth < 3) {
				sizeBarWidth = 3;
			}
			System.out.println("character print==");
			drawBar(g, labelX + labelFont.getStringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(50)) + "-"),
					labelY + (labelFont.getHeight() >> 1), twButton, 4, sizeBarWidth);
		} else {
			int firstY = cardY + (labelFont.getHeight() + (labelFont.getHeight() >> 1));
			labelFont.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(51)) + "-",
					labelX, firstY, 0);
			int barWidth = (cost * twButton << 7) / costLimit >> 7;
			if (barWidth < 3) {
				barWidth = 3;
			}
			drawBar(g, labelX + labelFont.getStringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(51)) + "-"),
					firstY + (labelFont.getHeight() >> 1), twButton, 4, barWidth);

			labelY = firstY + labelFont.getHeight();
			labelFont.drawString(g, ((String) GameCanvas.getInstance().getStrings().elementAt(52)) + "-",
					labelX, labelY, 0);
			int sizeBarWidth = (slotSize * twButton << 7) / upgradeLimit >> 7;
			if (sizeBarWidth < 3) {
				sizeBarWidth = 3;
			}
			drawBar(g, labelX + labelFont.getStringWidth(((String) GameCanvas.getInstance().getStrings().elementAt(52)) + "-"),
					labelY + (labelFont.getHeight() >> 1), twButton, 4, sizeBarWidth);
		}

		int descY = labelY + (labelFont.getHeight() + (labelFont.getHeight() >> 1));
		// Unit descriptions are centred on their own width; item descriptions start 5 px from the
		// left edge.
		if (isUnit) {
			labelFont.drawString(g, charDesc, (GameConstants.screenWidth >> 1)
					- (labelFont.getStringWidth(charDesc) >> 1), descY - (labelFont.getHeight() >> 1),
					GameConstants.screenWidth - 10, cardHeight - descY, 0);
			return;
		}
		labelFont.drawString(g, charDesc, 5, descY - (labelFont.getHeight() >> 1),
				GameConstants.screenWidth - 10, cardHeight - descY, 0);
	}

	private static void drawBar(Graphics g, int x, int y, int width, int height,
			int current) {
		// A track one pixel shorter than the width, then a fill of current pixels one pixel lower,
		// then an outline over the whole width.
		g.setColor(0xff0000);
		g.fillRect(x, y, width - 1, 4);

		g.setColor(0x00ff00);
		g.fillRect(x, y + 1, current, 4);

		g.setColor(0xffffff);
		g.drawRect(x, y, width, 4);
	}

	/**
	 * Static access to the wave manager of a given engine.
	 */
	static WaveManager getWavesOf(GameEngine instance) {
		return instance.waves;
	}

	/**
	 * Sets the given engine's countdown start and returns the same value.
	 */
	static long setStartTimeOf(GameEngine instance, long start) {
		instance.stateStartTime = start;
		return start;
	}

	// always clears the money; the value argument is ignored
	static int resetMoneyOf(GameEngine instance, int money) {
		instance.money = 0;
		return 0;
	}

	/**
	 * Sets the given engine's score and returns the same value.
	 */
	static int setScoreOf(GameEngine instance, int score) {
		instance.score = score;
		return score;
	}

}

/*
 * Draws the scrolling play field and turns cursor, key and touch input into tower selection,
 * opening the build menu, and tower placement. The scroll position is kept here and copied into
 * the shared GameConstants.offset, while the cursor cell lives in GameConstants.cursorCol and
 * cursorRow. Game state numbers drive the flow. In state 13 or 14, a fire press on a buildable or
 * road cell opens the build menu. createPending then builds a tower for the chosen button, and in
 * state 20 placeEntity adds that pending tower to the engine's lists. isEntityAtCursor stores the
 * matching tower's index in selectedIndex, which handleKey reads to open the upgrade popup.
 */
package app.ui;

import gfx.Sprite;
import gfx.TileLayer;
import app.levelselect.DeviceConfig;
import objects.Bunker;
import objects.CannonTower;
import objects.FlameTower;
import objects.FlameWeapon;
import objects.MachineGunWeapon;
import objects.Mine;
import objects.MissileTower;
import objects.Tower;
import objects.Turret;

import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.TowerDefenderMidlet;
import com.garlevel.TowerDefender.Utility.EntityList;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BoardView {

	private int reservedA;
	private int reservedB;
	private int scrollX;
	private int scrollY;

	public static boolean standinActive = false;
	/**
	 * Index into game.getTowers() of the tower under the cursor, or -1. Only isEntityAtCursor sets
	 * it, so it is current only right after that call.
	 */
	private int selectedIndex;

	private ItemStrip buildMenu;

	private Sprite spriteSet;

	private GameEngine game;

	/**
	 * Tower picked from the build menu but not placed yet, or null. A bunker never stays here,
	 * because createPending adds it and clears this field at once.
	 */
	private Tower pendingEntity;

	private TileLayer tileLayer;
	private Sprite backgroundSprite;

	public BoardView(Sprite backgroundSheet, ItemStrip buildMenu, Sprite effectSheet, GameEngine game) {
		selectedIndex = -1;

		reservedA = 0;
		reservedB = 0;
		scrollX = 0;
		scrollY = 0;

		this.buildMenu = buildMenu;
		spriteSet = effectSheet;

		this.game = game;

		backgroundSprite = backgroundSheet;

		tileLayer = new TileLayer();
		tileLayer.init(15);

	}

	/**
	 * Loads the map architecture from a file.
	 */

	public final void loadBackground(int level) {
		// The level number is passed to load together with the resource stream. Layer 2 is made
		// visible, and backgroundSprite supplies the tile images.
		tileLayer.load("".getClass().getResourceAsStream("/background.tl"), level);
		tileLayer.getLayer(2).setVisible(true);
		tileLayer.setSprite(backgroundSprite);
	}

	public final void reset() {
		scrollX = 0;
		scrollY = 0;
	}

	/**
	 * Scrolls by the smallest amount that keeps the cursor tile fully on screen. Example:
	 * tileWidth 16, screenWidth 240, cursorCol 20 gives cursorX 320; with scrollX 0, 336 > 240, so
	 * scrollX becomes 320 + 16 - 240 = 96. A cursor left of the view snaps the view's left edge to
	 * it. The result is not clamped to the map edges here.
	 */
	public final void clampScroll() {
		int cursorX = GameConstants.cursorCol * GameConstants.tileWidth;
		int cursorY = GameConstants.cursorRow * GameConstants.tileHeight;

		if (cursorX < scrollX)
			scrollX = cursorX;
		else if (cursorX + GameConstants.tileWidth > scrollX + GameConstants.screenWidth)
			scrollX = cursorX + GameConstants.tileWidth - GameConstants.screenWidth;

		if (cursorY < scrollY)
			scrollY = cursorY;
		else if (cursorY + GameConstants.tileHeight > scrollY + GameConstants.screenHeight)
			scrollY = cursorY + GameConstants.tileHeight - GameConstants.screenHeight;

		// The shared offset is rewritten on every call, so after paint it always matches this
		// view's scroll.
		GameConstants.offset.x = scrollX;
		GameConstants.offset.y = scrollY;

	}

	/**
	 * Moves the cursor to the castle column and pages the view by half a screen of whole tiles.
	 * Example: screenHeight 320 and tileHeight 16 give visibleRows = 160 / 16 = 10, a 160-pixel
	 * step. A cursor below the castle row moves to castleRow + 1 and scrolls up only if scrollY
	 * stays at or above 0. A cursor above moves to castleRow and scrolls down. On the castle row
	 * itself only the column changes.
	 */
	public final void syncScroll() {
		GameConstants.cursorCol = game.getWaves().getCastleCol();

		int visibleRows = (GameConstants.screenHeight >> 1) / GameConstants.tileHeight;

		if (GameConstants.cursorRow > game.getWaves().getCastleRow()) {
			GameConstants.cursorRow = game.getWaves().getCastleRow() + 1;
			if (scrollY - visibleRows * GameConstants.tileHeight >= 0) {
				scrollY = scrollY - visibleRows * GameConstants.tileHeight;
				GameConstants.offset.y = scrollY;
			}

		} else if (GameConstants.cursorRow < game.getWaves().getCastleRow()) {

			GameConstants.cursorRow = game.getWaves().getCastleRow();
			// The limit is the last scroll at which the map's bottom edge still fills the screen:
			// mapRows * tileHeight - screenHeight.
			if (scrollY + visibleRows * GameConstants.tileHeight <= GameConstants.mapRows * GameConstants.tileHeight - GameConstants.screenHeight) {
				scrollY = scrollY + visibleRows * GameConstants.tileHeight;
				GameConstants.offset.y = scrollY;
			}
		}
	}

	public final void paint(Graphics graphics) {

		// Clamping first makes the tile layer and the help marker use the same offset; the white
		// fill shows wherever the tile layer draws nothing.
		clampScroll();

		graphics.setColor(0x00ffffff);
		graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		tileLayer.paint(graphics, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, scrollX, scrollY);

		// Marker drawn while the help has not been shown yet
		if (GameEngine.isHelpShown() == false && GameConstants.selectedLevel == 0 && GameConstants.stage == 0) {
			// The marker sits at map column 3, row 6, shifted into screen space by the offset. It
			// shows only on level 0, stage 0, before help has been shown.
			GameEngine.getInstance().getBuildMenu().getAssets().draw(graphics, (3 * GameConstants.tileWidth) - GameConstants.offset.x, (6 * GameConstants.tileHeight) - GameConstants.offset.y, 0, true);
		}

	}

	// Draws the scaled-down map with the path, the exits and the start marker.

	public static void paintBoard(Graphics g) {

		// Cell size of the minimap is the screen height in landscape, otherwise the width, minus a
		// margin of 2 * (side >> 4), divided by mapCols. Example: width 240 gives (240 >> 4) << 1
		// = 30, so 210 / 15 columns = 14 px per cell.
		int grid;
		if (DeviceConfig.isLandscape() == true) {
			grid = (GameConstants.screenHeight - ((GameConstants.screenHeight >> 4 << 1))) / GameConstants.mapCols;
		} else {
			grid = (GameConstants.screenWidth - ((GameConstants.screenWidth >> 4 << 1))) / GameConstants.mapCols;
		}
		int width = GameConstants.mapCols * grid;
		int height = GameConstants.mapRows * grid;
		// Centres the minimap. Example: a 210-pixel-wide map on a 240-pixel screen gives clx = 120
		// - 105 = 15.
		int clx = (GameConstants.screenWidth >> 1) - (width >> 1), cly = (GameConstants.screenHeight >> 1) - (height >> 1);
		g.setColor(0x918265);
		g.fillRect(clx, cly, width, height);

		// pathRows is read with the same index as pathCols, so it must be at least as long.
		for (int i = 0; i < GameEngine.getInstance().getWaves().getPathCols().length; i++) {
			g.setColor(0x8B5126);
			g.fillRect(clx + GameEngine.getInstance().getWaves().getPathCols()[i] * grid, cly + GameEngine.getInstance().getWaves().getPathRows()[i] * grid, grid, grid);
		}

		// The first exit's row picks the marker: lastRowExitMarker when it lies on the last map
		// row, exitMarker otherwise. A second exit uses the same marker whatever its own row, and
		// only two exits are drawn.
		if (GameEngine.getInstance().getWaves().getExitRows()[0] != GameConstants.mapRows - 1) {

			g.drawImage(GameConstants.exitMarker.getImage(), clx + GameEngine.getInstance().getWaves().getExitCols()[0] * grid, cly + (GameEngine.getInstance().getWaves().getExitRows()[0]) * grid, 0);

			if (GameEngine.getInstance().getWaves().getExitCols().length >= 2) {
				g.drawImage(GameConstants.exitMarker.getImage(), clx + GameEngine.getInstance().getWaves().getExitCols()[1] * grid, cly + (GameEngine.getInstance().getWaves().getExitRows()[1]) * grid, 0);
			}

		} else {

			g.drawImage(GameConstants.lastRowExitMarker.getImage(), clx + GameEngine.getInstance().getWaves().getExitCols()[0] * grid, cly + (GameEngine.getInstance().getWaves().getExitRows()[0]) * grid, 0);

			if (GameEngine.getInstance().getWaves().getExitCols().length >= 2) {
				g.drawImage(GameConstants.lastRowExitMarker.getImage(), clx + GameEngine.getInstance().getWaves().getExitCols()[1] * grid, cly + (GameEngine.getInstance().getWaves().getExitRows()[1]) * grid, 0);
			}

		}

		// The start marker sits one column to the right of the castle gate and is centred on that
		// cell by half the difference between image width and cell size.
		g.drawImage(GameConstants.startMarker.getImage(), clx - ((GameConstants.startMarker.getImage().getWidth() >> 1) - (grid >> 1)) + (GameEngine.getInstance().getWaves().getCastleCol() + 1) * grid, cly + (GameEngine.getInstance().getWaves().getCastleRow()) * grid, 0);

	}

	public final void tickPending() {
		// The pending tower is updated only in state 20, and only when one exists.
		if (GameEngine.getState() == 20 && pendingEntity != null) {
			pendingEntity.update();
		}
	}

	public final TileLayer getTileLayer() {
		return tileLayer;
	}

	public final Tower getPending() {
		return this.pendingEntity;
	}

	public final void setScrollX(int scrollX) {
		this.scrollX = scrollX;
	}

	public final int getScrollX() {
		return this.scrollX;
	}

	public final void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public final int getScrollY() {
		return this.scrollY;
	}

	/**
	 * Fire is handled by the first matching branch. Outside state 20 on an occupied cell it opens
	 * the upgrade popup (state 21). In state 13 or 14 it opens the build menu, and in state 20 it
	 * tries placement. Because of short-circuit evaluation, isEntityAtCursor, and with it
	 * selectedIndex, runs only when the state is not 20 and fire is pressed. Arrow keys are
	 * checked afterwards on their own and keep the cursor within the map.
	 */
	public final void handleKey(int keyCode, int action) {

		if (GameEngine.getState() != 20 && RmsStore.isFirePressed(keyCode, action) && isEntityAtCursor() == true) {
			if (selectedIndex != -1) {
				game.getUpgradePopup().setWeapon((Tower) game.getTowers().elementAt(selectedIndex));
				GameEngine.setState(21);
			}
		} else if (RmsStore.isFirePressed(keyCode, action) && (13 == GameEngine.getState() || 14 == GameEngine.getState())) {

			// isRoad also decides whether the build menu uses the compact or the full layout.
			if (game.canBuildAtCursor() || game.isRoad(GameConstants.cursorCol, GameConstants.cursorRow)) {
				System.out.println("in not upgrade ==");

				if (GameEngine.getInstance().isRoad(GameConstants.cursorCol, GameConstants.cursorRow)) {
					GameEngine.compactLayout = true;
				} else {
					GameEngine.compactLayout = false;
				}

				if (GameEngine.compactLayout) {
					buildMenu.buildDefaultItems(GameEngine.getInstance().getBuildItems());
				} else {
					buildMenu.buildLevelItems(GameEngine.getInstance().getBuildItems());
				}

				buildMenu.resetSelection(1);

				// Goes straight to state 15 when help has been shown and the game is won or not
				// paused. Otherwise it passes through state 17, clears paused and saves records.
				// It then sets 15 as the return state, or enters 15 directly when the newest item
				// equals stepCount - 1.
				if (GameEngine.isHelpShown() && (GameEngine.victory || !GameEngine.paused)) {
					GameEngine.setState(15);

				} else {
					GameEngine.setState(17);
					GameEngine.paused = false;
					TowerDefenderMidlet.saveRecords();

					if (ItemStrip.getNewestItem() != GameConstants.stepCount - 1) {
						GameEngine.setReturnState(15);
					} else {
						GameEngine.setState(15);
					}
				}
			}
		} else if (RmsStore.isFirePressed(keyCode, action) && 20 == GameEngine.getState()) {

			placeEntity(keyCode, action);

		}

		if (RmsStore.isRightPressed(keyCode, action) && GameConstants.cursorCol < GameConstants.mapCols - 1) {
			GameConstants.cursorCol++;
		}
		if (RmsStore.isLeftPressed(keyCode, action) && GameConstants.cursorCol > 0) {
			GameConstants.cursorCol--;
		}

		if (RmsStore.isDownPressed(keyCode, action) && GameConstants.cursorRow < GameConstants.mapRows - 1) {
			GameConstants.cursorRow++;
		}
		if (RmsStore.isUpPressed(keyCode, action) && GameConstants.cursorRow > 0) {
			GameConstants.cursorRow--;
		}
	}

	/* Place choosen entity, when the selection point clicked */
	public final void placeEntity(int keyCode, int action) {

		// Acts only on fire with a pending tower whose tile is valid and unoccupied. The tower
		// takes the cursor cell's top-left pixel and joins the towers list, plus either the mines
		// list or EntityList. On failure it stays pending, so a later press can retry.
		if (RmsStore.isFirePressed(keyCode, action) && pendingEntity != null) {

				if (pendingEntity.isStandingTileValid() && !isEntityAtCursor()) {

					buildMenu.canAfford(true);

					pendingEntity.setActive(true);
					pendingEntity.setSelected(false);
					pendingEntity.setX(GameConstants.cursorCol * GameConstants.tileWidth);
					pendingEntity.setY(GameConstants.cursorRow * GameConstants.tileHeight);

					game.getTowers().addElement(pendingEntity);
					if (pendingEntity instanceof Mine) {
						GameEngine.getInstance().getMines().addElement(pendingEntity);
					} else {
						EntityList.addTower(pendingEntity);
					}

					// A next state is chosen only when the selected button is not index 7 in the
					// full layout or index 1 in the compact layout. For those two indexes the
					// state is left as it was.
					if (((GameEngine.compactLayout == false) && (buildMenu.getSelectedIndex() != 7)) || ((GameEngine.compactLayout == true) && (buildMenu.getSelectedIndex() != 1))) {

						if (!GameEngine.isHelpShown()) {
							// On the first placement before help is shown: if more than 9000 ms
							// have passed and neither the previous nor the current state is 13,
							// the state timer restarts and the banner moves to just off the left
							// edge.
							if (GameEngine.getPrevState() != 13 && GameEngine.getState() != 13) {
								if (System.currentTimeMillis() - GameEngine.getInstance().getStateStartTime() > 9000L) {
									GameEngine.getInstance().setStateStartTime(System.currentTimeMillis());
									GameEngine.getInstance().bannerX = -GameEngine.getInstance().bannerWidth;
								}
							}

							GameEngine.getInstance().markHelpShown(true);

							TowerDefenderMidlet.saveRecords();

							GameEngine.setState(13);
						} else {
							// State 13 follows when a wave is still to come and neither the
							// previous nor the last state was 13, restarting the timer if under
							// 9000 ms have passed. Otherwise state 14 follows.
							if (GameEngine.getInstance().getWaves().isWaveToCome() && GameEngine.getPrevState() != 13 && GameEngine.getLastState() != 13) {
								if (System.currentTimeMillis() - GameEngine.getInstance().getStateStartTime() < 9000L) {
									GameEngine.getInstance().setStateStartTime(System.currentTimeMillis());
								}
								GameEngine.setState(13);
							} else {
								GameEngine.setState(14);
							}
						}
						
					}
					pendingEntity = null;
				}
		}
	}

	/**
	 * Checks whether selected grid is empty or not
	 * 
	 * @return true if there is an entity exist on given region otherwise false
	 */
	public final boolean isEntityAtCursor() {
		// Towers match by exact pixel position against the cursor cell's top-left, which fits
		// placeEntity setting positions from the cursor. The first match wins and its index is
		// stored.
		for (int i = 0; i < game.getTowers().size(); i++) {
			Tower entity = (Tower) game.getTowers().elementAt(i);
			if (entity.getX() == GameConstants.cursorCol * GameConstants.tileWidth && entity.getY() == GameConstants.cursorRow * GameConstants.tileHeight) {
				selectedIndex = i;
				return true;
			}
		}
		selectedIndex = -1;
		return false;
	}

	/**
	 * Each check reads the selected button's type. Types 91 to 96 and 98 create a pending tower,
	 * while 97 places a bunker immediately. Any other type leaves pendingEntity unchanged.
	 */
	public final void createPending() {

		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 91) {
			pendingEntity = new MachineGunWeapon(game, GameEngine.getInstance().getWeaponSheet());

		}

		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 92) {
			pendingEntity = new CannonTower(game, GameEngine.getInstance().getWeaponSheet());

		}

		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 93) {
			pendingEntity = new FlameWeapon(game, GameEngine.getInstance().getWeaponSheet(), spriteSet);
		}
		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 94) {
			pendingEntity = new MissileTower(game, GameEngine.getInstance().getWeaponSheet(), spriteSet);
		}

		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 95) {
			pendingEntity = new FlameTower(game, GameEngine.getInstance().getWeaponSheet());
		}

		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 96) {
			pendingEntity = new Turret(game, GameEngine.getInstance().getWeaponSheet(), spriteSet);
		}

		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 97) {
			// The bunker uses up one unit of stock and sits at column 0 just below the last map
			// row. Its tileSpace is screenHeight / vehicle frame height, for example 320 / 40 = 8.
			// It is added to the towers and EntityList, then cleared, so it never goes through
			// placeEntity.
			GameEngine.getInstance().getWaves().useBunker();
			int tileSpace = (GameConstants.screenHeight / (GameEngine.getInstance().getVehicleSheet().getFrameHeight(0)));
			pendingEntity = new Bunker(game, GameEngine.getInstance().getWeaponSheet(), GameEngine.getInstance().getVehicleSheet());
			pendingEntity.setActive(true);
			pendingEntity.setSelected(false);
			pendingEntity.setX(0); // 1st column
			pendingEntity.setY(GameConstants.tileHeight * (GameConstants.mapRows));
			((Bunker) pendingEntity).setTileSpace(tileSpace);
			game.getTowers().addElement(pendingEntity);
			EntityList.addTower(pendingEntity);
			pendingEntity = null;
			}

		if (((HudButton) buildMenu.getButtons().elementAt(buildMenu.getSelectedIndex())).type == 98) {
			// A mine is prepared right away and placed later by placeEntity, which puts it in the
			// mines list instead of EntityList.
			pendingEntity = new Mine(game, GameEngine.getInstance().getWeaponSheet(), spriteSet);
			((Mine) pendingEntity).prepare();
		}
	}

	public final Tower getCurrent() {
		return pendingEntity;
	}

	public final void moveCursorTo(int x, int y) {

		// Screen coordinates become a map cell by adding the scroll offset. In state 20 with a
		// pending tower, a valid tile triggers placement through handleKey. Outside state 20,
		// standinActive is set and a fire press is always sent. In state 20 with nothing pending,
		// only the cursor moves.
		GameConstants.cursorCol = tileLayer.columnAt(x + GameConstants.offset.x);
		GameConstants.cursorRow = tileLayer.rowAt(y + GameConstants.offset.y);
		if (GameEngine.getState() == 20 && pendingEntity != null) {
			pendingEntity.update();
			if (pendingEntity.isStandingTileValid()) {
				System.out.println("in isIsStandinTileValid ---true== ");
				// These coordinates are passed on as a fire press so that touch input goes through
				// the key path in handleKey.
				handleKey(Integer.MAX_VALUE, Canvas.FIRE);
			}
		} else if (GameEngine.getState() != 20) {
			if (!BoardView.standinActive) {
				BoardView.standinActive = true;
			}
			System.out.println("1======= ");
			handleKey(Integer.MAX_VALUE, Canvas.FIRE);

		}

	}

}

package wave;

import gfx.Sprite;
import app.ui.BoardView;
import app.unit.FlyingUnit;
import app.unit.InfantryUnit;
import app.unit.Unit;

import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;

import java.util.Vector;

/**
 * The levels, their waves, and the release of units onto the map.
 *
 * Level data: level l (0..19) is entry l of each column array; WAVES[l] holds rows
 * {wave, unit type, count}, waves numbered from 0 in order. Unit types 0 and 1 are drawn from the
 * soldier sheet, 2 to 5 from the vehicle sheet; type 3 flies.
 * The castle gate (27), the exits (road tiles 25 or 28 that end the road) and the path are read
 * off layer 2 of the loaded map.
 */
public final class WaveManager {

	// per level: map type, castle lives, start score, start money, strip slots (back button
	// included, so 2 is the machine gun only), bunker stock, mine stock
	private static final int[] TYPE = { 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5 };
	private static final int[] LIVES = { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 };
	private static final int[] SCORE = { 60, 60, 80, 80, 100, 100, 120, 120, 140, 140, 160, 160, 180, 200, 200, 210, 220, 240, 250, 260 };
	/**
	 * All zeros. getStartMoneys hands out this array itself, so callers fill or change it in
	 * place.
	 */
	private static final int[] MONEY = new int[20];
	private static final int[] SLOTS = { 2, 2, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7 };
	private static final int[] BUNKERS = { 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 };
	private static final int[] MINES = { 0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5 };

	/**
	 * Rows must be grouped by ascending wave. getTotalWaves reads the wave of the last row.
	 */
	private static final int[][][] WAVES = {
			{ { 0, 0, 3 }, { 1, 0, 4 }, { 2, 0, 5 } },
			{ { 0, 0, 4 }, { 1, 0, 5 }, { 2, 0, 6 } },
			{ { 0, 0, 4 }, { 1, 1, 3 }, { 2, 0, 4 }, { 2, 1, 3 } },
			{ { 0, 0, 5 }, { 1, 1, 4 }, { 2, 0, 5 }, { 3, 1, 6 } },
			{ { 0, 0, 5 }, { 1, 2, 3 }, { 2, 1, 5 }, { 3, 0, 4 }, { 3, 2, 3 } },
			{ { 0, 1, 5 }, { 1, 2, 4 }, { 2, 0, 6 }, { 3, 1, 4 }, { 3, 2, 4 } },
			{ { 0, 0, 6 }, { 1, 5, 3 }, { 2, 2, 4 }, { 3, 1, 5 }, { 3, 5, 3 }, { 4, 2, 6 } },
			{ { 0, 1, 6 }, { 1, 2, 5 }, { 2, 5, 4 }, { 3, 0, 6 }, { 3, 2, 4 }, { 4, 5, 6 } },
			{ { 0, 2, 5 }, { 1, 5, 5 }, { 2, 1, 8 }, { 3, 2, 6 }, { 4, 5, 5 }, { 4, 1, 5 } },
			{ { 0, 5, 6 }, { 1, 2, 6 }, { 2, 0, 10 }, { 3, 5, 6 }, { 4, 2, 8 }, { 5, 1, 6 }, { 5, 5, 4 } },
			{ { 0, 0, 6 }, { 1, 3, 4 }, { 2, 2, 6 }, { 3, 3, 6 }, { 4, 5, 6 }, { 5, 1, 6 }, { 5, 3, 4 } },
			{ { 0, 3, 5 }, { 1, 2, 6 }, { 2, 5, 6 }, { 3, 3, 6 }, { 4, 1, 8 }, { 5, 2, 6 }, { 5, 3, 5 } },
			{ { 0, 1, 8 }, { 1, 3, 6 }, { 2, 5, 6 }, { 3, 2, 8 }, { 4, 3, 8 }, { 5, 5, 6 }, { 5, 3, 5 } },
			{ { 0, 2, 6 }, { 1, 4, 3 }, { 2, 3, 6 }, { 3, 5, 6 }, { 4, 4, 4 }, { 5, 1, 8 }, { 5, 3, 6 }, { 6, 4, 5 } },
			{ { 0, 4, 3 }, { 1, 3, 6 }, { 2, 2, 8 }, { 3, 4, 4 }, { 4, 5, 8 }, { 5, 3, 8 }, { 6, 4, 6 } },
			{ { 0, 1, 8 }, { 1, 4, 4 }, { 2, 3, 8 }, { 3, 5, 8 }, { 4, 4, 5 }, { 5, 2, 8 }, { 6, 3, 8 }, { 6, 4, 4 } },
			{ { 0, 4, 5 }, { 1, 3, 8 }, { 2, 5, 8 }, { 3, 4, 6 }, { 4, 2, 10 }, { 5, 3, 8 }, { 6, 4, 7 } },
			{ { 0, 2, 8 }, { 1, 4, 6 }, { 2, 3, 8 }, { 3, 5, 10 }, { 4, 4, 7 }, { 5, 3, 10 }, { 6, 1, 12 }, { 7, 4, 8 } },
			{ { 0, 5, 8 }, { 1, 4, 7 }, { 2, 3, 10 }, { 3, 2, 10 }, { 4, 4, 8 }, { 5, 3, 10 }, { 6, 5, 10 }, { 7, 4, 9 } },
			{ { 0, 4, 8 }, { 1, 3, 10 }, { 2, 5, 10 }, { 3, 4, 9 }, { 4, 3, 12 }, { 5, 2, 12 }, { 6, 4, 10 }, { 7, 3, 12 }, { 7, 4, 10 } } };

	// frames between the release of two units
	private static final int SPAWN_GAP = 20;

	private Sprite soldierSheet;
	private Sprite vehicleSheet;
	private Sprite effectSheet;
	private BoardView mapView;
	private GameEngine engine;

	private Vector pending = new Vector();
	// the wave row whose unit type the enemy card shows
	private int index;
	/**
	 * -1 means no wave of this level has been queued yet.
	 */
	private int spawnedStage = -1;
	private int delay;
	private int bunkers;
	private int mines;
	private int startMoney;
	private int startScore;

	private int castleRow;
	private int castleCol;
	private int[] exitRows;
	private int[] exitCols;
	private int[] pathRows;
	private int[] pathCols;

	public WaveManager(Sprite soldierSheet, Sprite vehicleSheet, Sprite effectSheet, BoardView mapView) {
		this.soldierSheet = soldierSheet;
		this.vehicleSheet = vehicleSheet;
		this.effectSheet = effectSheet;
		this.mapView = mapView;
	}

	public int getLevelCount() {
		return TYPE.length;
	}

	public int levelTypeOf(int level) {
		return TYPE[level];
	}

	// castle lives at the level start
	public int getLivesOf(int level, int type) {
		// type is not used; lives depend on the level only. Levels outside 0..19 throw
		// ArrayIndexOutOfBoundsException here and in the other tables.
		return LIVES[level];
	}

	public int getScoreLimit(int level, int type) {
		return SCORE[level];
	}

	// strip slots, which unlock the towers
	public int getSlotCount(int level) {
		return SLOTS[level];
	}

	public int getMaxItemIndex(int level) {
		// The compact layout caps the index at 2. Otherwise level 0, with 2 slots, gives 1.
		return GameEngine.compactLayout ? 2 : SLOTS[level] - 1;
	}

	public int getTotalWaves(int level) {
		// Level 0 ends with wave 2, so it has 3 waves.
		return WAVES[level][WAVES[level].length - 1][0] + 1;
	}

	public int[] getStartMoneys() {
		return MONEY;
	}

	public int[] getStartScores() {
		return SCORE;
	}

	public void setStartMoney(int startMoney) {
		this.startMoney = startMoney;
	}

	public void setStartScore(int startScore) {
		this.startScore = startScore;
	}

	public void start(GameEngine engine) {
		this.engine = engine;
	}

	/**
	 * Starts the loaded level at wave 0: stock from the level table, castle, exits and path from
	 * the map.
	 */
	public void reset() {
		GameConstants.stage = 0;
		pending.removeAllElements();
		spawnedStage = -1;
		bunkers = BUNKERS[GameConstants.selectedLevel];
		mines = MINES[GameConstants.selectedLevel];

		Vector path = new Vector();
		Vector exits = new Vector();
		// Stays -1 when the map has no gate tile.
		castleRow = -1;
		for (int r = 0; r < GameConstants.mapRows; r++) {
			for (int c = 0; c < GameConstants.mapCols; c++) {
				if (isPath(c, r)) {
					path.addElement(new int[] { r, c });
					if (mapView.getTileLayer().getTile(c, r, 2) == 27) {
						// A map with several gates keeps the first in row-major order.
						if (castleRow == -1) {
							castleRow = r;
							castleCol = c;
						}
					} else if ((isPath(c - 1, r) ? 1 : 0) + (isPath(c + 1, r) ? 1 : 0) + (isPath(c, r - 1) ? 1 : 0)
							+ (isPath(c, r + 1) ? 1 : 0) == 1) {
						exits.addElement(new int[] { r, c });
					}
				}
			}
		}
		pathRows = new int[path.size()];
		pathCols = new int[path.size()];
		for (int i = 0; i < path.size(); i++) {
			pathRows[i] = ((int[]) path.elementAt(i))[0];
			pathCols[i] = ((int[]) path.elementAt(i))[1];
		}
		exitRows = new int[exits.size()];
		exitCols = new int[exits.size()];
		for (int i = 0; i < exits.size(); i++) {
			exitRows[i] = ((int[]) exits.elementAt(i))[0];
			exitCols[i] = ((int[]) exits.elementAt(i))[1];
		}
	}

	private boolean isPath(int col, int row) {
		int code = mapView.getTileLayer().getTile(col, row, 2);
		return code == 25 || code == 27 || code == 28;
	}

	/**
	 * Queues the units of wave stage, spread over the exits. The first unit type the player has not
	 * met yet is introduced by the enemy card (state 16).
	 */
	public void spawnWave(int levelType, int level, int stage) {
		for (int i = 0; i < WAVES[level].length; i++) {
			int[] row = WAVES[level][i];
			if (row[0] == stage) {
				for (int n = 0; n < row[2]; n++) {
					// Units take exits in turn by queue size, so with 2 exits they alternate and
					// carry on the rotation of earlier waves. A map with no exits makes % throw
					// ArithmeticException.
					pending.addElement(createUnit(row[1], pending.size() % exitRows.length));
				}
				// One card at a time: once state 16 is set, later new types in this wave stay
				// unseen and get their card in a later wave.
				if (!GameConstants.unitsSeen[row[1]] && GameEngine.getState() != 16) {
					GameConstants.unitsSeen[row[1]] = true;
					index = i;
					// The state to come back to after the card.
					GameEngine.setReturnState(GameEngine.getState());
					GameEngine.setState(16);
				}
			}
		}
		spawnedStage = stage;
		// With delay 0 the first unit is released on the next update.
		delay = 0;
	}

	/**
	 * A unit takes its first step up or right (see Unit.moveAlongPath), so it starts left of an
	 * exit on the left edge or with the road leaving downwards, else below the exit.
	 */
	private Unit createUnit(int type, int exit) {
		// Types 0 and 1 use the soldier sheet, the others the vehicle sheet. Only type 3 becomes a
		// FlyingUnit.
		Sprite sheet = type < 2 ? soldierSheet : vehicleSheet;
		Unit unit;
		if (type == 3) {
			unit = new FlyingUnit(soldierSheet, sheet, effectSheet, mapView);
		} else {
			unit = new InfantryUnit(soldierSheet, sheet, effectSheet, mapView);
		}
		int row = exitRows[exit];
		int col = exitCols[exit];
		// The start tile lies one step off the exit, left or below, so the first step up or right
		// enters the road.
		if (col == 0 || isPath(col, row + 1)) {
			col--;
		} else {
			row++;
		}
		// Unit keeps the row in tileCol and the column in tileRow.
		unit.setTileCol(row);
		unit.setTileRow(col);
		unit.setX(col * GameConstants.tileWidth);
		// The minimums start at the start position.
		unit.setMinX(col * GameConstants.tileWidth);
		unit.setY(row * GameConstants.tileHeight);
		unit.setMinY(row * GameConstants.tileHeight);
		return unit;
	}

	// Releases the next queued unit onto the map every SPAWN_GAP frames.
	public void updateSpawning() {
		// --delay from 0 gives -1, so the first unit goes at once and the rest come every
		// SPAWN_GAP frames.
		if (pending.size() > 0 && --delay <= 0) {
			engine.getUnits().addElement(pending.elementAt(0));
			pending.removeElementAt(0);
			delay = SPAWN_GAP;
		}
	}

	// The current wave came and is gone.
	public boolean isSpawnFinished() {
		// True only when the current stage was queued and both the queue and the map are empty.
		return spawnedStage == GameConstants.stage && isWaveCleared();
	}

	public boolean isWaveCleared() {
		return pending.size() == 0 && engine.getUnits().size() == 0;
	}

	// The current wave is still to come.
	public boolean isWaveToCome() {
		return spawnedStage != GameConstants.stage;
	}

	public Vector getPending() {
		return pending;
	}

	public int[][] getGrid() {
		// The table row set itself; changing it changes the level data.
		return WAVES[GameConstants.selectedLevel];
	}

	public int getIndex() {
		return index;
	}

	public int getBunkerCount() {
		return bunkers;
	}

	public void useBunker() {
		bunkers--;
	}

	public int getMineCount() {
		return mines;
	}

	public void useMine() {
		mines--;
	}

	public int getCastleRow() {
		return castleRow;
	}

	public int getCastleCol() {
		return castleCol;
	}

	public int[] getExitRows() {
		return exitRows;
	}

	public int[] getExitCols() {
		return exitCols;
	}

	public int[] getPathRows() {
		return pathRows;
	}

	public int[] getPathCols() {
		return pathCols;
	}
}

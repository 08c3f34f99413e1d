package com.garlevel.TowerDefender.Utility;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import com.garlevel.TowerDefender.GameCanvas;

/**
 * Record, key and rectangle helpers. A store holds one record, record 1. Key tests take the key
 * code and its game action; touch code passes a fake key code with a game action, so the game
 * action alone is enough.
 */
public final class RmsStore {

	/**
	 * Returns the bytes of the store's record, or null when there is none.
	 */
	public static byte[] load(String name) {
		try {
			// Opening with false makes a missing store throw. The catch turns that into null, and
			// it does the same for a store without record 1.
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Throws when the store cannot be opened or written. data must not be null.
	 */
	public static void save(String name, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		// A new store has no records, and addRecord gives the first one ID 1. Later saves
		// overwrite record 1 with setRecord.
		if (store.getNumRecords() == 0) {
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}
		store.closeRecordStore();
	}

	public static boolean isInside(int x, int y, int w, int h, int px, int py) {
		// The rectangle is half-open: with x 10 and width 20 it covers px 10 through 29.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * keyCode is not read here; the game action alone decides.
	 */
	public static boolean isUpPressed(int keyCode, int gameAction) {
		return gameAction == Canvas.UP;
	}

	public static boolean isDownPressed(int keyCode, int gameAction) {
		return gameAction == Canvas.DOWN;
	}

	public static boolean isLeftPressed(int keyCode, int gameAction) {
		return gameAction == Canvas.LEFT;
	}

	public static boolean isRightPressed(int keyCode, int gameAction) {
		return gameAction == Canvas.RIGHT;
	}

	public static boolean isFirePressed(int keyCode, int gameAction) {
		return gameAction == Canvas.FIRE;
	}

	/**
	 * The game labels every isLeftSoftKey action at the bottom right and every isRightSoftKey
	 * action at the bottom left, and a tap on those labels sends Command.secondary and
	 * Command.primary in portrait, so each check takes the key that sits under its label.
	 */
	public static boolean isLeftSoftKey(int keyCode) {
		return keyCode == Command.secondary;
	}

	public static boolean isRightSoftKey(int keyCode) {
		return keyCode == Command.primary;
	}

	/**
	 * The language screen's confirm key: the left soft key or the fire key.
	 */
	public static boolean isConfirmKey(int keyCode) {
		// Unlike the other tests, this one maps the key code to a game action itself, so it needs
		// the canvas instance.
		return keyCode == Command.primary || GameCanvas.getInstance().getGameAction(keyCode) == Canvas.FIRE;
	}

	/**
	 * Grows value by percent per cent.
	 */
	public static int scaleByPercent(int value, int percent) {
		// Integer division truncates toward zero, so 50 at 15 per cent gives 50 + 750 / 100 = 57.
		// A negative percent shrinks the value. value * percent must fit in an int.
		return value + value * percent / 100;
	}
}

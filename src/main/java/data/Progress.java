package data;

/**
 * Called after each switch of the sound. The level progress is saved by
 * TowerDefenderMidlet.saveRecords and must survive it, and the sound switch is not stored, so there
 * is nothing to reset.
 */
public final class Progress {
	/**
	 * Does nothing, so calling it has no effect on any state.
	 */
	public static void reset() {
	}
}

package splash;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;

import javax.microedition.lcdui.Graphics;

/**
 * A splash page (canvas state 29, prepared in state 30) that either soft key, the fire key or a
 * tap leaves for the language menu.
 */
public final class SplashScreen {
	/**
	 * One instance, created when the class loads.
	 */
	public static SplashScreen instance = new SplashScreen();

	public static void update() {
		// Moves from the preparing state 30 to the shown state 29.
		GameCanvas.getInstance().setState(29);
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
	}

	public static void leftSoftKeyPressed() {
		GameCanvas.getInstance().setState(31);
	}

	public static void rightSoftKeyPressed() {
		GameCanvas.getInstance().setState(31);
	}

	public void handleKeyPress(int keyCode, int gameAction) {
		if (RmsStore.isFirePressed(keyCode, gameAction)) {
			// Only the fire key leaves; other keys stay on the splash.
			GameCanvas.getInstance().setState(31);
		}
	}

	public void handlePointerPressed(int x, int y) {
	}

	public void handlePointerReleased(int x, int y) {
		// Any release leaves, wherever it lands. Press and drag do nothing, so it leaves once.
		GameCanvas.getInstance().setState(31);
	}

	public void handlePointerDragged(int x, int y) {
	}
}

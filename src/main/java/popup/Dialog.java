package popup;

import app.levelselect.DeviceConfig;
import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;
import sound.AudioManager;

import javax.microedition.lcdui.Graphics;

/**
 * The pause menu drawn over the game: resume, the sound switch, the in-game help and the way back
 * to the main menu, one row each across the middle of the screen. The soft key under the game's
 * bottom-right label (text 6) chooses the selected row, as the fire key does; the other resumes.
 */
public final class Dialog {
	private String[] items;
	private int selected;

	/**
	 * type is not used.
	 */
	public Dialog(String[] items, int type) {
		this.items = items;
	}

	/**
	 * Each pause starts on the first item.
	 */
	public void setType(int type) {
		selected = 0;
	}

	private int top() {
		// Rows are twice the font height and the block is centred: screen 320, font 16 and 4 items
		// give 96.
		return (GameConstants.screenHeight - (GameConstants.font.getHeight() << 1) * items.length) >> 1;
	}

	public void paint(Graphics g) {
		int rowHeight = GameConstants.font.getHeight() << 1;
		g.setColor(2635021);
		g.fillRect(0, top(), GameConstants.screenWidth, rowHeight * items.length);
		g.setColor(39194);
		g.drawRect(0, top(), GameConstants.screenWidth - 1, rowHeight * items.length);
		for (int i = 0; i < items.length; i++) {
			// Colour index 1 marks the selected row.
			GameConstants.font.setColorIndex(i == selected ? 1 : 0);
			GameConstants.font.drawString(g, items[i], (GameConstants.screenWidth - GameConstants.font.getStringWidth(items[i])) >> 1,
					top() + i * rowHeight + (GameConstants.font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		}
	}

	public void handleKeyPress(int keyCode, int gameAction) {
		if (RmsStore.isUpPressed(keyCode, gameAction)) {
			// No wrap-around at either end.
			if (selected > 0) {
				selected--;
			}
		} else if (RmsStore.isDownPressed(keyCode, gameAction)) {
			if (selected < items.length - 1) {
				selected++;
			}
		} else if (RmsStore.isFirePressed(keyCode, gameAction) || RmsStore.isLeftSoftKey(keyCode)) {
			choose();
		} else if (RmsStore.isRightSoftKey(keyCode)) {
			// State 9 resumes the game.
			GameCanvas.getInstance().setState(9);
		}
	}

	/**
	 * A tap on a row picks it; a tap on the game's text-6 box at the bottom right chooses the
	 * selected row.
	 */
	public void handlePointerReleased(int x, int y) {
		int rowHeight = GameConstants.font.getHeight() << 1;
		String label = (String) GameCanvas.getInstance().getStrings().elementAt(6);
		// The label box is 1.25 times the text width and 1.5 times the font height, in the
		// bottom-right corner.
		int labelWidth = GameConstants.font.getStringWidth(label) + (GameConstants.font.getStringWidth(label) >> 2);
		int labelHeight = GameConstants.font.getHeight() + (GameConstants.font.getHeight() >> 1);
		// Taps outside the rows and the label box do nothing.
		if (y >= top() && y < top() + rowHeight * items.length) {
			// Row from the offset: with rowHeight 32, y = top() + 70 picks row 2.
			selected = (y - top()) / rowHeight;
			choose();
		} else if (RmsStore.isInside(GameConstants.screenWidth - labelWidth, GameConstants.screenHeight - labelHeight, labelWidth, labelHeight, x, y)) {
			choose();
		}
	}

	private void choose() {
		switch (selected) {
		case 0:
			GameCanvas.getInstance().setState(9);
			break;
		case 1:
			AudioManager.getInstance().toggleSound();
			// When the sound was just switched on this restarts track 0. When it was switched off,
			// play returns at once.
			AudioManager.getInstance().play(0);
			// The label follows the switch, here and in the main menu.
			if (AudioManager.getInstance().isSoundOff()) {
				// The row offers the opposite of the current setting, so sound off shows the "on"
				// set.
				items = GameConstants.confirmationWithSoundOn;
			} else {
				items = GameConstants.confirmationWithSoundOff;
			}
			DeviceConfig.selectItemSet();
			break;
		case 2:
			// Engine state 18 is the in-game help; any key returns to the engine's last state.
			GameEngine.setState(18);
			GameCanvas.getInstance().setState(9);
			break;
		default:
			// The stage goes back to 0 before the screen reset and the move to state 3.
			GameConstants.stage = 0;
			GameCanvas.getInstance().resetScreen();
			GameCanvas.getInstance().setState(3);
			break;
		}
	}
}

/*
 * Lays out and drives the main menu: centred labels with one highlighted, under a logo that slides
 * upward. The constructor fixes each row's y from font height, item count and orientation; render
 * and updateScroll run per frame, and key or pointer input moves or acts on the selection. The
 * label array is static, so getTitles and selectItemSet share one list across instances.
 */
package app.levelselect;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.TowerDefenderMidlet;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;
import data.Progress;
import sound.AudioManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class DeviceConfig {

	private int itemSpacing;
	private int menuWidth;

	private int[] itemY;
	private int startY;

	private static String[] items;
	private int initialIndex;

	private int selected = 0;

	private int scrollY = 0;

	private int slowScrollStep = 9;
	private int fastScrollStep = 12;

	/**
	 * Needs at least two labels, since menuWidth measures items[1].
	 */
	public DeviceConfig(String[] menuLabels, int backColor) {
		items = new String[menuLabels.length];
		initialIndex = 1;

		for (int i = 0; i < menuLabels.length; i++) {
			items[i] = menuLabels[i];
		}

		itemSpacing = GameConstants.font.getHeight() * (items.length << 1);

		if (isLandscape()) {
			startY = GameConstants.screenHeight >> 2;
		} else {
			startY = GameConstants.screenHeight >> 1;
		}

		// In portrait, squeeze the items together when they would take more than half the screen
		if (!isLandscape() && (GameConstants.font.getHeight() * (items.length << 1)) > (GameConstants.screenHeight >> 1)) {
			// Example: font height 10, three items, portrait screen 100 high: 60 exceeds 50, so
			// rows step 15 apart (45 in all) and startY is 100 - 55 = 45, giving rows 50, 65 and
			// 80.
			itemSpacing = (GameConstants.font.getHeight() + (GameConstants.font.getHeight() >> 1)) * items.length;
			startY = GameConstants.screenHeight - (itemSpacing + GameConstants.font.getHeight());
		}

		menuWidth = GameConstants.font.getStringWidth(items[initialIndex]) + (GameConstants.font.getCharWidth('M') * 3);

		itemY = new int[items.length];

		for (int i = 0; i < items.length; i++) {
			if (i == 0) {
				itemY[i] = startY + (GameConstants.font.getHeight() >> 1);
			} else {
				if (!isLandscape() && (GameConstants.font.getHeight() * (items.length << 1)) > (GameConstants.screenHeight >> 1)) {
					itemY[i] = itemY[i - 1] + (GameConstants.font.getHeight() + (GameConstants.font.getHeight() >> 1));
				} else {
					itemY[i] = itemY[i - 1] + (GameConstants.font.getHeight() << 1);
				}
			}
		}
	}

	/**
	 * Replaces the shared labels with one of two GameConstants arrays depending on whether sound
	 * is off; it runs after each toggle.
	 */
	public static void selectItemSet() {
		if (AudioManager.getInstance().isSoundOff()) {
			items = GameConstants.menuWithSoundOn;
		} else {
			items = GameConstants.menuWithSoundOff;
		}
	}

	public final void render(Graphics graphics) {

		graphics.drawRegion(GameConstants.bottomBar.getImage(), 0, 0, GameConstants.bottomBar.getImage().getWidth(), GameConstants.bottomBar.getImage().getHeight(),
				Sprite.TRANS_MIRROR_ROT180, 0, GameConstants.screenHeight - (GameConstants.bottomBar.getImage().getHeight() << 1), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(GameConstants.bottomBar.getImage(), 0, GameConstants.screenHeight - GameConstants.bottomBar.getImage().getHeight(), Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < items.length; i++) {
			String string = items[i];

			if (i == selected) {
				GameConstants.font.setColorIndex(1);
				GameConstants.font.drawString(graphics, string,
						(GameConstants.screenWidth >> 1) - (GameConstants.font.getStringWidth(items[i]) >> 1), itemY[i],
						Graphics.TOP | Graphics.LEFT);
				System.out.println("width ===menu " + GameConstants.screenWidth);
				System.out.println("height ===menu " + GameConstants.screenHeight);

			} else {
				GameConstants.font.setColorIndex(0);
				GameConstants.font.drawString(graphics, string,
						(GameConstants.screenWidth >> 1) - (GameConstants.font.getStringWidth(items[i]) >> 1), itemY[i],
						Graphics.TOP | Graphics.LEFT);
			}

		}

		// The logo is drawn after the labels, so it covers any label it overlaps.
		if (GameConstants.logo.isAnimating()) {
			GameConstants.logo.update();
		}

		graphics.drawImage(GameConstants.logo.getImage(), 0, scrollY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Slides the logo up until one more step would pass the limit: in landscape by 12 toward 10
	 * pixels beyond its height, in portrait by 9 toward half its height. For a 100-pixel logo,
	 * landscape stops at -108, and portrait with padding 4 stops at -45.
	 */
	public final void updateScroll() {
		if (GameConstants.logo.isAnimating()) {
			GameConstants.logo.update();
		}

		if (isLandscape()) {
			if (scrollY - fastScrollStep > -(GameConstants.logo.getImage().getHeight() + 10)) {
				scrollY -= fastScrollStep;
			}
		} else {
			// The shift binds tighter than the comparison, so the bound is half the negated
			// height.
			if ((scrollY - GameConstants.padding - slowScrollStep) > -GameConstants.logo.getImage().getHeight() >> 1) {
				scrollY -= slowScrollStep;
			}
		}
	}

	public static String[] getTitles() {
		return items;
	}

	/**
	 * Up and down stop at the list ends without wrapping. Fire on item 0 sets state 6; item 1
	 * toggles sound, plays clip 0 if sound is now on, calls Progress.reset and swaps the labels;
	 * item 2 ends the MIDlet.
	 */
	public final void handleKeyPress(int keyCode, int gameAction) {
		if (RmsStore.isDownPressed(keyCode, gameAction)) {
			if ((items.length - 1) > selected)
				selected = selected + 1;
		} 
		else if (RmsStore.isUpPressed(keyCode, gameAction)) {
			if (selected > 0)
				selected = selected - 1;
		} 
		else if (RmsStore.isFirePressed(keyCode, gameAction)) {
			if (selected == 0) {
				GameCanvas.getInstance().setState(6);
			} 
			else if (selected == 1) {
				AudioManager.getInstance().toggleSound();
				if (!AudioManager.getInstance().isSoundOff()) {
					AudioManager.getInstance().play(0);
				}
					
				Progress.reset();
				selectItemSet();
			} 
			else if (selected == 2) {
				TowerDefenderMidlet.getInstance().notifyDestroyed();
			}
		}
	}
	
	
	/**
	 * A label's hit box is its text width by one font height from its row; a hit selects it and
	 * replays FIRE.
	 */
	public final void handlePointer(int x, int y) {

		for (int i = 0; i < items.length; i++) {
			String string = items[i];
			
			boolean hit = RmsStore.isInside(
					(GameConstants.screenWidth >> 1) - (GameConstants.font.getStringWidth(items[i]) >> 1), itemY[i],
					GameConstants.font.getStringWidth(string), GameConstants.font.getHeight(), x,
					y);

			if (hit) {
				selected = i;
				handleKeyPress(Integer.MAX_VALUE, Canvas.FIRE);
			}
		}

	}

	public static boolean isLandscape() {
		if (GameConstants.screenHeight < GameConstants.screenWidth) {
			return true;
		}
		return false;
	}
}

/*
 * Shows the credits text in a scrolling panel below the logo, over the bottom bar art, with a back
 * label at the lower left. The constructor fixes the layout from screen orientation; the host then
 * calls paint each frame and forwards keys, presses, drags and taps. Fire, the right soft key or a
 * tap on the back label switch the game to state 3, while other input scrolls the TextScroller,
 * whose offset persists between frames.
 */
package app.levelselect;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class CreditsScreen {

	private int textWidth;

	private String creditsText = "Defend The Bunker \n\n Version 1.0 ~ 2013 \n\n Bluefield Studio\n www.studio.example info@studio.example \n\n PROGRAMMER \n Mr.Alex Carter \n\n ART DIRECTOR \n Mr.Sam Porter \n\n QUALITY ASSUR.\n Mr.Jordan Reeve \n\n C.T.O.\n Mr.Chris Morgan \n\n LEVEL DESIGNER\n Mr.Chris Morgan \n\nSOUND DESIGNER \n Echo Audio Works";

	private int textY;

	private int textX;

	private TextScroller textPanel;

	private int logoY;

	private int panelHeight;

	public CreditsScreen() {
		// Landscape hides the logo fully above the screen and gives the panel the whole height, so
		// textY is 0. In portrait, with a 100-pixel logo, padding 4 and a 320-pixel screen, logoY
		// is -46, panelHeight 262 and textY 58.
		if (DeviceConfig.isLandscape()) {
			logoY = -GameConstants.logo.getImage().getHeight();
			panelHeight = GameConstants.screenHeight;
			// The panel is three quarters of the width, centred: a 240-pixel screen gives
			// textWidth 180 and textX 30.
			textWidth = GameConstants.screenWidth - (GameConstants.screenWidth >> 2);
			textX = (GameConstants.screenWidth >> 1) - (textWidth >> 1);
			textY = GameConstants.screenHeight - panelHeight;
		} else {
			logoY = -(GameConstants.logo.getImage().getHeight() >> 1) + GameConstants.padding;
			panelHeight = GameConstants.screenHeight - ((GameConstants.logo.getImage().getHeight() >> 1) + (GameConstants.padding << 1));
			textWidth = GameConstants.screenWidth - (GameConstants.screenWidth >> 2);
			textX = (GameConstants.screenWidth >> 1) - (textWidth >> 1);
			textY = GameConstants.screenHeight - panelHeight;
		}

		textPanel = new TextScroller(creditsText, GameConstants.font, textWidth, panelHeight,
				GameConstants.arrowImage.getImage(), Graphics.HCENTER | Graphics.BASELINE);
	}

	public final void paint(Graphics graphics) {

		graphics.drawRegion(GameConstants.bottomBar.getImage(), 0, 0, GameConstants.bottomBar.getImage().getWidth(), GameConstants.bottomBar.getImage().getHeight(),
				Sprite.TRANS_MIRROR_ROT180, 0, GameConstants.screenHeight - (GameConstants.bottomBar.getImage().getHeight() << 1), Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(GameConstants.bottomBar.getImage(), 0, GameConstants.screenHeight - GameConstants.bottomBar.getImage().getHeight(), Graphics.TOP | Graphics.LEFT);

		// The logo animation advances here, so it runs at the paint rate.
		if (GameConstants.logo.isAnimating()) {
			GameConstants.logo.update();
		}

		graphics.drawImage(GameConstants.logo.getImage(), 0, logoY, Graphics.TOP | Graphics.LEFT);
		textPanel.paint(graphics, textX, textY);
		GameConstants.font.drawString(graphics, (String) GameCanvas.getInstance().getStrings().elementAt(5),
				0, GameConstants.screenHeight -GameConstants.font.getHeight(),
				0);
	}

	public final void handleKeyPress(int keyCode, int gameAction) {
		if (RmsStore.isFirePressed(keyCode, gameAction) || RmsStore.isRightSoftKey(keyCode)) {

			GameCanvas.getInstance().setState(3);
		} else {
			textPanel.scrollByKey(keyCode, gameAction);

		}
	}

	/**
	 * Only y is kept; it is the starting point for the drag deltas in handleDrag.
	 */
	public final void handlePress(int x, int y) {
		textPanel.pressAt(y);
	}

	public final void handleDrag(int x, int y) {
		textPanel.dragScroll(x, y);
	}

	/**
	 * The areas are checked in order and only the first match acts: the back label, then a box
	 * twice the arrow size at the panel's top, then the same box at textY plus the view height.
	 */
	public final void handleTap(int x, int y) {
		if (RmsStore.isInside(0,
				GameConstants.screenHeight -GameConstants.font.getHeight(),
				GameConstants.font.getStringWidth("Homeme"),
				GameConstants.font.getHeight() << 1, x, y)) {
			// Replays the tap as FIRE so it takes the exit path of handleKeyPress.
			handleKeyPress(Integer.MIN_VALUE, Canvas.FIRE);
		} else if (RmsStore.isInside(
				textX + (textPanel.getWidth() >> 1)
						- GameConstants.arrowImage.getImage().getWidth(),
				textY,
				GameConstants.arrowImage.getImage().getWidth() << 1,
				GameConstants.arrowImage.getImage().getHeight() << 1, x,
				y)) {
			System.out.println(" Scorle down");
			textPanel.scrollByKey(Canvas.KEY_NUM6, Canvas.UP);
		} else if (RmsStore.isInside(
				textX + (textPanel.getWidth() >> 1) - GameConstants.arrowImage.getImage().getWidth(),
				textY + textPanel.getViewHeight(), GameConstants.arrowImage.getImage().getWidth() << 1,
				GameConstants.arrowImage.getImage().getHeight() << 1, x, y)) {
			System.out.println(" Scorle UP");
			textPanel.scrollByKey(Canvas.KEY_NUM6, Canvas.DOWN);
		}
	}
}

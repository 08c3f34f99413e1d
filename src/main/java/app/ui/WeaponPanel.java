/*
 * Shows a three-slot menu for one selected tower and applies the chosen action. upgradeState marks
 * the highlighted slot: 0 sells, 1 is the middle slot that does nothing, and 2 upgrades. setWeapon
 * must run first, because selectSlot reads the tower without a null check. drawPanel and
 * selectSlot each recompute slotX and slotY from the tower's position with the same steps, so
 * drawing and touch hit-testing agree. selectSlot then feeds a fire through handleInput, which
 * applies the sale or upgrade and switches the engine back to an earlier state.
 */
package app.ui;

import objects.CannonTower;
import objects.FlameWeapon;
import objects.Mine;
import objects.MachineGunWeapon;
import objects.Tower;

import gfx.Sprite;

import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.EntityList;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class WeaponPanel {

	public Tower weapon;
	/**
	 * panelWidth is twice the height of frame 18 and panelHeight is three times it; both are fixed
	 * in the constructor and used to place the slots and to size the touch boxes.
	 */
	private int slotY, slotX, panelHeight, panelWidth;
	private Sprite images;

	/**
	 * Always kept between 0 and 2 by the left and right handlers below.
	 */
	private int upgradeState = 0;

	public WeaponPanel(Sprite images) {
		this.panelWidth = images.getFrameHeight(18) + images.getFrameHeight(18);
		this.panelHeight = images.getFrameHeight(18) * 3;
		this.images = images;
		upgradeState = 0;
	}

	public final void handleInput(int keyCode, int action) {
		// Integer.MAX_VALUE as the action marks a call with no key, so all handling is skipped.
		// selectSlot passes MAX_VALUE as the key code instead, so its call still gets through this
		// check.
		if (action != Integer.MAX_VALUE) {
			// left
			if (RmsStore.isLeftPressed(keyCode, action)) {
				// Decrements only from 1 or 2, so pressing left on the sell slot leaves it at 0.
				if (upgradeState == 2 || upgradeState == 1) {
					upgradeState--;
				}
			}
			// right
			if (RmsStore.isRightPressed(keyCode, action)) {
				// Increments only from 0 or 1, so the upgrade slot (2) is the right-hand limit.
				if (upgradeState == 0 || upgradeState == 1) {
					upgradeState++;
				}
			}

			// select
			if (RmsStore.isFirePressed(keyCode, action)) {
				// State 1 matches neither branch, so fire on the middle slot only restores the
				// game state below.
				if (upgradeState == 0) {
					// selled
					GameEngine.getInstance().setScore(GameEngine.getInstance().getScore() + weapon.getPrice() / 2);
					// The refund is half the current price using integer division: a price of 75
					// adds 37 to the score.
					weapon.setSold(true);
					// Removes the first tower flagged sold from both the engine's tower list and
					// EntityList, then breaks, so the loop never reads past the element it just
					// removed.
					for (int towerIndex = 0; towerIndex < GameEngine.getInstance().getTowers().size(); towerIndex++) {
						Tower tower = (Tower) GameEngine.getInstance().getTowers().elementAt(towerIndex);
						if (tower.isSold()) {
							GameEngine.getInstance().getTowers().removeElementAt(towerIndex);
							if (EntityList.getAll().contains(tower)) {
								EntityList.getAll().removeElement(tower);
							}
							break;
						}
					}
				} else if (upgradeState == 2) {

					System.out.println("is weapon slower===updrade" + (weapon instanceof CannonTower));
					System.out.println("is weapon MMG===updrade==" + (weapon instanceof MachineGunWeapon));
					System.out.println("is weapon Mines===updrade" + (weapon instanceof Mine));
					System.out.println("is weapon fireBlower===updrade" + (weapon instanceof FlameWeapon));

					// up grade
					if (weapon.getUpgradeCost() <= GameEngine.getInstance().getScore() && weapon.getLevel() < 2) {

						// Price and level change before the charge, so getUpgradeCost on the
						// following line is evaluated on the already updated tower.
						weapon.setPrice(weapon.getPrice() + weapon.getPrice());
						weapon.setLevel(weapon.getLevel() + 1);
						GameEngine.getInstance().setScore(GameEngine.getInstance().getScore() - weapon.getUpgradeCost());
						if (weapon.getLevel() == 1) {
							// Level 1 adds a quarter of the range: a range of 80 becomes 80 + 20 =
							// 100.
							weapon.setRange(weapon.getRange() + (weapon.getRange() >> 2));
						} else if (weapon.getLevel() == 2) {
							if (weapon instanceof CannonTower) {
								// For cannons, level 2 halves this tower's fire interval. Other
								// towers double their power instead.
								weapon.fireInterval /= 2;
							} else {
								// Doubles power by shifting left one bit: 30 becomes 60.
								weapon.setPower(weapon.getPower() << 1);
							}
						}
					}
				}

				// Returns to the last state unless it is 16, 20 or 21. Otherwise it tries the
				// previous state under the same test, and falls back to 14 when both are excluded.
				if (GameEngine.getLastState() != 16
						&& GameEngine.getLastState() != 20
						&& GameEngine.getLastState() != 21) {

					GameEngine.setState(GameEngine.getLastState());

				} else if (GameEngine.getPrevState() != 16
						&& GameEngine.getPrevState() != 20
						&& GameEngine.getPrevState() != 21) {

					GameEngine.setState(GameEngine.getPrevState());

				} else {

					GameEngine.setState(14);
				}

			}
		}

	}

	public final void drawPanel(Graphics g) {
		if (null == weapon) {
			System.out.println("weapon is null please assign al weapon object");
			return;
		}
		if (weapon.getY() - (panelWidth >> 1) < 0) {
			slotY = weapon.getY() + (panelWidth >> 1);
		} else if (weapon.getY() + (panelWidth >> 1) > GameConstants.screenWidth) {
			slotY = weapon.getY() - (panelWidth >> 1);
		} else {
			slotY = weapon.getY();
		}

		// slotX is moved by half panelHeight when the tower sits within that distance of either
		// edge, measured against screenHeight.
		if (weapon.getX() - (panelHeight >> 1) < 0) {
			slotX = weapon.getX() + (panelHeight >> 1);
		} else if (weapon.getX() + (panelHeight >> 1) > GameConstants.screenHeight) {
			slotX = weapon.getX() - (panelHeight >> 1);
		} else {
			slotX = weapon.getX();
		}

		// When fewer than panelWidth pixels remain between the tower's y and screenWidth, the
		// panel moves up by two panelWidths. For example, with screenWidth 240, y 220 and
		// panelWidth 40, the gap is 20 < 40, so slotY becomes 140.
		if (GameConstants.screenWidth - weapon.getY() < panelWidth) {
			slotY = weapon.getY() - (panelWidth + panelWidth);
		} else {
			slotY = weapon.getY();
		}

		// The three slots, each as wide as frame 23, start one slot to the left of the tower and
		// sit one and a half tiles below slotY. A tileHeight of 16 adds 24.
		slotX -= images.getFrameWidth(23);
		slotY += GameConstants.tileHeight + (GameConstants.tileHeight >> 1);
		// sell slot
		images.drawFrame(g, 23, slotX, slotY, Graphics.TOP | Graphics.LEFT);
		// The sell price is centred inside the slot using the size of frame 44 and the font's
		// string width and height.
		GameConstants.font.drawString(g, "" + weapon.getSellPrice(),
				slotX + ((images.getFrameWidth(44) >> 1)
						- (GameConstants.font.getStringWidth("" + weapon.getSellPrice()) >> 1)),
				slotY + ((images.getFrameHeight(44) >> 1) - (GameConstants.font.getHeight() >> 1)), 0);

		// Frame 18 is centred above the sell slot. Frame 17 is the highlight drawn over whichever
		// slot upgradeState selects.
		images.drawFrame(g, 18, slotX + (images.getFrameWidth(23) >> 1) - (images.getFrameWidth(18) >> 1),
				slotY - images.getFrameHeight(18), Graphics.TOP | Graphics.LEFT);
		if (upgradeState == 0) {
			images.drawFrame(g, 17, slotX, slotY, Graphics.TOP | Graphics.LEFT);
		}
		// Advances one slot width to the middle slot, and again below to the upgrade slot.
		slotX += images.getFrameWidth(23);
		images.drawFrame(g, 16, slotX, slotY, Graphics.TOP | Graphics.LEFT);
		if (upgradeState == 1) {
			images.drawFrame(g, 17, slotX, slotY, Graphics.TOP | Graphics.LEFT);
		}
		slotX += images.getFrameWidth(23);
		// At level 2, frames 45 and 20 are drawn with no cost text. Otherwise the upgrade slot
		// uses frame 23 when the score covers the cost and frame 44 when it does not, and the cost
		// is printed centred in it.
		if (weapon.getLevel() == 2) {
			images.drawFrame(g, 45, slotX, slotY, Graphics.TOP | Graphics.LEFT);
			images.drawFrame(g, 20, slotX + (images.getFrameWidth(23) >> 1) - (images.getFrameWidth(19) >> 1),
					slotY - images.getFrameHeight(20), Graphics.TOP | Graphics.LEFT);
		} else {
			if (weapon.getUpgradeCost() <= GameEngine.getInstance().getScore()) {
				images.drawFrame(g, 23, slotX, slotY, Graphics.TOP | Graphics.LEFT);
				images.drawFrame(g, 19, slotX + (images.getFrameWidth(23) >> 1) - (images.getFrameWidth(19) >> 1),
						slotY - images.getFrameHeight(19), Graphics.TOP | Graphics.LEFT);
			} else {
				images.drawFrame(g, 44, slotX, slotY, Graphics.TOP | Graphics.LEFT);
				images.drawFrame(g, 20, slotX + (images.getFrameWidth(23) >> 1) - (images.getFrameWidth(19) >> 1),
						slotY - images.getFrameHeight(20), Graphics.TOP | Graphics.LEFT);
			}
			GameConstants.font.drawString(g, "" + weapon.getUpgradeCost(),
					slotX + ((images.getFrameWidth(44) >> 1)
							- (GameConstants.font.getStringWidth("" + weapon.getUpgradeCost()) >> 1)),
					slotY + ((images.getFrameHeight(44) >> 1) - (GameConstants.font.getHeight() >> 1)), 0);
		}
		if (upgradeState == 2) {
			images.drawFrame(g, 17, slotX, slotY, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0xffffff);
		// A full 0–360 arc whose diameter equals the range, centred half a frame-30 width right of
		// the tower's x and half a tile below its y.
		g.drawArc(weapon.getX() + (weapon.getSprite().getFrameWidth(30) >> 1) - (weapon.getRange() >> 1),
				weapon.getY() + (GameConstants.tileHeight >> 1) - (weapon.getRange() >> 1), weapon.getRange(),
				weapon.getRange(), 0, 360);

	}

	public final void setWeapon(Tower weapon) {
		this.weapon = weapon;
		System.out.println("wapon is ===" + (weapon instanceof Mine));
		// Starts on the middle slot, so an immediate fire neither sells nor upgrades.
		upgradeState = 1;
		slotX = weapon.getX();
		slotY = weapon.getY();
		if ((panelHeight >> 1) > slotX) {
			slotX -= panelHeight >> 1;
		}

	}

	/**
	 * Picks the slot from the touch point using the same layout maths as drawPanel, so the two
	 * must be kept in step.
	 */
	public final void selectSlot(int touchX, int touchY) {

		if (weapon.getY() - (panelWidth >> 1) < 0) {
			slotY = weapon.getY() + (panelWidth >> 1);
		} else if (weapon.getY() + (panelWidth >> 1) > GameConstants.screenWidth) {
			slotY = weapon.getY() - (panelWidth >> 1);
		} else {
			slotY = weapon.getY();
		}

		if (weapon.getX() - (panelHeight >> 1) < 0) {
			slotX = weapon.getX() + (panelHeight >> 1);
		} else if (weapon.getX() + (panelHeight >> 1) > GameConstants.screenHeight) {
			slotX = weapon.getX() - (panelHeight >> 1);
		} else {
			slotX = weapon.getX();
		}

		if (GameConstants.screenWidth - weapon.getY() < panelWidth) {
			slotY = weapon.getY() - (panelWidth + panelWidth);
		} else {
			slotY = weapon.getY();
		}

		slotX -= images.getFrameWidth(23);
		slotY += GameConstants.tileHeight + (GameConstants.tileHeight >> 1);
		// Each hit box is one slot wide and panelWidth tall, starting at the top of the icon drawn
		// above the slot. The sell box is at slotX and the upgrade box two slot widths to the
		// right.
		if (RmsStore.isInside(slotX, slotY - images.getFrameHeight(18), images.getFrameWidth(23), panelWidth,
				touchX, touchY)) {
			upgradeState = 0;
		} else if (RmsStore.isInside(slotX
						+ 2 * images.getFrameWidth(23), slotY - images.getFrameHeight(18),
				images.getFrameWidth(23),
				panelWidth,
				touchX, touchY)) {
			upgradeState = 2;
		} else {
			// Any other touch, including on the middle slot, selects state 1, so the fire that
			// follows leaves the tower unchanged.
			upgradeState = 1;
		}

		handleInput(Integer.MAX_VALUE, Canvas.FIRE);
	}
}

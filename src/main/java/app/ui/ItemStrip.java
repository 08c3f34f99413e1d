/*
 * Builds and draws a horizontal strip of HUD buttons along the bottom of the screen, and turns key
 * and pointer input on it into selection changes and game-state switches. A builder fills the
 * items vector, with a fixed button at slot 0, and sets the content size and the number of visible
 * slots. draw and handlePointer both read those layout fields, so a builder must run before either
 * of them. handlePointer maps a tap to a slot or arrow and forwards a synthetic key to handleKey,
 * which moves selectedIndex or, on fire, checks canAfford without spending and switches engine
 * state. The static unlockedItems count is shared by every instance and is raised only by
 * buildLevelItems.
 */
package app.ui;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;

import gfx.AnimatedSprite;
import gfx.Sprite;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemStrip {

    /**
     * Sprite sheet whose frame sizes drive all layout below and whose frames are drawn for
     * buttons, arrows and the selection marker.
     */
    private final Sprite renderer;
    private AnimatedSprite assets;
    /**
     * Holds HudButton entries, and selectedIndex indexes into it.
     */
    private Vector items = new Vector<>();

    // ── Configuration ──
    private int[] itemIds = { 30, 31, 32, 34, 35, 33, 36, 37 };
    /**
     * Field initializers run before the constructor body, so the canvas string table must already
     * be loaded when an ItemStrip is created.
     */
    private String[] labels = { (String) GameCanvas.getInstance().getStrings().elementAt(23),
            (String) GameCanvas.getInstance().getStrings().elementAt(25),
            (String) GameCanvas.getInstance().getStrings().elementAt(26),
            (String) GameCanvas.getInstance().getStrings().elementAt(31),
            (String) GameCanvas.getInstance().getStrings().elementAt(27),
            (String) GameCanvas.getInstance().getStrings().elementAt(28),
            (String) GameCanvas.getInstance().getStrings().elementAt(29),
            (String) GameCanvas.getInstance().getStrings().elementAt(30)
    };
    private String[] captions;
    /**
     * itemIds, labels, costs, slotSizes, iconIds and imageIds each have eight entries, read in
     * parallel by position.
     */
    private int[] costs = { 92000, 0, 400000, 2000000, 350000, 350000, 350000, 350000 };
    private int baseCost = 350000;
    private int[] slotSizes = { 200, 200, 200, 200, 250, 175, 250, 250 };
    private int defaultSlotSize = 250;
    /**
     * iconIds and imageIds are read by the builders at fixed positions, and not always in order:
     * level slot 5 uses entry 5 and slot 6 uses entry 4.
     */
    private int[] iconIds = { 0, 2, 4, 8, 6, 10, 24, 28 };
    private int[] imageIds = { 1, 3, 5, 9, 7, 11, 25, 29 };

    // ── Layout ──
    private int selectedIndex;
    private int extentH, baseY;
    private int baseX;
    private int originY, originX;
    private final int extentW;
    /**
     * Both are set by the builders. draw may clamp contentWidth to the screen width, which changes
     * the wide-strip test in handlePointer.
     */
    private int contentWidth, contentHeight;
    /**
     * Number of slots that fit across the screen, computed from frame 0's width plus three
     * paddings per slot.
     */
    private int visibleCount;

    // ── Global Gate ──
    public static int unlockedItems = 0;

    /**
     * Takes the anchor position from frame 0's rectangle and a second position and size from frame
     * 24's rectangle, reusing one four-entry buffer for both calls.
     */
    public ItemStrip(Sprite renderer) {
        this.captions = new String[] { (String) GameCanvas.getInstance().getStrings().elementAt(53),
                (String) GameCanvas.getInstance().getStrings().elementAt(20),
                (String) GameCanvas.getInstance().getStrings().elementAt(54),
                (String) GameCanvas.getInstance().getStrings().elementAt(55),
                (String) GameCanvas.getInstance().getStrings().elementAt(56),
                (String) GameCanvas.getInstance().getStrings().elementAt(58),
                (String) GameCanvas.getInstance().getStrings().elementAt(57),
                (String) GameCanvas.getInstance().getStrings().elementAt(59)
        };
        this.renderer = renderer;
        this.items = new Vector();
        int[] bounds = new int[4];
        this.assets = new AnimatedSprite(this.renderer, 1);
        this.renderer.getFrameRect(0, bounds, 0);
        this.originX = bounds[0];
        this.originY = bounds[1];
        this.renderer.getFrameRect(24, bounds, 0);
        this.baseX = bounds[0];
        this.baseY = bounds[1];
        this.extentW = bounds[2];
        this.extentH = bounds[3];
    }

    public final void draw(Graphics g) {
        // Nothing is drawn when the strip holds more buttons than the game allows.
        if (items.size() > GameConstants.maxItemCount) {
            return;
        }
        g.setColor(0xff0000);
        int startX;
        // A strip wider than the screen starts at the left edge, and a narrower one is centred.
        if (contentWidth > GameConstants.screenWidth) {
            contentWidth = GameConstants.screenWidth;
            startX = 0;
        } else {
            startX = (GameConstants.screenWidth >> 1) - (contentWidth >> 1);
        }
        // The strip sits contentHeight plus bottomMargin above the bottom of the screen.
        int offsetY = GameConstants.screenHeight - contentHeight - GameConstants.bottomMargin;
        if (items.size() > visibleCount) {
            int arrowX = GameConstants.paddingX;
            int slotY = offsetY + GameConstants.paddingY;
            // The left arrow uses frame 14 while slot 0 is selected and frame 13 otherwise.
            if (selectedIndex == 0) {
                renderer.drawFrame(g, 14, arrowX, slotY, 24);
            } else {
                renderer.drawFrame(g, 13, arrowX, slotY, 24);
            }
            int visibleW = renderer.getFrameWidth(1);
            // Shift binds looser than subtraction, so this centres visibleCount slots. With screen
            // 240, slot width 36 and padding 4, it gives (240 - 5*40) >> 1 = 20.
            startX = GameConstants.screenWidth - visibleCount * (visibleW + GameConstants.paddingX) >> 1;
        }
        // Only the slots inside the scrolled window around the selection are drawn
        for (int i = 0; i < items.size(); i++) {
            // A slot is drawn only when it lies after selectedIndex - visibleCount. With
            // visibleCount 5 and selection 7, slots from 3 onward are drawn, so the selection
            // stays in view.
            if (selectedIndex - visibleCount < 0 || i > selectedIndex - visibleCount) {
                ((HudButton) items.elementAt(i)).draw(g, startX + GameConstants.paddingX,
                        offsetY + GameConstants.paddingY);
                // Frame 12 is drawn over the selected slot only.
                if (i == selectedIndex) {
                    renderer.drawFrame(g, 12, startX + GameConstants.paddingX,
                            offsetY + GameConstants.paddingY, 20);
                }
                // Count text is drawn only for slots below maxItemCount.
                if (GameConstants.maxItemCount > i) {
                    ((HudButton) items.elementAt(i)).drawCount(g, startX + GameConstants.paddingX, offsetY);
                }
                // Each drawn slot advances the cursor by frame 1's width plus one padding.
                startX = startX + renderer.getFrameWidth(1) + GameConstants.paddingX;
                // When scrolling is active, drawing stops once the next slot would overlap the
                // space kept for the right arrow.
                if (items.size() > visibleCount
                        && startX > GameConstants.screenWidth - ((GameConstants.paddingX << 1)
                                + renderer.getFrameWidth(1) + renderer.getFrameWidth(21))) {
                    break;
                }
            }
        }
        if (items.size() > visibleCount) {
            int arrowX = GameConstants.screenWidth - (renderer.getFrameWidth(21) + GameConstants.paddingX);
            int slotY = offsetY + GameConstants.paddingY;
            // The right arrow uses frame 22 at the last allowed index and frame 21 otherwise.
            if (selectedIndex != GameConstants.maxItemCount - 1) {
                renderer.drawFrame(g, 21, arrowX, slotY, 24);
            } else {
                renderer.drawFrame(g, 22, arrowX, slotY, 24);
            }
        }
    }

    public final void resetSelection(int n) {
        // Puts the selection on slot 1, the first entry after the slot-0 button.
        this.selectedIndex = 1;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Returns the live vector, so changes by the caller are seen by draw and input handling.
     */
    public final Vector getButtons() {
        return this.items;
    }

    public final AnimatedSprite getAssets() {
        return this.assets;
    }

    // ── Item Builders ──

    public final void buildLevelItems(int n) {
        // Rebuilds from empty, so repeated calls never stack items. Slot 0 is always the fixed
        // button, which fire treats separately.
        this.items.removeAllElements();
        this.items.addElement(new HudButton(renderer, 15, 15, -1, -1));
        // Only values 1 to 6 of i add a button, so n = 4 yields slot 0 plus three items, and any n
        // above 7 still yields seven entries.
        for (int i = 0; i < n; i++) {
            if (i == 1) {
                this.items.addElement(new HudButton(renderer, iconIds[0], imageIds[0], 20, 91));
            }
            if (i == 2) {
                this.items.addElement(new HudButton(renderer, iconIds[1], imageIds[1], 40, 92));
            }
            if (i == 3) {
                this.items.addElement(new HudButton(renderer, iconIds[2], imageIds[2], 60, 93));
            }
            if (i == 4) {
                this.items.addElement(new HudButton(renderer, iconIds[3], imageIds[3], 100, 94));
            }
            if (i == 5) {
                this.items.addElement(new HudButton(renderer, iconIds[5], imageIds[5], 80, 96));
            }
            if (i == 6) {
                this.items.addElement(new HudButton(renderer, iconIds[4], imageIds[4], 150, 95));
            }
        }
        // Width is one frame-0 width per entry plus padding on both sides, and height is frame 0's
        // height plus vertical padding.
        contentWidth = items.size() * renderer.getFrameWidth(0) + (GameConstants.paddingX << 1);
        contentHeight = renderer.getFrameHeight(0) + (GameConstants.paddingY << 1);
        visibleCount = GameConstants.screenWidth
                / (GameConstants.paddingX + renderer.getFrameWidth(0) + (GameConstants.paddingX << 1));

        // Global Level Gate
        if (unlockedItems < n - 1) {
            // The count only ever rises. Calling again with the same or a smaller n leaves it and
            // the engine flags untouched.
            unlockedItems = n - 1;
            GameEngine.paused = true;
            // Reaching maxItemCount - 1 unlocked items also sets the engine's victory flag.
            if (unlockedItems == GameConstants.maxItemCount - 1) {
                GameEngine.victory = true;
            }
        }
    }

    public final void buildDefaultItems(int n) {
        this.items.removeAllElements();
        this.items.addElement(new HudButton(renderer, 15, 15, -1, -1));
        // Only i = 1 and i = 2 add items, so this always yields three entries and the argument n
        // is not read.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                this.items.addElement(new HudButton(renderer, iconIds[6], imageIds[6], 5000, 97));
            }
            if (i == 2) {
                this.items.addElement(new HudButton(renderer, iconIds[7], imageIds[7], 15000, 98));
            }
        }
        contentWidth = items.size() * renderer.getFrameWidth(0) + (GameConstants.paddingX << 1);
        contentHeight = renderer.getFrameHeight(0) + (GameConstants.paddingY << 1);
        visibleCount = GameConstants.screenWidth
                / (GameConstants.paddingX + renderer.getFrameWidth(0) + (GameConstants.paddingX << 1));
    }

    // ── Affordability Check ──

    public final boolean canAfford(boolean spend) {
        // Types 97 and 98 are paid for from wave special counts, not from score. Only type 98
        // spends a count when spend is true. Type 97 only checks that its count is above zero.
        if (((HudButton) this.items.elementAt(this.selectedIndex)).type == 97
                || ((HudButton) this.items.elementAt(this.selectedIndex)).type == 98) {
            // A type 97 slot with a bunker count of zero, or a type 98 slot with no mines, reaches
            // the final false.
            if (((HudButton) this.items.elementAt(this.selectedIndex)).type == 97
                    && GameEngine.getInstance().getWaves().getBunkerCount() > 0) {
                return true;
            }
            if (((HudButton) this.items.elementAt(this.selectedIndex)).type == 98
                    && GameEngine.getInstance().getWaves().getMineCount() > 0) {
                if (spend) {
                    GameEngine.getInstance().getWaves().useMine();
                }
                return true;
            }
            return false;
        }
        // Other items cost their count in score. The score is reduced only when spend is true, so
        // canAfford(false) is a pure check.
        if (GameEngine.getInstance().getScore() >= ((HudButton) this.items
                .elementAt(this.selectedIndex)).getCount()) {
            if (spend) {
                GameEngine.getInstance().setScore(
                        GameEngine.getInstance().getScore()
                                - ((HudButton) this.items
                                        .elementAt(this.selectedIndex))
                                        .getCount());
            }
            return true;
        }
        return false;
    }

    // ── Input Handling ──

    public final void handlePointer(int x, int y) {
        int startX;
        // This must match the offset used by draw, since both derive it from contentHeight and
        // bottomMargin.
        int offsetY = GameConstants.screenHeight - (contentHeight + GameConstants.bottomMargin);
        // A tap above the strip, with a further bottomMargin of slack, selects slot 0 and fires
        // it.
        if (offsetY - GameConstants.bottomMargin > y) {
            this.selectedIndex = 0;
            // Integer.MAX_VALUE as the key code makes handleKey act on the game action alone.
            handleKey(Integer.MAX_VALUE, Canvas.FIRE);
            return;
        }
        // Hit width for slots is the entry count times frame 0's width plus one padding.
        int stripW = items.size() * (renderer.getFrameWidth(0) + GameConstants.paddingX);
        // Arrow hit zones exist only when the strip is near or past full screen width; the 20
        // pixels of slack include strips just under it.
        if (contentWidth + 20 >= GameConstants.screenWidth) {
            startX = 0;
            int stripRight = GameConstants.screenWidth - (renderer.getFrameWidth(21) + GameConstants.paddingX);
            // The left zone spans the arrow width plus two paddings from the left edge.
            if (RmsStore.isInside(startX, offsetY,
                    renderer.getFrameWidth(21) + (GameConstants.paddingX << 1),
                    contentHeight, x, y)) {
                handleKey(Integer.MAX_VALUE, Canvas.LEFT);
                return;
            }
            if (RmsStore.isInside(stripRight, offsetY,
                    renderer.getFrameWidth(21) + GameConstants.paddingX, contentHeight, x, y)) {
                handleKey(Integer.MAX_VALUE, Canvas.RIGHT);
                return;
            }
            // Slots start after the left arrow plus three paddings.
            startX = startX
                    + (renderer.getFrameWidth(21) + GameConstants.paddingX * 3);
        } else {
            startX = (GameConstants.screenWidth >> 1) - (contentWidth >> 1);
        }
        if (RmsStore.isInside(startX, offsetY, stripW,
                contentHeight, x, y)) {
            int offsetX = x - startX;
            // Example: startX 20, x 130, slot pitch 40 gives offset 110 and slot 2.
            int slotIdx = offsetX / (renderer.getFrameWidth(0) + GameConstants.paddingX);
            // Once the selection is past the first visibleCount - 1 slots, the tapped position is
            // relative to the scrolled window. With visibleCount 5, selection 6 and a tap on slot
            // 2, the new selection is 6 - (4 - 2) = 4.
            if (items.size() >= visibleCount - 1) {
                if (selectedIndex > visibleCount - 1) {
                    selectedIndex -= visibleCount - 1 - slotIdx;
                } else {
                    selectedIndex = slotIdx;
                }
            } else {
                selectedIndex = slotIdx;
            }
            // A slot beyond the last index allowed for the selected level acts as a tap on slot 0.
            if (selectedIndex > GameEngine.getInstance().getWaves()
                    .getMaxItemIndex(GameConstants.selectedLevel)) {
                this.selectedIndex = 0;
                handleKey(Integer.MAX_VALUE, Canvas.FIRE);
                return;
            }
            // Marks that a tap chose an item before fire is sent, and the fire path clears it
            // again.
            ShopScreen.itemSelected = true;
            handleKey(Integer.MAX_VALUE, Canvas.FIRE);
        }
    }

    public final void handleKey(int keyCode, int gameAction) {
        // Left and right keep the selection within 0 and items.size() - 1.
        if (RmsStore.isLeftPressed(keyCode, gameAction) && selectedIndex > 0) {
            selectedIndex--;
        }
        if (RmsStore.isRightPressed(keyCode, gameAction)
                && selectedIndex < items.size() - 1) {
            selectedIndex++;
        }
        if (RmsStore.isFirePressed(keyCode, gameAction)) {
            if (selectedIndex == 0) {
                // Slot 0 goes to state 13 only when both the previous and last states were 13, and
                // to 14 otherwise.
                if (GameEngine.getPrevState() == 13
                        && GameEngine.getLastState() == 13) {
                    GameEngine.setState(13);
                } else {
                    GameEngine.setState(14);
                }
                return;
            }
            // The check is called with spend false, so selecting an item here spends neither score nor
            // specials.
            if (canAfford(false)) {
                // Runs only when the item is affordable, before any state switch.
                GameEngine.getInstance().getMapView().createPending();
                // Index 7 in the full layout and index 1 in the compact layout go to state 22 and
                // skip the placement path below.
                if (!GameEngine.compactLayout
                        && selectedIndex == 7) {
                    GameEngine.setState(22);
                    return;
                }
                if (GameEngine.compactLayout && selectedIndex == 1) {
                    GameEngine.setState(22);
                    return;
                }
                // State 20 must be set before the map view gets FIRE, and the strip returns to
                // state 14 after it.
                GameEngine.setState(20);
                GameEngine.getInstance().getMapView().handleKey(Integer.MAX_VALUE, Canvas.FIRE);
                ShopScreen.itemSelected = false;
                GameEngine.setState(14);
            }
        }
    }

    // ── Getters ──

    public final String[] getLabels() {
        // Getters return the arrays themselves, not copies, so writes through them change this
        // strip's configuration.
        return labels;
    }

    public static int getNewestItem() {
        // Returns -1 while no item has been unlocked.
        return unlockedItems - 1;
    }

    public final int[] getItemIds() {
        return itemIds;
    }

    public final int[] getCosts() {
        return costs;
    }

    public final int getBaseCost() {
        return baseCost;
    }

    public final int getSlotSize() {
        return defaultSlotSize;
    }

    public final int[] getSlotSizes() {
        return slotSizes;
    }

    public final String[] getCaptions() {
        return captions;
    }

}

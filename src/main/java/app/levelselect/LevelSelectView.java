/*
 * Shows a paged grid of level slots, with a title, page arrows, lock or star-rating images and two
 * soft-key labels along the bottom. layout() must run before paint() or handlePointer(), because
 * it loads the images and sets pageHeight, startY and bottomY; it also reads the unlocked-level
 * count from the record store under "challange". handleKey() and handlePointer() move
 * selectedIndex and pageIndex, and paint() pulls selectedIndex back into the visible page. A
 * chosen slot is passed to launchLevel(), which starts only unlocked levels. Grid size, spacing
 * and level progress are static, so every instance shares them.
 */
package app.levelselect;

import com.garlevel.TowerDefender.GameCanvas;
import com.garlevel.TowerDefender.GameEngine;
import com.garlevel.TowerDefender.Utility.Command;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;
import gfx.BitmapFont;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectView {
   private BitmapFont font;
   private int itemCount;
   /**
    * Running y cursor: paint() and handlePointer() both reset it to startY and advance it row by
    * row, so their slot positions match.
    */
   private int drawY;
   private int pageIndex;
   private int lastPage;
   private int itemsPerPage;
   /**
    * Index across all levels, not within the page; for example, index 7 is on page 1 when each
    * page holds 6 slots.
    */
   private int selectedIndex;
   private static int rows;
   private static int columns;
   public static int padding;
   public static int gap;
   public static int itemSize;
   public static int unlockedLevels;
   /**
    * Rating per level index; levels past the end of this array are drawn with the default rating
    * image.
    */
   public static int[] levelStars;
   private String title;
   private static int scrollPos;
   private static int startY;
   private int pageHeight;
   private int bottomY;

   public LevelSelectView(String title) {
      this.font = GameConstants.font;
      this.pageIndex = 0;
      this.selectedIndex = 0;
      this.itemCount = 20;
      this.itemsPerPage = columns * rows;
      // With the static 2 rows and 3 columns this is 6 per page, so 20 / 6 = 3 and pages run from
      // 0 to 3, the last page holding levels 18 and 19.
      this.lastPage = this.itemCount / this.itemsPerPage;
      this.title = title;
   }

   public final void setFont(BitmapFont font) {
      this.font = font;
   }

   public final void layout() {
      GameConstants.lockImage.load();
      GameConstants.ratingDefaultImage.load();
      GameConstants.selectionFrameImage.load();
      GameConstants.levelSlotImage.load();
      GameConstants.ratingTwoImage.load();
      GameConstants.ratingZeroImage.load();
      GameConstants.ratingOneImage.load();
      GameConstants.arrowImage.load();
      // difference of the screen height from the design height, in percent
      int heightDiff = 100 * (GameConstants.screenHeight - GameConstants.designHeight) / GameConstants.designHeight;
      scrollPos = RmsStore.scaleByPercent(scrollPos, heightDiff);
      // Each row takes one and a half slot heights, so a 40-pixel slot with 2 rows gives (40 + 20)
      // * 2 = 120.
      this.pageHeight = (GameConstants.levelSlotImage.getImage().getHeight() + (GameConstants.levelSlotImage.getImage().getHeight() >> 1)) * rows;
      if(GameConstants.logo.isUnloaded()) {
         GameConstants.logo.load();
      }

      if(DeviceConfig.isLandscape()) {
         startY = GameConstants.logo.getImage().getHeight() >> 2;
      } else {
         startY = GameConstants.logo.getImage().getHeight() >> 1;
      }

      // the number of unlocked levels is kept in the record store
      byte[] saved;
      if((saved = RmsStore.load("challange")) != null) {
         // If the record exists but does not hold a decimal number, parseInt throws
         // NumberFormatException; with no record, the static default of 1 stays.
         unlockedLevels = Integer.parseInt(new String(saved));
      }

      if(DeviceConfig.isLandscape()) {
         this.bottomY = -GameConstants.logo.getImage().getHeight();
      } else {
         // Unary minus binds before the shift, so this is (-h) >> 1, which rounds toward negative
         // infinity: a 41-pixel logo gives -21. In both branches the logo is drawn above the top
         // edge, so only its lower part shows.
         this.bottomY = -GameConstants.logo.getImage().getHeight() >> 1;
      }
   }

   /**
    * Releases most of the images that layout() loads, so layout() has to run again before the next
    * paint().
    */
   public static void unload() {
      GameConstants.lockImage.release();
      GameConstants.ratingDefaultImage.release();
      GameConstants.arrowImage.release();
      GameConstants.levelSlotImage.release();
      GameConstants.ratingTwoImage.release();
      GameConstants.ratingZeroImage.release();
      GameConstants.ratingOneImage.release();
   }

   public final void paint(Graphics g) {
      GameConstants.font.setColorIndex(0);
      // Transform 1 is the MIDP Sprite TRANS_MIRROR_ROT180, which flips the bar vertically; it
      // sits one bar height above the upright bar drawn next, so the two stack at the bottom of
      // the screen. Anchor 20 is TOP|LEFT.
      g.drawRegion(GameConstants.bottomBar.getImage(), 0, 0, GameConstants.bottomBar.getImage().getWidth(), GameConstants.bottomBar.getImage().getHeight(), 1, 0, GameConstants.screenHeight - (GameConstants.bottomBar.getImage().getHeight() << 1), 20);
      g.drawImage(GameConstants.bottomBar.getImage(), 0, GameConstants.screenHeight - GameConstants.bottomBar.getImage().getHeight(), 20);
      if (GameConstants.logo.isUnloaded()) {
         GameConstants.logo.load();
      }

      g.drawImage(GameConstants.logo.getImage(), 0, this.bottomY, 20);
      this.drawY = startY;
      // 0xFFFF00 (yellow) lines frame the grid area, from startY down to startY + pageHeight + 2.
      g.setColor(16776960);
      g.drawLine(0, this.drawY, GameConstants.screenWidth, this.drawY);
      g.drawLine(0, this.drawY + this.pageHeight + 2, GameConstants.screenWidth, this.drawY + this.pageHeight + 2);
      // Spreads the height that the title, three paddings and the slot images leave over between
      // the rows. Example: 120 - 12 - 24 - 80 = 4 pixels for a 12-pixel font and 40-pixel slots.
      // The divisor is rows - 1, so rows must stay above 1.
      int rowGap = (this.pageHeight - GameConstants.font.getHeight() - padding * 3 - rows * GameConstants.levelSlotImage.getImage().getHeight()) / (rows - 1);
      int gridWidth = GameConstants.levelSlotImage.getImage().getWidth() * columns + (columns - 1) * gap;
      int left;
      // The subtraction happens before the shift, which centres the grid: three 40-pixel slots
      // with 10-pixel gaps are 140 wide, so on a 240-pixel screen left is 50.
      int slotX = left = GameConstants.screenWidth - gridWidth >> 1;
      int first = this.pageIndex * this.itemsPerPage;
      int end = first + this.itemsPerPage;
      if(end > this.itemCount) {
         end = this.itemCount;
      }

      // Key handling can leave selectedIndex off the current page, so it is clamped here; on page
      // 3 an index of 20 becomes 19.
      if(this.selectedIndex < first) {
         this.selectedIndex = first;
      }

      if(this.selectedIndex >= end) {
         this.selectedIndex = end - 1;
      }

      if(this.pageIndex <= this.lastPage) {
         this.drawY += padding;
         if(end < this.itemCount) {
            // Right arrow, centred in the right margin; it appears only when later pages hold
            // levels. Anchor 0 is treated as TOP|LEFT.
            g.drawImage(GameConstants.arrowImage.getImage(), GameConstants.screenWidth - left + (left - GameConstants.arrowImage.getImage().getWidth() >> 1), startY + (this.pageHeight - GameConstants.arrowImage.getImage().getHeight() >> 1), 0);
         }

         if(this.pageIndex > 0) {
            // Transform 2 is TRANS_MIRROR, so the same arrow image points left in the left margin.
            g.drawRegion(GameConstants.arrowImage.getImage(), 0, 0, GameConstants.arrowImage.getImage().getWidth(), GameConstants.arrowImage.getImage().getHeight(), 2, left - GameConstants.arrowImage.getImage().getWidth() >> 1, startY + (this.pageHeight - GameConstants.arrowImage.getImage().getHeight() >> 1), 0);
         }

         GameConstants.font.setColorIndex(1);
         GameConstants.font.drawString(g, this.title, GameConstants.screenWidth >> 1, this.drawY, 17);
         this.drawY += padding + GameConstants.font.getHeight();
         int count = 0;

         // Slots fill left to right. After every columns-th slot, the cursor drops one slot height
         // plus rowGap and slotX returns to left.
         for(int level = first; level < end; ++level) {
            if(level < unlockedLevels) {
               g.drawImage(GameConstants.levelSlotImage.getImage(), slotX, this.drawY, 20);
               // Stars 0, 1 and 2 each have their own image; any other value, such as the 3 set
               // for every level by default, uses the default image.
               if(level >= levelStars.length) {
                  g.drawImage(GameConstants.ratingDefaultImage.getImage(), slotX + (GameConstants.levelSlotImage.getImage().getWidth() >> 1) - (GameConstants.ratingDefaultImage.getImage().getWidth() >> 1), this.drawY + GameConstants.levelSlotImage.getImage().getHeight() - GameConstants.ratingDefaultImage.getImage().getHeight(), 20);
               } else if(levelStars[level] == 0) {
                  g.drawImage(GameConstants.ratingZeroImage.getImage(), slotX + (GameConstants.levelSlotImage.getImage().getWidth() >> 1) - (GameConstants.ratingDefaultImage.getImage().getWidth() >> 1), this.drawY + GameConstants.levelSlotImage.getImage().getHeight() - GameConstants.ratingDefaultImage.getImage().getHeight(), 20);
               } else if(levelStars[level] == 1) {
                  g.drawImage(GameConstants.ratingOneImage.getImage(), slotX + (GameConstants.levelSlotImage.getImage().getWidth() >> 1) - (GameConstants.ratingDefaultImage.getImage().getWidth() >> 1), this.drawY + GameConstants.levelSlotImage.getImage().getHeight() - GameConstants.ratingDefaultImage.getImage().getHeight(), 20);
               } else if(levelStars[level] == 2) {
                  g.drawImage(GameConstants.ratingTwoImage.getImage(), slotX + (GameConstants.levelSlotImage.getImage().getWidth() >> 1) - (GameConstants.ratingDefaultImage.getImage().getWidth() >> 1), this.drawY + GameConstants.levelSlotImage.getImage().getHeight() - GameConstants.ratingDefaultImage.getImage().getHeight(), 20);
               } else {
                  g.drawImage(GameConstants.ratingDefaultImage.getImage(), slotX + (GameConstants.levelSlotImage.getImage().getWidth() >> 1) - (GameConstants.ratingDefaultImage.getImage().getWidth() >> 1), this.drawY + GameConstants.levelSlotImage.getImage().getHeight() - GameConstants.ratingDefaultImage.getImage().getHeight(), 20);
               }

               this.font.setColorIndex(0);
               // The level number is drawn half a '1' width in from the slot's left edge and a
               // quarter of its height down, in colour 0 when unlocked and colour 1 when locked.
               this.font.drawString(g, (level + 1) + "", slotX + (this.font.getCharWidth('1') >> 1), this.drawY + (this.font.getCharHeight('1') >> 2), 20);
            } else {
               g.drawImage(GameConstants.levelSlotImage.getImage(), slotX, this.drawY, 20);
               g.drawImage(GameConstants.lockImage.getImage(), slotX + (GameConstants.levelSlotImage.getImage().getWidth() >> 1) - (GameConstants.lockImage.getImage().getWidth() >> 1), this.drawY + (GameConstants.levelSlotImage.getImage().getHeight() >> 1) - (GameConstants.lockImage.getImage().getHeight() >> 1), 20);
               this.font.setColorIndex(1);
               this.font.drawString(g, (level + 1) + "", slotX + (this.font.getCharWidth('1') >> 1), this.drawY + (this.font.getCharHeight('1') >> 2), 20);
            }

            if(level == this.selectedIndex) {
               // Centres the frame on the slot by offsetting it half the size difference between
               // the frame and slot images in each direction.
               g.drawImage(GameConstants.selectionFrameImage.getImage(), slotX - (GameConstants.selectionFrameImage.getImage().getWidth() - GameConstants.levelSlotImage.getImage().getWidth() >> 1), this.drawY - (GameConstants.selectionFrameImage.getImage().getHeight() - GameConstants.levelSlotImage.getImage().getHeight() >> 1), 20);
            }

            slotX += GameConstants.levelSlotImage.getImage().getWidth() + gap;
            ++count;
            if(count % columns == 0) {
               this.drawY += GameConstants.levelSlotImage.getImage().getHeight() + rowGap;
            }

            if(count % columns == 0) {
               slotX = left;
            }
         }
      }

      // Entries 5 and 6 of the canvas string table are the soft-key labels at the bottom-left and
      // bottom-right corners.
      GameConstants.font.drawString(g, (String)GameCanvas.getInstance().getStrings().elementAt(5), 0, GameConstants.screenHeight - GameConstants.font.getHeight(), 0);
      GameConstants.font.drawString(g, (String)GameCanvas.getInstance().getStrings().elementAt(6), GameConstants.screenWidth - GameConstants.font.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(6)), GameConstants.screenHeight - GameConstants.font.getHeight(), 0);
   }

   public final void handlePointer(int x, int y) {
      // The hit zone is twice the label's width and twice the font height, anchored at the
      // bottom-left corner. Which command it sends depends on orientation, and the right-hand zone
      // sends the opposite one.
      if (RmsStore.isInside(0, GameConstants.screenHeight - (GameConstants.font.getHeight() << 1), GameConstants.font.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(5)) << 1, GameConstants.font.getHeight() << 1, x, y)) {
         if (DeviceConfig.isLandscape()) {
            this.handleKey(Command.secondary, Integer.MAX_VALUE);
         } else {
            this.handleKey(Command.primary, Integer.MAX_VALUE);
         }

      } else if (RmsStore.isInside(GameConstants.screenWidth - (GameConstants.font.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(6)) << 1), GameConstants.screenHeight - (GameConstants.font.getHeight() << 1), GameConstants.font.getStringWidth((String)GameCanvas.getInstance().getStrings().elementAt(6)) << 1, GameConstants.font.getHeight() << 1, x, y)) {
         if (DeviceConfig.isLandscape()) {
            this.handleKey(Command.primary, Integer.MAX_VALUE);
         } else {
            this.handleKey(Command.secondary, Integer.MAX_VALUE);
         }

      } else {
         this.drawY = startY;
         int first = this.pageIndex * this.itemsPerPage;
         int end = first + this.itemsPerPage;
         if (end > this.itemCount) {
            end = this.itemCount;
         }

         // Matches paint(): two paddings plus the title height put drawY at the first slot row.
         this.drawY += (padding << 1) + this.font.getHeight();
         int rowGap = (this.pageHeight - GameConstants.font.getHeight() - padding * 3 - rows * GameConstants.levelSlotImage.getImage().getHeight()) / (rows - 1);
         int gridWidth = GameConstants.levelSlotImage.getImage().getWidth() * columns + (columns - 1) * gap;
         int left;
         int slotX = left = GameConstants.screenWidth - gridWidth >> 1;
         int count = 0;
         // The arrow hit boxes are three times the arrow size, starting at the arrow's top-left
         // corner, so they reach right and down past the drawn image.
         if (end < this.itemCount && RmsStore.isInside(GameConstants.screenWidth - left + (left - GameConstants.arrowImage.getImage().getWidth() >> 1), startY + (this.pageHeight - GameConstants.arrowImage.getImage().getHeight() >> 1), GameConstants.arrowImage.getImage().getWidth() * 3, GameConstants.arrowImage.getImage().getHeight() * 3, x, y)) {
            ++this.pageIndex;
         }

         if (this.pageIndex > 0 && RmsStore.isInside(left - GameConstants.arrowImage.getImage().getWidth() >> 1, startY + (this.pageHeight - GameConstants.arrowImage.getImage().getHeight() >> 1), GameConstants.arrowImage.getImage().getWidth() * 3, GameConstants.arrowImage.getImage().getHeight() * 3, x, y)) {
            --this.pageIndex;
         }

         for(int level = first; level < end; ++level) {
            if (RmsStore.isInside(slotX, this.drawY, GameConstants.levelSlotImage.getImage().getWidth(), GameConstants.levelSlotImage.getImage().getHeight(), x, y)) {
               this.selectedIndex = level;
               // A tap both selects and launches; launchLevel() does nothing for a locked slot.
               this.launchLevel();
               return;
            }

            slotX += GameConstants.levelSlotImage.getImage().getWidth() + gap;
            ++count;
            if (count % columns == 0) {
               this.drawY += GameConstants.levelSlotImage.getImage().getHeight() + rowGap;
            }

            if (count % columns == 0) {
               slotX = left;
            }
         }

      }
   }

   public final void handleKey(int keyCode, int gameAction) {
      // Rows are counted across all pages, so with 3 columns index 8 is row 2, column 2.
      int row = this.selectedIndex / columns;
      int column = this.selectedIndex % columns;
      if (RmsStore.isUpPressed(keyCode, gameAction)) {
         // Moves up only when the row is inside the current page and is not its first row. On page
         // 1 with 2 rows, row 3 becomes 2 and row 2 stays put.
         if (row > rows * (this.pageIndex - 1) + rows && row < rows * this.pageIndex + rows) {
            --row;
         }

         this.selectedIndex = row * columns + column;
      } else if (RmsStore.isDownPressed(keyCode, gameAction)) {
         // Moves down only when the row is inside the current page and is not its last row. On
         // page 0, row 0 becomes 1 and row 1 stays put.
         if (row < rows * this.pageIndex + rows - 1 && row > rows * (this.pageIndex - 1) + rows - 1) {
            ++row;
         }

         this.selectedIndex = row * columns + column;
      } else if (RmsStore.isLeftPressed(keyCode, gameAction)) {
         if (column > -1) {
            --column;
         }

         // moving left past the first column goes to the last row of the previous page
         if (column == -1) {
            // From index 6 (page 1, row 2, column 0) this gives page 0, row 1, column 2, which is
            // index 5.
            --this.pageIndex;
            column = columns - 1;
            row = this.pageIndex * rows + rows - 1;
         }

         // Going left from the first slot of page 0 drives pageIndex to -1, which resets the
         // selection to slot 0.
         if (this.pageIndex == -1) {
            this.pageIndex = 0;
            row = 0;
            column = 0;
         }

         this.selectedIndex = row * columns + column;
      } else if (RmsStore.isRightPressed(keyCode, gameAction)) {
         if (column < columns) {
            ++column;
         }

         // moving right past the last column goes to the first row of the next page
         if (column == columns) {
            ++this.pageIndex;
            column = 0;
            // From index 5 (page 0, row 1, column 2) this gives page 1, row 2, column 0, which is
            // index 6.
            row = this.pageIndex * rows;
         }

         // Wrapping past the last page keeps pageIndex at lastPage and puts the selection on that
         // page's first slot.
         if (this.pageIndex == this.lastPage + 1) {
            this.pageIndex = this.lastPage;
            column = 0;
            row = this.pageIndex * rows;
         }

         this.selectedIndex = row * columns + column;
         // On the last page, moving right from index 19 computes 20; that falls past the 20
         // levels, so it is pulled back to 19.
         if (this.selectedIndex >= this.itemCount) {
            --this.selectedIndex;
         }
      } else {
         if (RmsStore.isFirePressed(keyCode, gameAction)) {
            this.launchLevel();
            return;
         }

         if (RmsStore.isLeftSoftKey(keyCode)) {
            this.launchLevel();
            return;
         }

         if (RmsStore.isRightSoftKey(keyCode)) {
            // The right soft key leaves this screen by switching the canvas to state 3.
            GameCanvas.getInstance().setState(3);
            return;
         }
      }

   }

   /**
    * Starts a level only if its index is below unlockedLevels; with the default of 1, only level 0
    * can start. It records the level in GameEngine before switching the canvas to state 7.
    */
   private void launchLevel() {
      if(this.selectedIndex < unlockedLevels) {
         GameEngine.setSelectedLevel(this.selectedIndex);
         GameCanvas.getInstance().setState(7);
      }
   }

   static {
      rows = 2;
      columns = 3;
      padding = 8;
      gap = 10;
      itemSize = 40;
      unlockedLevels = 1;
      // Twenty entries, one per level; each starts at 3, which paint() draws with the default
      // rating image.
      levelStars = new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
      scrollPos = 5;
   }
}

package widget;

import app.widget.Container;
import app.widget.Widget;
import app.widget.WidgetSlot;
import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;
import gfx.BitmapFont;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One node of a menu read by WidgetLoader: a box with an optional image (drawn from its top left,
 * clipped to the box) and an optional text (centred in the box). A list node's children are its
 * options; one of them has the focus and is drawn in colour 1.
 */
public final class WidgetNode extends Container {
   private Vector children = new Vector();
   boolean list;
   private int focus;
   private boolean visible = true;
   // the box in design coordinates, and on the screen
   int designX, designY, designW, designH;
   private int x, y, w, h;
   int fontId, imageId;
   BitmapFont font;
   Image image;
   String text;
   private WidgetListener listener;

   WidgetNode(int id, int value) {
      super(id);
      // value is the inherited field the listener gets back when the node is picked.
      this.value = value;
   }

   void add(WidgetNode child) {
      this.children.addElement(child);
   }

   public final int getChildCount() {
      return this.children.size();
   }

   public final Widget getChild(int index) {
      return (Widget) this.children.elementAt(index);
   }

   public final int getFocusIndex() {
      return this.focus;
   }

   public final int getLastIndex() {
      return this.children.size() - 1;
   }

   public final int indexOf(Widget child) {
      return this.children.indexOf(child);
   }

   public final void setChildVisible(int index, boolean visible) {
      ((WidgetNode) this.getChild(index)).visible = visible;
   }

   /**
    * Scales the design boxes of this node and its descendants to the screen.
    */
   public final void relayout() {
      // Multiplies before dividing: designX 100 on a 240-wide design and a 360-wide screen gives
      // 150. A design size of 0 throws ArithmeticException.
      this.x = this.designX * GameConstants.screenWidth / WidgetLoader.designWidth;
      this.y = this.designY * GameConstants.screenHeight / WidgetLoader.designHeight;
      this.w = this.designW * GameConstants.screenWidth / WidgetLoader.designWidth;
      this.h = this.designH * GameConstants.screenHeight / WidgetLoader.designHeight;
      for (int i = 0; i < this.children.size(); i++) {
         ((WidgetNode) this.getChild(i)).relayout();
      }
   }

   public final void setListener(WidgetListener listener) {
      this.listener = listener;
   }

   public final void hide() {
      this.visible = false;
   }

   /**
    * For a list, its focused option; for any other node, the node itself.
    */
   public final Widget getOption() {
      return this.list ? this.getChild(this.focus) : this;
   }

   public final void paint(Graphics g) {
      this.paint(g, false);
   }

   private void paint(Graphics g, boolean focused) {
      // A hidden node hides its whole subtree.
      if (!this.visible) {
         return;
      }

      if (this.image != null) {
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipW = g.getClipWidth();
         int clipH = g.getClipHeight();
         // clipRect intersects with the current clip, which is restored after drawing.
         g.clipRect(this.x, this.y, this.w, this.h);
         g.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
         g.setClip(clipX, clipY, clipW, clipH);
      }

      // text is never null from the loader; readUTF gives "" for no text.
      if (this.text.length() > 0) {
         if (this.font != null) {
            this.font.setColorIndex(focused ? 1 : 0);
            // >> binds weaker than -, so this is (w - textWidth) / 2, the centring offset.
            this.font.drawString(g, this.text, this.x + (this.w - this.font.getStringWidth(this.text) >> 1), this.y + (this.h - this.font.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
         } else {
            g.setFont(WidgetLoader.systemFont);
            g.setColor(focused ? 0xffff00 : 0xffffff);
            g.drawString(this.text, this.x + (this.w >> 1), this.y + (this.h - WidgetLoader.systemFont.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
         }
      }

      for (int i = 0; i < this.children.size(); i++) {
         ((WidgetNode) this.getChild(i)).paint(g, this.list && i == this.focus);
      }
   }

   /**
    * Returns the visible option under (px, py) and gives it the focus, or returns null.
    */
   private WidgetNode focusAt(int px, int py) {
      if (!this.visible) {
         return null;
      }

      for (int i = 0; i < this.children.size(); i++) {
         WidgetNode child = (WidgetNode) this.getChild(i);
         // Only direct children of a list are options. Other nodes are searched deeper, and the
         // first match in child order wins.
         if (this.list && child.visible && RmsStore.isInside(child.x, child.y, child.w, child.h, px, py)) {
            // Taking the focus is a side effect, so a press alone moves it.
            this.focus = i;
            return child;
         }

         WidgetNode found = child.focusAt(px, py);
         if (found != null) {
            return found;
         }
      }

      return null;
   }

   public final void pointerPressed(int x, int y) {
      this.focusAt(x, y);
   }

   /**
    * Releasing over an option picks it: the listener gets slot 4 with the option.
    */
   public final void pointerReleased(int x, int y) {
      WidgetNode option = this.focusAt(x, y);
      if (option != null) {
         // The listener must be set on the node that receives the release, or this throws
         // NullPointerException.
         this.listener.onEvent(new WidgetSlot(4, option, null));
      }
   }

   /**
    * GameCanvas passes the language screen's keys here: up and down move the focus of each list.
    */
   public final void keyPressed(int keyCode, int gameAction) {
      if (!this.visible) {
         return;
      }

      if (this.list) {
         // No wrap-around at either end.
         if (RmsStore.isUpPressed(keyCode, gameAction) && this.focus > 0) {
            this.focus--;
         } else if (RmsStore.isDownPressed(keyCode, gameAction) && this.focus < this.children.size() - 1) {
            this.focus++;
         }
      }

      // Keys reach every visible list in the tree, and each moves its own focus.
      for (int i = 0; i < this.children.size(); i++) {
         ((WidgetNode) this.getChild(i)).keyPressed(keyCode, gameAction);
      }
   }
}

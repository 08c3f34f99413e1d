/*
 * Pairs a widget with the slot number it was given at construction.
 */
package app.widget;

public final class WidgetSlot {
   Widget widget;
   private int slot;

   public WidgetSlot(int slot, Widget widget, Object tag) {
      this.widget = widget;
      this.slot = slot;
   }

   public final int getSlot() {
      return this.slot;
   }

   public final Widget getWidget() {
      return this.widget;
   }
}

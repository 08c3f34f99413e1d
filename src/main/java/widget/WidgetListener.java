/*
 * Receives menu picks: WidgetNode.pointerReleased calls onEvent with slot 4 and the released-over
 * option.
 */
package widget;

import app.widget.WidgetSlot;

public interface WidgetListener {
   void onEvent(WidgetSlot event);
}

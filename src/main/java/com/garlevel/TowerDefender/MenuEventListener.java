/*
 * Passes widget events from the language menu to the container. Only slot 4 events count, and
 * their widget value becomes the language choice.
 */
package com.garlevel.TowerDefender;

import widget.WidgetListener;
import app.widget.WidgetSlot;

final class MenuEventListener implements WidgetListener
{
    private final TowerDefenderContainer owner;
    
    MenuEventListener(TowerDefenderContainer owner) {
        this.owner = owner;
    }
    
    public final void onEvent(WidgetSlot event)
    {
        if(event.getSlot() == 4)
        {
            owner.setLanguage(event.getWidget().getValue());
        }
    }
}

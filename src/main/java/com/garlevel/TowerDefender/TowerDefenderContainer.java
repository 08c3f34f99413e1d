/*
 * Holds the language-selection menu. On first construction it loads the initial texts, builds the
 * bitmap font, loads the sprite sheets and registers them in the shared resource cache, then loads
 * the widget tree and listens to it. Pointer and key input and painting go straight to the widget
 * tree. A choice from the menu sets languageIndex, hides the menu and moves the game canvas to
 * state 32.
 */
package com.garlevel.TowerDefender;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.garlevel.TowerDefender.Utility.GameConstants;
import com.garlevel.TowerDefender.Utility.RmsStore;
import gfx.BitmapFont;
import gfx.Sprite;
import app.widget.ResourceCache;
import widget.WidgetLoader;
import widget.WidgetNode;

public final class TowerDefenderContainer {
    private WidgetNode container;
    private BitmapFont font;
    int languageIndex;
    private Vector texts = new Vector();
    private TextLoader textLoader;
    /**
     * Shared by all instances: only the first constructor run loads anything, and later ones
     * return at once with no texts, font or container.
     */
    private static boolean initialized = false;
    
    /**
     * Returns the language index set by setLanguage, 0 by default.
     */
    public final int getMode() {
        return languageIndex;
    }
    
    public TowerDefenderContainer() {
        if (initialized) {
            return;
        }
        
        this.textLoader = new TextLoader();
        // Initial texts are always read in language 0, so text 3 below comes from that language.
        this.textLoader.loadText(this.texts, "textinitial", 0);
        this.font = new BitmapFont(Sprite.load("/font18.GT"),
                getText(3), true);
        System.out.println("getInitialText(TextInital.TEXT_ID_SELECT_TEXT_STRIP)=="
                + getText(3));
        GameConstants.wallSheet.load();
        GameConstants.enemySheet.load();
        GameConstants.bulletSheet.load();
        GameConstants.towerSheet.load();            
        // Cache keys: the font goes under 3, and images go under 0, 1, 2 and 4.
        ResourceCache.getInstance().putFont(3, this.font);
        ResourceCache.getInstance().putImage(0, GameConstants.enemySheet.getImage());
        ResourceCache.getInstance().putImage(1, GameConstants.bulletSheet.getImage());
        ResourceCache.getInstance().putImage(2, GameConstants.wallSheet.getImage());
        ResourceCache.getInstance().putImage(4, GameConstants.towerSheet.getImage());
        
        try {
            // The widget tree is laid out for a 240 by 320 area.
            container = WidgetLoader.load(Sprite.load("/languageExport.menuex"),
                    240, 320,
                    GameConstants.menuFontSize, GameConstants.menuFontStyle,
                    false);
            WidgetLoader.initialize(container);
        } catch (Exception err) {
            err.printStackTrace();
        }
        container.setListener(new MenuEventListener(this));
        initialized = true;
    }
    
    public final String getText(int textId) {
        // Vector.elementAt throws if textId is outside the loaded strings.
        return (String) this.texts.elementAt(textId);
    }
    
    /**
     * Maps widget values 2, 8, 5 and 11 to language indexes 0 to 3. Any other value leaves
     * everything unchanged.
     */
    public final void setLanguage(int slot) {
        switch (slot) {
            case 2:
                container.hide();
                languageIndex = 0;
                GameCanvas.getInstance().setState(32);
                break;
            
            case 8:
                container.hide();
                languageIndex = 1;
                System.out.println("Constants.INDEXFORGERMAN ==" + 1);
                GameCanvas.getInstance().setState(32);
                break;
            
            case 5:
                container.hide();
                languageIndex = 2;
                GameCanvas.getInstance().setState(32);
               break;
            
            case 11:
                container.hide();
                languageIndex = 3;
                GameCanvas.getInstance().setState(32);
                break;
        }
    }
    
    public final void pointerPressed(int x, int y) {
        this.container.pointerPressed(x, y);
    }
    
    public final void pointerReleased(int x, int y) {
        this.container.pointerReleased(x, y);
    }
    
    public final void keyPressed(int keyCode, int gameAction) {
        // The confirm key applies the language of the current option of child 6 before the key
        // is passed on.
        if (RmsStore.isConfirmKey(keyCode)) {
            setLanguage(((WidgetNode) WidgetLoader.getChild(container, 6)).getOption().getValue());
        }
        this.container.keyPressed(keyCode, gameAction);
    }
    
    public final void paint(Graphics g) {
        System.out.println("in paint container===");
 
        this.container.paint(g);
        
    }
}

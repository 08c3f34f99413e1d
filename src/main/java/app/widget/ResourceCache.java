/*
 * Single shared store of fonts, images and layouts, each held in a Hashtable keyed by the decimal
 * string of an integer id. Puts ignore a null value and replace any existing entry; gets cast the
 * stored value and return null for an absent id.
 */
package app.widget;

import app.ui.ItemStrip;
import gfx.BitmapFont;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceCache {
   private Hashtable fonts = new Hashtable();
   private Hashtable images = new Hashtable();
   private Hashtable layouts = new Hashtable();
   private static ResourceCache instance;

   private ResourceCache() {
   }

   /**
    * Created lazily on the first call; every later call returns the same instance.
    */
   public static ResourceCache getInstance() {
      if(instance == null) {
         instance = new ResourceCache();
      }

      return instance;
   }

   public final void putFont(int id, BitmapFont font) {
      if(font == null) {
         return;
      }

      // the font is always stored under key 3, whatever id is passed
      if(this.fonts.get(3 + "") != null) {
         this.fonts.remove(3 + "");
      }

      this.fonts.put("" + 3, font);
   }

   /**
    * The cast succeeds only if whatever was stored under this id is an ItemStrip.
    */
   public final ItemStrip getLayout(int id) {
      return (ItemStrip) this.layouts.get(id + "");
   }

   public final BitmapFont getFont(int id) {
      return (BitmapFont) this.fonts.get(id + "");
   }

   public final void putImage(int id, Image image) {
      if(image == null) {
         return;
      }

      if(this.images.get(id + "") != null) {
         this.images.remove(id + "");
      }

      this.images.put("" + id, image);
   }

   public final Image getImage(int id) {
      return (Image) this.images.get(id + "");
   }
}

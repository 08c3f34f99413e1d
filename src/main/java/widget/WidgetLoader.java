package widget;

import app.widget.ResourceCache;
import app.widget.Widget;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;

/**
 * Reads a menu (.menuex): one node, the root, big-endian as DataInputStream reads it. A node is
 *   byte   kind: 0 a plain node, 1 a list, whose children are its options
 *   short  id, then short value (what the listener gets when the node is picked)
 *   short  x, y, w, h: its box in the design space passed to load
 *   byte   font id in ResourceCache, -1 for the system font
 *   byte   image id in ResourceCache, -1 for none
 *   UTF    text (readUTF), empty for none
 *   byte   child count, then the children, each a node
 */
public final class WidgetLoader {
   /**
    * Static: the last load sets the scale for every tree relaid out after it.
    */
   static int designWidth;
   static int designHeight;
   static Font systemFont;
   private static boolean systemFontOnly;

   /**
    * The font size and style are lcdui Font values for the texts drawn in the system font: those
    * of nodes with no font id, or all when systemFontOnly is true.
    */
   public static WidgetNode load(byte[] data, int designW, int designH, int fontSize, int fontStyle, boolean systemFontOnly) throws Exception {
      designWidth = designW;
      designHeight = designH;
      // Style and size are lcdui Font constants passed through unchanged.
      systemFont = Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize);
      WidgetLoader.systemFontOnly = systemFontOnly;
      return read(new DataInputStream(new ByteArrayInputStream(data)));
   }

   private static WidgetNode read(DataInputStream in) throws Exception {
      // Any kind other than 1 reads as a plain node.
      boolean list = in.readByte() == 1;
      // Java evaluates arguments left to right, so the id is read before the value.
      WidgetNode node = new WidgetNode(in.readShort(), in.readShort());
      node.list = list;
      node.designX = in.readShort();
      node.designY = in.readShort();
      node.designW = in.readShort();
      node.designH = in.readShort();
      node.fontId = in.readByte();
      node.imageId = in.readByte();
      node.text = in.readUTF();
      // The count is a signed byte. Up to 127 children are read, and a byte of 128 or more reads
      // negative and gives none.
      for (int i = in.readByte(); i > 0; i--) {
         node.add(read(in));
      }
      return node;
   }

   /**
    * Looks up the fonts and images of the tree in ResourceCache and lays it out on the screen.
    */
   public static void initialize(WidgetNode root) {
      resolve(root);
      root.relayout();
   }

   private static void resolve(WidgetNode node) {
      // With systemFontOnly the font stays null, so the node draws in systemFont.
      if (!systemFontOnly && node.fontId >= 0) {
         node.font = ResourceCache.getInstance().getFont(node.fontId);
      }
      // -1 means no image.
      if (node.imageId >= 0) {
         node.image = ResourceCache.getInstance().getImage(node.imageId);
      }
      for (int i = 0; i < node.getChildCount(); i++) {
         resolve((WidgetNode) node.getChild(i));
      }
   }

   public static Widget getChild(WidgetNode parent, int index) {
      return parent.getChild(index);
   }
}

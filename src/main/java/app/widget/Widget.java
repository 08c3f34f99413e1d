package app.widget;

/**
 * A node of a widget tree: its id, and the value a menu reports when it is picked.
 */
public abstract class Widget {
   private final int id;
   /**
    * Set by subclasses; getValue reports it when a menu picks this node.
    */
   protected int value;

   public Widget(int id) {
      this.id = id;
   }

   public final int getId() {
      return this.id;
   }

   public final int getValue() {
      return this.value;
   }
}

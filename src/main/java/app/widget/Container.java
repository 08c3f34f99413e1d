/*
 * Abstract widget that holds child widgets, leaving storage, focus, visibility and layout of the
 * children to subclasses while supplying a recursive search by id.
 */
package app.widget;

public abstract class Container extends Widget {
   public Container(int id) {
      super(id);
   }

   public abstract int getChildCount();

   public abstract Widget getChild(int index);

   public abstract int getFocusIndex();

   public abstract int getLastIndex();

   public abstract int indexOf(Widget child);

   public abstract void setChildVisible(int index, boolean visible);

   public abstract void relayout();

   /**
    * Searches depth first, checking each child's id before going into that child. It hides the
    * first child that matches and returns the container holding it, or null if none matches.
    */
   public final Container deselectById(int id) {
      for(int index = 0; index < this.getChildCount(); ++index) {
         if (this.getChild(index).getId() == id) {
            this.setChildVisible(index, false);
            return this;
         }

         if (this.getChild(index) instanceof Container) {
            Container found;
            if ((found = ((Container)this.getChild(index)).deselectById(id)) != null) {
               return found;
            }
         }
      }

      return null;
   }
}

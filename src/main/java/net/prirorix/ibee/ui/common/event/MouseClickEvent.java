/*
 * Event for a single mouse click, holding the clicked item and optional pointer coordinates under
 * the "mouseClicked" identifier.
 */
package net.prirorix.ibee.ui.common.event;

import net.prirorix.ibee.core.app.Event;

/**
 * Diese Event was send when a mouse cklicke detect.
 */
public class MouseClickEvent<T> extends Event {

   public T item;

   /**
    * Both coordinates stay 0 when the item-only constructor is used.
    */
   public double x = 0;
   public double y = 0;

   public MouseClickEvent(T item) {
      super("mouseClicked");
      this.item = item;
   }

   public MouseClickEvent(T item, double x, double y) {
      super("mouseClicked");
      this.x = x;
      this.y = y;
      this.item = item;
   }

   public T getItem() {
      return item;
   }

}

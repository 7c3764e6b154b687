/*
 * Holds the hovered item and optional coordinates, default 0, for MouseOverListener; it does not
 * extend Event.
 */
package net.prirorix.ibee.ui.common.event;

public class MouseOverEvent<T> {

   public T item;

   public double x = 0;
   public double y = 0;

   public MouseOverEvent(T item) {
      this.item = item;
   }

   public MouseOverEvent(T item, double x, double y) {
      this.x = x;
      this.y = y;
      this.item = item;
   }

}

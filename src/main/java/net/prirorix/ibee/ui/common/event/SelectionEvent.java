/*
 * Event for a selection in a UI element, carrying the selected items and optional coordinates
 * under the shared ID. Single-item constructors wrap the item in a new list, while collection
 * constructors keep the caller's collection itself, so later changes to it show through getItems.
 */
package net.prirorix.ibee.ui.common.event;

import java.util.ArrayList;
import java.util.Collection;

import net.prirorix.ibee.core.app.Event;

/**
 * Eine Selektion an einem UI-Element wurde ermittelt.
 */
public class SelectionEvent<T> extends Event {

   public Collection<T> items;

   public double x = 0;
   public double y = 0;

   public static String ID = "SelectionEvent";

   public SelectionEvent(T item) {
      this(item, 0, 0);
   }

   public SelectionEvent(Collection<T> items) {
      this(items, 0, 0);
   }

   public SelectionEvent(T item, double x, double y) {
      super(ID);
      this.x = x;
      this.y = y;
      this.items = new ArrayList<T>();
      this.items.add(item);
   }

   public SelectionEvent(Collection<T> items, double x, double y) {
      super(ID);
      this.x = x;
      this.y = y;
      this.items = items;
   }

   /**
    * Gives the item only when exactly one is selected; an empty or multi-item selection yields
    * null.
    */
   public T getItem(){
      if(items.size()==1){
         return items.iterator().next();
      }
      return null;
   }
   
   /**
    * Liefert das Zugehörige Objekt aus der View.
    */
   public T getFirstItem() {
      // An empty selection yields null; with several items the collection's iteration order
      // decides which comes first.
      if (items.size() > 0) {
         return items.iterator().next();
      }
      return null;
   }

   public Collection<T> getItems() {
      return items;
   }

}

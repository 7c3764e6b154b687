/*
 * Carries a checkbox change to listeners: the affected item and whether it is now checked, both
 * set once in the constructor.
 */
package net.prirorix.ibee.ui.common.event;

import net.prirorix.ibee.core.app.Event;

/**
 * Reports the state of an checkbox.
 */
public class CheckStateEvent<T> extends Event {

   private boolean checked;

   public T item;

   public CheckStateEvent(T item, boolean checked) {
      this.item = item;
      this.checked = checked;
   }

   public boolean isChecked() {
      return checked;
   }

   public T getItem() {
      return item;
   }

}

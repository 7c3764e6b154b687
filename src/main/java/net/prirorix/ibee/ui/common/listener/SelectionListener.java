package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.common.event.SelectionEvent;

/**
 * Klasse orden sich für Selektion-Verhalten an.
 */
public interface SelectionListener<T> {

   void onSelect(SelectionEvent<T> evt);

}

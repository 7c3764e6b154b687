package net.prirorix.ibee.ui.common.listener;

/**
 * Klasse orden sich für Selektion-Verhalten an.
 */
public interface SelectionListener2<T> {

   void onSelect(T selectedObject);

}

package net.prirorix.ibee.ui.common.listener;

/**
 * Klasse orden sich für Selektion-Verhalten an.
 */
public interface ISelectionListener {

   void selectionChanged();

}

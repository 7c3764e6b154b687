package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.common.event.CheckStateEvent;

/**
 * Klasse orden sich für Checkbox-Verhalten an.
 */
public interface ICheckStateListener<T> {

   void stateChanged(CheckStateEvent<T> evt);

}

package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.common.event.TerminateEvent;

/**
 * Klasse orden sich für Beenden-Verhalten an.
 */
public interface ITerminateListener<T> {

   void terminated(TerminateEvent<T> evt);

}

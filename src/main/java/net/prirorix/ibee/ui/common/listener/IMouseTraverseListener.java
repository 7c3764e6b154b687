/*
 * Callbacks for the pointer entering and leaving, passed no coordinates.
 */
package net.prirorix.ibee.ui.common.listener;

public interface IMouseTraverseListener {

   void movedIn();

   void movedOut();

}

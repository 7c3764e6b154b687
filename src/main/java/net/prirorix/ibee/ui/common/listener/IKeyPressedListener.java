/*
 * Callback receiving the integer key code of a pressed key.
 */
package net.prirorix.ibee.ui.common.listener;

public interface IKeyPressedListener {

   void keyPressed(int keyCode);

}

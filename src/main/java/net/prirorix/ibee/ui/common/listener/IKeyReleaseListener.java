/*
 * Callback receiving the integer key code of a released key.
 */
package net.prirorix.ibee.ui.common.listener;

public interface IKeyReleaseListener {

   public void keyReleased(int keyCode);

}

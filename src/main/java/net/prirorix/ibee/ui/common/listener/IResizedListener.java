/*
 * Callback reporting a new size as width and height values.
 */
package net.prirorix.ibee.ui.common.listener;

public interface IResizedListener {

   void resized(double width, double height);

}

/*
 * Callback receiving the new width and height after a resize.
 */
package net.prirorix.ibee.ui.listener;

public interface IResizedListener {
	public void resized(double width, double height);
}

/*
 * Contract for drawing a menu at x and y, with an auto-clear switch.
 */
package net.prirorix.ibee.ui.menu;

public interface IMenuRenderer {

	void setAutoClear(boolean b);
	void renderMenu(IMenu menu, double x, double y);

}

/*
 * String names for mouse click, double click and right click events.
 */
package net.prirorix.ibee.core.diagram;

public class NodeActions {
	public static String EVT_MOUSE_CLICK = "mouseClick";

	public static String EVT_MOUSE_DBLCLICK = "mouseDblClick";

	public static String EVT_MOUSE_RIGHT_CLICK = "mouseRightClick";
}

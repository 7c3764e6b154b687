/*
 * Mouse button involved in an action, where NONE means no button.
 */
package net.prirorix.ibee.ui.diagram;

public enum MouseButton {
    NONE, LEFT, RIGHT, MIDDLE
}

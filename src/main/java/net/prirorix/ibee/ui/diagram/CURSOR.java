/*
 * Fixed set of cursor shapes, from DEFAULT through the RESIZE_ variants.
 */
package net.prirorix.ibee.ui.diagram;

public enum CURSOR {
   DEFAULT, ARROW, HAND, CROSS, ERROR, RESIZE_V, RESIZE_H, RESIZE_D_L, RESIZE_D_R
}

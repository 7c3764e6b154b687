/*
 * The orientation of a toolbar panel, either horizontal or vertical.
 */
package net.prirorix.ibee.ui.toolbar;

public enum Direction {
	HORIZONTAL,VERTICAL
}

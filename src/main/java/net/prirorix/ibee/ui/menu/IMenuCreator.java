/*
 * Contract for something that builds and returns an IMenu without arguments.
 */
package net.prirorix.ibee.ui.menu;

public interface IMenuCreator {
	IMenu createMenu();
}

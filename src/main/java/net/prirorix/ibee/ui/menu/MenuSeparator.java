/*
 * Item with an empty title that MenuCreator inserts between priority groups.
 */
package net.prirorix.ibee.ui.menu;

public class MenuSeparator extends MenuItem {

	public MenuSeparator() {
		super("");
	}

}

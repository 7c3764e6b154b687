/*
 * Draws a toolbar, selects an item by index, and sets the size of icon images.
 */
package net.prirorix.ibee.ui.toolbar;

public interface IToolbarRenderer {
	void renderToolBar(IToolbar tb);
	
	void select(int index);
	
	void setImageSize(int w, int h);
}

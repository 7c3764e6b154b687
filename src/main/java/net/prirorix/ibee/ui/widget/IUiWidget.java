package net.prirorix.ibee.ui.widget;

/**
 * Base interface of ui widgets
 *
 */
public interface IUiWidget {
	public void refresh();
	public void create();
	public void dispose();
}

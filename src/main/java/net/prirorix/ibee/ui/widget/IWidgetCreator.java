/*
 * Factory for combo widgets that also gives the parent container to create them in.
 */
package net.prirorix.ibee.ui.widget;

public interface IWidgetCreator {
	public IUiCombo createCombo(IUiContainer parent);
	public IUiContainer getParentContainer();
}

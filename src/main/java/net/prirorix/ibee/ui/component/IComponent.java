/*
 * Contract for components that refresh, accept a selection and expose their widget.
 */
package net.prirorix.ibee.ui.component;

import net.prirorix.ibee.core.util.Selection;

public interface IComponent {
	public void refreshPage();
	public void setSelection(Selection<Object> selection);
	public Object getUIComponent();
}

/*
 * Contract for a UI component that refreshes its page, takes selections and exposes its toolkit
 * object.
 */
package net.prirorix.ibee.ui.app;

import net.prirorix.ibee.core.util.Selection;

public interface IComponent {
	public void refreshPage();
	public void setSelection(Selection<Object> selection);
	public Object getUIComponent();

}

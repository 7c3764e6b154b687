/*
 * Callback that receives the current Selection of objects when a change is reported.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.core.util.Selection;

public interface SelectionListener {

	public void selectionChanged(Selection<Object> currentSelection);
	
}

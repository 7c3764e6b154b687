/*
 * Lets a component receive a list of objects as its selection.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.List;

public interface ISelectionSupport {

	void setSelection(List<? extends Object> selection);
	
}

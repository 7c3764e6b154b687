package net.prirorix.ibee.extra.dialogs;

import net.prirorix.ibee.core.iml.model.IElement;

import org.eclipse.swt.widgets.Shell;

/**
 * Allows multiple selection of elements from a list (for example a selection from all tasks/resources)
 */
public class DlgSelectElementsFromListImf<T extends IElement> extends DlgSelectElementsFromListImfBase<T> {
	
	
	public DlgSelectElementsFromListImf(Shell parent, String title) {
		super(parent, title);
	}

}

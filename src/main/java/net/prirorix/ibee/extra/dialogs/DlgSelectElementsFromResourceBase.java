/*
 * An element selection dialog tied to an IbeeResource; it looks up the library each element
 * belongs to and draws rows in a muted system colour.
 */
package net.prirorix.ibee.extra.dialogs;

import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.resource.IbeeResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;

public class DlgSelectElementsFromResourceBase<T extends IElement> extends DlgSelectElementsFromListImfBase<T> {
	
	protected IbeeResource resource;
	
	public DlgSelectElementsFromResourceBase(Shell parent, String title, IbeeResource resource) {
		super(parent, title);
		this.resource = resource;
	}

	@Override
	protected Color getForecolor(T element) {
		return getShell().getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
	}

	/**
	 * Returns " [name]" for an element that has a library, for instance " [Core]" for a library
	 * named Core, and an empty string otherwise, so the result can be appended to a label
	 * directly.
	 */
	public String getLibName(IElement element) {
		IbeeResource mainRes = resource;
		IbeeLibrary library = mainRes.getLibrary(element);
		String lib = "";
		if (library != null) {
			lib = " [" + library.getName() + "]";
		}
		return lib;
	}

}

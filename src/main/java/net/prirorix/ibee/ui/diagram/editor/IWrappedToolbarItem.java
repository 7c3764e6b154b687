/*
 * Exposes the IToolbarItem that an implementing object wraps.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.ui.toolbar.IToolbarItem;

public interface IWrappedToolbarItem {

	public IToolbarItem getWrappedItem();
	
}

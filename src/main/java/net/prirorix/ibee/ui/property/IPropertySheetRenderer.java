package net.prirorix.ibee.ui.property;

/**
 * Contract for drawing a property sheet, with refresh to redraw it.
 */
public interface IPropertySheetRenderer {

	public void render(IPropertySheet sheet);
	
	public void refresh();
	
}

/*
 * Lazily created shared factory; each createPropertySheet call returns a new, empty PropertySheet.
 */
package net.prirorix.ibee.ui.property;

public class PropertySheetFactory {

	private static PropertySheetFactory instance;
	
	public static PropertySheetFactory getInstance() {
		if (instance == null)
			instance = new PropertySheetFactory();
		return instance;
	}
	
	public IPropertySheet createPropertySheet() {
		return new PropertySheet(); 
	}
	
}

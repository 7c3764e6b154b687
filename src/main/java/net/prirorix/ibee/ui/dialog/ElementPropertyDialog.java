/*
 * Property dialog that fills its sheet from an element's attributes, each shown as an
 * ElementProperty that starts with the attribute's current value.
 */
package net.prirorix.ibee.ui.dialog;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.ui.property.ElementProperty;
import net.prirorix.ibee.ui.property.IProperty;

public class ElementPropertyDialog extends PropertyDialog {
	
	/**
	 * The implicit super() gives this dialog a new PropertyDialogDesc with an empty sheet.
	 */
	public ElementPropertyDialog(IElement element) {
		
	}
	
	public void addProperty(ElementProperty property) {
		super.getPropertySheet().addProperty(property);
	}
	
	public void addAttribute(IElement element, IAttributeFeature attribute, String label) {
		IProperty<String> property = new ElementProperty(label, element, attribute);
		// The property is filled with the element's current value before it is added, so the sheet
		// shows existing data.
		property.setValue(element.giGetAttribute(attribute.getName(), null));		
		super.getPropertySheet().addProperty(property);
	}
	
	public void addAttribute(IElement element, String attributeName, String label) {
	    // Looks the attribute up by name in the element's type, then uses the overload above.
	    IAttributeFeature attribute = element.giGetElementType().getAttributeFeature(attributeName);
	    addAttribute(element, attribute, label);
	}

}

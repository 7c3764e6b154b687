/*
 * Dialog descriptor that adds a property sheet and a validity flag; every property method goes
 * through getPropertySheet, which creates an empty PropertySheet on first use.
 */
package net.prirorix.ibee.ui.dialog;

import java.util.List;

import net.prirorix.ibee.ui.property.IProperty;
import net.prirorix.ibee.ui.property.IPropertySheet;
import net.prirorix.ibee.ui.property.PropertySheet;

public class PropertyDialogDesc extends DialogDesc {

	private IPropertySheet propertySheet;
	/**
	 * Stays false until a caller marks the dialog valid.
	 */
	private boolean valid = false;
	
    public IPropertySheet getPropertySheet() {
    	if (propertySheet == null)
    		propertySheet = new PropertySheet();
        return propertySheet;
    }

    public void setValid(boolean valid) {
    	this.valid = valid;
    }
    
    public boolean isValid() {
    	return valid;
    }

    public IProperty<?> getProperty(String name) {
    	return getPropertySheet().getProperty(name);
    }
    
    public List<IProperty<?>> getProperties() {
    	return getPropertySheet().getProperties();
    }

    public void addProperty(IProperty<?> property) {
        getPropertySheet().addProperty(property);
    }

    public void removeProperty(IProperty<?> property) {
        getPropertySheet().removeProperty(property);
    }
}

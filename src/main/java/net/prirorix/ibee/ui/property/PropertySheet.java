/*
 * List-backed property sheet that keeps properties in insertion order. It finds them by name and
 * reports the sheet valid only when every property is valid.
 */
package net.prirorix.ibee.ui.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PropertySheet implements IPropertySheet {

	public List<IProperty<?>> properties = new ArrayList<IProperty<?>>();
	
	@Override
	public IProperty<?> getProperty(String name) {
		// Names are compared ignoring case, so "Width" finds "width". With duplicate names the
		// first one added wins, and a missing name gives null.
		for (IProperty<?> property : properties) {
			if (property.getName().equalsIgnoreCase(name))
				return property;
		}
		return null;
	}

	@Override
	public List<IProperty<?>> getProperties() {
		// Read-only view that still reflects later additions and removals.
		return Collections.unmodifiableList(properties);
	}

	@Override
	public void addProperty(IProperty<?> property) {
		properties.add(property);
	}

	@Override
	public void removeProperty(IProperty<?> property) {
		// Removes the first element equal to the argument; an absent property is ignored.
		properties.remove(property);
	}

	@Override
	public void clear() {
		properties.clear();
	}
	
	@Override
	public boolean isValid() {
		// Stops at the first invalid property. An empty sheet is valid.
		for(IProperty<?> property : properties) {
			if(!property.isValid())
				return false;
		}
		
		return true;
	}
	
}

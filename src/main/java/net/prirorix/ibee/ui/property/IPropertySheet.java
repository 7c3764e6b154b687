package net.prirorix.ibee.ui.property;

import java.util.List;

/**
 * Named collection of properties. PropertySheet, which implements it, is valid only when every
 * property it contains is valid.
 */
public interface IPropertySheet {

	IProperty<?> getProperty(String name);

	List<IProperty<?>> getProperties();

	void addProperty(IProperty<?> property);

	void removeProperty(IProperty<?> property);

	void clear();
	
	boolean isValid();

}

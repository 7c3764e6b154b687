/*
 * String property that also carries a list of suggested values. These values play no part in
 * validation here.
 */
package net.prirorix.ibee.ui.property;

import java.util.ArrayList;
import java.util.List;

public class StringProperty extends Property<String> {

	public StringProperty(String name, String label) {
		super(name, label);
	}

	private List<String> listEnum = new ArrayList<>();
	
	public void setEnums(List<String> listEnum) {
		// Copies the entries into the property's own list, so later changes to the caller's list
		// do not affect it.
		this.listEnum.clear();
		this.listEnum.addAll(listEnum);
	}

	public List<String> getEnums() {
		// Returns the live internal list.
		return listEnum;
	}

}

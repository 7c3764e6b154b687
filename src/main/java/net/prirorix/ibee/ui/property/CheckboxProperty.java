/*
 * Declares a property whose value type is Boolean; name and label go straight to the Property
 * base.
 */
package net.prirorix.ibee.ui.property;

public class CheckboxProperty extends Property<Boolean>{

	public CheckboxProperty(String name, String label) {
		super(name, label);
	}

}

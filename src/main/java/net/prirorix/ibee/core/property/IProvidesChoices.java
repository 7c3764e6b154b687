/*
 * Offers fixed choice values, with labels paired to them by index.
 */
package net.prirorix.ibee.core.property;

public interface IProvidesChoices {
	public Object[] getChoices();
	public String[] getChoiceLabels();
}

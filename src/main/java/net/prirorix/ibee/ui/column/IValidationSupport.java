package net.prirorix.ibee.ui.column;

public interface IValidationSupport
{
	/**
	 * Validate the given element and its value.
	 * If the element is valid then it should return null,
	 * otherwise an error message to display.
	 *
	 * @param element
	 * @param value
	 * @return
	 */
	public String isValid(Object element, Object value);
}

package net.prirorix.ibee.ui.property;

/**
 * One check on a property; verify returns true when the current value passes.
 */
public interface IPropertyValidator<T> {

	public boolean verify(IProperty<T> property);

}

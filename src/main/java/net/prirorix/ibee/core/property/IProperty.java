/*
 * Contract for a named property with values of type T, read from a context U. Editing runs
 * getEditValue, then checkEditValue, which gives an error message or null, then setEditValue,
 * which reports whether anything changed. Helper objects are stored and fetched by class.
 */
package net.prirorix.ibee.core.property;

public interface IProperty<T, U> {
	
	public String getName();

	public String getDisplayName();

	public String getUnit();

	public String getDescription();

	public T getValue(U element);

	public T getDefaultValue();

	public T getInheritedValue(U element);

	public boolean isRequired();

	public String checkValue(U element);

	public int compareTo(T v1, T v2);

	public String toString(T value);

	public boolean editAble();

	public Object getEditValue(U element);

	public String checkEditValue(U element, Object val);

	public boolean setEditValue(U element, Object val);
	
	public <C> C getSupport(Class<C> clazz);

	public <C> void setSupport(C completionSupport, Class<C> clazz);

}

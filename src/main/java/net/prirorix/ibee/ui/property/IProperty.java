package net.prirorix.ibee.ui.property;

/**
 * A shell property to render some data into a shell representation. A property
 * can be created out of a string, or a shell control which is editable.
 * 
 * @param <T> the value type of this property
 */
public interface IProperty<T> {

	/**
	 * @return the general name of this property
	 */
	String getName();

	/**
	 * @return the potentially localized version of this property
	 */
	String getLabel();

	/**
	 * @return the current value of this property
	 */
	T getValue();

	void setValue(T value);

	/**
	 * @return whether the current value passes all validations of this property
	 */
	boolean isValid();

	/**
	 * flag to test whether this property is critically invalid
	 */
	boolean isCritical();

	public void addValidation(IPropertyValidator<T> validation);
	
	public void setModifyable(boolean modifyable);

	public boolean getModifyable();
	
	public void addModificationListener(IPropertyModificationListener<T> listener);
	
	public void setData(String name, Object data);
	
	public Object getData(String name);

}

package net.prirorix.ibee.ui.property;

/**
 * Callback that receives the property that changed, such as after EnumProperty.update.
 */
public interface IPropertyModificationListener<T> {

	void propertyModified(IProperty<T> property);
	
}

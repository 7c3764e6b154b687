/*
 * Declares a key/value property element whose key and value are both string attributes. The static
 * features and the "property" element type are shared by every implementation.
 */
package net.prirorix.ibee.q.model.q;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IProperty extends IElement{
	public static IAttributeFeature keyFeature = new AttributeFeatureImpl("key", StringType.instance);
	public static IElementType<IProperty> type = ElementTypeImpl.<IProperty>create("property");
	public static IAttributeFeature valueFeature = new AttributeFeatureImpl("value", StringType.instance);
	
	/**
	 * Each attribute has a context-aware getter, a plain getter, raw text accessors and a setter
	 * that returns the property for chaining.
	 */
	public String getKey(Context context);

	public String getKey();
	
	public String getKeyRaw();
	public void setKeyRaw(String value);
	public IProperty setKey(String value);

	public String getValue(Context context);

	public String getValue();
	
	public String getValueRaw();
	public void setValueRaw(String value);
	public IProperty setValue(String value);
}

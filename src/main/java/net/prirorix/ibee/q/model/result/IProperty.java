/*
 * Describes one string key/value pair; the root IYamsresult keeps these in its properties list.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IProperty extends IElement {

	/**
	 * Both key and value are string-typed, so any number stored here travels as text.
	 */
	public static final IAttributeFeature keyFeature = new AttributeFeatureImpl("key", StringType.instance);

	public static final IElementType type = ElementTypeImpl.create("property");

	public static final IAttributeFeature valueFeature = new AttributeFeatureImpl("value", StringType.instance);

    /**
     * Nothing in this interface keeps keys unique, so two properties in one list may share a key.
     */
    public String getKey();

    public String getKey(Context context);

    public void setKey(String value);

    public String getValue();

    public String getValue(Context context);

    public void setValue(String value);

} // end interface

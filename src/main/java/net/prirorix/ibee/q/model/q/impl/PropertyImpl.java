/*
 * Implements a key/value pair element whose two string attributes are kept in ElementImpl's
 * generic attribute storage, not in fields. Typed accessors convert values through StringType on
 * read and write. The Raw variants address each attribute by its literal name and skip that
 * conversion. The static init registers both attributes on the shared IProperty.type, and
 * QresultDomainImpl calls it during domain setup and also instantiates this class for
 * createProperty.
 */
package net.prirorix.ibee.q.model.q.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.q.IProperty;

public class PropertyImpl extends ElementImpl implements IProperty {

	public static final long serialVersionUID = 1L;

	@Override
	public String getKey() {
		String attrString = super.giGetAttribute(IProperty.keyFeature);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getKey(Context context) {
		String attrString = super.giGetAttribute(IProperty.keyFeature, context);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getKeyRaw() {
		return super.giGetAttributeRaw("key");		
	}
	@Override
	public String getValue() {
		String attrString = super.giGetAttribute(IProperty.valueFeature);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getValue(Context context) {
		String attrString = super.giGetAttribute(IProperty.valueFeature, context);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getValueRaw() {
		return super.giGetAttributeRaw("value");		
	}
	

	/**
	 * Mutates the static type and feature objects, so it affects every PropertyImpl. Both
	 * attributes are declared optional and not keys, so neither one identifies a property.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IProperty.type).setDescription("");
    	((ElementTypeImpl)IProperty.type).setDomain(domain);
    	((ElementTypeImpl)IProperty.type).setGlobal(false);
		((ElementTypeImpl)IProperty.type).addAttribute(IProperty.keyFeature);
		((AttributeFeatureImpl)IProperty.keyFeature).isRequired(false);
		((AttributeFeatureImpl)IProperty.keyFeature).isKey(false);
		((ElementTypeImpl)IProperty.type).addAttribute(IProperty.valueFeature);
		((AttributeFeatureImpl)IProperty.valueFeature).isRequired(false);
		((AttributeFeatureImpl)IProperty.valueFeature).isKey(false);
    }
	public PropertyImpl() {
		// Binds the instance to IProperty.type, whose attribute list is filled in by init.
		super(IProperty.type);
	}
	@Override
	public IProperty setKey(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IProperty.keyFeature,stringValue);
		return this;
	}
	@Override	
	public void setKeyRaw(String value) {
		super.giSetAttributeRaw("key",value);
	}
	@Override
	public IProperty setValue(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IProperty.valueFeature,stringValue);
		return this;
	}
	@Override	
	public void setValueRaw(String value) {
		super.giSetAttributeRaw("value",value);
	}


}

package net.prirorix.ibee.q.model.result.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IProperty;

/**
 * IML-Factory generiertes Element: 
 * Property
 * @generated
 */  
public class PropertyImpl
	extends ElementImpl
	implements IProperty
{
	/**
	 * @generated
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * @generated
	 */
	@Override
	public String getKey()
	{
		String attrString = super.giGetAttribute(keyFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public String getKey(Context context)
	{
		String attrString = super.giGetAttribute(keyFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public String getValue()
	{
		String attrString = super.giGetAttribute(valueFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public String getValue(Context context)
	{
		String attrString = super.giGetAttribute(valueFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addAttribute(keyFeature);
		((ElementTypeImpl) type).addAttribute(valueFeature);
	}

	/**
	 * @generated
	 */
	public PropertyImpl()
	{
		super(type);
	}

	/**
	 * @generated
	 */
	@Override
	public void setKey(String value)
	{
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(keyFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setValue(String value)
	{
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(valueFeature, stringValue);
	}

}

package net.prirorix.ibee.q.model.result.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.EventType;
import net.prirorix.ibee.q.model.result.EventTypeEnum;
import net.prirorix.ibee.q.model.result.IEvent;

/**
 * IML-Factory generiertes Element: 
 * Event
 * @generated
 */  
public class EventImpl
	extends ElementImpl
	implements IEvent
{
	/**
	 * @generated
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * @generated
	 */
	public EventImpl()
	{
		super(type);
	}

	/**
	 * @generated
	 */
	@Override
	public Double getGamma()
	{
		String attrString = super.giGetAttribute(gammaFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getGamma(Context context)
	{
		String attrString = super.giGetAttribute(gammaFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getLambda()
	{
		String attrString = super.giGetAttribute(lambdaFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getLambda(Context context)
	{
		String attrString = super.giGetAttribute(lambdaFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getMu()
	{
		String attrString = super.giGetAttribute(muFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getMu(Context context)
	{
		String attrString = super.giGetAttribute(muFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public String getName()
	{
		String attrString = super.giGetAttribute(nameFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public String getName(Context context)
	{
		String attrString = super.giGetAttribute(nameFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public EventType getType()
	{
		String attrString = super.giGetAttribute(typeFeature);
		EventType result = EventTypeEnum.instance
				.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public EventType getType(Context context)
	{
		String attrString = super.giGetAttribute(typeFeature, context);
		EventType result = EventTypeEnum.instance
				.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addAttribute(nameFeature);
		((ElementTypeImpl) type).addAttribute(lambdaFeature);
		((ElementTypeImpl) type).addAttribute(muFeature);
		((ElementTypeImpl) type).addAttribute(gammaFeature);
		((ElementTypeImpl) type).addAttribute(typeFeature);
	}

	/**
	 * @generated
	 */
	@Override
	public void setGamma(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(gammaFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setLambda(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(lambdaFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setMu(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(muFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setName(String value)
	{
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(nameFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setType(EventType value)
	{
		String stringValue = EventTypeEnum.instance.toString(value);
		super.giSetAttribute(typeFeature, stringValue);
	}

}

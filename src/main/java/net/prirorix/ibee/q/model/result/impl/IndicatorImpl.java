package net.prirorix.ibee.q.model.result.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IEvent;
import net.prirorix.ibee.q.model.result.IHazard;
import net.prirorix.ibee.q.model.result.IIndicator;
import net.prirorix.ibee.q.model.result.IMeasurement;

/**
 * IML-Factory generiertes Element: 
 * Indicator
 * @generated
 */  
public class IndicatorImpl
	extends ElementImpl
	implements IIndicator
{
	/**
	 * @generated
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * @generated
	 */
	@Override
	public void addMeasurement(IMeasurement element)
	{
		super.giGetList(measurementsFeature).addElement(element);
	}

	/**
	 * @generated
	 */
	@Override
	public void clearMeasurements()
	{
		super.giGetList(measurementsFeature).clearElements();
	}

	/**
	 * @generated
	 */
	@Override
	public List<IMeasurement> getMeasurements()
	{
		return (List) super.giGetList(measurementsFeature).getElements();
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
	public IIndicatorObservedElement getObservedElement()
	{
		return (IIndicatorObservedElement) super.giGetElement(
				observedelementFeature).getElement();
	}

	/**
	 * @generated
	 */
	public IndicatorImpl()
	{
		super(type);
	}

	/**
	 * @generated
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addList(measurementsFeature);
		((ListFeatureImpl) measurementsFeature).isContainment(true);
		((ListFeatureImpl) measurementsFeature).addType(IMeasurement.type);
		((ElementTypeImpl) type).addElement(observedelementFeature);
		((ElementFeatureImpl) observedelementFeature).isContainment(false);
		((ElementFeatureImpl) observedelementFeature).addType(IHazard.type);
		((ElementFeatureImpl) observedelementFeature).addType(IEvent.type);
		((ElementTypeImpl) type).addAttribute(nameFeature);
	}

	/**
	 * @generated
	 */
	@Override
	public void removeMeasurement(IMeasurement element)
	{
		super.giGetList(measurementsFeature).removeElement(element);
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
	public void setObservedElement(IIndicatorObservedElement element)
	{
		super.giGetElement(observedelementFeature).setElement(element);
	}

}

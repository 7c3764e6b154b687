package net.prirorix.ibee.q.model.result.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IMeasurement;

/**
 * IML-Factory generiertes Element: 
 * Measurement
 * @generated
 */  
public class MeasurementImpl
	extends ElementImpl
	implements IMeasurement
{
	/**
	 * @generated
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * @generated
	 */
	@Override
	public Double getConfidence()
	{
		String attrString = super.giGetAttribute(confidenceFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getConfidence(Context context)
	{
		String attrString = super.giGetAttribute(confidenceFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getProbability()
	{
		String attrString = super.giGetAttribute(probabilityFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getProbability(Context context)
	{
		String attrString = super.giGetAttribute(probabilityFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Integer getTimestamp()
	{
		String attrString = super.giGetAttribute(timestampFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Integer getTimestamp(Context context)
	{
		String attrString = super.giGetAttribute(timestampFeature, context);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getVariance()
	{
		String attrString = super.giGetAttribute(varianceFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getVariance(Context context)
	{
		String attrString = super.giGetAttribute(varianceFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addAttribute(timestampFeature);
		((ElementTypeImpl) type).addAttribute(probabilityFeature);
		((ElementTypeImpl) type).addAttribute(varianceFeature);
		((ElementTypeImpl) type).addAttribute(confidenceFeature);
	}

	/**
	 * @generated
	 */
	public MeasurementImpl()
	{
		super(type);
	}

	/**
	 * @generated
	 */
	@Override
	public void setConfidence(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(confidenceFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setProbability(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(probabilityFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setTimestamp(Integer value)
	{
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(timestampFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setVariance(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(varianceFeature, stringValue);
	}

}

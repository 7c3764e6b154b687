package net.prirorix.ibee.q.model.result.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IBranch;
import net.prirorix.ibee.q.model.result.ITransition;

/**
 * IML-Factory generiertes Element: 
 * Branch
 * @generated
 */  
public class BranchImpl
	extends ElementImpl
	implements IBranch
{
	/**
	 * @generated
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * @generated
	 */
	@Override
	public void addTransition(ITransition element)
	{
		super.giGetList(transitionsFeature).addElement(element);
	}

	/**
	 * @generated
	 */
	public BranchImpl()
	{
		super(type);
	}

	/**
	 * @generated
	 */
	@Override
	public void clearTransitions()
	{
		super.giGetList(transitionsFeature).clearElements();
	}

	/**
	 * @generated
	 */
	@Override
	public Double getDateFin()
	{
		String attrString = super.giGetAttribute(dateFinFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getDateFin(Context context)
	{
		String attrString = super.giGetAttribute(dateFinFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public List<ITransition> getTransitions()
	{
		return (List) super.giGetList(transitionsFeature).getElements();
	}

	/**
	 * @generated
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addList(transitionsFeature);
		((ListFeatureImpl) transitionsFeature).isContainment(true);
		((ListFeatureImpl) transitionsFeature).addType(ITransition.type);
		((ElementTypeImpl) type).addAttribute(dateFinFeature);
	}

	/**
	 * @generated
	 */
	@Override
	public void removeTransition(ITransition element)
	{
		super.giGetList(transitionsFeature).removeElement(element);
	}

	/**
	 * @generated
	 */
	@Override
	public void setDateFin(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(dateFinFeature, stringValue);
	}

}

package net.prirorix.ibee.q.model.result.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IIndicator;
import net.prirorix.ibee.q.model.result.IResult;
import net.prirorix.ibee.q.model.result.ISequence;

/**
 * IML-Factory generiertes Element: 
 * Result
 * @generated
 */  
public class ResultImpl
	extends ElementImpl
	implements IResult
{
	/**
	 * @generated
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * @generated
	 */
	@Override
	public void addIndicator(IIndicator element)
	{
		super.giGetList(indicatorFeature).addElement(element);
	}

	/**
	 * @generated
	 */
	@Override
	public void addSequence(ISequence element)
	{
		super.giGetList(sequencesFeature).addElement(element);
	}

	/**
	 * @generated
	 */
	@Override
	public void clearIndicator()
	{
		super.giGetList(indicatorFeature).clearElements();
	}

	/**
	 * @generated
	 */
	@Override
	public void clearSequences()
	{
		super.giGetList(sequencesFeature).clearElements();
	}

	/**
	 * @generated
	 */
	@Override
	public List<IIndicator> getIndicator()
	{
		return (List) super.giGetList(indicatorFeature).getElements();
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
	public List<ISequence> getSequences()
	{
		return (List) super.giGetList(sequencesFeature).getElements();
	}

	/**
	 * @generated
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addList(sequencesFeature);
		((ListFeatureImpl) sequencesFeature).isContainment(true);
		((ListFeatureImpl) sequencesFeature).addType(ISequence.type);
		((ElementTypeImpl) type).addList(indicatorFeature);
		((ListFeatureImpl) indicatorFeature).isContainment(true);
		((ListFeatureImpl) indicatorFeature).addType(IIndicator.type);
		((ElementTypeImpl) type).addAttribute(nameFeature);
	}

	/**
	 * @generated
	 */
	@Override
	public void removeIndicator(IIndicator element)
	{
		super.giGetList(indicatorFeature).removeElement(element);
	}

	/**
	 * @generated
	 */
	@Override
	public void removeSequence(ISequence element)
	{
		super.giGetList(sequencesFeature).removeElement(element);
	}

	/**
	 * @generated
	 */
	public ResultImpl()
	{
		super(type);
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

}

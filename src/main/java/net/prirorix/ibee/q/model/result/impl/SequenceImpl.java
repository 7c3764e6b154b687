package net.prirorix.ibee.q.model.result.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IBranch;
import net.prirorix.ibee.q.model.result.ISequence;
import net.prirorix.ibee.q.model.result.Severity;
import net.prirorix.ibee.q.model.result.SeverityEnum;

/**
 * IML-Factory generiertes Element: 
 * Sequence
 * @generated
 */  
public class SequenceImpl
	extends ElementImpl
	implements ISequence
{
	/**
	 * @generated
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * @generated
	 */
	@Override
	public void addBranche(IBranch element)
	{
		super.giGetList(branchesFeature).addElement(element);
	}

	/**
	 * @generated
	 */
	@Override
	public void clearBranches()
	{
		super.giGetList(branchesFeature).clearElements();
	}

	/**
	 * @generated
	 */
	@Override
	public List<IBranch> getBranches()
	{
		return (List) super.giGetList(branchesFeature).getElements();
	}

	/**
	 * @generated
	 */
	@Override
	public Double getContribution()
	{
		String attrString = super.giGetAttribute(contributionFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getContribution(Context context)
	{
		String attrString = super.giGetAttribute(contributionFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getContributionSum()
	{
		String attrString = super.giGetAttribute(contributionsumFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Double getContributionSum(Context context)
	{
		String attrString = super.giGetAttribute(contributionsumFeature,
				context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Integer getNumber()
	{
		String attrString = super.giGetAttribute(numberFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Integer getNumber(Context context)
	{
		String attrString = super.giGetAttribute(numberFeature, context);
		Integer result = IntegerType.instance.fromString(attrString);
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
	public Severity getSeverity()
	{
		String attrString = super.giGetAttribute(severityFeature);
		Severity result = SeverityEnum.instance
				.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	@Override
	public Severity getSeverity(Context context)
	{
		String attrString = super.giGetAttribute(severityFeature, context);
		Severity result = SeverityEnum.instance
				.fromString(attrString);
		return result;
	}

	/**
	 * @generated
	 */
	protected static void init(IDomain domain)
	{
		((ElementTypeImpl) type).setDomain(domain);
		((ElementTypeImpl) type).addList(branchesFeature);
		((ListFeatureImpl) branchesFeature).isContainment(true);
		((ListFeatureImpl) branchesFeature).addType(IBranch.type);
		((ElementTypeImpl) type).addAttribute(probabilityFeature);
		((ElementTypeImpl) type).addAttribute(numberFeature);
		((ElementTypeImpl) type).addAttribute(contributionFeature);
		((ElementTypeImpl) type).addAttribute(contributionsumFeature);
		((ElementTypeImpl) type).addAttribute(severityFeature);
	}

	/**
	 * @generated
	 */
	@Override
	public void removeBranche(IBranch element)
	{
		super.giGetList(branchesFeature).removeElement(element);
	}

	/**
	 * @generated
	 */
	public SequenceImpl()
	{
		super(type);
	}

	/**
	 * @generated
	 */
	@Override
	public void setContribution(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(contributionFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setContributionSum(Double value)
	{
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(contributionsumFeature, stringValue);
	}

	/**
	 * @generated
	 */
	@Override
	public void setNumber(Integer value)
	{
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(numberFeature, stringValue);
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
	public void setSeverity(Severity value)
	{
		String stringValue = SeverityEnum.instance.toString(value);
		super.giSetAttribute(severityFeature, stringValue);
	}

}

/*
 * Describes one sequence in a result: an integer number, a probability, a contribution, a
 * contribution sum, a Severity, and a list of branches. Each branch in turn lists transitions that
 * point to events with a State. The path from a sequence to its events therefore runs through
 * branch and then transition. Sequences are held in IResult's sequences list.
 */
package net.prirorix.ibee.q.model.result;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface ISequence extends IElement {

	public static final IListFeature branchesFeature = (IListFeature) new ListFeatureImpl("branches");

	public static final IAttributeFeature contributionFeature = new AttributeFeatureImpl("contribution", RealType.instance);

	/**
	 * Stored as its own attribute, separate from contribution; nothing here computes it from other
	 * sequences.
	 */
	public static final IAttributeFeature contributionsumFeature = new AttributeFeatureImpl("contributionsum", RealType.instance);

	/**
	 * Integer attribute keyed "number"; this interface does not enforce uniqueness across a
	 * result.
	 */
	public static final IAttributeFeature numberFeature = new AttributeFeatureImpl("number", IntegerType.instance);

	public static final IAttributeFeature probabilityFeature = new AttributeFeatureImpl("probability", RealType.instance);

	/**
	 * Typed by SeverityEnum, so it takes CRITICAL, NORMAL or MINOR.
	 */
	public static final IAttributeFeature severityFeature = new AttributeFeatureImpl("severity", SeverityEnum.instance);

	public static final IElementType type = ElementTypeImpl.create("sequence");

    public Double getContribution();

    public Double getContribution(Context context);

    public void setContribution(Double value);

    public Double getContributionSum();

    public Double getContributionSum(Context context);

    public void setContributionSum(Double value);

    public Integer getNumber();

    public Integer getNumber(Context context);

    public void setNumber(Integer value);

    public Double getProbability();

    public Double getProbability(Context context);

    public void setProbability(Double value);

    public Severity getSeverity();

    public Severity getSeverity(Context context);

    public void setSeverity(Severity value);

    /**
     * Branches in list order, backed by branchesFeature and changed through the add, remove and
     * clear accessors.
     */
    public List<IBranch> getBranches();

    public void addBranche(IBranch value);

    public void clearBranches();

    public void removeBranche(IBranch value);

} // end interface

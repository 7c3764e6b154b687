package net.prirorix.ibee.q.model.yams;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * A sequence holds ordered branches plus numeric results and a severity drawn from SeverityEnum.
 */
public interface ISequence extends IElement {

	/**
	 * Feature for 'branches' attribute.
	 */
	public static final IOrderedListFeature<IBranch> branchesFeature = new OrderedListFeatureImpl("branches");

	/**
	 * Feature for 'contribution' attribute.
	 */
	public static final IAttributeFeature contributionFeature = new AttributeFeatureImpl("contribution", RealType.instance);

	/**
	 * Feature for 'contributionSum' attribute.
	 */
	public static final IAttributeFeature contributionsumFeature = new AttributeFeatureImpl("contributionSum", RealType.instance);

	/**
	 * Feature for 'number' attribute.
	 */
	public static final IAttributeFeature numberFeature = new AttributeFeatureImpl("number", IntegerType.instance);

	/**
	 * Feature for 'probability' attribute.
	 */
	public static final IAttributeFeature probabilityFeature = new AttributeFeatureImpl("probability", RealType.instance);

	/**
	 * Feature for 'severity' attribute.
	 */
	public static final IAttributeFeature severityFeature = new AttributeFeatureImpl("severity", SeverityEnum.instance);

	
	/**
	 * Element type key "sequence".
	 */
	public static final IElementType<ISequence> type = ElementTypeImpl.create("sequence");

	/**
	 * Creates a new element of type Branche and adds it to the list 'Branches'.
	 * @return the created element.
	 */
	public IBranch createBranche();

	/**
	 * Creates a new element of type Branche and adds it to the list 'Branches'.
	 * @param idx 
	 * @return the created element.
	 */
	public IBranch createBranche(int idx);


	/**
	 * Adds the given element to the list 'Branches'
	 * @return this instance
	 */
	public ISequence addBranche(IBranch element);

	/**
	 * Adds the given element to the list 'Branches' at the specified position.
	 * @return this instance
	 */
	public ISequence addBranche(IBranch element, int idx);

	/**
	 * Removes the given element from the list 'Branches' if it exists.
	 */
	public void removeBranche(IBranch element);
	
	/**
	 * Removes all elements from the list 'Branches'.
	 */
	public void clearBranches();

	/**
	 * Gets the Branches.
	 * @return a mutable list of the Branches elements.
	 */
	public List<IBranch> getBranches();

	/**
	 * Gets the Contribution attribute.
	 * @return the Contribution attribute value. If no value was set, the default value will be returned.
	 */
	public Double getContribution();
	
	/**
	 * Gets the Contribution attribute.
	 * @param context 
	 * @return the Contribution attribute value. If no value was set, the default value will be returned.
	 */
	public Double getContribution(Context context);
	
	/**
	 * Gets the ContributionSum attribute.
	 * @return the ContributionSum attribute value. If no value was set, the default value will be returned.
	 */
	public Double getContributionSum();
	
	/**
	 * Gets the ContributionSum attribute.
	 * @param context 
	 * @return the ContributionSum attribute value. If no value was set, the default value will be returned.
	 */
	public Double getContributionSum(Context context);
	
	/**
	 * Gets the Number attribute.
	 * @return the Number attribute value. If no value was set, the default value will be returned.
	 */
	public Integer getNumber();
	
	/**
	 * Gets the Number attribute.
	 * @param context 
	 * @return the Number attribute value. If no value was set, the default value will be returned.
	 */
	public Integer getNumber(Context context);
	
	/**
	 * Gets the Probability attribute.
	 * @return the Probability attribute value. If no value was set, the default value will be returned.
	 */
	public Double getProbability();
	
	/**
	 * Gets the Probability attribute.
	 * @param context 
	 * @return the Probability attribute value. If no value was set, the default value will be returned.
	 */
	public Double getProbability(Context context);
	
	/**
	 * Gets the Severity attribute.
	 * @return the Severity attribute value. If no value was set, the default value will be returned.
	 */
	public Severity getSeverity();
	
	/**
	 * Gets the Severity attribute.
	 * @param context 
	 * @return the Severity attribute value. If no value was set, the default value will be returned.
	 */
	public Severity getSeverity(Context context);
	
	/**
	 * Gets the Contribution raw attribute.
	 * @return the raw string of Contribution
	 */
	public String getContributionRaw();
		
	/**
	 * Gets the ContributionSum raw attribute.
	 * @return the raw string of ContributionSum
	 */
	public String getContributionSumRaw();
		
	/**
	 * Gets the Number raw attribute.
	 * @return the raw string of Number
	 */
	public String getNumberRaw();
		
	/**
	 * Gets the Probability raw attribute.
	 * @return the raw string of Probability
	 */
	public String getProbabilityRaw();
		
	/**
	 * Gets the Severity raw attribute.
	 * @return the raw string of Severity
	 */
	public String getSeverityRaw();
		
	
	/**
	 * Sets the Contribution attribute value.
	 */
	public ISequence setContribution(Double value);

	
	/**
	 * Sets the ContributionSum attribute value.
	 */
	public ISequence setContributionSum(Double value);

	
	/**
	 * Sets the Number attribute value.
	 */
	public ISequence setNumber(Integer value);

	
	/**
	 * Sets the Probability attribute value.
	 */
	public ISequence setProbability(Double value);

	
	/**
	 * Sets the Severity attribute value.
	 */
	public ISequence setSeverity(Severity value);

	
	/**
	 * Sets the Contribution attribute value based on raw string.
	 */
	public void setContributionRaw(String value);

	
	/**
	 * Sets the ContributionSum attribute value based on raw string.
	 */
	public void setContributionSumRaw(String value);

	
	/**
	 * Sets the Number attribute value based on raw string.
	 */
	public void setNumberRaw(String value);

	
	/**
	 * Sets the Probability attribute value based on raw string.
	 */
	public void setProbabilityRaw(String value);

	
	/**
	 * Sets the Severity attribute value based on raw string.
	 */
	public void setSeverityRaw(String value);

}

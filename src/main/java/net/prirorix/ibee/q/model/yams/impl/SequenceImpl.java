/*
 * Typed view of a sequence element with five optional scalar attributes (probability, number,
 * contribution, contribution sum and severity) and one ordered, owned list of branches. Each
 * attribute is stored as a string in the generic ElementImpl storage. Typed getters and setters
 * convert with RealType, IntegerType or SeverityEnum, while the Raw variants read and write the
 * string by a literal key without conversion. The static init method describes the shared
 * ISequence.type and is called from the domain's init before the type is registered.
 */
package net.prirorix.ibee.q.model.yams.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.model.yams.IBranch;
import net.prirorix.ibee.q.model.yams.ISequence;
import net.prirorix.ibee.q.model.yams.Severity;
import net.prirorix.ibee.q.model.yams.SeverityEnum;

public class SequenceImpl extends ElementImpl implements ISequence {
	public static final long serialVersionUID = 1L;

	/**
	 * Same as addBranche(element, -1), and returns this for chaining.
	 */
	public SequenceImpl addBranche(IBranch element) {
		return addBranche(element, -1);
	}

	/**
	 * Inserts into the branches list, passing the index unchanged to addElement.
	 */
	public SequenceImpl addBranche(IBranch element, int index) {
		super.giGetList(ISequence.branchesFeature).addElement(element, index);
		return this;
	}

	/**
	 * Empties the branches list; init marks it as a containment, so these are branches owned by
	 * this sequence.
	 */
	public void clearBranches() {
		super.giGetList(ISequence.branchesFeature).clearElements();
	}

	/**
	 * Throws IbeeException when this sequence has no resource. Otherwise a new BranchImpl is
	 * created directly, not through the resource, and added to the branches list at the given
	 * index.
	 */
	public IBranch createBranche(int index) {
		IbeeResource resource = giGetResource();
		if (resource == null) {
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		}
		IBranch branche = new BranchImpl();
		addBranche(branche, index);
		return branche;
	}

	public IBranch createBranche() {
		return createBranche(-1);
	}

	/**
	 * Returns what giGetList yields for the branches feature, the same call the add, clear and
	 * remove methods go through.
	 */
	public List<IBranch> getBranches() {
		return super.giGetList(ISequence.branchesFeature);
	}

	/**
	 * Reads the stored string for contribution and parses it with RealType into a Double; the
	 * Context overload passes the context to the lookup.
	 */
	public Double getContribution() {
		String attrString = super.giGetAttribute(ISequence.contributionFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	public Double getContribution(Context context) {
		String attrString = super.giGetAttribute(ISequence.contributionFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Returns the string stored under the literal key "contribution" with no parsing.
	 */
	public String getContributionRaw() {
		return super.giGetAttributeRaw("contribution");
	}

	/**
	 * Same as getContribution but through contributionsumFeature; its Raw accessors use the
	 * mixed-case key "contributionSum".
	 */
	public Double getContributionSum() {
		String attrString = super.giGetAttribute(ISequence.contributionsumFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	public Double getContributionSum(Context context) {
		String attrString = super.giGetAttribute(ISequence.contributionsumFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	public String getContributionSumRaw() {
		return super.giGetAttributeRaw("contributionSum");
	}

	/**
	 * Parses the stored string with IntegerType into an Integer.
	 */
	public Integer getNumber() {
		String attrString = super.giGetAttribute(ISequence.numberFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}

	public Integer getNumber(Context context) {
		String attrString = super.giGetAttribute(ISequence.numberFeature, context);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}

	public String getNumberRaw() {
		return super.giGetAttributeRaw("number");
	}

	/**
	 * Parses the stored probability string with RealType into a Double.
	 */
	public Double getProbability() {
		String attrString = super.giGetAttribute(ISequence.probabilityFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	public Double getProbability(Context context) {
		String attrString = super.giGetAttribute(ISequence.probabilityFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	public String getProbabilityRaw() {
		return super.giGetAttributeRaw("probability");
	}

	/**
	 * Maps the stored string to a Severity through SeverityEnum.
	 */
	public Severity getSeverity() {
		String attrString = super.giGetAttribute(ISequence.severityFeature);
		Severity result = SeverityEnum.instance.fromString(attrString);
		return result;
	}

	public Severity getSeverity(Context context) {
		String attrString = super.giGetAttribute(ISequence.severityFeature, context);
		Severity result = SeverityEnum.instance.fromString(attrString);
		return result;
	}

	public String getSeverityRaw() {
		return super.giGetAttributeRaw("severity");
	}

	/**
	 * Describes the shared ISequence.type as not global. It adds probability, number,
	 * contribution, contributionsum and severity in that order as optional, non-key attributes. It
	 * then adds an optional, ordered containment list of branches typed to IBranch.type.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) ISequence.type).setDescription("");
		((ElementTypeImpl) ISequence.type).setDomain(domain);
		((ElementTypeImpl) ISequence.type).setGlobal(false);
		((ElementTypeImpl) ISequence.type).addAttribute(ISequence.probabilityFeature);
		((AttributeFeatureImpl) ISequence.probabilityFeature).isRequired(false);
		((AttributeFeatureImpl) ISequence.probabilityFeature).isKey(false);
		((ElementTypeImpl) ISequence.type).addAttribute(ISequence.numberFeature);
		((AttributeFeatureImpl) ISequence.numberFeature).isRequired(false);
		((AttributeFeatureImpl) ISequence.numberFeature).isKey(false);
		((ElementTypeImpl) ISequence.type).addAttribute(ISequence.contributionFeature);
		((AttributeFeatureImpl) ISequence.contributionFeature).isRequired(false);
		((AttributeFeatureImpl) ISequence.contributionFeature).isKey(false);
		((ElementTypeImpl) ISequence.type).addAttribute(ISequence.contributionsumFeature);
		((AttributeFeatureImpl) ISequence.contributionsumFeature).isRequired(false);
		((AttributeFeatureImpl) ISequence.contributionsumFeature).isKey(false);
		((ElementTypeImpl) ISequence.type).addAttribute(ISequence.severityFeature);
		((AttributeFeatureImpl) ISequence.severityFeature).isRequired(false);
		((AttributeFeatureImpl) ISequence.severityFeature).isKey(false);
		((ElementTypeImpl) ISequence.type).addList(ISequence.branchesFeature);
		((ListFeatureImpl) (Object) ISequence.branchesFeature).isContainment(true);
		((ListFeatureImpl) (Object) ISequence.branchesFeature).isGlobal(false);
		((ListFeatureImpl) (Object) ISequence.branchesFeature).isOrdered(true);
		((ListFeatureImpl) (Object) ISequence.branchesFeature).addType(IBranch.type);
		((ListFeatureImpl) (Object) ISequence.branchesFeature).isRequired(false);
		((ListFeatureImpl) (Object) ISequence.branchesFeature).isKey(false);
	}

	public void removeBranche(IBranch element) {
		super.giGetList(ISequence.branchesFeature).removeElement(element);
	}

	/**
	 * Binds the instance to ISequence.type as configured by init.
	 */
	public SequenceImpl() {
		super(ISequence.type);
	}

	/**
	 * Turns the Double into a string with RealType before storing it. setContributionSum and
	 * setProbability do the same for their own features, and all three return this for chaining.
	 */
	public ISequence setContribution(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(ISequence.contributionFeature, stringValue);
		return this;
	}

	/**
	 * Stores the string as given under "contribution", skipping RealType, so the typed getter
	 * later has to parse whatever was written here.
	 */
	public void setContributionRaw(String value) {
		super.giSetAttributeRaw("contribution", value);
	}

	public ISequence setContributionSum(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(ISequence.contributionsumFeature, stringValue);
		return this;
	}

	public void setContributionSumRaw(String value) {
		super.giSetAttributeRaw("contributionSum", value);
	}

	/**
	 * Converts with IntegerType, the same type getNumber parses with.
	 */
	public ISequence setNumber(Integer value) {
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(ISequence.numberFeature, stringValue);
		return this;
	}

	public void setNumberRaw(String value) {
		super.giSetAttributeRaw("number", value);
	}

	public ISequence setProbability(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(ISequence.probabilityFeature, stringValue);
		return this;
	}

	public void setProbabilityRaw(String value) {
		super.giSetAttributeRaw("probability", value);
	}

	/**
	 * Converts the Severity with SeverityEnum before storing it.
	 */
	public ISequence setSeverity(Severity value) {
		String stringValue = SeverityEnum.instance.toString(value);
		super.giSetAttribute(ISequence.severityFeature, stringValue);
		return this;
	}

	/**
	 * Writes under "severity" without going through SeverityEnum.
	 */
	public void setSeverityRaw(String value) {
		super.giSetAttributeRaw("severity", value);
	}

}

/*
 * Holds one minimal cutset: a list of IEvent elements plus four typed attributes (probability,
 * number, contribution and contribution sum), each stored as a string in the inherited attribute
 * store. Getters convert with RealType or IntegerType, and the no-argument getters fall back to
 * the feature's default; setters convert back and return nothing. The static init adds the events
 * list and the four attributes to the shared type, with defaults "0.0" or "0".
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.IEvent;
import net.prirorix.ibee.q.model.cutset.IMinimalCutset;

public class MinimalCutsetImpl extends ElementImpl implements IMinimalCutset {
	/** Serial version UID for serialization */
	public static final long serialVersionUID = 1L;

	// ATTRIBUTE: probability
	@Override
	public Double getProbability() {
		// The default is parsed only when the conversion gives null and the stored string is not
		// itself the default. If attrString is null, "0.0" is parsed and 0.0 is returned. If the
		// stored string equals the default and still converts to null, null is returned without a
		// second parse.
		String attrString = super.giGetAttribute(IMinimalCutset.probabilityFeature);
		Double result = RealType.instance.fromString(attrString);
		String defValue = IMinimalCutset.probabilityFeature.getDefaultValue();
		if (result == null && (attrString==null || !attrString.equals(defValue))) {
			result = RealType.instance.fromString(defValue);
    	}
		return result;
	}

	@Override
	public Double getProbability(Context context) {
		// No default is applied when a context is given, so a null conversion is returned as null.
		String attrString = super.giGetAttribute(IMinimalCutset.probabilityFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	
	
	// ATTRIBUTE: number
	@Override
	public Integer getNumber() {
		String attrString = super.giGetAttribute(IMinimalCutset.numberFeature);
		// Applies the same default check as getProbability, using IntegerType; with attrString
		// null the default "0" gives 0.
		Integer result = IntegerType.instance.fromString(attrString);
		String defValue = IMinimalCutset.numberFeature.getDefaultValue();
		if (result == null && (attrString==null || !attrString.equals(defValue))) {
			result = IntegerType.instance.fromString(defValue);
    	}
		return result;
	}

	@Override
	public Integer getNumber(Context context) {
		String attrString = super.giGetAttribute(IMinimalCutset.numberFeature, context);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}
	
	
	
	
	
	// ATTRIBUTE: contribution
	@Override
	public Double getContribution() {
		String attrString = super.giGetAttribute(IMinimalCutset.contributionFeature);
		Double result = RealType.instance.fromString(attrString);
		// Uses the same default rule as getProbability, with the default "0.0" from init.
		String defValue = IMinimalCutset.contributionFeature.getDefaultValue();
		if (result == null && (attrString==null || !attrString.equals(defValue))) {
			result = RealType.instance.fromString(defValue);
    	}
		return result;
	}

	@Override
	public Double getContribution(Context context) {
		String attrString = super.giGetAttribute(IMinimalCutset.contributionFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	
		
	// ATTRIBUTE: contributionsum
	@Override
	public Double getContributionSum() {
		String attrString = super.giGetAttribute(IMinimalCutset.contributionsumFeature);
		Double result = RealType.instance.fromString(attrString);
		// contributionsum is a separate attribute from contribution, and neither getter derives
		// its value from the other.
		String defValue = IMinimalCutset.contributionsumFeature.getDefaultValue();
		if (result == null && (attrString==null || !attrString.equals(defValue))) {
			result = RealType.instance.fromString(defValue);
    	}
		return result;
	}

	@Override
	public Double getContributionSum(Context context) {
		String attrString = super.giGetAttribute(IMinimalCutset.contributionsumFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	
		
	// LIST: events
	@Override
	public void addEvent(IEvent element) {
		// Adds to the events list, which init marks as non-containment and unordered and restricts
		// to IEvent.type.
		super.giGetList(IMinimalCutset.eventsFeature).addElement(element);
	}
	
	@Override
	public void clearEvents() {
		super.giGetList(IMinimalCutset.eventsFeature).clearElements();
	}
	
	@Override
	public List<IEvent> getEvents() {		
		// Returns the inherited list through an unchecked List cast. addEvent, removeEvent and
		// clearEvents all act on the same feature's list.
		return (List) super.giGetList(IMinimalCutset.eventsFeature);
	}
	
	@Override
	public void removeEvent(IEvent element) {
		super.giGetList(IMinimalCutset.eventsFeature).removeElement(element);
	}

	

	/**
	 * Unlike the other init methods here, this one sets no description or global flag, and it adds
	 * the events list before the attributes. The flags go on shared static features, so every
	 * instance sees them.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IMinimalCutset.type).setDomain(domain);
		// LIST: events
		((ElementTypeImpl) type).addList(IMinimalCutset.eventsFeature);
		((ListFeatureImpl) IMinimalCutset.eventsFeature).isContainment(false);
		((ListFeatureImpl) IMinimalCutset.eventsFeature).isOrdered(false);
		((ListFeatureImpl) IMinimalCutset.eventsFeature).addType(IEvent.type);
		
		// ATTRIBUTE: probability
		((ElementTypeImpl) IMinimalCutset.type).addAttribute(IMinimalCutset.probabilityFeature);
		
		((AttributeFeatureImpl) IMinimalCutset.probabilityFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IMinimalCutset.probabilityFeature).isRequired(false);
		((AttributeFeatureImpl) IMinimalCutset.probabilityFeature).isKey(false);
		
		// ATTRIBUTE: number
		((ElementTypeImpl) IMinimalCutset.type).addAttribute(IMinimalCutset.numberFeature);
		
		((AttributeFeatureImpl) IMinimalCutset.numberFeature).setDefaultValue("0");
		((AttributeFeatureImpl) IMinimalCutset.numberFeature).isRequired(false);
		((AttributeFeatureImpl) IMinimalCutset.numberFeature).isKey(false);
		
		// ATTRIBUTE: contribution
		((ElementTypeImpl) IMinimalCutset.type).addAttribute(IMinimalCutset.contributionFeature);
		
		((AttributeFeatureImpl) IMinimalCutset.contributionFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IMinimalCutset.contributionFeature).isRequired(false);
		((AttributeFeatureImpl) IMinimalCutset.contributionFeature).isKey(false);
		
		// ATTRIBUTE: contributionsum
		((ElementTypeImpl) IMinimalCutset.type).addAttribute(IMinimalCutset.contributionsumFeature);
		
		((AttributeFeatureImpl) IMinimalCutset.contributionsumFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IMinimalCutset.contributionsumFeature).isRequired(false);
		((AttributeFeatureImpl) IMinimalCutset.contributionsumFeature).isKey(false);
	}
	/**
	 * Binds the instance to IMinimalCutset.type, which init fills with the events list and the
	 * four attributes.
	 */
	public MinimalCutsetImpl() {
		super(IMinimalCutset.type);
	}
	
	@Override
	public void setContribution(Double value) {
		// Setters here return void, so unlike those in ImportanceFactorsImpl they cannot be
		// chained. The double is converted with RealType before it is stored.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IMinimalCutset.contributionFeature, stringValue);
	}
	
	@Override
	public void setContributionSum(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IMinimalCutset.contributionsumFeature, stringValue);
	}

	@Override
	public void setNumber(Integer value) {
		// Stores the number through IntegerType, which getNumber uses to convert it back.
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(IMinimalCutset.numberFeature, stringValue);
	}

	@Override
	public void setProbability(Double value) {
		// Probability is stored as a RealType string and read back by getProbability under the
		// default rule above.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IMinimalCutset.probabilityFeature, stringValue);
	}
}

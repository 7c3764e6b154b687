/*
 * Model element for one cutset: four numeric attributes (probability, an integer number,
 * contribution and contribution sum) plus a list of event references. Each typed getter parses the
 * stored string through RealType or IntegerType and falls back to the feature default, while the
 * context overloads skip that fallback and the Raw accessors read or write the string by literal
 * attribute name. The events list is declared non-containing, so events added here are referenced
 * rather than owned. The defaults and the list's element type are only assigned by init, which the
 * cutset domain runs once.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ImfComponentImpl;
import net.prirorix.ibee.q.model.cutset.IEvent;

public class CutsetImpl extends ImfComponentImpl implements net.prirorix.ibee.q.model.cutset.ICutset {
    public static final long serialVersionUID = 1L;

    /**
     * Appends through the events list feature and returns this concrete class, allowing chained
     * adds.
     */
    public CutsetImpl addEvent(IEvent element) {
        this.<IEvent>giGetList(eventsFeature).addElement(element);
        return this;
    }
    
    public void clearEvents() {
        this.<IEvent>giGetList(eventsFeature).clearElements();
    }
    
    /**
     * Builds a fresh EventImpl directly rather than through the domain's create, names it and adds
     * it to this cutset's list; names are not checked for duplicates, so getEvent would then
     * return whichever match it finds first.
     */
    public IEvent createEvent(String name) {
        IEvent event = new EventImpl();
        event.setName(name);
        addEvent(event);
        return event;
    }

    public CutsetImpl() {
        super(type);
    }

    public java.lang.Double getContribution() {
        String attrString = super.giGetAttribute(contributionFeature);
        Double result = RealType.instance.fromString(attrString);
        // A null parse result falls back to the "0.0" default registered in init, so this returns
        // 0.0 rather than null once the domain is initialized.
        if (result == null) {
            String defValue = contributionFeature.getDefaultValue();
            if (defValue != null) {

                result = net.prirorix.ibee.core.iml.domain.types.RealType.instance.fromString(defValue);
            }
        }
        return result;
    }
    
    /**
     * Unlike getContribution(), the feature default is never consulted here, so an unset
     * contribution does not turn into 0.0.
     */
    public java.lang.Double getContribution(net.prirorix.ibee.core.context.Context context) {
        String attrString = super.giGetAttribute(contributionFeature, context);
        Double result = RealType.instance.fromString(attrString);
        return result;
    }
    
    public java.lang.String getContributionRaw() {
        // Reads by the literal name "contribution" and returns the unparsed string.
        return super.giGetAttributeRaw("contribution");
    }
    
    /**
     * Same fallback rule as getContribution, reading the contribution sum feature, whose default
     * is also "0.0".
     */
    public java.lang.Double getContributionSum() {
        String attrString = super.giGetAttribute(contributionsumFeature);
        Double result = RealType.instance.fromString(attrString);
        if (result == null) {
            String defValue = contributionsumFeature.getDefaultValue();
            if (defValue != null) {

                result = net.prirorix.ibee.core.iml.domain.types.RealType.instance.fromString(defValue);
            }
        }
        return result;
    }
    
    public java.lang.Double getContributionSum(net.prirorix.ibee.core.context.Context context) {
        String attrString = super.giGetAttribute(contributionsumFeature, context);
        Double result = RealType.instance.fromString(attrString);
        return result;
    }
    
    public java.lang.String getContributionSumRaw() {
        return super.giGetAttributeRaw("contributionSum");
    }
    
    /**
     * Linear, case-insensitive scan of the events list by name: "EV1" and "ev1" match the same
     * event, the first match found is returned, and no match, including a null name, returns null.
     */
    public IEvent getEvent(String name) {
        for (IEvent child : getEvents()) {
            if (child.getName().equalsIgnoreCase(name))
                return child;
        }
        return null;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public java.util.List<net.prirorix.ibee.q.model.cutset.IEvent> getEvents() {
        // The unchecked raw cast assumes every element in the list is an IEvent, which
        // addType(IEvent.type) in init declares.
        return (List) super.giGetList(eventsFeature);
    }

    /**
     * Parsed with IntegerType; if the stored string parses to null and init has run, the "0"
     * default makes this return 0.
     */
    public java.lang.Integer getNumber() {
        String attrString = super.giGetAttribute(numberFeature);
        Integer result = IntegerType.instance.fromString(attrString);
        if (result == null) {
            String defValue = numberFeature.getDefaultValue();
            if (defValue != null) {

                // The default string is parsed the same way as the stored one.
                result = net.prirorix.ibee.core.iml.domain.types.IntegerType.instance.fromString(defValue);
            }
        }
        return result;
    }
    
    public java.lang.Integer getNumber(net.prirorix.ibee.core.context.Context context) {
        String attrString = super.giGetAttribute(numberFeature, context);
        Integer result = IntegerType.instance.fromString(attrString);
        return result;
    }
    
    public java.lang.String getNumberRaw() {
        return super.giGetAttributeRaw("number");
    }
    
    /**
     * Example: on a fresh cutset, if the stored string parses to null, the "0.0" default is parsed
     * and 0.0 returned; after setProbability(1.0E-4) the stored value is parsed and returned
     * instead.
     */
    public java.lang.Double getProbability() {
        String attrString = super.giGetAttribute(probabilityFeature);
        Double result = RealType.instance.fromString(attrString);
        if (result == null) {
            String defValue = probabilityFeature.getDefaultValue();
            if (defValue != null) {

                result = net.prirorix.ibee.core.iml.domain.types.RealType.instance.fromString(defValue);
            }
        }
        return result;
    }
    
    public java.lang.Double getProbability(net.prirorix.ibee.core.context.Context context) {
        String attrString = super.giGetAttribute(probabilityFeature, context);
        Double result = RealType.instance.fromString(attrString);
        return result;
    }
    
    public java.lang.String getProbabilityRaw() {
        return super.giGetAttributeRaw("probability");
    }
    
    /**
     * Registers the ns attribute, the four numeric attributes with their defaults ("0" for number,
     * "0.0" for the rest), none required or key, and the non-containing, unordered events list
     * typed to IEvent; these defaults are what the plain getters fall back to, while nsFeature
     * gets none.
     */
    static protected void init(IDomain domain) {
         ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).setDescription("");
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).setDomain(domain);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).setGlobal(false);
         
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).addAttribute(nsFeature);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).addAttribute(probabilityFeature);
           ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)probabilityFeature).setDefaultValue("0.0");
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)probabilityFeature).isRequired(false);
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)probabilityFeature).isKey(false);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).addAttribute(numberFeature);
           ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)numberFeature).setDefaultValue("0");
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)numberFeature).isRequired(false);
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)numberFeature).isKey(false);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).addAttribute(contributionFeature);
           ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)contributionFeature).setDefaultValue("0.0");
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)contributionFeature).isRequired(false);
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)contributionFeature).isKey(false);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).addAttribute(contributionsumFeature);
           ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)contributionsumFeature).setDefaultValue("0.0");
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)contributionsumFeature).isRequired(false);
            ((net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl)contributionsumFeature).isKey(false);
          ((net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl)type).addList(eventsFeature);
           ((net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl)eventsFeature).isContainment(false);
            ((net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl)eventsFeature).isGlobal(false);
            ((net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl)eventsFeature).isOrdered(false);
            ((net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl)eventsFeature).addType( IEvent.type);
            ((net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl)eventsFeature).isRequired(false);
            ((net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl)eventsFeature).isKey(false);
    }
    
    /**
     * Removes the given reference from the events list through removeElement; the event object
     * itself is not otherwise touched here.
     */
    public void removeEvent(IEvent element) {
        this.<IEvent>giGetList(eventsFeature).removeElement(element);
    }
    
    public net.prirorix.ibee.q.model.cutset.ICutset setContribution(java.lang.Double value) {
        // Stores the RealType string form, which getContribution later parses back.
        String stringValue = RealType.instance.toString(value);
        super.giSetAttribute(contributionFeature, stringValue);
        return this;
    }

    public void setContributionRaw(java.lang.String value) {
        super.giSetAttributeRaw("contribution", value);
    }

    public net.prirorix.ibee.q.model.cutset.ICutset setContributionSum(java.lang.Double value) {
        String stringValue = RealType.instance.toString(value);
        super.giSetAttribute(contributionsumFeature, stringValue);
        return this;
    }

    public void setContributionSumRaw(java.lang.String value) {
        super.giSetAttributeRaw("contributionSum", value);
    }

    public net.prirorix.ibee.q.model.cutset.ICutset setNumber(java.lang.Integer value) {
        // Stored as the IntegerType string form, which getNumber reads back.
        String stringValue = IntegerType.instance.toString(value);
        super.giSetAttribute(numberFeature, stringValue);
        return this;
    }

    public void setNumberRaw(java.lang.String value) {
        // Raw setters write the string as given with no IntegerType conversion, so whatever is
        // passed here is what getNumber later parses.
        super.giSetAttributeRaw("number", value);
    }

    /**
     * Returns the interface type ICutset, unlike addEvent, which returns CutsetImpl.
     */
    public net.prirorix.ibee.q.model.cutset.ICutset setProbability(java.lang.Double value) {
        String stringValue = RealType.instance.toString(value);
        super.giSetAttribute(probabilityFeature, stringValue);
        return this;
    }

    public void setProbabilityRaw(java.lang.String value) {
        super.giSetAttributeRaw("probability", value);
    }
}

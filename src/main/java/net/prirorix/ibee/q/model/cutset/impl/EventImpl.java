/*
 * Models one event of a cutset result: a named component with a boolean isFrequency attribute and
 * two optional contained children, importance factors and sensitivity factors. The attribute is
 * stored as a string on the ImfNamedComponentImpl base and converted through BooleanType on each
 * read and write. The child elements are held in element features that the create, set and unset
 * methods share. The static init method declares these features on IEvent.type and gives
 * isFrequency a default of "false".
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.core.iml.model.impl.ImfNamedComponentImpl;
import net.prirorix.ibee.q.model.cutset.IEvent;
import net.prirorix.ibee.q.model.cutset.IImportanceFactors;
import net.prirorix.ibee.q.model.cutset.ISensitivityFactors;

public class EventImpl extends ImfNamedComponentImpl implements IEvent 
{
	public static final long serialVersionUID = 1L;

	/**
	 * Builds a new ImportanceFactorsImpl and installs it through setImportanceFactor, replacing
	 * any previous one, so the returned object is the one getImportanceFactors() now yields.
	 */
	public IImportanceFactors createImportanceFactor() {
		IImportanceFactors newC = new net.prirorix.ibee.q.model.cutset.impl.ImportanceFactorsImpl();
		setImportanceFactor(newC);
		return newC;
	}

	public ISensitivityFactors createSensitivityFactor() {
		ISensitivityFactors newC = new net.prirorix.ibee.q.model.cutset.impl.SensitivityFactorsImpl();
		setSensitivityFactor(newC);
		return newC;
	}

	public EventImpl() {
		super (IEvent.type);
	}

	public IImportanceFactors getImportanceFactors() {
		return super.giGetElement(IEvent.importancefactorsFeature).getElement();
	}

	/**
	 * When the stored string does not convert to a Boolean (for example because it was never set),
	 * falls back to the feature's default, which init sets to the string "false". A null default
	 * leaves the result null.
	 */
	public Boolean getIsFrequency() {
		String attrString = super.giGetAttribute(IEvent.isfrequencyFeature);
		Boolean result = BooleanType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IEvent.isfrequencyFeature.getDefaultValue();
			if (defValue != null) {
				result = BooleanType.instance.fromString(defValue);
			}
		} 
		return result;
	}

	/**
	 * Context-aware read with no default fallback, so this can return null where the plain
	 * getIsFrequency() would yield the default.
	 */
	public Boolean getIsFrequency(Context context) {
		String attrString = super.giGetAttribute(IEvent.isfrequencyFeature, context);
		Boolean result = BooleanType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Reads the attribute by its literal name, without BooleanType conversion or default handling.
	 */
	public String getIsFrequencyRaw() {
		return (super.giGetAttributeRaw("isFrequency"));
	}

	public ISensitivityFactors getSensitivityFactors() {
		return super.giGetElement(IEvent.sensitivityfactorsFeature).getElement();
	}

	/**
	 * Registers name, ns and isFrequency as attributes (isFrequency is optional, non-key, default
	 * "false") and two contained, optional, non-auto-created child elements typed
	 * IImportanceFactors and ISensitivityFactors.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IEvent.type).setDescription("");
		((ElementTypeImpl)IEvent.type).setDomain(domain);
		((ElementTypeImpl)IEvent.type).setGlobal(false);
		((ElementTypeImpl)IEvent.type).addAttribute(nameFeature);
		((ElementTypeImpl)IEvent.type).addAttribute(nsFeature);
		((ElementTypeImpl)IEvent.type).addAttribute(IEvent.isfrequencyFeature);
		((AttributeFeatureImpl)IEvent.isfrequencyFeature).setDefaultValue("false");
		((AttributeFeatureImpl)IEvent.isfrequencyFeature).isRequired(false);
		((AttributeFeatureImpl)IEvent.isfrequencyFeature).isKey(false);
		((ElementTypeImpl)IEvent.type).addElement(IEvent.importancefactorsFeature);
		((ElementFeatureImpl)IEvent.importancefactorsFeature).isContainment(true);
		((ElementFeatureImpl)IEvent.importancefactorsFeature).isAutoCreate(false);
		((ElementFeatureImpl)IEvent.importancefactorsFeature).addType(IImportanceFactors.type);
		((ElementFeatureImpl)IEvent.importancefactorsFeature).isRequired(false);
		((ElementFeatureImpl)IEvent.importancefactorsFeature).isKey(false);
		((ElementTypeImpl)IEvent.type).addElement(IEvent.sensitivityfactorsFeature);
		((ElementFeatureImpl)IEvent.sensitivityfactorsFeature).isContainment(true);
		((ElementFeatureImpl)IEvent.sensitivityfactorsFeature).isAutoCreate(false);
		((ElementFeatureImpl)IEvent.sensitivityfactorsFeature).addType(ISensitivityFactors.type);
		((ElementFeatureImpl)IEvent.sensitivityfactorsFeature).isRequired(false);
		((ElementFeatureImpl)IEvent.sensitivityfactorsFeature).isKey(false);
	}

	public IEvent setImportanceFactor(IImportanceFactors element) {
		super.giGetElement(IEvent.importancefactorsFeature).setElement(element);
		return this;
	}

	/**
	 * Converts the Boolean to its string form through BooleanType before storing it, mirroring the
	 * conversion that getIsFrequency applies when reading.
	 */
	public IEvent setIsFrequency(Boolean value) {
		String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(IEvent.isfrequencyFeature, stringValue);
		return this;
	}

	/**
	 * Stores the string exactly as given, skipping the BooleanType conversion used by
	 * setIsFrequency.
	 */
	public void setIsFrequencyRaw(String value) {
		super.giSetAttributeRaw("isFrequency", value);
	}

	public IEvent setSensitivityFactor(ISensitivityFactors element) {
		super.giGetElement(IEvent.sensitivityfactorsFeature).setElement(element);
		return this;
	}

	/**
	 * Clears the child by storing null in the importance-factors feature.
	 */
	public IEvent unsetImportanceFactor() {
		super.giGetElement(IEvent.importancefactorsFeature).setElement(null);
		return this;
	}

	public IEvent unsetSensitivityFactor() {
		super.giGetElement(IEvent.sensitivityfactorsFeature).setElement(null);
		return this;
	}

}

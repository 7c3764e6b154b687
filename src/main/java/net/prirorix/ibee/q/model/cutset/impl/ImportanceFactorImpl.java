/*
 * Gives typed access to the "value" attribute of one named element, which is stored as a string in
 * the inherited attribute store and converted through RealType on every get and set. The static
 * init adds the name and value attributes to the shared element type and gives value the default
 * "0.0", which the no-argument getter falls back to.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ImfNamedElementImpl;
import net.prirorix.ibee.q.model.cutset.IImportanceFactor;

public class ImportanceFactorImpl extends ImfNamedElementImpl implements IImportanceFactor {
	/** Serial version UID for serialization */
	public static final long serialVersionUID = 1L;

	// ATTRIBUTE: value
	@Override
	public Double getValue() {
		// When the stored string converts to null, the feature's default is parsed instead, so the
		// result is 0.0 once init has set "0.0". If no default has been set either, null is
		// returned.
		String attrString = super.giGetAttribute(IImportanceFactor.valueFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactor.valueFeature.getDefaultValue();
			if (defValue != null) {
				result = RealType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Double getValue(Context context) {
		// Unlike getValue(), no default is applied here, so a null conversion comes back as null.
		String attrString = super.giGetAttribute(IImportanceFactor.valueFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getValueRaw() {
		// The attribute is looked up by its literal name rather than the feature object, and the
		// string is returned without passing through RealType.
		return super.giGetAttributeRaw("value");
	}

	public ImportanceFactorImpl() {
		super(IImportanceFactor.type);
	}
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IImportanceFactor.type).setDescription("");
		((ElementTypeImpl) IImportanceFactor.type).setDomain(domain);
		((ElementTypeImpl) IImportanceFactor.type).setGlobal(false);
		
		// ATTRIBUTE: name
		((ElementTypeImpl) IImportanceFactor.type).addAttribute(nameFeature);
	
		// ATTRIBUTE: value
		((ElementTypeImpl) IImportanceFactor.type).addAttribute(IImportanceFactor.valueFeature);
		
		((AttributeFeatureImpl) IImportanceFactor.valueFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IImportanceFactor.valueFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactor.valueFeature).isKey(false);
	}

	@Override
	public IImportanceFactor setValue(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IImportanceFactor.valueFeature, stringValue);
		return this;
	}

	@Override
	public void setValueRaw(String value) {
		super.giSetAttributeRaw("value", value);		
	}
}

/*
 * Holds one set of importance-factor figures as seven typed attributes: an integer occurrences
 * count and the reals p, mif, cif, dif, raw and rrw, each stored as a string in the inherited
 * ElementImpl attribute store. Each attribute has three readers: a no-argument getter that falls
 * back to the feature's default, a context-taking getter with no fallback, and a raw getter
 * returning the unconverted string. Typed setters convert through IntegerType or RealType and
 * return this so calls can be chained, while raw setters store the string as given. The static
 * init registers all seven features on the shared type and sets their defaults.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.IImportanceFactors;

public class ImportanceFactorsImpl extends ElementImpl implements IImportanceFactors {
	/** Serial version UID for serialization */
	public static final long serialVersionUID = 1L;

	// ATTRIBUTE: occurrences
	@Override
	public Integer getOccurrences() {
		// Conversion goes through IntegerType because occurrences is the only integer attribute
		// here. When the conversion yields null, the default "0" set in init is parsed, so the
		// count reads as 0.
		String attrString = super.giGetAttribute(IImportanceFactors.occurrencesFeature);
		Integer result = IntegerType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactors.occurrencesFeature.getDefaultValue();
			if (defValue != null) {
				result = IntegerType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Integer getOccurrences(Context context) {
		// The context is passed to the attribute lookup and the converted value is returned as is,
		// with no default, so a null conversion yields null rather than 0.
		String attrString = super.giGetAttribute(IImportanceFactors.occurrencesFeature, context);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getOccurrencesRaw() {
		// Looked up by the literal name "occurrences" and returned exactly as stored, without
		// passing through IntegerType.
		return super.giGetAttributeRaw("occurrences");
	}

	
	// ATTRIBUTE: p
	@Override
	public Double getP() {
		// Uses the same fallback as occurrences but with RealType: a null conversion falls back to
		// the "0.0" default and gives 0.0.
		String attrString = super.giGetAttribute(IImportanceFactors.pFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactors.pFeature.getDefaultValue();
			if (defValue != null) {
				result = RealType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Double getP(Context context) {
		// Context-aware read of p. Unlike getP there is no default, so null comes back whenever
		// the conversion yields null.
		String attrString = super.giGetAttribute(IImportanceFactors.pFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getPRaw() {
		return super.giGetAttributeRaw("p");
	}

	
	// ATTRIBUTE: mif
	@Override
	public Double getMif() {
		// Returns the stored mif value, or the parsed "0.0" default when the conversion yields
		// null. The result is null only if the feature has no default.
		String attrString = super.giGetAttribute(IImportanceFactors.mifFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactors.mifFeature.getDefaultValue();
			if (defValue != null) {
				result = RealType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Double getMif(Context context) {
		String attrString = super.giGetAttribute(IImportanceFactors.mifFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getMifRaw() {
		return super.giGetAttributeRaw("mif");
	}

	
	// ATTRIBUTE: cif
	@Override
	public Double getCif() {
		// Applies the same default fallback as the other no-argument getters, so cif reads as 0.0
		// after init when its conversion yields null.
		String attrString = super.giGetAttribute(IImportanceFactors.cifFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactors.cifFeature.getDefaultValue();
			if (defValue != null) {
				result = RealType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Double getCif(Context context) {
		String attrString = super.giGetAttribute(IImportanceFactors.cifFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getCifRaw() {
		return super.giGetAttributeRaw("cif");
	}

	
	// ATTRIBUTE: dif
	@Override
	public Double getDif() {
		// Reads dif as a Double, falling back to the feature default when the conversion yields
		// null.
		String attrString = super.giGetAttribute(IImportanceFactors.difFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactors.difFeature.getDefaultValue();
			if (defValue != null) {
				result = RealType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Double getDif(Context context) {
		// Reads dif with a context and no default fallback.
		String attrString = super.giGetAttribute(IImportanceFactors.difFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getDifRaw() {
		return super.giGetAttributeRaw("dif");
	}

	
	// ATTRIBUTE: raw
	@Override
	public Double getRaw() {
		// getRaw reads the attribute named raw as a Double, with default fallback. It is separate
		// from getRawRaw, which returns the same attribute's unconverted string.
		String attrString = super.giGetAttribute(IImportanceFactors.rawFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactors.rawFeature.getDefaultValue();
			if (defValue != null) {
				result = RealType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Double getRaw(Context context) {
		String attrString = super.giGetAttribute(IImportanceFactors.rawFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getRawRaw() {
		// Returns the unconverted string stored under the name "raw".
		return super.giGetAttributeRaw("raw");
	}

	
	// ATTRIBUTE: rrw
	@Override
	public Double getRrw() {
		// Reads rrw as a Double, with the same fallback to the "0.0" default as the other real
		// attributes.
		String attrString = super.giGetAttribute(IImportanceFactors.rrwFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = IImportanceFactors.rrwFeature.getDefaultValue();
			if (defValue != null) {
				result = RealType.instance.fromString(defValue);
			}
    	}
		return result;
	}

	@Override
	public Double getRrw(Context context) {
		String attrString = super.giGetAttribute(IImportanceFactors.rrwFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}
	
	@Override
	public String getRrwRaw() {
		return super.giGetAttributeRaw("rrw");
	}

	/**
	 * Binds the instance to the shared IImportanceFactors.type, whose attribute list init fills
	 * in.
	 */
	public ImportanceFactorsImpl() {
		super(IImportanceFactors.type);
	}
	/**
	 * Changes static type and feature objects shared by every instance, so a default changed here
	 * changes what every no-argument getter returns. All seven attributes are optional and none is
	 * a key.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IImportanceFactors.type).setDescription("");
		((ElementTypeImpl) IImportanceFactors.type).setDomain(domain);
		((ElementTypeImpl) IImportanceFactors.type).setGlobal(false);
		
		// ATTRIBUTE: occurrences
		((ElementTypeImpl) IImportanceFactors.type).addAttribute(IImportanceFactors.occurrencesFeature);
		
		((AttributeFeatureImpl) IImportanceFactors.occurrencesFeature).setDefaultValue("0");
		((AttributeFeatureImpl) IImportanceFactors.occurrencesFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactors.occurrencesFeature).isKey(false);	
	
		// ATTRIBUTE: p
		((ElementTypeImpl) IImportanceFactors.type).addAttribute(IImportanceFactors.pFeature);
		
		((AttributeFeatureImpl) IImportanceFactors.pFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IImportanceFactors.pFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactors.pFeature).isKey(false);	
	
		// ATTRIBUTE: mif
		((ElementTypeImpl) IImportanceFactors.type).addAttribute(IImportanceFactors.mifFeature);
		
		((AttributeFeatureImpl) IImportanceFactors.mifFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IImportanceFactors.mifFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactors.mifFeature).isKey(false);	
	
		// ATTRIBUTE: cif
		((ElementTypeImpl) IImportanceFactors.type).addAttribute(IImportanceFactors.cifFeature);
		
		((AttributeFeatureImpl) IImportanceFactors.cifFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IImportanceFactors.cifFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactors.cifFeature).isKey(false);	
	
		// ATTRIBUTE: dif
		((ElementTypeImpl) IImportanceFactors.type).addAttribute(IImportanceFactors.difFeature);
		
		((AttributeFeatureImpl) IImportanceFactors.difFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IImportanceFactors.difFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactors.difFeature).isKey(false);	
	
		// ATTRIBUTE: raw
		((ElementTypeImpl) IImportanceFactors.type).addAttribute(IImportanceFactors.rawFeature);
		
		((AttributeFeatureImpl) IImportanceFactors.rawFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IImportanceFactors.rawFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactors.rawFeature).isKey(false);	
	
		// ATTRIBUTE: rrw
		((ElementTypeImpl) IImportanceFactors.type).addAttribute(IImportanceFactors.rrwFeature);
		
		((AttributeFeatureImpl) IImportanceFactors.rrwFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) IImportanceFactors.rrwFeature).isRequired(false);
		((AttributeFeatureImpl) IImportanceFactors.rrwFeature).isKey(false);
	}

	@Override
	public IImportanceFactors setOccurrences(Integer value) {
		// Converts through IntegerType before storing. Returning this lets calls be chained, for
		// example setOccurrences(3).setP(0.1).
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(IImportanceFactors.occurrencesFeature, stringValue);
		return this;
	}

	@Override
	public void setOccurrencesRaw(String value) {
		// Stores the string under "occurrences" without conversion. getOccurrences later parses it
		// and falls back to the default if that yields null.
		super.giSetAttributeRaw("occurrences", value);		
	}

	@Override
	public IImportanceFactors setP(Double value) {
		// Follows the same convert-then-store pattern as setOccurrences, using RealType for the
		// double.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IImportanceFactors.pFeature, stringValue);
		return this;
	}

	@Override
	public void setPRaw(String value) {
		super.giSetAttributeRaw("p", value);		
	}

	@Override
	public IImportanceFactors setMif(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IImportanceFactors.mifFeature, stringValue);
		return this;
	}

	@Override
	public void setMifRaw(String value) {
		super.giSetAttributeRaw("mif", value);		
	}

	@Override
	public IImportanceFactors setCif(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IImportanceFactors.cifFeature, stringValue);
		return this;
	}

	@Override
	public void setCifRaw(String value) {
		super.giSetAttributeRaw("cif", value);		
	}

	@Override
	public IImportanceFactors setDif(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IImportanceFactors.difFeature, stringValue);
		return this;
	}

	@Override
	public void setDifRaw(String value) {
		super.giSetAttributeRaw("dif", value);		
	}

	@Override
	public IImportanceFactors setRaw(Double value) {
		String stringValue = RealType.instance.toString(value);
		// Stores the typed raw attribute; setRawRaw below writes the same attribute's string
		// directly.
		super.giSetAttribute(IImportanceFactors.rawFeature, stringValue);
		return this;
	}

	@Override
	public void setRawRaw(String value) {
		super.giSetAttributeRaw("raw", value);		
	}

	@Override
	public IImportanceFactors setRrw(Double value) {
		// The last typed setter; like the others it returns this for chaining.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(IImportanceFactors.rrwFeature, stringValue);
		return this;
	}

	@Override
	public void setRrwRaw(String value) {
		// Writes rrw as a raw string; getRrw parses it back with RealType.
		super.giSetAttributeRaw("rrw", value);		
	}
}

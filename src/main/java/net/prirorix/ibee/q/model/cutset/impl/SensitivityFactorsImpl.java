/*
 * Wraps a model element that holds five real-valued attributes: mean, variance, confidence1,
 * confidence2 and error factor. Each value is stored as a string and converted through RealType on
 * every typed read and write. The no-argument getters parse the stored string and fall back to the
 * feature's default when parsing gives null. The Context overloads skip that fallback. The Raw
 * accessors read and write the underlying string by attribute name with no conversion. The static
 * init sets the default for all five features to "0.0" and registers them as neither required nor
 * key.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.ISensitivityFactors;

/**
 * This class implements the element type Sensitivity Factors.
 */
public class SensitivityFactorsImpl extends ElementImpl implements ISensitivityFactors {

	public static final long serialVersionUID = 1L;


	
	/**
	 * Reads the stored string and parses it with RealType. Only if that yields null does it look
	 * up confidence1Feature's default and parse that instead. For example, with no parseable value
	 * stored and the "0.0" default that init assigns, the result is 0.0. If the default is also
	 * null, the method returns null.
	 */
	public Double getConfidence1() {
		String attrString = super.giGetAttribute(ISensitivityFactors.confidence1Feature);
		Double result = RealType.instance.fromString(attrString);
		if (result==null) {
			String defValue = ISensitivityFactors.confidence1Feature.getDefaultValue();
			if (defValue!=null) {
				result = RealType.instance.fromString(defValue);
			}
		}
		
		return result;
	}
	
	/**
	 * Reads through the context-aware lookup and returns the parsed value as is. Unlike the
	 * no-argument getter, a null result here is not replaced by the feature default, so callers
	 * must handle null themselves.
	 */
	public Double getConfidence1(Context context) {
		String attrString = super.giGetAttribute(ISensitivityFactors.confidence1Feature,context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Returns the stored string with no parsing and no default fallback. It looks the attribute up
	 * by the literal name "confidence1" rather than through confidence1Feature.
	 */
	public String getConfidence1Raw() {
		return super.giGetAttributeRaw("confidence1");
	}

	
  /**
   * Same parse-then-default sequence as getConfidence1, applied to confidence2Feature. With init's
   * "0.0" default, an unparsed value reads back as 0.0.
   */
  public Double getConfidence2() {
    String attrString = super.giGetAttribute(ISensitivityFactors.confidence2Feature);
    Double result = RealType.instance.fromString(attrString);
    if (result==null) {
      String defValue = ISensitivityFactors.confidence2Feature.getDefaultValue();
      if (defValue!=null) {
        result = RealType.instance.fromString(defValue);
      }
    }
    
    return result;
  }
  
  /**
   * Context-aware read of confidence2 with no default fallback, so a null parse stays null.
   */
  public Double getConfidence2(Context context) {
    String attrString = super.giGetAttribute(ISensitivityFactors.confidence2Feature,context);
    Double result = RealType.instance.fromString(attrString);
    return result;
  }

  /**
   * Raw string lookup by the literal name "confidence2", with no conversion.
   */
  public String getConfidence2Raw() {
    return super.giGetAttributeRaw("confidence2");
  }

	
  /**
   * Parses the stored error factor and falls back to errorfactorFeature's default only when the
   * parse gives null.
   */
  public Double getErrorFactor() {
    String attrString = super.giGetAttribute(ISensitivityFactors.errorfactorFeature);
    Double result = RealType.instance.fromString(attrString);
    if (result==null) {
      String defValue = ISensitivityFactors.errorfactorFeature.getDefaultValue();
      if (defValue!=null) {
        result = RealType.instance.fromString(defValue);
      }
    }
    
    return result;
  }
  
  /**
   * Context-aware read of the error factor. A null parse is returned unchanged rather than
   * replaced by the default.
   */
  public Double getErrorFactor(Context context) {
    String attrString = super.giGetAttribute(ISensitivityFactors.errorfactorFeature,context);
    Double result = RealType.instance.fromString(attrString);
    return result;
  }

  /**
   * Raw lookup uses the literal key "errorFactor", while the typed accessors go through
   * errorfactorFeature.
   */
  public String getErrorFactorRaw() {
    return super.giGetAttributeRaw("errorFactor");
  }

	
  /**
   * Parses the stored mean and falls back to meanFeature's default, which init sets to "0.0", when
   * the parse gives null.
   */
  public Double getMean() {
    String attrString = super.giGetAttribute(ISensitivityFactors.meanFeature);
    Double result = RealType.instance.fromString(attrString);
    if (result==null) {
      String defValue = ISensitivityFactors.meanFeature.getDefaultValue();
      if (defValue!=null) {
        result = RealType.instance.fromString(defValue);
      }
    }
    
    return result;
  }
  
  /**
   * Context-aware read of the mean with no default fallback.
   */
  public Double getMean(Context context) {
    String attrString = super.giGetAttribute(ISensitivityFactors.meanFeature,context);
    Double result = RealType.instance.fromString(attrString);
    return result;
  }

  public String getMeanRaw() {
    return super.giGetAttributeRaw("mean");
  }

	
  /**
   * Parses the stored variance and substitutes varianceFeature's default only when the parse
   * yields null.
   */
  public Double getVariance() {
    String attrString = super.giGetAttribute(ISensitivityFactors.varianceFeature);
    Double result = RealType.instance.fromString(attrString);
    if (result==null) {
      String defValue = ISensitivityFactors.varianceFeature.getDefaultValue();
      if (defValue!=null) {
        result = RealType.instance.fromString(defValue);
      }
    }
    
    return result;
  }
  
  /**
   * Context-aware read of the variance. Null stays null here.
   */
  public Double getVariance(Context context) {
    String attrString = super.giGetAttribute(ISensitivityFactors.varianceFeature,context);
    Double result = RealType.instance.fromString(attrString);
    return result;
  }

  public String getVarianceRaw() {
    return super.giGetAttributeRaw("variance");
  }

	
	

	
  /**
   * Registers the element type and its attribute features with the given domain.
   */
  protected static void init(IDomain domain) {
  
    ((ElementTypeImpl)ISensitivityFactors.type).setDescription("");
    ((ElementTypeImpl)ISensitivityFactors.type).setDomain(domain);
    ((ElementTypeImpl)ISensitivityFactors.type).setGlobal(false);
    
    	((ElementTypeImpl)ISensitivityFactors.type).addAttribute(ISensitivityFactors.meanFeature);
	    ((AttributeFeatureImpl)ISensitivityFactors.meanFeature).setDefaultValue("0.0");
	    ((AttributeFeatureImpl)ISensitivityFactors.meanFeature).isRequired(false);
	    ((AttributeFeatureImpl)ISensitivityFactors.meanFeature).isKey(false);
	  
    	((ElementTypeImpl)ISensitivityFactors.type).addAttribute(ISensitivityFactors.varianceFeature);
	    ((AttributeFeatureImpl)ISensitivityFactors.varianceFeature).setDefaultValue("0.0");
	    ((AttributeFeatureImpl)ISensitivityFactors.varianceFeature).isRequired(false);
	    ((AttributeFeatureImpl)ISensitivityFactors.varianceFeature).isKey(false);
	  
    	((ElementTypeImpl)ISensitivityFactors.type).addAttribute(ISensitivityFactors.confidence1Feature);
	    ((AttributeFeatureImpl)ISensitivityFactors.confidence1Feature).setDefaultValue("0.0");
	    ((AttributeFeatureImpl)ISensitivityFactors.confidence1Feature).isRequired(false);
	    ((AttributeFeatureImpl)ISensitivityFactors.confidence1Feature).isKey(false);
	  
    	((ElementTypeImpl)ISensitivityFactors.type).addAttribute(ISensitivityFactors.confidence2Feature);
	    ((AttributeFeatureImpl)ISensitivityFactors.confidence2Feature).setDefaultValue("0.0");
	    ((AttributeFeatureImpl)ISensitivityFactors.confidence2Feature).isRequired(false);
	    ((AttributeFeatureImpl)ISensitivityFactors.confidence2Feature).isKey(false);
	  
    	((ElementTypeImpl)ISensitivityFactors.type).addAttribute(ISensitivityFactors.errorfactorFeature);
	    ((AttributeFeatureImpl)ISensitivityFactors.errorfactorFeature).setDefaultValue("0.0");
	    ((AttributeFeatureImpl)ISensitivityFactors.errorfactorFeature).isRequired(false);
	    ((AttributeFeatureImpl)ISensitivityFactors.errorfactorFeature).isKey(false);
    
  }



	
	/**
	 * Binds the new element to ISensitivityFactors.type, the type whose attributes init registers.
	 */
	public SensitivityFactorsImpl() {
		super(ISensitivityFactors.type);
	}
	
	
	
	/**
	 * Formats the value with RealType before storing it, so the typed getters parse back through
	 * the same type. Returns this so calls can be chained.
	 */
	public ISensitivityFactors setConfidence1(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(ISensitivityFactors.confidence1Feature, stringValue);
		return this;
	}
	
	/**
	 * Stores the string exactly as given under "confidence1", with no RealType formatting. The
	 * typed getters will see whatever this string parses to.
	 */
	public void setConfidence1Raw(String value) {
		super.giSetAttributeRaw("confidence1",value);
	}

	
  public ISensitivityFactors setConfidence2(Double value) {
    String stringValue = RealType.instance.toString(value);
    super.giSetAttribute(ISensitivityFactors.confidence2Feature, stringValue);
    return this;
  }
  
  public void setConfidence2Raw(String value) {
    super.giSetAttributeRaw("confidence2",value);
  }

	
  /**
   * Formats through RealType and stores the result under errorfactorFeature. Returns this for
   * chaining.
   */
  public ISensitivityFactors setErrorFactor(Double value) {
    String stringValue = RealType.instance.toString(value);
    super.giSetAttribute(ISensitivityFactors.errorfactorFeature, stringValue);
    return this;
  }
  
  /**
   * Writes under the literal key "errorFactor" with no conversion.
   */
  public void setErrorFactorRaw(String value) {
    super.giSetAttributeRaw("errorFactor",value);
  }

	
  public ISensitivityFactors setMean(Double value) {
    String stringValue = RealType.instance.toString(value);
    super.giSetAttribute(ISensitivityFactors.meanFeature, stringValue);
    return this;
  }
  
  public void setMeanRaw(String value) {
    super.giSetAttributeRaw("mean",value);
  }

	
  /**
   * Same format-and-store path as the other setters, targeting varianceFeature.
   */
  public ISensitivityFactors setVariance(Double value) {
    String stringValue = RealType.instance.toString(value);
    super.giSetAttribute(ISensitivityFactors.varianceFeature, stringValue);
    return this;
  }
  
  public void setVarianceRaw(String value) {
    super.giSetAttributeRaw("variance",value);
  }

}

/*
 * Groups a sensitivity histogram and sensitivity quantiles as two single-valued child slots on one
 * element. Each slot is reached through giGetElement on its feature. Setters place an element in a
 * slot, and unsetters store null there. The create methods build a new child and install it
 * through the matching setter, replacing whatever the slot held before. The static init registers
 * both slots as containment features with auto-creation switched off, each restricted to one type
 * and marked as neither required nor key. So a child appears only after a create or set call.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.ISensitivityHistogram;
import net.prirorix.ibee.q.model.cutset.ISensitivityQuantiles;
import net.prirorix.ibee.q.model.cutset.ISensitivityResult;

/**
 * This class implements the element type Sensitivity Result.
 */
public class SensitivityResultImpl extends ElementImpl implements ISensitivityResult {

	public static final long serialVersionUID = 1L;



  /**
   * Constructs a SensitivityHistogramImpl and routes it through setSensitivityHistogram. Any
   * histogram already in the slot is replaced, and the new one is returned for the caller to
   * populate.
   */
  public ISensitivityHistogram createSensitivityHistogram() {
    ISensitivityHistogram histogram = new SensitivityHistogramImpl();
    setSensitivityHistogram(histogram);
    return histogram;
  }

  /**
   * Constructs a SensitivityQuantilesImpl and installs it through setSensitivityQuantile,
   * replacing any earlier quantiles element.
   */
  public ISensitivityQuantiles createSensitivityQuantile() {
    ISensitivityQuantiles quantiles = new SensitivityQuantilesImpl();
    setSensitivityQuantile(quantiles);
    return quantiles;
  }

  /**
   * Casts whatever the histogram slot holds. Because init turns auto-creation off, the slot holds
   * a histogram only after createSensitivityHistogram or setSensitivityHistogram has put one
   * there.
   */
  public ISensitivityHistogram getSensitivityHistogram() {
    return super.giGetElement(ISensitivityResult.sensitivityhistogramFeature).getElement();
  }


  /**
   * Casts the content of the quantiles slot, which is filled only through
   * createSensitivityQuantile or setSensitivityQuantile.
   */
  public ISensitivityQuantiles getSensitivityQuantiles() {
    return super.giGetElement(ISensitivityResult.sensitivityquantilesFeature).getElement();
  }


  
  /**
   * Registers the element type and its contained element features with the given domain.
   */
  protected static void init(IDomain domain) {
  
    ((ElementTypeImpl)ISensitivityResult.type).setDescription("");
    ((ElementTypeImpl)ISensitivityResult.type).setDomain(domain);
    ((ElementTypeImpl)ISensitivityResult.type).setGlobal(false);
    
    	((ElementTypeImpl)ISensitivityResult.type).addElement(ISensitivityResult.sensitivityhistogramFeature);
    
    	((ElementFeatureImpl)ISensitivityResult.sensitivityhistogramFeature).isContainment(true);
    	((ElementFeatureImpl)ISensitivityResult.sensitivityhistogramFeature).isAutoCreate(false);
	    ((ElementFeatureImpl)ISensitivityResult.sensitivityhistogramFeature).addType(ISensitivityHistogram.type);
	    ((ElementFeatureImpl)ISensitivityResult.sensitivityhistogramFeature).isRequired(false);
	    ((ElementFeatureImpl)ISensitivityResult.sensitivityhistogramFeature).isKey(false);
    
    	((ElementTypeImpl)ISensitivityResult.type).addElement(ISensitivityResult.sensitivityquantilesFeature);
    
    	((ElementFeatureImpl)ISensitivityResult.sensitivityquantilesFeature).isContainment(true);
    	((ElementFeatureImpl)ISensitivityResult.sensitivityquantilesFeature).isAutoCreate(false);
	    ((ElementFeatureImpl)ISensitivityResult.sensitivityquantilesFeature).addType(ISensitivityQuantiles.type);
	    ((ElementFeatureImpl)ISensitivityResult.sensitivityquantilesFeature).isRequired(false);
	    ((ElementFeatureImpl)ISensitivityResult.sensitivityquantilesFeature).isKey(false);
    
  }


 	
	public SensitivityResultImpl() {
		super(ISensitivityResult.type);
	}
	
	
	
  /**
   * Places the given histogram in the containment slot and returns this for chaining.
   */
  public ISensitivityResult setSensitivityHistogram(ISensitivityHistogram element) {
    super.giGetElement(ISensitivityResult.sensitivityhistogramFeature).setElement(element);
    return this;
  }
  
  public ISensitivityResult setSensitivityQuantile(ISensitivityQuantiles element) {
    super.giGetElement(ISensitivityResult.sensitivityquantilesFeature).setElement(element);
    return this;
  }
  


  /**
   * Clears the histogram slot by storing null in it.
   */
  public ISensitivityResult unsetSensitivityHistogram() {
    super.giGetElement(ISensitivityResult.sensitivityhistogramFeature).setElement(null);
    return this;
  }

  /**
   * Clears the quantiles slot by storing null in it, and returns this.
   */
  public ISensitivityResult unsetSensitivityQuantile() {
    super.giGetElement(ISensitivityResult.sensitivityquantilesFeature).setElement(null);
    return this;
  }

}

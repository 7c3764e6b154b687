/*
 * Holds an ordered list of bins for sensitivity quantiles, built exactly like the histogram
 * element but bound to ISensitivityQuantiles.type. All list operations go through giGetList on
 * binsFeature. The static init registers that feature as an ordered containment list restricted to
 * IBin.type. The createBin methods construct a BinImpl, add it, and hand it back to the caller.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.IBin;
import net.prirorix.ibee.q.model.cutset.ISensitivityQuantiles;

/**
 * This class implements the element type Sensitivity Quantiles.
 */
public class SensitivityQuantilesImpl extends ElementImpl implements ISensitivityQuantiles {

	public static final long serialVersionUID = 1L;


		
	
  /**
   * Forwards to the indexed overload with -1. The list's addElement decides the resulting
   * position.
   */
  public SensitivityQuantilesImpl addBin(IBin element) {
    return addBin(element,-1);
  }
  
  /**
   * Adds the bin at the given index and returns this, typed as the implementation, for chaining.
   */
  public SensitivityQuantilesImpl addBin(IBin element, int index) {
    super.giGetList(ISensitivityQuantiles.binsFeature).addElement(element, index);
    return this;
  }
  
  public void clearBins() {
    super.giGetList(ISensitivityQuantiles.binsFeature).clearElements();
  }
  
  /**
   * Builds a BinImpl, adds it at the given index, and returns it, so the new bin is already in the
   * list.
   */
  public IBin createBin(int index) {
    IBin bin = new BinImpl();
    addBin(bin,index);
    return bin;
  }
  
  public IBin createBin() {
    return createBin(-1);
  }
  
  /**
   * Returns the result of giGetList for binsFeature.
   */
  public List<IBin> getBins() {
    return super.giGetList(ISensitivityQuantiles.binsFeature);
  }

	
	
  
  /**
   * Registers the element type and its bins list feature with the given domain.
   */
  protected static void init(IDomain domain) {
  
    ((ElementTypeImpl)ISensitivityQuantiles.type).setDescription("");
    ((ElementTypeImpl)ISensitivityQuantiles.type).setDomain(domain);
    ((ElementTypeImpl)ISensitivityQuantiles.type).setGlobal(false);
    
    	((ElementTypeImpl)ISensitivityQuantiles.type).addList(ISensitivityQuantiles.binsFeature);
    	
    	((ListFeatureImpl)ISensitivityQuantiles.binsFeature).isContainment(true);
    	((ListFeatureImpl)ISensitivityQuantiles.binsFeature).isGlobal(false);
    	((ListFeatureImpl)ISensitivityQuantiles.binsFeature).isOrdered(true);
    	((ListFeatureImpl)ISensitivityQuantiles.binsFeature).addType(IBin.type);
    	((ListFeatureImpl)ISensitivityQuantiles.binsFeature).isRequired(false);
	    ((ListFeatureImpl)ISensitivityQuantiles.binsFeature).isKey(false);
      
  }



  
  /**
   * Removes the bin through the list's removeElement.
   */
  public void removeBin(IBin element) {
    super.giGetList(ISensitivityQuantiles.binsFeature).removeElement(element);
  }


  	
	/**
	 * Binds the new element to ISensitivityQuantiles.type.
	 */
	public SensitivityQuantilesImpl() {
		super(ISensitivityQuantiles.type);
	}

}

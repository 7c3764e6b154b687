/*
 * Holds an ordered list of bins for a sensitivity histogram. Every add, create, remove and clear
 * delegates to the list obtained from giGetList for binsFeature. The static init registers that
 * list as an ordered containment list that accepts only IBin.type, and marks it as neither
 * required nor key. The createBin methods build a fresh BinImpl and add it in one step, returning
 * the new bin so the caller can fill it in.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.IBin;
import net.prirorix.ibee.q.model.cutset.ISensitivityHistogram;

/**
 * This class implements the element type Sensitivity Histogram.
 */
public class SensitivityHistogramImpl extends ElementImpl implements ISensitivityHistogram {

	public static final long serialVersionUID = 1L;


		
	
  /**
   * Delegates with index -1. Where a bin passed this way ends up is decided by the list's
   * addElement.
   */
  public SensitivityHistogramImpl addBin(IBin element) {
    return addBin(element,-1);
  }
  
  /**
   * Inserts at the given index through the bins list's addElement. Returns this, typed as the
   * implementation, so calls can be chained.
   */
  public SensitivityHistogramImpl addBin(IBin element, int index) {
    super.giGetList(ISensitivityHistogram.binsFeature).addElement(element, index);
    return this;
  }
  
  public void clearBins() {
    super.giGetList(ISensitivityHistogram.binsFeature).clearElements();
  }
  
  /**
   * Creates a new BinImpl, adds it at the given index, and returns it. The bin is therefore
   * already in the list when the caller starts setting its values.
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
   * Returns whatever giGetList yields for binsFeature.
   */
  public List<IBin> getBins() {
    return super.giGetList(ISensitivityHistogram.binsFeature);
  }

	
	
  
  /**
   * Registers the element type and its bins list feature with the given domain.
   */
  protected static void init(IDomain domain) {
  
    ((ElementTypeImpl)ISensitivityHistogram.type).setDescription("");
    ((ElementTypeImpl)ISensitivityHistogram.type).setDomain(domain);
    ((ElementTypeImpl)ISensitivityHistogram.type).setGlobal(false);
    
    	((ElementTypeImpl)ISensitivityHistogram.type).addList(ISensitivityHistogram.binsFeature);
    	
    	((ListFeatureImpl)ISensitivityHistogram.binsFeature).isContainment(true);
    	((ListFeatureImpl)ISensitivityHistogram.binsFeature).isGlobal(false);
    	((ListFeatureImpl)ISensitivityHistogram.binsFeature).isOrdered(true);
    	((ListFeatureImpl)ISensitivityHistogram.binsFeature).addType(IBin.type);
    	((ListFeatureImpl)ISensitivityHistogram.binsFeature).isRequired(false);
	    ((ListFeatureImpl)ISensitivityHistogram.binsFeature).isKey(false);
      
  }



  
  /**
   * Removes the element through the bins list's removeElement.
   */
  public void removeBin(IBin element) {
    super.giGetList(ISensitivityHistogram.binsFeature).removeElement(element);
  }


  	
	public SensitivityHistogramImpl() {
		super(ISensitivityHistogram.type);
	}

}

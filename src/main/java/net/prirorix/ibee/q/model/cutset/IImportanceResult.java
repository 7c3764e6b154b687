/*
 * Declares the importance-result element, which holds importance factor groups under one list
 * feature named "importanceFactors", with create, look-up by factor string, add, remove and clear
 * operations.
 */
package net.prirorix.ibee.q.model.cutset;

import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IImportanceResult extends IElement {

	public static final IElementType<IImportanceResult> type = ElementTypeImpl.create("importanceResult");

	public static final IListFeature<IImportanceFactorGroup> importancefactorsFeature = new ListFeatureImpl<IImportanceFactorGroup>("importanceFactors");

	public IImportanceFactorGroup createImportanceFactor(String factor);
	
	/**
	 * Typed as a Set although the feature is a list feature, so callers get no ordering guarantee
	 * from this return type.
	 */
	public Set<IImportanceFactorGroup> getImportanceFactors();
	
	public IImportanceFactorGroup getImportanceFactor(String factor);
	
	public IImportanceResult addImportanceFactor(IImportanceFactorGroup importanceFactor);
	
	public void removeImportanceFactor(IImportanceFactorGroup importanceFactor);
	
	public void clearImportanceFactors();

}

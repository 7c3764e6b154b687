/*
 * Holds a result made of importance-factor groups in a single list feature, which init registers
 * as an unordered containment list that accepts IImportanceFactorGroup elements. Groups are
 * created and added by name, found by a case-insensitive linear scan, and removed or cleared
 * through the same inherited list.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.IImportanceFactorGroup;
import net.prirorix.ibee.q.model.cutset.IImportanceResult;

public class ImportanceResultImpl extends ElementImpl implements IImportanceResult {
	/** Serial version UID for serialization */
	public static final long serialVersionUID = 1L;

	// LIST: importancefactors
	
	@Override
	public ImportanceResultImpl addImportanceFactor(IImportanceFactorGroup element) {
		super.giGetList(IImportanceResult.importancefactorsFeature).addElement(element);
		return this;
	}
	
	@Override
	public void clearImportanceFactors() {
		super.giGetList(IImportanceResult.importancefactorsFeature).clearElements();
	}
	
	@Override
	public IImportanceFactorGroup createImportanceFactor(String name) {
		// Creates, names and adds a new group without checking for an existing one. Calling this
		// twice with the same name adds two groups, and getImportanceFactor returns whichever it
		// meets first.
		IImportanceFactorGroup group = new ImportanceFactorGroupImpl();
		group.setName(name);
		addImportanceFactor(group);
		return group;
	}
	@Override
	public IImportanceFactorGroup getImportanceFactor(String name) {		
		for (IImportanceFactorGroup item : getImportanceFactors()) {
			// The match ignores case, so "Mif" finds a group named "MIF". Null is returned when no
			// group matches.
			if (item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}
	
	@Override
	public Set<IImportanceFactorGroup> getImportanceFactors() {		
		// Hands back whatever giGetList returns for the feature, viewed through an unchecked Set
		// cast.
		return (Set) super.giGetList(IImportanceResult.importancefactorsFeature);
	}
	
	@Override
	public void removeImportanceFactor(IImportanceFactorGroup element) {
		super.giGetList(IImportanceResult.importancefactorsFeature).removeElement(element);
	}

	public ImportanceResultImpl() {
		super(IImportanceResult.type);
	}
	/**
	 * The flags are set on the shared feature object after it is added to the type. They mark the
	 * list as containment and container, unordered, global, non-root, optional and non-key, and
	 * they apply to every instance.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IImportanceResult.type).setDescription("");
		((ElementTypeImpl) IImportanceResult.type).setDomain(domain);
		((ElementTypeImpl) IImportanceResult.type).setGlobal(false);
		
				
		// LIST: importancefactors
		((ElementTypeImpl) IImportanceResult.type).addList(IImportanceResult.importancefactorsFeature);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).isContainment(true);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).isContainer(true);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).isRoot(false);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).isGlobal(true);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).isOrdered(false);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).addType(IImportanceFactorGroup.type);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).isRequired(false);
		((ListFeatureImpl) (Object) IImportanceResult.importancefactorsFeature).isKey(false);
	}
}

/*
 * Groups named importance factors under a string "type" attribute that init marks as a key. The
 * factors are kept in an ordered list feature on the ImfNamedComponentImpl base; every add, create
 * and remove method works on that list through giGetList. The index-less overloads forward -1 as
 * the index to the indexed versions. Lookup by name is a case-insensitive linear scan over the
 * same list.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.Iterator;
import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ImfNamedComponentImpl;
import net.prirorix.ibee.q.model.cutset.IImportanceFactor;
import net.prirorix.ibee.q.model.cutset.IImportanceFactorGroup;

public class ImportanceFactorGroupImpl extends ImfNamedComponentImpl implements IImportanceFactorGroup 
{
	public static final long serialVersionUID = 1L;

	/**
	 * Delegates to the indexed overload with -1, so both add paths end in the same addElement
	 * call.
	 */
	public ImportanceFactorGroupImpl addImportanceFactor(IImportanceFactor element) {
		return addImportanceFactor(element, -1);
	}

	public ImportanceFactorGroupImpl addImportanceFactor(IImportanceFactor element, int index) {
		super.giGetList(IImportanceFactorGroup.importancefactorsFeature).addElement(element, index);
		return this;
	}

	public void clearImportanceFactors() {
		super.giGetList(IImportanceFactorGroup.importancefactorsFeature).clearElements();
	}

	/**
	 * Names the factor before inserting it, so getImportanceFactor(name) finds it immediately
	 * after this returns.
	 */
	public IImportanceFactor createImportanceFactor(String name, int index) {
		IImportanceFactor newC = new net.prirorix.ibee.q.model.cutset.impl.ImportanceFactorImpl();
		newC.setName(name);
		addImportanceFactor(newC, index);
		return newC;
	}

	public IImportanceFactor createImportanceFactor(String name) {
		return createImportanceFactor(name, -1);
	}

	/**
	 * Returns the first factor whose name equals the argument ignoring case, in list order; if two
	 * factors share a name only the earlier one is reachable here. A null argument yields null.
	 */
	public IImportanceFactor getImportanceFactor(String name) {
		for (Iterator iterator = getImportanceFactors().iterator(); iterator.hasNext();) {
			IImportanceFactor importancefactor = (IImportanceFactor) iterator.next();
			if (importancefactor.getName().equalsIgnoreCase(name)) {
				return importancefactor;
			}
		}
		return null;
	}

	/**
	 * A List cast, unlike CutsetResultImpl's Set getters, matching the ordered flag that init sets
	 * on this feature.
	 */
	public List<IImportanceFactor> getImportanceFactors() {
		return (List<IImportanceFactor>)super.giGetList(IImportanceFactorGroup.importancefactorsFeature);
	}

	/**
	 * Reads the stored string and passes it through StringType.fromString without any default, so
	 * an unset type gives whatever that conversion returns for an absent value.
	 */
	public String getType() {
		String attrString = super.giGetAttribute(IImportanceFactorGroup.typeFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	public String getType(Context context) {
		String attrString = super.giGetAttribute(IImportanceFactorGroup.typeFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	public String getTypeRaw() {
		return (super.giGetAttributeRaw("type"));
	}

	public ImportanceFactorGroupImpl() {
		super (IImportanceFactorGroup.type);
	}

	/**
	 * Declares typeFeature as an optional key attribute, and the factor list as contained,
	 * non-global, ordered and typed IImportanceFactor.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IImportanceFactorGroup.type).setDescription("");
		((ElementTypeImpl)IImportanceFactorGroup.type).setDomain(domain);
		((ElementTypeImpl)IImportanceFactorGroup.type).setGlobal(false);
		((ElementTypeImpl)IImportanceFactorGroup.type).addAttribute(nameFeature);
		((ElementTypeImpl)IImportanceFactorGroup.type).addAttribute(nsFeature);
		((ElementTypeImpl)IImportanceFactorGroup.type).addAttribute(IImportanceFactorGroup.typeFeature);
		((AttributeFeatureImpl)IImportanceFactorGroup.typeFeature).isRequired(false);
		((AttributeFeatureImpl)IImportanceFactorGroup.typeFeature).isKey(true);
		((ElementTypeImpl)IImportanceFactorGroup.type).addList(IImportanceFactorGroup.importancefactorsFeature);
		((ListFeatureImpl)IImportanceFactorGroup.importancefactorsFeature).isContainment(true);
		((ListFeatureImpl)IImportanceFactorGroup.importancefactorsFeature).isGlobal(false);
		((ListFeatureImpl)IImportanceFactorGroup.importancefactorsFeature).isOrdered(true);
		((ListFeatureImpl)IImportanceFactorGroup.importancefactorsFeature).addType(IImportanceFactor.type);
		((ListFeatureImpl)IImportanceFactorGroup.importancefactorsFeature).isRequired(false);
		((ListFeatureImpl)IImportanceFactorGroup.importancefactorsFeature).isKey(false);
	}

	public void removeImportanceFactor(IImportanceFactor element) {
		super.giGetList(IImportanceFactorGroup.importancefactorsFeature).removeElement(element);
	}

	/**
	 * Converts through StringType.toString before storing, the inverse of the conversion in
	 * getType.
	 */
	public IImportanceFactorGroup setType(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IImportanceFactorGroup.typeFeature, stringValue);
		return this;
	}

	/**
	 * Writes the "type" attribute by literal name, bypassing StringType conversion.
	 */
	public void setTypeRaw(String value) {
		super.giSetAttributeRaw("type", value);
	}

}

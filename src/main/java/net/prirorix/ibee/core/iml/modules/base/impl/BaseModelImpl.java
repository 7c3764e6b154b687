/*
 * Implements the base model's include handling: includes live in an ordered containment list, and
 * element queries draw on the model's own resource and on the resources of libraries named by its
 * includes. Elements from an include pass only if that include's filters admit them, and the
 * caller's filter is applied after that. init must configure the model type and its includes list
 * before the domain adds the type.
 */
package net.prirorix.ibee.core.iml.modules.base.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.ManualCodeBegin;
import net.prirorix.ibee.core.iml.ManualCodeEnd;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.ImfModelImpl;
import net.prirorix.ibee.core.iml.modules.base.IBaseModel;
import net.prirorix.ibee.core.iml.modules.base.IIncludeFilter;
import net.prirorix.ibee.core.iml.modules.base.IModelInclude;
import net.prirorix.ibee.core.iml.modules.base.IncludeFilterType;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.util.misc.IFilter;
import net.prirorix.ibee.util.string.PatternUtil;

public abstract class BaseModelImpl extends ImfModelImpl implements IBaseModel {

	public static final long serialVersionUID = 1L;

	/**
	 * With no filters every element is admitted. Otherwise each expression is split on commas into
	 * key=pattern terms; a filter applies only if every term's pattern wildcard-matches the
	 * element's type name (key __type) or attribute value, with a missing attribute compared as
	 * empty and terms without '=' ignored. The last applying filter decides, and if none applies
	 * the element is excluded. For [INCLUDE "__type=*", EXLUDE "name=tmp*"], an element named tmp1
	 * ends excluded while a1 stays included.
	 */
	@ManualCodeBegin
	private boolean isIncluded(IElement e, IModelInclude modelInclude) {
		if (modelInclude.getFilter().size() == 0)
			return true;
		boolean included = false;
		for (IIncludeFilter filter : modelInclude.getFilter()) {
			String expression = filter.getExpression();
			String[] exprList = expression.split(",");
			boolean filterApplies = true;
			for (String s : exprList) {
				int index = s.indexOf("=");
				if (index >= 0) {
					String key = s.substring(0, index);
					String patternValue = s.substring(index + 1);
					String compareValue = "";
					if (key.equals("__type")) {
						compareValue = e.giGetElementType().getName();
					} else {
						if (e.giGetElementType().hasAttributeFeature(key)) {
							compareValue = e.giGetAttribute(key);
						}
					}
					if (!PatternUtil.wildCardMatch(compareValue, patternValue)) {
						filterApplies = false;
					}
				}
			}
			if (filterApplies) {
				included = filter.getType() == IncludeFilterType.INCLUDE;
			}
		}
		return included;
	}
	// @manual:end

	public <T extends IElement> Collection<T> getModelElements(IElementType<T> type, boolean withInherited,
			boolean withIncludes, IFilter<T> filter) {
		// @manual:start getModelElements implementation
		Set<T> finalSet = new HashSet<T>();
		// Own elements are those of this model's resource whose model is this model; a null filter
		// accepts all, and the set drops duplicates.
		finalSet.addAll(this.giGetResource().getGlobalElements(type, withInherited, false, e -> {
			if (e.getModel() != this)
				return false;
			if (filter == null) {
				return true;
			} else {
				return filter.accept(e);
			}
		}));
		if (!withIncludes)
			return finalSet;
		for (IModelInclude nextInclude : getIncludes()) {
			String name = nextInclude.getName();
			IbeeLibrary library = this.giGetResource().getLibraryByName(name);
			// Includes naming no known library, or a library without a resource, are skipped
			// rather than failing.
			if (library == null)
				continue;
			IbeeResource resource = library.getResource();
			if (resource == null)
				continue;
			// Library elements must pass isIncluded before the caller's filter sees them.
			finalSet.addAll(resource.getGlobalElements(type, withInherited, false, e -> {
				if (!this.isIncluded(e, nextInclude))
					return false;
				if (filter == null) {
					return true;
				} else {
					return filter.accept(e);
				}
			}));
		}
		return finalSet;
		// @manual:end
	}

	@Override
	@ManualCodeEnd
	public IModelInclude addInclude(IModelInclude element) {
		return super.giGetList(IBaseModel.includesFeature).addElement(element);
	}

	public BaseModelImpl() {
		super(IBaseModel.type);
	}

	public BaseModelImpl(IElementType<? extends IBaseModel> type) {
		super(type);
	}

	@Override
	public void clearIncludes() {
		super.giGetList(IBaseModel.includesFeature).clearElements();
	}

	@Override
	public IModelInclude createInclude() {
		IbeeResource resource = this.giGetResource();
		// Checked before the include is built, so a model outside a resource gets no new include.
		if (resource == null)
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		IModelInclude include = new ModelIncludeImpl();
		this.addInclude(include);
		return include;
	}

	public List<IModelInclude> getIncludes() {
		return (List) super.giGetList(IBaseModel.includesFeature);
	}

	/**
	 * Called from BaseDomainImpl.init: marks baseModel abstract so create rejects it, and declares
	 * includes as an ordered, optional containment list of modelInclude elements.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IBaseModel.type).setAbstract(true);
		((ElementTypeImpl) IBaseModel.type).setDescription("");
		((ElementTypeImpl) IBaseModel.type).setDomain(domain);
		((ElementTypeImpl) IBaseModel.type).setGlobal(false);
		((ElementTypeImpl) IBaseModel.type).addList(IBaseModel.includesFeature);
		((ListFeatureImpl) IBaseModel.includesFeature).isContainment(true);
		((ListFeatureImpl) IBaseModel.includesFeature).isContainer(false);
		((ListFeatureImpl) IBaseModel.includesFeature).isOrdered(true);
		((ListFeatureImpl) IBaseModel.includesFeature).addType(IModelInclude.type);
		((ListFeatureImpl) IBaseModel.includesFeature).isRequired(false);
		((ListFeatureImpl) IBaseModel.includesFeature).isKey(false);
	}

	@Override
	public void removeInclude(IModelInclude element) {
		super.giGetList(IBaseModel.includesFeature).removeElement(element);
	}

}

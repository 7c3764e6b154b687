/*
 * Implements a model-include element whose name and url are kept as string attributes and whose
 * include filters are kept in a child list, all held by the generic ElementImpl storage. Each
 * typed getter reads the raw attribute through giGetAttribute and converts it with StringType, and
 * each setter converts the other way before calling giSetAttribute. The filter methods all go
 * through the list that giGetList returns for filterFeature. The static init method fills in the
 * shared element type's description, domain and feature flags.
 */
package net.prirorix.ibee.core.iml.modules.base.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.modules.base.IIncludeFilter;
import net.prirorix.ibee.core.iml.modules.base.IModelInclude;
import net.prirorix.ibee.core.resource.IbeeResource;

public class ModelIncludeImpl extends ElementImpl implements IModelInclude {

	public static final long serialVersionUID = 1L;

	@Override
	public IIncludeFilter addFilter(IIncludeFilter element) {
		// The result is whatever addElement hands back, cast to IIncludeFilter.
		return super.giGetList(filterFeature).addElement(element);
	}

	@Override
	public void clearFilter() {
		super.giGetList(filterFeature).clearElements();
	}

	@Override
	public IIncludeFilter createFilter() {

		// The element must already belong to a resource, or an IbeeException is thrown before any
		// filter is built or added.
		IbeeResource resource = giGetResource();
		if (resource == null)
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		IIncludeFilter e = new IncludeFilterImpl();
		// The new filter goes in through addFilter, so it takes the same list path as a filter
		// added from outside.
		addFilter(e);
		return e;
	}

	@Override
	public List<IIncludeFilter> getFilter() {
		// The list object from giGetList is cast and returned as it is, not copied.
		return (List<IIncludeFilter>) super.giGetList(filterFeature);
	}

	@Override
	public String getName() {
		String result = null;
		String attrString = super.giGetAttribute(nameFeature);
		// The attribute is stored as a string, and StringType turns it back into the typed value.
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getName(Context context) {
		String result = null;
		// Same as getName(), but the lookup is passed a Context.
		String attrString = super.giGetAttribute(nameFeature, context);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getUrl() {
		String result = null;
		String attrString = super.giGetAttribute(urlFeature);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getUrl(Context context) {
		String result = null;
		String attrString = super.giGetAttribute(urlFeature, context);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Changes the static type and feature objects that every ModelIncludeImpl shares: name and url
	 * are optional and not keys, and filters form an ordered containment list that takes only
	 * IIncludeFilter.type.
	 */
	protected static void init(IDomain domain) {

		((ElementTypeImpl) IModelInclude.type).setDescription("");

		((ElementTypeImpl) IModelInclude.type).setDomain(domain);
		((ElementTypeImpl) IModelInclude.type).setGlobal(false);

		((ElementTypeImpl) IModelInclude.type).addAttribute(nameFeature);
		((AttributeFeatureImpl) nameFeature).isRequired(false);
		((AttributeFeatureImpl) nameFeature).isKey(false);

		((ElementTypeImpl) IModelInclude.type).addAttribute(urlFeature);
		((AttributeFeatureImpl) urlFeature).isRequired(false);
		((AttributeFeatureImpl) urlFeature).isKey(false);

		((ElementTypeImpl) IModelInclude.type).addList(filterFeature);
		((ListFeatureImpl) filterFeature).isContainment(true);
		((ListFeatureImpl) filterFeature).isContainer(false);
		((ListFeatureImpl) filterFeature).isOrdered(true);
		((ListFeatureImpl) filterFeature).addType(IIncludeFilter.type);
		((ListFeatureImpl) filterFeature).isRequired(false);
		((ListFeatureImpl) filterFeature).isKey(false);

	}

	public ModelIncludeImpl() {
		super(IModelInclude.type);
	}

	@Override
	public void removeFilter(IIncludeFilter element) {
		super.giGetList(filterFeature).removeElement(element);
	}

	@Override
	public IModelInclude setName(String value) {
		// Returns this, so setName and setUrl calls can be chained.
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(nameFeature, stringValue);
		return this;
	}

	@Override
	public IModelInclude setUrl(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(urlFeature, stringValue);
		return this;
	}

}

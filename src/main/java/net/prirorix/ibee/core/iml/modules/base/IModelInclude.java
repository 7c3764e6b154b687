/*
 * Defines a model include: a name and a url attribute plus an ordered list of include filters.
 * BaseModelImpl looks up a library by the include's name and uses its filters to choose which of
 * that library's elements a model takes in; an empty filter list admits every element.
 */
package net.prirorix.ibee.core.iml.modules.base;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IModelInclude extends IElement {

	public IIncludeFilter addFilter(IIncludeFilter element);

	public void clearFilter();

	/**
	 * BaseModelImpl.getModelElements passes this name to getLibraryByName.
	 */
	public String getName();

	public String getName(Context context);

	public String getUrl();

	public String getUrl(Context context);

	public IIncludeFilter createFilter();

	public List<IIncludeFilter> getFilter();

	public void removeFilter(IIncludeFilter element);

	public IModelInclude setName(String value);

	public IModelInclude setUrl(String value);

	public static final IListFeature<IIncludeFilter> filterFeature = new ListFeatureImpl<IIncludeFilter>("filter");

	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	public static final IElementType<IModelInclude> type = ElementTypeImpl.create("modelInclude");

	public static final IAttributeFeature urlFeature = new AttributeFeatureImpl("url", StringType.instance);

}

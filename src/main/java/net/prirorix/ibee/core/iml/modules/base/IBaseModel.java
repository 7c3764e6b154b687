/*
 * Describes a model that keeps an ordered list of model includes and can collect elements of a
 * given type from itself and, optionally, from the libraries those includes name. The includes are
 * stored under includesFeature, and type is the model type that BaseDomainImpl registers in the
 * base domain.
 */
package net.prirorix.ibee.core.iml.modules.base;

import java.util.Collection;
import java.util.List;

import net.prirorix.ibee.core.iml.ManualCodeBegin;
import net.prirorix.ibee.core.iml.ManualCodeEnd;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.ImfModelType;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.util.misc.IFilter;

public interface IBaseModel extends ImfModel {

	@ManualCodeEnd
	public IModelInclude addInclude(IModelInclude element);

	public void clearIncludes();

	@ManualCodeBegin	
	public <T extends IElement> Collection<T> getModelElements(IElementType<T> type,
			boolean withInherited, boolean withIncludes, IFilter<T> filter);

	public IModelInclude createInclude();

	public List<IModelInclude> getIncludes();

	public void removeInclude(IModelInclude element);

	/**
	 * Key under which include elements are held as a list feature of the model.
	 */
	public static final IListFeature<IModelInclude> includesFeature = new ListFeatureImpl<IModelInclude>("includes");

	public static final ImfModelType<IBaseModel> type = ElementTypeImpl.createModelType("baseModel");

}

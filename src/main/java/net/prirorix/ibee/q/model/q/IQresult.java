/*
 * Declares the "qresult" model type: a named model that holds an ordered list of properties and a
 * collection of results. Properties keep their position, so they can be added or created at an
 * index. Results are returned as a Set and are created from a given element type.
 */
package net.prirorix.ibee.q.model.q;

import java.util.List;
import java.util.Set;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.ImfModelType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.ImfModel;

public interface IQresult extends ImfModel{
	public static IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);
	
	/**
	 * Ordered list feature, matching the positional add and create methods below.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static IOrderedListFeature<IProperty> propertiesFeature = new OrderedListFeatureImpl("properties");
	
	/**
	 * Plain list feature with no positional methods; getResults returns its contents as a Set.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static IListFeature<IResult> resultsFeature = new ListFeatureImpl("results");
	public static ImfModelType<IQresult> type = ElementTypeImpl.<IQresult>createModelType("qresult");
	
	public String getName(Context context);

	public String getName();
	
	public String getNameRaw();
	public void setNameRaw(String value);
	public IQresult setName(String value);

	public List<IProperty> getProperties();
	public IQresult addProperty(IProperty element);
	/**
	 * Inserts the property at the given index of the ordered list.
	 */
	public IQresult addProperty(IProperty element, int position);
	public void removeProperty(IProperty element);
	public void clearProperties();
	/**
	 * Creates a new property at the given position; the overload below takes no position.
	 */
	public IProperty createProperty(int position);

	public IProperty createProperty();

	
	/**
	 * Creates a result of the requested subtype and returns it typed as T.
	 */
	public <T extends IResult> T createResult(IElementType<T> elementType);

	public Set<IResult> getResults();
	public IQresult addResult(IResult element);
	
	public void removeResult(IResult element);
	public void clearResults();
}

/*
 * Describes the root of a result document: a name, lists of events, hazards and string properties,
 * and one IResult. The IResult holds sequences, whose branch transitions reference the events
 * listed here. It also holds indicators that observe these events or hazards. The events and
 * hazards kept at the root are therefore what the deeper elements point to.
 */
package net.prirorix.ibee.q.model.result;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IYamsresult extends IElement {

	/**
	 * Each list feature below has add, remove and clear accessors plus a getter for the whole
	 * list.
	 */
	public static final IListFeature eventsFeature = (IListFeature) new ListFeatureImpl("events");

	public static final IListFeature hazardsFeature = (IListFeature) new ListFeatureImpl("hazards");

	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	public static final IListFeature propertiesFeature = (IListFeature) new ListFeatureImpl("properties");

	/**
	 * Single-element feature, so a root holds at most one IResult.
	 */
	public static final IElementFeature resultFeature = (IElementFeature) new ElementFeatureImpl("result");

	public static final IElementType type = ElementTypeImpl.create("yamsresult");

    public String getName();

    public String getName(Context context);

    public void setName(String value);

    public List<IEvent> getEvents();

    public void addEvent(IEvent value);

    public void clearEvents();

    public void removeEvent(IEvent value);

    public List<IHazard> getHazards();

    public void addHazard(IHazard value);

    public void clearHazards();

    public void removeHazard(IHazard value);

    public List<IProperty> getProperties();

    public void addPropertie(IProperty value);

    public void clearProperties();

    public void removePropertie(IProperty value);

    public IResult getResult();

    public void setResult(IResult value);

} // end interface

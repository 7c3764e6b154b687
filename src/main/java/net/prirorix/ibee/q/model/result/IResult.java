/*
 * Describes a named result that gathers indicators and sequences. The root IYamsresult holds one
 * result through its result reference. Indicators observe events or hazards, and sequences reach
 * events through their branches and transitions.
 */
package net.prirorix.ibee.q.model.result;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IResult extends IElement {

	/**
	 * List feature keyed "indicator"; getIndicator returns the whole list, not a single element.
	 */
	public static final IListFeature indicatorFeature = (IListFeature) new ListFeatureImpl("indicator");

	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	/**
	 * Ordered list of ISequence children, managed by addSequence, removeSequence and
	 * clearSequences.
	 */
	public static final IListFeature sequencesFeature = (IListFeature) new ListFeatureImpl("sequences");

	public static final IElementType type = ElementTypeImpl.create("result");

    public String getName();

    public String getName(Context context);

    public void setName(String value);

    /**
     * The singular-named accessors still work on the whole indicator list, in list order.
     */
    public List<IIndicator> getIndicator();

    public void addIndicator(IIndicator value);

    public void clearIndicator();

    public void removeIndicator(IIndicator value);

    public List<ISequence> getSequences();

    public void addSequence(ISequence value);

    public void clearSequences();

    public void removeSequence(ISequence value);

} // end interface

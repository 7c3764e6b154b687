/*
 * Describes one branch of a sequence: a real-valued date_fin attribute plus a list of transitions,
 * each tying an event to a state. Instances come from IYamsresultDomain.createBranch and are held
 * in ISequence's branches list.
 */
package net.prirorix.ibee.q.model.result;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IBranch extends IElement {

	/**
	 * Real-typed attribute keyed "date_fin", read and written by the getDateFin and setDateFin
	 * accessors below.
	 */
	public static final IAttributeFeature dateFinFeature = new AttributeFeatureImpl("date_fin", RealType.instance);

    public static final IListFeature transitionsFeature = (IListFeature) new ListFeatureImpl("transitions");

	public static final IElementType type = ElementTypeImpl.create("branch");

    public Double getDateFin();

    public Double getDateFin(Context context);

    public void setDateFin(Double value);

    /**
     * Transitions in list order, backed by transitionsFeature; change them through the add, remove
     * and clear accessors.
     */
    public List<ITransition> getTransitions();

    public void addTransition(ITransition value);

    public void clearTransitions();

    public void removeTransition(ITransition value);

}

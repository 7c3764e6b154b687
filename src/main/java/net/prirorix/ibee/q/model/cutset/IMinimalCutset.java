/*
 * Declares the minimal-cutset element: a list of events plus four numeric attributes,
 * contribution, contribution sum, number and probability. Unlike the other result interfaces in
 * this package, it offers no raw-string accessors and its setters return void, so calls cannot be
 * chained.
 */
package net.prirorix.ibee.q.model.cutset;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IMinimalCutset extends IElement {

	public static final IElementType type = ElementTypeImpl.create("minimalCutset");

	public static final IListFeature eventsFeature = new ListFeatureImpl<IEvent>("events");

	public static final IAttributeFeature contributionFeature = new AttributeFeatureImpl("contribution",RealType.instance); 
	/**
	 * The feature name is the lowercase string "contributionsum", while its accessors are spelled
	 * ContributionSum.
	 */
	public static final IAttributeFeature contributionsumFeature = new AttributeFeatureImpl("contributionsum",RealType.instance); 
	/**
	 * The only integer attribute, read and written through the Integer accessors for number.
	 */
	public static final IAttributeFeature numberFeature = new AttributeFeatureImpl("number",IntegerType.instance); 
	public static final IAttributeFeature probabilityFeature = new AttributeFeatureImpl("probability",RealType.instance); 
	
	public Double getContribution();
	public Double getContribution(Context ctx);
	public void setContribution(Double value);
	
	public Double getContributionSum();
	public Double getContributionSum(Context ctx);
	public void setContributionSum(Double value);
	
	public Integer getNumber();
	public Integer getNumber(Context ctx);
	public void setNumber(Integer value);
	
	public Double getProbability();
	public Double getProbability(Context ctx);
	public void setProbability(Double value);
	
	/**
	 * Events come back as a List, matching the list feature, so the return type admits an order
	 * and repeated entries.
	 */
	public List<IEvent> getEvents();
	public void addEvent(IEvent event);
	public void removeEvent(IEvent event);
	public void clearEvents();
}

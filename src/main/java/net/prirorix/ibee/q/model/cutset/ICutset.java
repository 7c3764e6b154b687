/*
 * Component interface for a cutset that holds an ordered list of events and four numeric
 * attributes: contribution, contributionSum, number and probability. Each attribute has a typed
 * getter, a Context-taking getter and a Raw String getter, along with a typed setter and a Raw
 * String setter. The static fields are the feature and type descriptors that name these attributes
 * and lists, and they are shared by all implementations.
 */
package net.prirorix.ibee.q.model.cutset;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.ImfComponent;

public interface ICutset extends ImfComponent {

	IAttributeFeature contributionFeature = new AttributeFeatureImpl("contribution", RealType.instance);

	IAttributeFeature contributionsumFeature = new AttributeFeatureImpl("contributionSum", RealType.instance);

	/**
	 * The raw cast to IListFeature gives an unchecked conversion, so the IEvent element type is
	 * not checked at runtime.
	 */
	IListFeature<IEvent> eventsFeature = (IListFeature) new ListFeatureImpl("events");

	/**
	 * number is declared with IntegerType, while the other three attributes use RealType, which is
	 * why its accessors use Integer instead of Double.
	 */
	IAttributeFeature numberFeature = new AttributeFeatureImpl("number", IntegerType.instance);

	IAttributeFeature probabilityFeature = new AttributeFeatureImpl("probability", RealType.instance);

	/**
	 * Built with createComponentType rather than create, so the type is an ImfComponentType.
	 */
	ImfComponentType<ICutset> type = ElementTypeImpl.<ICutset> createComponentType("cutset");

	ICutset addEvent(IEvent event);

	void clearEvents();

	/**
	 * Takes only a name; the result is an IEvent, and events are listed under eventsFeature.
	 */
	IEvent createEvent(String name);

	Double getContribution();
	Double getContribution(Context context);
	String getContributionRaw();

	Double getContributionSum();
	Double getContributionSum(Context context);
	String getContributionSumRaw();

	/**
	 * Looks an event up by name, in contrast to getEvents, which returns the whole List.
	 */
	IEvent getEvent(String name);

	List<IEvent> getEvents();

	Integer getNumber();
	Integer getNumber(Context context);
	String getNumberRaw();

	Double getProbability();
	Double getProbability(Context context);
	String getProbabilityRaw();

	/**
	 * Takes the event instance itself, not its name.
	 */
	void removeEvent(IEvent event);

	ICutset setContribution(Double contribution);
	void setContributionRaw(String contribution);

	ICutset setContributionSum(Double contributionSum);
	void setContributionSumRaw(String contributionSum);

	ICutset setNumber(Integer number);
	void setNumberRaw(String number);

	ICutset setProbability(Double probability);
	void setProbabilityRaw(String probability);

}

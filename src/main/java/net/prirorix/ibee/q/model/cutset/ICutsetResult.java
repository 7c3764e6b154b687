/*
 * Component interface for a cutset analysis result. It holds three collections: cutsets, minimal
 * cutsets and events. It also holds three optional sub-results: importance, sensitivity and top
 * event. Each collection has add, clear, create and remove methods. Each sub-result has create,
 * get, set and unset methods. The static descriptors give these collections and sub-results their
 * names, such as "cutsets" and "topEvent".
 */
package net.prirorix.ibee.q.model.cutset;

import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.q.model.q.IResult;

public interface ICutsetResult extends IResult {

	/**
	 * These raw casts give unchecked conversions, so the element types of the list and element
	 * features are not checked at runtime.
	 */
	IListFeature<ICutset> cutsetsFeature = (IListFeature) new ListFeatureImpl("cutsets");

	IListFeature<IEvent> eventsFeature = (IListFeature) new ListFeatureImpl("events");

	IElementFeature<IImportanceResult> importanceresultFeature = (IElementFeature) new ElementFeatureImpl("importanceResult");

	/**
	 * Minimal cutsets share the ICutset type with ordinary cutsets but are stored under a separate
	 * feature, so the two collections are kept apart.
	 */
	IListFeature<ICutset> minimalcutsetsFeature = (IListFeature) new ListFeatureImpl("minimalCutsets");

	IElementFeature<ISensitivityResult> sensitivityresultFeature = (IElementFeature) new ElementFeatureImpl("sensitivityResult");

	/**
	 * The constant is named topevent but the feature is named "topEvent", and it holds an
	 * ITopEventResult.
	 */
	IElementFeature<ITopEventResult> topeventFeature = (IElementFeature) new ElementFeatureImpl("topEvent");

	ImfComponentType<ICutsetResult> type = ElementTypeImpl.<ICutsetResult> createComponentType("cutsetResult");

	/**
	 * Returns an ICutsetResult rather than void, which allows chained calls.
	 */
	ICutsetResult addCutset(ICutset cutset);

	ICutsetResult addEvent(IEvent event);

	ICutsetResult addMinimalCutset(ICutset minimalCutset);

	void clearCutsets();

	void clearEvents();

	void clearMinimalCutsets();

	ICutset createCutset();

	/**
	 * Events are created by name here, while cutsets are created with no arguments.
	 */
	IEvent createEvent(String name);

	IImportanceResult createImportanceResult();

	ICutset createMinimalCutset();

	ISensitivityResult createSensitivityResult();

	ITopEventResult createTopEvent();

	/**
	 * Returns a Set, whereas ICutset.getEvents returns a List.
	 */
	Set<ICutset> getCutsets();

	IEvent getEvent(String name);

	Set<IEvent> getEvents();

	IImportanceResult getImportanceResult();

	Set<ICutset> getMinimalCutsets();

	ISensitivityResult getSensitivityResult();

	ITopEventResult getTopEvent();

	/**
	 * Takes the cutset instance; minimal cutsets are removed through removeMinimalCutset instead.
	 */
	void removeCutset(ICutset cutset);

	void removeEvent(IEvent event);

	void removeMinimalCutset(ICutset minimalCutset);

	ICutsetResult setImportanceResult(IImportanceResult importanceResult);

	ICutsetResult setSensitivityResult(ISensitivityResult sensitivityResult);

	ICutsetResult setTopEvent(ITopEventResult topEvent);

	/**
	 * Each unset method pairs with its set method, and its return type allows chained calls.
	 */
	ICutsetResult unsetImportanceResult();

	ICutsetResult unsetSensitivityResult();

	ICutsetResult unsetTopEvent();

}

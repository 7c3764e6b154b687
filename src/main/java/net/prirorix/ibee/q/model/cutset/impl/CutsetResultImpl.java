/*
 * Holds the outcome of a cutset analysis: three lists (cutsets, minimal cutsets, events) and three
 * optional single children (top event, importance result, sensitivity result), all stored as
 * features on the ResultImpl base rather than in fields. Every accessor fetches its storage from
 * the base with giGetList or giGetElement, keyed by a feature constant declared on ICutsetResult.
 * The static init method describes those same features (containment, typing, ordering) on
 * ICutsetResult.type, which the constructor hands to the base. The create methods build a new
 * child, attach it through the matching add or set method, and return it.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import java.util.Iterator;
import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.q.model.cutset.ICutset;
import net.prirorix.ibee.q.model.cutset.ICutsetResult;
import net.prirorix.ibee.q.model.cutset.IEvent;
import net.prirorix.ibee.q.model.cutset.IImportanceResult;
import net.prirorix.ibee.q.model.cutset.ISensitivityResult;
import net.prirorix.ibee.q.model.cutset.ITopEventResult;
import net.prirorix.ibee.q.model.q.IResult;
import net.prirorix.ibee.q.model.q.impl.ResultImpl;

public class CutsetResultImpl extends ResultImpl implements ICutsetResult 
{
	public static final long serialVersionUID = 1L;

	/**
	 * Appends to the cutsets list feature and returns this so additions can be chained, e.g.
	 * r.addCutset(a).addCutset(b).
	 */
	public CutsetResultImpl addCutset(ICutset element) {
		super.giGetList(ICutsetResult.cutsetsFeature).addElement(element);
		return this;
	}

	public CutsetResultImpl addEvent(IEvent element) {
		super.giGetList(ICutsetResult.eventsFeature).addElement(element);
		return this;
	}

	/**
	 * Minimal cutsets live in their own list feature even though they share the ICutset type with
	 * ordinary cutsets, so adding here does not place the element in getCutsets().
	 */
	public CutsetResultImpl addMinimalCutset(ICutset element) {
		super.giGetList(ICutsetResult.minimalcutsetsFeature).addElement(element);
		return this;
	}

	/**
	 * Empties only the cutsets list; minimal cutsets and events are left alone.
	 */
	public void clearCutsets() {
		super.giGetList(ICutsetResult.cutsetsFeature).clearElements();
	}

	public void clearEvents() {
		super.giGetList(ICutsetResult.eventsFeature).clearElements();
	}

	public void clearMinimalCutsets() {
		super.giGetList(ICutsetResult.minimalcutsetsFeature).clearElements();
	}

	/**
	 * The new CutsetImpl is attached before it is returned, so it already appears in getCutsets()
	 * when the caller starts filling it in.
	 */
	public ICutset createCutset() {
		ICutset newC = new net.prirorix.ibee.q.model.cutset.impl.CutsetImpl();
		addCutset(newC);
		return newC;
	}

	/**
	 * The name is set before the event is added, so getEvent(name) can find it as soon as this
	 * returns.
	 */
	public IEvent createEvent(String name) {
		IEvent newC = new net.prirorix.ibee.q.model.cutset.impl.EventImpl();
		newC.setName(name);
		addEvent(newC);
		return newC;
	}

	/**
	 * Single-valued child: this goes through setImportanceResult, so a second call replaces
	 * whatever importance result was stored before.
	 */
	public IImportanceResult createImportanceResult() {
		IImportanceResult newC = new net.prirorix.ibee.q.model.cutset.impl.ImportanceResultImpl();
		setImportanceResult(newC);
		return newC;
	}

	public ICutset createMinimalCutset() {
		ICutset newC = new net.prirorix.ibee.q.model.cutset.impl.CutsetImpl();
		addMinimalCutset(newC);
		return newC;
	}

	public ISensitivityResult createSensitivityResult() {
		ISensitivityResult newC = new net.prirorix.ibee.q.model.cutset.impl.SensitivityResultImpl();
		setSensitivityResult(newC);
		return newC;
	}

	public ITopEventResult createTopEvent() {
		ITopEventResult newC = new net.prirorix.ibee.q.model.cutset.impl.TopEventResultImpl();
		setTopEvent(newC);
		return newC;
	}

	/**
	 * Passes the type descriptor that init fills in with this class's attributes, elements and
	 * lists.
	 */
	public CutsetResultImpl() {
		super (ICutsetResult.type);
	}

	/**
	 * The cast does not copy anything: the caller gets the very object giGetList returned for the
	 * cutsets feature.
	 */
	public Set<ICutset> getCutsets() {
		return (Set<ICutset>)super.giGetList(ICutsetResult.cutsetsFeature);
	}

	/**
	 * Linear scan that returns the first event whose name matches ignoring case, or null if none
	 * does. For events "Pump" and "Valve", getEvent("PUMP") returns Pump. A null argument matches
	 * nothing, because equalsIgnoreCase(null) is false, so the result is null.
	 */
	public IEvent getEvent(String name) {
		for (Iterator iterator = getEvents().iterator(); iterator.hasNext();) {
			IEvent event = (IEvent) iterator.next();
			if (event.getName().equalsIgnoreCase(name)) {
				return event;
			}
		}
		return null;
	}

	public Set<IEvent> getEvents() {
		return (Set<IEvent>)super.giGetList(ICutsetResult.eventsFeature);
	}

	/**
	 * Reads whatever element the importance-result feature currently holds; init marks that
	 * feature as not auto-created and not required.
	 */
	public IImportanceResult getImportanceResult() {
		return super.giGetElement(ICutsetResult.importanceresultFeature).getElement();
	}

	public Set<ICutset> getMinimalCutsets() {
		return (Set<ICutset>)super.giGetList(ICutsetResult.minimalcutsetsFeature);
	}

	public ISensitivityResult getSensitivityResult() {
		return super.giGetElement(ICutsetResult.sensitivityresultFeature).getElement();
	}

	public ITopEventResult getTopEvent() {
		return super.giGetElement(ICutsetResult.topeventFeature).getElement();
	}

	/**
	 * Registers the metadata for ICutsetResult.type and inherits IResult.type. The three single
	 * children are contained, optional and not auto-created. The three lists are contained,
	 * container, global and unordered. Both cutset lists are typed ICutset, and the events list is
	 * typed IEvent.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)ICutsetResult.type).setDescription("");
		((ElementTypeImpl)ICutsetResult.type).setDomain(domain);
		((ElementTypeImpl)ICutsetResult.type).setGlobal(false);
		((ElementTypeImpl)ICutsetResult.type).addInherited(IResult.type);
		((ElementTypeImpl)ICutsetResult.type).addAttribute(nsFeature);
		((ElementTypeImpl)ICutsetResult.type).addElement(ICutsetResult.topeventFeature);
		((ElementFeatureImpl)ICutsetResult.topeventFeature).isContainment(true);
		((ElementFeatureImpl)ICutsetResult.topeventFeature).isAutoCreate(false);
		((ElementFeatureImpl)ICutsetResult.topeventFeature).addType(ITopEventResult.type);
		((ElementFeatureImpl)ICutsetResult.topeventFeature).isRequired(false);
		((ElementFeatureImpl)ICutsetResult.topeventFeature).isKey(false);
		((ElementTypeImpl)ICutsetResult.type).addElement(ICutsetResult.importanceresultFeature);
		((ElementFeatureImpl)ICutsetResult.importanceresultFeature).isContainment(true);
		((ElementFeatureImpl)ICutsetResult.importanceresultFeature).isAutoCreate(false);
		((ElementFeatureImpl)ICutsetResult.importanceresultFeature).addType(IImportanceResult.type);
		((ElementFeatureImpl)ICutsetResult.importanceresultFeature).isRequired(false);
		((ElementFeatureImpl)ICutsetResult.importanceresultFeature).isKey(false);
		((ElementTypeImpl)ICutsetResult.type).addElement(ICutsetResult.sensitivityresultFeature);
		((ElementFeatureImpl)ICutsetResult.sensitivityresultFeature).isContainment(true);
		((ElementFeatureImpl)ICutsetResult.sensitivityresultFeature).isAutoCreate(false);
		((ElementFeatureImpl)ICutsetResult.sensitivityresultFeature).addType(ISensitivityResult.type);
		((ElementFeatureImpl)ICutsetResult.sensitivityresultFeature).isRequired(false);
		((ElementFeatureImpl)ICutsetResult.sensitivityresultFeature).isKey(false);
		((ElementTypeImpl)ICutsetResult.type).addList(ICutsetResult.minimalcutsetsFeature);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).isContainment(true);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).isContainer(true);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).isRoot(false);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).isGlobal(true);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).isOrdered(false);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).addType(ICutset.type);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).isRequired(false);
		((ListFeatureImpl)ICutsetResult.minimalcutsetsFeature).isKey(false);
		((ElementTypeImpl)ICutsetResult.type).addList(ICutsetResult.cutsetsFeature);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).isContainment(true);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).isContainer(true);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).isRoot(false);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).isGlobal(true);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).isOrdered(false);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).addType(ICutset.type);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).isRequired(false);
		((ListFeatureImpl)ICutsetResult.cutsetsFeature).isKey(false);
		((ElementTypeImpl)ICutsetResult.type).addList(ICutsetResult.eventsFeature);
		((ListFeatureImpl)ICutsetResult.eventsFeature).isContainment(true);
		((ListFeatureImpl)ICutsetResult.eventsFeature).isContainer(true);
		((ListFeatureImpl)ICutsetResult.eventsFeature).isRoot(false);
		((ListFeatureImpl)ICutsetResult.eventsFeature).isGlobal(true);
		((ListFeatureImpl)ICutsetResult.eventsFeature).isOrdered(false);
		((ListFeatureImpl)ICutsetResult.eventsFeature).addType(net.prirorix.ibee.q.model.cutset.IEvent.type);
		((ListFeatureImpl)ICutsetResult.eventsFeature).isRequired(false);
		((ListFeatureImpl)ICutsetResult.eventsFeature).isKey(false);
	}

	/**
	 * Removes from the cutsets list only; a cutset that was also added as a minimal cutset remains
	 * in that list.
	 */
	public void removeCutset(ICutset element) {
		super.giGetList(ICutsetResult.cutsetsFeature).removeElement(element);
	}

	public void removeEvent(IEvent element) {
		super.giGetList(ICutsetResult.eventsFeature).removeElement(element);
	}

	public void removeMinimalCutset(ICutset element) {
		super.giGetList(ICutsetResult.minimalcutsetsFeature).removeElement(element);
	}

	/**
	 * Unlike the add methods, which return CutsetResultImpl, the setters return the ICutsetResult
	 * interface type.
	 */
	public ICutsetResult setImportanceResult(IImportanceResult element) {
		super.giGetElement(ICutsetResult.importanceresultFeature).setElement(element);
		return this;
	}

	public ICutsetResult setSensitivityResult(ISensitivityResult element) {
		super.giGetElement(ICutsetResult.sensitivityresultFeature).setElement(element);
		return this;
	}

	public ICutsetResult setTopEvent(ITopEventResult element) {
		super.giGetElement(ICutsetResult.topeventFeature).setElement(element);
		return this;
	}

	/**
	 * Unsetting stores null in the feature instead of removing the feature, so getImportanceResult
	 * afterwards yields what the feature gives back for null.
	 */
	public ICutsetResult unsetImportanceResult() {
		super.giGetElement(ICutsetResult.importanceresultFeature).setElement(null);
		return this;
	}

	public ICutsetResult unsetSensitivityResult() {
		super.giGetElement(ICutsetResult.sensitivityresultFeature).setElement(null);
		return this;
	}

	public ICutsetResult unsetTopEvent() {
		super.giGetElement(ICutsetResult.topeventFeature).setElement(null);
		return this;
	}

}

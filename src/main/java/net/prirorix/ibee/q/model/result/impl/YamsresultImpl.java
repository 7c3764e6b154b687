/*
 * Root element of a result model. It holds lists of properties, events and hazards, one result
 * element and a name attribute. Every accessor goes through the generic ElementImpl storage, keyed
 * by a feature constant from IYamsresult, and the static init registers those features on the
 * type. Lists come back through a raw cast of the stored element list, and the name passes through
 * StringType in both directions.
 */
package net.prirorix.ibee.q.model.result.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IEvent;
import net.prirorix.ibee.q.model.result.IHazard;
import net.prirorix.ibee.q.model.result.IProperty;
import net.prirorix.ibee.q.model.result.IResult;
import net.prirorix.ibee.q.model.result.IYamsresult;

public class YamsresultImpl extends ElementImpl implements IYamsresult {

	public YamsresultImpl() {
		super(type);
	}
	
	public void addEvent(IEvent element) {
				
		super.giGetList(eventsFeature).addElement(element);
	}

	public void addHazard(IHazard element) {
				
		super.giGetList(hazardsFeature).addElement(element);
	}

	/**
	 * Appends to the properties list, whose registered element type is IProperty.
	 */
	public void addPropertie(IProperty element) {
				
		super.giGetList(propertiesFeature).addElement(element);
	}

	public void clearEvents() {
				
		super.giGetList(eventsFeature).clearElements();
	}

	public void clearHazards() {
				
		super.giGetList(hazardsFeature).clearElements();
	}

	public void clearProperties() {
				
		super.giGetList(propertiesFeature).clearElements();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<IEvent> getEvents() {
				
		// The raw cast presents the stored element list as List<IEvent> with no check of each
		// entry, which is why the warnings are suppressed.
		return (List) super.giGetList(eventsFeature).getElements();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<IHazard> getHazards() {
				
		return (List) super.giGetList(hazardsFeature).getElements();
	}

	public String getName() {
		String attrString = super.giGetAttribute(nameFeature);
		String result = StringType.instance.fromString(attrString);
		
		return result;
	}

	public String getName(Context context) {
		// Works like getName(), but reads the stored string through the given context before
		// StringType converts it.
		String attrString = super.giGetAttribute(nameFeature, context);
		String result = StringType.instance.fromString(attrString);
		
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<IProperty> getProperties() {
				
		return (List) super.giGetList(propertiesFeature).getElements();
	}

	public IResult getResult() {
				
		return (IResult)super.giGetElement(resultFeature).getElement();
	}

	protected static void init(IDomain domain) {
			
		((ElementTypeImpl)YamsresultImpl.type).setDomain(domain);
					
		((ElementTypeImpl)IYamsresult.type).addList(IYamsresult.propertiesFeature);
		((ListFeatureImpl)IYamsresult.propertiesFeature).isContainment(true);
			
		((ListFeatureImpl)IYamsresult.propertiesFeature).addType(IProperty.type);
			
		((ElementTypeImpl)IYamsresult.type).addList(IYamsresult.eventsFeature);
		((ListFeatureImpl)IYamsresult.eventsFeature).isContainment(true);
			
		((ListFeatureImpl)IYamsresult.eventsFeature).addType(IEvent.type);
			
		((ElementTypeImpl)IYamsresult.type).addList(IYamsresult.hazardsFeature);
		((ListFeatureImpl)IYamsresult.hazardsFeature).isContainment(true);
			
		((ListFeatureImpl)IYamsresult.hazardsFeature).addType(IHazard.type);
			
		((ElementTypeImpl)IYamsresult.type).addElement(IYamsresult.resultFeature);
		((ElementFeatureImpl)IYamsresult.resultFeature).isContainment(true);
			
		((ElementFeatureImpl)IYamsresult.resultFeature).addType(IResult.type);
			
		
		
		((ElementTypeImpl)IYamsresult.type).addAttribute(IYamsresult.nameFeature);
		
	}

	public void removeEvent(IEvent element) {
		super.giGetList(eventsFeature).removeElement(element);
	}

	public void removeHazard(IHazard element) {
		super.giGetList(hazardsFeature).removeElement(element);
	}

	public void removePropertie(IProperty element) {
		super.giGetList(propertiesFeature).removeElement(element);
	}

	public void setName(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(nameFeature, stringValue);
		
	}

	public void setResult(IResult element) {
		// Replaces the content of the single result slot, so the element holds at most one result
		// at a time.
		super.giGetElement(resultFeature).setElement(element);
	}

	public static final long serialVersionUID = 1L;


}

/*
 * Each list operation is routed to the measurements feature of the storage inherited from
 * ElementImpl, the observed element lives in a single slot reached through giGetElement, and the
 * name passes through StringType. Both create methods need the indicator to be held in a resource:
 * a measurement is built directly and inserted into the list, whereas an observed element is built
 * by the resource for a caller-chosen type and then linked by reference. The static init declares
 * the three features on the shared IIndicator.type and lists only hazard and event types for the
 * observed slot.
 */
package net.prirorix.ibee.q.model.yams.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.model.yams.IEvent;
import net.prirorix.ibee.q.model.yams.IHazard;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IMeasurement;

/**
 * Model element with a name, one referenced observed element (a hazard or an event) and an ordered,
 * contained list of measurements.
 */
public class IndicatorImpl extends ElementImpl implements IIndicator {

	public static final long serialVersionUID = 1L;

	@Override
	public IndicatorImpl addMeasurement(IMeasurement element) {
		// Passes index -1, the same index createMeasurement() uses for its default insertion.
		return addMeasurement(element, -1);
	}

	@Override
	public IndicatorImpl addMeasurement(IMeasurement element, int index) {
		super.giGetList(measurementsFeature).addElement(element, index);
		return this;
	}

	@Override
	public void clearMeasurements() {
		super.giGetList(measurementsFeature).clearElements();
	}

	@Override
	public IMeasurement createMeasurement(int index) {
		// Get resource
		IbeeResource resource = giGetResource();
		// Guard against a detached indicator; the measurement is only created when a resource is
		// present, though it is then built with its own constructor rather than by the resource.
		if (resource == null) {
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		}
		// Create element
		IMeasurement measurement;
		measurement = new MeasurementImpl();
		// Add it to list
		addMeasurement(measurement, index);
		return measurement;
	}

	@Override
	public IMeasurement createMeasurement() {
		return createMeasurement(-1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IIndicator.IIndicatorObservedElement> T createObservedElement(IElementType<T> type) {
		// Get resource for parent element
		IbeeResource resource = giGetResource();
		if (resource == null) {
			throw new IbeeException("Cannot create element: Parent element not in a resource");
		}
		// Create element
		T observed = resource.create(type);
		// The link is set only after creation succeeds, so a failing create leaves the current
		// observed element untouched.
		setObservedElement(observed);
		return observed;
	}

	@Override
	public List<IMeasurement> getMeasurements() {
		return super.giGetList(measurementsFeature);
	}

	@Override
	public String getName() {
		String attrString = super.giGetAttribute(nameFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getName(Context context) {
		String attrString = super.giGetAttribute(nameFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getNameRaw() {
		return super.giGetAttributeRaw("name");
	}

	@Override
	public IIndicator.IIndicatorObservedElement getObservedElement() {
		// Reads the single-element slot of the observed feature and returns the element it
		// currently holds.
		return super.giGetElement(observedelementFeature).getElement();
	}

	public IndicatorImpl() {
		super(IIndicator.type);
	}

	/**
	 * Observed element is declared as a non-containment, non-auto-created reference accepting
	 * hazard and event types, so the indicator points at them without owning them; measurements is
	 * an ordered, non-global containment list of measurement elements.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IIndicator.type).setDescription("");
		((ElementTypeImpl)IIndicator.type).setDomain(domain);
		((ElementTypeImpl)IIndicator.type).setGlobal(false);
		((ElementTypeImpl)IIndicator.type).addAttribute(nameFeature);
		((AttributeFeatureImpl)nameFeature).isRequired(false);
		((AttributeFeatureImpl)nameFeature).isKey(false);
		((ElementTypeImpl)IIndicator.type).addElement(observedelementFeature);
		((ElementFeatureImpl)(Object)observedelementFeature).isContainment(false);
		((ElementFeatureImpl)(Object)observedelementFeature).isAutoCreate(false);
		((ElementFeatureImpl)(Object)observedelementFeature).addType(IHazard.type);
		((ElementFeatureImpl)(Object)observedelementFeature).addType(IEvent.type);
		((ElementFeatureImpl)(Object)observedelementFeature).isRequired(false);
		((ElementFeatureImpl)(Object)observedelementFeature).isKey(false);
		((ElementTypeImpl)IIndicator.type).addList(measurementsFeature);
		((ListFeatureImpl)(Object)measurementsFeature).isContainment(true);
		((ListFeatureImpl)(Object)measurementsFeature).isGlobal(false);
		((ListFeatureImpl)(Object)measurementsFeature).isOrdered(true);
		((ListFeatureImpl)(Object)measurementsFeature).addType(IMeasurement.type);
		((ListFeatureImpl)(Object)measurementsFeature).isRequired(false);
		((ListFeatureImpl)(Object)measurementsFeature).isKey(false);
	}

	@Override
	public void removeMeasurement(IMeasurement element) {
		super.giGetList(measurementsFeature).removeElement(element);
	}

	@Override
	public IIndicator setName(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(nameFeature, stringValue);
		return this;
	}

	@Override
	public void setNameRaw(String value) {
		super.giSetAttributeRaw("name", value);
	}

	@Override
	public IIndicator setObservedElement(IIndicator.IIndicatorObservedElement element) {
		super.giGetElement(observedelementFeature).setElement(element);
		return this;
	}

	@Override
	public IIndicator unsetObservedElement() {
		// Clears the reference by storing null in the slot; the referenced hazard or event itself
		// is not touched here.
		super.giGetElement(observedelementFeature).setElement(null);
		return this;
	}
}

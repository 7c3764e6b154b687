/*
 * Implements a model element that keeps a name, one optional contained result and three ordered
 * contained lists of properties, events and hazards. It holds no fields of its own: every accessor
 * passes a static feature constant from IYamsresult to the generic storage inherited from
 * ElementImpl (giGetList, giGetElement, giGetAttribute). init(IDomain) registers those features on
 * the shared type descriptor, setting containment, ordering and allowed child types, and the
 * constructor binds each instance to that descriptor. The create methods build a child only when
 * this element already sits in a resource, then attach it through the same add or set path that
 * callers use directly.
 */
package net.prirorix.ibee.q.model.yams.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.model.q.IProperty;
import net.prirorix.ibee.q.model.q.impl.PropertyImpl;
import net.prirorix.ibee.q.model.yams.IEvent;
import net.prirorix.ibee.q.model.yams.IHazard;
import net.prirorix.ibee.q.model.yams.IResult;
import net.prirorix.ibee.q.model.yams.IYamsresult;

public class YamsresultImpl extends ElementImpl implements IYamsresult {

    public static final long serialVersionUID = 1L;

    @Override
    public YamsresultImpl addEvent(IEvent element) {
        // The index-less overload passes -1, the same value the create overloads use, so all list
        // insertion for events goes through one method.
        return this.addEvent(element, -1);
    }

    @Override
    public YamsresultImpl addEvent(IEvent element, int index) {
        // Inserts into the list stored under eventsFeature and returns this, so calls can be
        // chained.
        super.giGetList(IYamsresult.eventsFeature).addElement(element, index);
        return this;
    }

    @Override
    public YamsresultImpl addHazard(IHazard element) {
        return this.addHazard(element, -1);
    }

    @Override
    public YamsresultImpl addHazard(IHazard element, int index) {
        // Same pattern as events, keyed by hazardsFeature, whose allowed type is IHazard per init.
        super.giGetList(IYamsresult.hazardsFeature).addElement(element, index);
        return this;
    }

    @Override
    public YamsresultImpl addProperty(IProperty element) {
        return this.addProperty(element, -1);
    }

    @Override
    public YamsresultImpl addProperty(IProperty element, int index) {
        // Same pattern, keyed by propertiesFeature.
        super.giGetList(IYamsresult.propertiesFeature).addElement(element, index);
        return this;
    }

    @Override
    public void clearEvents() {
        // Empties the events list in place; the other two lists and the result are untouched.
        super.giGetList(IYamsresult.eventsFeature).clearElements();
    }

    @Override
    public void clearHazards() {
        super.giGetList(IYamsresult.hazardsFeature).clearElements();
    }

    @Override
    public void clearProperties() {
        super.giGetList(IYamsresult.propertiesFeature).clearElements();
    }

    @Override
    public IEvent createEvent(int index) {
        // The resource check runs before the child is built, so a detached element throws
        // IbeeException and no new event is added to the list.
        IbeeResource resource = this.giGetResource();
        if (resource == null) {
            throw new IbeeException("Cannot create child list element: Element not in a resource");
        }
        // The new event is inserted at the requested index and then returned so the caller can
        // fill it in.
        IEvent event = new EventImpl();
        this.addEvent(event, index);
        return event;
    }
    @Override
    public IEvent createEvent() {
        return createEvent(-1);
    }

    @Override
    public IHazard createHazard(int index) {
        IbeeResource resource = this.giGetResource();
        if (resource == null) {
            throw new IbeeException("Cannot create child list element: Element not in a resource");
        }
        IHazard hazard = new HazardImpl();
        this.addHazard(hazard, index);
        return hazard;
    }
    @Override
    public IHazard createHazard() {
        return createHazard(-1);
    }

    @Override
    public IProperty createProperty(int index) {
        IbeeResource resource = this.giGetResource();
        if (resource == null) {
            throw new IbeeException("Cannot create child list element: Element not in a resource");
        }
        // The property type comes from the shared q model package, not the yams one.
        IProperty property = new PropertyImpl();
        this.addProperty(property, index);
        return property;
    }
    @Override
    public IProperty createProperty() {
        return createProperty(-1);
    }

    @Override
    public IResult createResult() {
        IbeeResource resource = this.giGetResource();
        if (resource == null) {
            // Unlike the list creators, this guards a single slot, so its message speaks of the
            // parent element.
            throw new IbeeException("Cannot create element: Parent element not in a resource");
        }
        IResult result = new ResultImpl();
        // resultFeature holds one element, so creating a result replaces any result set before
        // through setResult.
        this.setResult(result);
        return result;
    }

    @Override
    public List<IEvent> getEvents() {
        return super.giGetList(IYamsresult.eventsFeature);
    }

    @Override
    public List<IHazard> getHazards() {
        return super.giGetList(IYamsresult.hazardsFeature);
    }

    @Override
    public String getName() {
        // Reads the stored text of the name attribute and converts it with StringType before
        // returning it.
        String attrString = super.giGetAttribute(IYamsresult.nameFeature);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    @Override
    public String getName(Context context) {
        // Same conversion, but the attribute lookup is given the Context.
        String attrString = super.giGetAttribute(IYamsresult.nameFeature, context);
        String result = StringType.instance.fromString(attrString);
        return result;
    }

    @Override
    public String getNameRaw() {
        // Works on the attribute through the string key "name" instead of nameFeature, and skips
        // the StringType conversion that getName applies.
        return super.giGetAttributeRaw("name");
    }

    @Override
    public List<IProperty> getProperties() {
        return super.giGetList(IYamsresult.propertiesFeature);
    }

    @Override
    public IResult getResult() {
        // The value in the result slot is cast to IResult; init restricts this slot to
        // IResult.type.
        return super.giGetElement(IYamsresult.resultFeature).getElement();
    }

    /**
     * Configures the static descriptor shared by every instance, and must run with the owning
     * domain before instances depend on its schema. The name attribute is optional and not a key.
     * The result slot is a containment that is not auto-created and accepts only IResult.
     * Properties, events and hazards are containment lists that are non-global and ordered, each
     * limited to a single element type. None of the features is required or a key.
     */
    protected static void init(IDomain domain) {
        ((ElementTypeImpl)IYamsresult.type).setDescription("");
        ((ElementTypeImpl)IYamsresult.type).setDomain(domain);
        ((ElementTypeImpl)IYamsresult.type).setGlobal(false);
        ((ElementTypeImpl)IYamsresult.type).addAttribute(IYamsresult.nameFeature);
        ((AttributeFeatureImpl)IYamsresult.nameFeature).isRequired(false);
        ((AttributeFeatureImpl)IYamsresult.nameFeature).isKey(false);
        ((ElementTypeImpl)IYamsresult.type).addElement(IYamsresult.resultFeature);
        ((ElementFeatureImpl)IYamsresult.resultFeature).isContainment(true);
        ((ElementFeatureImpl)IYamsresult.resultFeature).isAutoCreate(false);
        ((ElementFeatureImpl)IYamsresult.resultFeature).addType(IResult.type);
        ((ElementFeatureImpl)IYamsresult.resultFeature).isRequired(false);
        ((ElementFeatureImpl)IYamsresult.resultFeature).isKey(false);
        ((ElementTypeImpl)IYamsresult.type).addList(IYamsresult.propertiesFeature);
        ((ListFeatureImpl)IYamsresult.propertiesFeature).isContainment(true);
        ((ListFeatureImpl)IYamsresult.propertiesFeature).isGlobal(false);
        ((ListFeatureImpl)IYamsresult.propertiesFeature).isOrdered(true);
        ((ListFeatureImpl)IYamsresult.propertiesFeature).addType(IProperty.type);
        ((ListFeatureImpl)IYamsresult.propertiesFeature).isRequired(false);
        ((ListFeatureImpl)IYamsresult.propertiesFeature).isKey(false);
        ((ElementTypeImpl)IYamsresult.type).addList(IYamsresult.eventsFeature);
        ((ListFeatureImpl)IYamsresult.eventsFeature).isContainment(true);
        ((ListFeatureImpl)IYamsresult.eventsFeature).isGlobal(false);
        ((ListFeatureImpl)IYamsresult.eventsFeature).isOrdered(true);
        ((ListFeatureImpl)IYamsresult.eventsFeature).addType(IEvent.type);
        ((ListFeatureImpl)IYamsresult.eventsFeature).isRequired(false);
        ((ListFeatureImpl)IYamsresult.eventsFeature).isKey(false);
        ((ElementTypeImpl)IYamsresult.type).addList(IYamsresult.hazardsFeature);
        ((ListFeatureImpl)IYamsresult.hazardsFeature).isContainment(true);
        ((ListFeatureImpl)IYamsresult.hazardsFeature).isGlobal(false);
        ((ListFeatureImpl)IYamsresult.hazardsFeature).isOrdered(true);
        ((ListFeatureImpl)IYamsresult.hazardsFeature).addType(IHazard.type);
        ((ListFeatureImpl)IYamsresult.hazardsFeature).isRequired(false);
        ((ListFeatureImpl)IYamsresult.hazardsFeature).isKey(false);
    }

    @Override
    public void removeEvent(IEvent element) {
        // Removes the given event from the events list, leaving the other lists as they are.
        super.giGetList(IYamsresult.eventsFeature).removeElement(element);
    }

    @Override
    public void removeHazard(IHazard element) {
        super.giGetList(IYamsresult.hazardsFeature).removeElement(element);
    }

    @Override
    public void removeProperty(IProperty element) {
        super.giGetList(IYamsresult.propertiesFeature).removeElement(element);
    }

    @Override
    public IYamsresult setName(String value) {
        // Converts through StringType before storing, mirroring the conversion in getName.
        String stringValue = StringType.instance.toString(value);
        super.giSetAttribute(IYamsresult.nameFeature, stringValue);
        return this;
    }

    @Override
    public void setNameRaw(String value) {
        super.giSetAttributeRaw("name", value);
    }

    @Override
    public IYamsresult setResult(IResult element) {
        super.giGetElement(IYamsresult.resultFeature).setElement(element);
        return this;
    }

    @Override
    public IYamsresult unsetResult() {
        // Clears the single result slot by storing null in it.
        super.giGetElement(IYamsresult.resultFeature).setElement(null);
        return this;
    }

    public YamsresultImpl() {
        // Binds the instance to IYamsresult.type, so the inherited storage resolves the features
        // that init registered.
        super(IYamsresult.type);
    }

}

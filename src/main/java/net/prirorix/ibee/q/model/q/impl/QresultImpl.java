/*
 * Abstract base for a result model: a named root whose children are an ordered list of properties
 * and an unordered collection of results, all held in ImfModelImpl's generic feature lists. Add,
 * remove and clear calls go through giGetList with the matching feature. Both create methods
 * require the model to belong to a resource before they build and attach a child. The static init
 * declares the attributes and lists on the shared IQresult.type and is invoked by
 * QresultDomainImpl.init before the type is registered. Concrete models are subclasses, which may
 * pass their own element type to the second constructor.
 */
package net.prirorix.ibee.q.model.q.impl;

import java.util.List;
import java.util.Set;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ImfModelImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.model.q.IProperty;
import net.prirorix.ibee.q.model.q.IQresult;
import net.prirorix.ibee.q.model.q.IResult;

public abstract class QresultImpl extends ImfModelImpl implements IQresult {

	public static final long serialVersionUID = 1L;

	@Override
	public QresultImpl addProperty(IProperty element) {
		// Delegates with index -1, the same value createProperty() uses for its default position.
		return this.addProperty(element, -1);
	}
	@Override
	public QresultImpl addProperty(IProperty element, int index) {
		// The index is handed to the list unchanged, and this is returned so calls can be chained.
		super.giGetList(IQresult.propertiesFeature).addElement(element, index);
		return this;
	}
	@Override
	public QresultImpl addResult(IResult element) {
		// There is no index overload because resultsFeature is declared unordered in init.
		super.giGetList(IQresult.resultsFeature).addElement(element);
		return this;
	}
	@Override
	public void clearProperties() {
		super.giGetList(IQresult.propertiesFeature).clearElements();
	}
	@Override
	public void clearResults() {
		super.giGetList(IQresult.resultsFeature).clearElements();
	}

	@Override
	public IProperty createProperty(int index)
	{
		// The resource is only checked here; the property is built directly as PropertyImpl, not
		// through the resource's domain.
		IbeeResource resource = this.giGetResource();
		if (resource == null)
		{
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		}
		IProperty property = new PropertyImpl();
		this.addProperty(property, index);
		return property;
	}
	@Override
	public IProperty createProperty()
	{
		return this.createProperty(-1);
	}
	
	
	@Override
	public <T extends IResult> T createResult(IElementType<T> type)
	{
		IbeeResource resource = this.giGetResource();
		
		if (resource == null)
		{
			throw new IbeeException("Cannot create child list element: Element not in a resource");
		}
		
		// The resource's domain picks the concrete class from the requested type; if that domain
		// is QresultDomainImpl, an abstract type such as IResult.type throws ImfModelException.
		T result = resource.getDomain().create(type);
		this.addResult(result);
		return result;
	}
	@Override
	public String getName() {
		String attrString = super.giGetAttribute(IQresult.nameFeature);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getName(Context context) {
		String attrString = super.giGetAttribute(IQresult.nameFeature, context);
		String result = StringType.instance.fromString(attrString);				
		return result;
	}
	@Override
	public String getNameRaw() {
		return super.giGetAttributeRaw("name");		
	}
	@Override
	public List<IProperty> getProperties() {
		return super.giGetList(IQresult.propertiesFeature);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Set<IResult> getResults() {
		// The raw cast succeeds only if the object returned for resultsFeature also implements
		// Set; otherwise a ClassCastException is thrown here.
		return (Set)super.giGetList(IQresult.resultsFeature);
	}
	

	/**
	 * nsFeature is added unqualified, taken from the inherited scope, before the name attribute.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IQresult.type).setAbstract(true);
		((ElementTypeImpl)IQresult.type).setDescription("");
    	((ElementTypeImpl)IQresult.type).setDomain(domain);
    	((ElementTypeImpl)IQresult.type).setGlobal(false);
		((ElementTypeImpl)IQresult.type).addAttribute(nsFeature);
		((ElementTypeImpl)IQresult.type).addAttribute(IQresult.nameFeature);
		((AttributeFeatureImpl)IQresult.nameFeature).isRequired(false);
		((AttributeFeatureImpl)IQresult.nameFeature).isKey(false);
		((ElementTypeImpl)IQresult.type).addList(IQresult.propertiesFeature);
		((ListFeatureImpl)IQresult.propertiesFeature).isContainment(true);
		((ListFeatureImpl)IQresult.propertiesFeature).isGlobal(false);
		((ListFeatureImpl)IQresult.propertiesFeature).isOrdered(true);
		((ListFeatureImpl)IQresult.propertiesFeature).addType(IProperty.type);
		((ListFeatureImpl)IQresult.propertiesFeature).isRequired(false);
		((ListFeatureImpl)IQresult.propertiesFeature).isKey(false);
		((ElementTypeImpl)IQresult.type).addList(IQresult.resultsFeature);
		((ListFeatureImpl)IQresult.resultsFeature).isContainment(true);
		((ListFeatureImpl)IQresult.resultsFeature).isContainer(true);
		((ListFeatureImpl)IQresult.resultsFeature).isRoot(false);
		((ListFeatureImpl)IQresult.resultsFeature).isGlobal(true);
		((ListFeatureImpl)IQresult.resultsFeature).isOrdered(false);
		((ListFeatureImpl)IQresult.resultsFeature).addType(IResult.type);
		((ListFeatureImpl)IQresult.resultsFeature).isRequired(false);
		((ListFeatureImpl)IQresult.resultsFeature).isKey(false);
    }
	public QresultImpl() {
		super(IQresult.type);
	}
	/**
	 * Lets subclasses bind the model to their own element type; the raw cast drops the wildcard so
	 * that type can be passed to ImfModelImpl.
	 */
	public QresultImpl(IElementType<? extends IQresult> type) {
		super((IElementType)type);
	}
	@Override
	public void removeProperty(IProperty element) {
		super.giGetList(IQresult.propertiesFeature).removeElement(element);
	}
	@Override
	public void removeResult(IResult element) {
		super.giGetList(IQresult.resultsFeature).removeElement(element);
	}
	@Override
	public IQresult setName(String value) {
		// Converts through StringType before storing, mirroring the conversion getName applies
		// when reading.
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IQresult.nameFeature,stringValue);
		return this;
	}
	@Override	
	public void setNameRaw(String value) {
		super.giSetAttributeRaw("name",value);
	}


}

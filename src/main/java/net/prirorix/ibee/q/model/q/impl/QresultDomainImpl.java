/*
 * Builds the qresult domain. init configures the metadata of the three element types through their
 * static init methods, registers them and finalizes, while create instantiates concrete types
 * through a map of suppliers filled in by the constructor.
 */
package net.prirorix.ibee.q.model.q.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.prirorix.ibee.core.iml.ImfModelException;
import net.prirorix.ibee.core.iml.domain.Domain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.q.IProperty;
import net.prirorix.ibee.q.model.q.IQresult;
import net.prirorix.ibee.q.model.q.IQresultDomain;
import net.prirorix.ibee.q.model.q.IResult;

public class QresultDomainImpl extends Domain implements IQresultDomain
{
	/**
	 * Only IProperty.type is put in this map, so create returns null for any other concrete type.
	 */
	protected Map<IElementType<?>, Supplier<IElement>> creators = new HashMap<>();
	@SuppressWarnings("unchecked")
	@Override
	public <T extends IElement> T create(IElementType<T> type)
	{
		// The IQresult and IResult types are marked abstract by their init methods, so once init
		// has run, requests for them are rejected here.
		if (type.isAbstract())
		{
			throw new ImfModelException("Cannot create abstract type '" + type.getName() + "'");
		}
		Supplier<IElement> fct = creators.get(type);
		if (fct != null)
		{
			return (T) fct.get();
		}
		return null;
	}

	@Override
	public IProperty createProperty() {
		IProperty element = new PropertyImpl();
		return element;
	}



	/**
	 * Static, so the first init call on any instance configures the shared types, and later calls
	 * on any instance return at once.
	 */
	protected static boolean initialized = false;

	@Override
	public synchronized void init() {
		if (initialized) {
			return;
		}
		initialized = true;
		
		
		// Type metadata is set up before the types are added and before finalizeInit runs.
		QresultImpl.init(this);
		ResultImpl.init(this);
	    PropertyImpl.init(this);
		super.add(IQresult.type);
		super.add(IResult.type);
		super.add(IProperty.type);
		super.finalizeInit();
	}
	
	public QresultDomainImpl() {
		super("qresult");
		super.setVersion("");
		creators.put(IProperty.type,()->{return createProperty();});
			}	
}

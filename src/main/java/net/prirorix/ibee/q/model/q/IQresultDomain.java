/*
 * Exposes one shared domain instance, a QresultDomainImpl built when the interface initializes,
 * with factories for properties and for any element type.
 */
package net.prirorix.ibee.q.model.q;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.q.impl.QresultDomainImpl;

public interface IQresultDomain extends IDomain {
	public static IQresultDomain instance = new QresultDomainImpl();
	
	public IProperty createProperty();
	
	/**
	 * Generic factory whose return type follows the requested element type.
	 */
	public <T extends IElement> T create(IElementType<T> elementType);
}

/*
 * Resolves a reference to an element using a context, and records a target element for a
 * reference.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.context.IContext;

/**
 * Proxy interface to handle unresolved references. user of that class can
 * implement this interface to resolve such references.
 * 
 */
public interface IProxy {

	IElement resolve(ImfReference ref, IContext ctx);

	void setTarget(ImfReference ref, IElement elem);

}

/*
 * Reference element that keeps its data in a string map and hands both resolution and retargeting
 * to the proxy of the resource it belongs to, using a new DefaultProxy when the resource supplies
 * none. Both operations throw IbeeException unless the reference is already inside a resource.
 */
package net.prirorix.ibee.core.iml.model.impl;

import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IReferenceType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IProxy;
import net.prirorix.ibee.core.iml.model.IReference;
import net.prirorix.ibee.core.resource.IbeeResource;

public class ReferenceImpl extends ElementImpl implements IReference {

	/**
	 * Starts empty; setData(Map) replaces it, so the two-argument setData then writes into the
	 * caller's map.
	 */
	Map<String, String> key = new HashMap<String, String>();
	
	
	public ReferenceImpl() {
		super();
	}

	public ReferenceImpl(IElementType elementType) {
		super(elementType);
	}

	@Override
	public Map<String, String> getData() {
		return key;
	}
	
	@Override
	public void setData(Map<String, String> data) {
		this.key = data;
	}

	public void setData(String attr, String val) {
		this.key.put(attr, val);
	}
	
	
	@Override
	public IReferenceType giGetElementType() {
		// Throws ClassCastException if this element was built with a type that does not implement
		// IReferenceType.
		return (IReferenceType)super.giGetElementType();
	}

	@Override
	public IElement resolve() {
		IbeeResource resource = giGetResource();
		if (resource==null) {
			throw new IbeeException("Cannot resolve reference: Reference is not in a Resource.");
		}
		IProxy proxy = resource.getProxy();
		if (proxy==null) {
			// A new DefaultProxy is made on each call; it is not stored on the resource.
			proxy = new DefaultProxy();
		}
		return proxy.resolve(this);
	}

	
	@Override
	public void setTarget(IElement element) {
		IbeeResource resource = giGetResource();
		if (resource==null) {
			throw new IbeeException("Cannot resolve reference: Reference is not in a Resource.");
		}
		IProxy proxy = resource.getProxy();
		if (proxy==null) {
			proxy = new DefaultProxy();
		}
		proxy.setTarget(this, element);
	}
	
	
	
}

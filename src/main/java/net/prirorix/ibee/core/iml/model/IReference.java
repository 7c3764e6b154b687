/*
 * Element that points at another element: it can be resolved or retargeted, and it carries a
 * string key/value data map.
 */
package net.prirorix.ibee.core.iml.model;

import java.util.Map;

import net.prirorix.ibee.core.iml.domain.IReferenceType;

public interface IReference extends IElement {

	public IElement resolve();

	public void setTarget(IElement element);
	
	public IReferenceType giGetElementType();
	
	public Map<String, String> getData();
	
	public void setData(Map<String, String> data);
	
}

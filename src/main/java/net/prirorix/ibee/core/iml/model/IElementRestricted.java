/*
 * Collects element setters kept apart from IElement. They set the id, sync id, resource and parent
 * together with its feature, and send a change notification carrying the feature's old and new
 * values.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.resource.IbeeResource;

/**
 * methods in general interface IElement that are restricted for package-private 
 * or "gi"-prefixed use
 */
public interface IElementRestricted {
	
	void giSetId(long id);
	
	void giSetSyncId(long id);
	void giSetResource(IbeeResource res);
	void giNotify(IFeature feat, Object oldval, Object newval);
	
	// internal use only. moves element between hierarchy items
	void giSetParent(IElement parent, IFeature feature);

}

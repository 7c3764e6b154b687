/*
 * Notifies about resources added to or removed from a resource manager. `listen` decides per url
 * whether this listener receives those events. It extends `Serializable`.
 */
package net.prirorix.ibee.core.resource;

import java.io.Serializable;

import net.prirorix.ibee.core.resource.url.URL;

public interface ResourceListener extends Serializable {
	
	/**
	 * is called for every resource that is added to a resource manager
	 */
	void resourceAdded(URL url);
	
	/**
	 * is called for every resource that is removed from a resource manager
	 */
	void resourceRemoved(URL url);
	
	/**
	 * decides whether this listener is informed about the resource with the given url
	 */
	public boolean listen(URL url);

}

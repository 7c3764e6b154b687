/*
 * Declares what a loaded resource offers: its url and type, content reset and disposal, a
 * modification version counter, the id of its last synchronization, and a last-access time.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.resource.type.IResourceType;
import net.prirorix.ibee.core.resource.url.URL;

/**
 * a tree of ibee objects provided by an IO interface
 */
public interface Resource {
	
	URL getURL();
	
	/**
	 * resets this resource, i.e. delete all content 
	 */
	void reset();

	/**
	 * returns the revision count of this resource. the revsion count is 
	 * incremented each time the resource is modifed and saved / committed.
	 * this can be used for reloading the resource.
	 */
	long getVersion();
	
	/**
	 * increments the version information of this resource
	 */
	void incVersion();

	/**
	 * sets the version information for this resource
	 */
	void setVersion(long version);

	/**
	 * disposes the resource's content
	 */
	void dispose();

	/**
	 * returns the id of the last synchronization
	 */
	long getLastSyncId();

	/**
	 * sets the id of the last synchronization
	 */
	void setLastSyncId(long id);
	
	/**
	 * Records the current access. `getLastAccess` returns the value recorded by the latest call
	 * here.
	 */
	void updateLastAccess();
	
	long getLastAccess();
	
	IResourceType getResourceType();

}

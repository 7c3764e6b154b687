package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.resource.type.IResourceType;
import net.prirorix.ibee.core.resource.url.URL;

/**
 * descriptor for a possibly opened ibee resource
 */
public interface ResourceDescriptor {
	
	/**
	 * decrements the handle count
	 */
	void decHandleCnt();

	/**
	 * increments the handle count. each handle referring this descriptor should increment
	 * its value
	 */
	void incHandleCnt();

	/**
	 * returns the url of the resource
	 */
	URL getURL();

	/**
	 * the handle count is a mechanism for tracking all references to a ibee resource
	 */
	int getHandleCnt();

	/**
	 * returns the resource type of the resource described by this descriptor
	 */
	IResourceType getType();

	/**
	 * returns the last known version of the resource
	 */
	long getVersion();

	/**
	 * returns the opened resource if any
	 */
	Resource getResource();

	/**
	 * setter for the resource type of this descriptor
	 */
	void setType(IResourceType t);
	
}

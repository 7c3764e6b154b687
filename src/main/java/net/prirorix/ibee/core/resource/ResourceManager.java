/*
 * Declares the registry of opened resources, keyed by URL. Adding a url with a resource type
 * yields the resource's descriptor, and removing it closes the resource. Descriptors, controllers
 * and the list of opened resources can be queried.
 */
package net.prirorix.ibee.core.resource;

import java.util.List;

import net.prirorix.ibee.core.resource.type.IResourceType;
import net.prirorix.ibee.core.resource.url.URL;

/**
 * the resource manager holds all opened resources.
 */
public interface ResourceManager {

	/**
	 * return true, if the resouce represented by the given url exists
	 */
	public boolean exists(URL url);

	/**
	 * loads the url and returns a descriptor for the resource
	 * 
	 * @throws ResourceException
	 */
	public ResourceDescriptor addResource(URL url, IResourceType resourceType) throws ResourceException;
	
	/**
	 * closes the resource (inverse of open)
	 * 
	 * @throws ResourceException
	 */
	public void removeResource(URL url) throws ResourceException;
	
	/**
	 * get an opened resource
	 */
	public ResourceDescriptor getDescriptor(URL url);
	
	public List<ResourceDescriptor> getOpenedResources();

	/**
	 * Returns the controller through which the resource at `url` is opened, read, written and
	 * closed.
	 */
	public ResourceController getController(URL url);

	public boolean hasResource(URL url);
	
}

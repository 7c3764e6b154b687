/*
 * Declares the lifecycle of one resource held in memory. The resource can be attached or created,
 * opened, read, reloaded, written, reset, closed and purged. The controller also gives access to
 * the resource's descriptor, url and options.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.resource.url.URL;

/**
 * a resource controller controls the presence of a resource in memory. it can load and unload resources.
 */
public interface ResourceController {

	/**
	 * set a resource to this controller
	 */
	void setResource(Resource resource);

	/**
	 * returns the resource attached to this controller. If no resource is attached it may be created
	 */
	Resource getResource(boolean create);

	/**
	 * reads the resource from file if it was modified
	 * 
	 * @throws ResourceException
	 */
	void read() throws ResourceException;

	/**
	 * Unlike `read`, whose contract limits reading to a modified file, `reload` is declared with
	 * no such condition.
	 */
	void reload() throws ResourceException;

	/**
	 * writes the resource to file
	 * 
	 * @throws ResourceException
	 */
	void write() throws ResourceException;

	/**
	 * purge the resource from memory
	 */
	void purge();

	/**
	 * if a resource is open, it is present in memory
	 */
	boolean isOpen();

	/**
	 * open a resource, i.e. read it from file and hold it in memory
	 * 
	 * @throws ResourceException
	 */
	void open() throws ResourceException;

	/**
	 * close a resource (remove it from memory)
	 * 
	 * @throws ResourceException
	 */
	void close() throws ResourceException;

	/**
	 * reset the resource feature by feature
	 * 
	 * @throws ResourceException
	 */
	void reset() throws ResourceException;

	/**
	 * return the resource's descriptor (the meta information on the resource)
	 */
	ResourceDescriptor getDescriptor();

	/**
	 * Tests an option by category, name and value. `setOption` below takes only a name and a
	 * value.
	 */
	boolean hasOption(String category, String name, String value);

	/**
	 * sets an option of the resource
	 */
	void setOption(String name, String value);

	URL getUrl();
	
}

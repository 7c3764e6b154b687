/*
 * Creates resource implementations, either through a direct create method or from a resource-type
 * singleton. Access goes through one lazily created shared factory instance.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.resource.impl.FileResourceImpl;
import net.prirorix.ibee.core.resource.impl.GlobalHashIbeeResourceImpl;
import net.prirorix.ibee.core.resource.type.FileResourceType;
import net.prirorix.ibee.core.resource.type.IResourceType;
import net.prirorix.ibee.core.resource.type.IbeeResourceType;

/**
 * factory for all ibee resource types
 */
public class ResourceFactory {

	/**
	 * Created on the first `getInstance` call and returned on every later call.
	 */
	private static ResourceFactory instance = null;
	
	public static ResourceFactory getInstance() {
		if (instance==null) {
			instance = new ResourceFactory();
		}
		return instance;
	}
	
	/**
	 * same as createIbeeResource
	 */
	public GlobalHashResource createGlobalHashIbeeResource() {
		return new GlobalHashIbeeResourceImpl();
	}

	/**
	 * creates a reference implementation of the ibee resource
	 */
	public IbeeResource createIbeeResource() {
		// Every ibee resource is the global-hash implementation, so this method and
		// `createGlobalHashIbeeResource` return the same kind of object.
		return createGlobalHashIbeeResource();
	}

	/**
	 * creates a reference implementation of the file resource
	 */
	public FileResource createFileResource() {
		return new FileResourceImpl();
	}
	
	/**
	 * factory for creating ibee resources
	 */
	public Resource createResource(IResourceType resourceType) {
		// Types are compared by identity with the `IbeeResourceType` and `FileResourceType`
		// singletons. Any other type, even an equal one, is rejected with
		// `IllegalArgumentException`.
		if (resourceType == null) {
			throw new IllegalArgumentException("resource type must not be null");
		}
		if (resourceType == IbeeResourceType.getInstance()) {
			return createIbeeResource();
		}
		if (resourceType == FileResourceType.getInstance()) {
			return createFileResource();
		}
		throw new IllegalArgumentException("unknown resource type " + resourceType);
	}

}

/*
 * Provides one lazily created shared instance for the "file" resource type; getName and the static
 * getScheme both return the static name field.
 */
package net.prirorix.ibee.core.resource.type;

public class FileResourceType implements IResourceType {

	private static final long serialVersionUID = 1L;
	public static String name = "file";

	private static FileResourceType	instance	= null;

	public static FileResourceType getInstance() {
		if (instance == null) {
			instance = new FileResourceType();
		}
		return instance;
	}
	
	public String getName() {
		return name;
	}

	public static String getScheme() {
		return name;
	}
}

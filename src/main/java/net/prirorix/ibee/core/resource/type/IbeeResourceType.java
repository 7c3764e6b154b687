/*
 * Provides one lazily created shared instance for the "ibee" resource type; getName and the static
 * getScheme both return the final name constant.
 */
package net.prirorix.ibee.core.resource.type;

public class IbeeResourceType implements IResourceType {

	private static final long serialVersionUID = 1L;
	public final static String name = "ibee";
	private static IbeeResourceType	instance	= null;

	public static IbeeResourceType getInstance() {
		if (instance == null) {
			instance = new IbeeResourceType();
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

package net.prirorix.ibee.ui.z;

/**
 * Image of a Z component: a resource path, read relative to the given class.
 */
public class ZImage {

	private String path;
	private Class<?> clazz;

	public ZImage(String path, Class<?> clazz) {
		this.path = path;
		this.clazz = clazz;
	}

	public String getPath() {
		return path;
	}

	public Class<?> getClazz() {
		return clazz;
	}
}

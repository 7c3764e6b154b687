/*
 * A URL for local files with scheme "file", an empty specific part and sid "local", whose path
 * comes from the given string.
 */
package net.prirorix.ibee.core.resource.url;

import net.prirorix.ibee.core.resource.type.FileResourceType;

public class FileUrl extends URL {

	private static final long	serialVersionUID	= 1L;

	private final static String protocol = FileResourceType.getInstance().getName();
	public FileUrl() {
		super();
	}

	public FileUrl(String uri) {
		setScheme(protocol);
		setSpecificPart("");
		setSid("local");
		String protocol = FileResourceType.getInstance().getName() + "://";
		if (!uri.startsWith(protocol)) {
			setPath(uri);
		}
		else {
			uri = uri.substring(protocol.length());
			setPath(uri);
		}
	}

	@Override
	public URL cloneUrl() {
		// The clone is rebuilt from the path alone, so its other fields get the file defaults
		// again.
		return new FileUrl(this.getPath());
	}

}

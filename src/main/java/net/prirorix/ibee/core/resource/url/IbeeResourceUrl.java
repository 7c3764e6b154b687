/*
 * A URL whose scheme is always set to "ibee". It can be built by parsing a string, from a Uri's
 * sid and path, or from a sid and path given directly.
 */
package net.prirorix.ibee.core.resource.url;

import java.io.Serializable;

import net.prirorix.ibee.core.resource.type.IbeeResourceType;

public class IbeeResourceUrl extends URL implements Serializable {

	private static final long	serialVersionUID	= 1L;
	public static final String schemeName = IbeeResourceType.getInstance().getName();
	public IbeeResourceUrl() {
		super();
	}

	/**
	 * The string is split by URL(String) and its scheme is then replaced, so "x:a//m/p" gives
	 * scheme ibee, specific part a, sid m and path p.
	 */
	public IbeeResourceUrl(String uri) {
		super(uri);
		this.setScheme(schemeName);
	}

	public IbeeResourceUrl(Uri uri) {
		this.setSid(uri.getSid());
		this.setPath(uri.getPath());
		this.setScheme(schemeName);
	}
	
	public IbeeResourceUrl(String sid, String path) {
		this.setSid(sid);
		this.setPath(path);
		this.setScheme(schemeName);
	}
	
	@Override
	public URL cloneUrl() {
		// Copies all four parts into a new IbeeResourceUrl so the clone keeps its subclass.
		URL urlClone = new IbeeResourceUrl();
		urlClone.setScheme(IbeeResourceUrl.schemeName);
		urlClone.setSpecificPart(this.getSpecificPart());
		urlClone.setSid(this.getSid());
		urlClone.setPath(this.getPath());
		return urlClone;
	}

}

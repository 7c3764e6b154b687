/*
 * Pairs a resource url with the `IbeeLibrary` describing it. Both are null until set, and setting
 * one does not change the other.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.library.IbeeLibrary;

/**
 * An ibee library descriptor refers to a resource and details the library description as an ibee object
 */
public class LibraryDescriptor {
	
	private String url;
	
	private IbeeLibrary library;
	
	private boolean dirty;

	public void setLibrary(IbeeLibrary library) {
		this.library = library;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public IbeeLibrary getLibrary() {
		return this.library;
	}
	
	public String getUrl() {
		return this.url;
	}
	
}

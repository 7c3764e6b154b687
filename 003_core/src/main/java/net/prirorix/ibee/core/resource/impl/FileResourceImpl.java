/*
 * Reference implementation of FileResource: the content is one byte array, replaced as a whole.
 */
package net.prirorix.ibee.core.resource.impl;

import net.prirorix.ibee.core.resource.FileResource;
import net.prirorix.ibee.core.resource.type.FileResourceType;
import net.prirorix.ibee.core.resource.type.IResourceType;
import net.prirorix.ibee.core.resource.url.URL;

public class FileResourceImpl implements FileResource {

	private byte[] data;
	private URL url;
	private long version;
	private long lastSyncId = -1;
	private long lastAccess;

	@Override
	public URL getURL() {
		return url;
	}

	@Override
	public void reset() {
		data = null;
	}

	@Override
	public long getVersion() {
		return version;
	}

	@Override
	public void incVersion() {
		version++;
	}

	@Override
	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public void dispose() {
		data = null;
	}

	@Override
	public long getLastSyncId() {
		return lastSyncId;
	}

	@Override
	public void setLastSyncId(long id) {
		this.lastSyncId = id;
	}

	@Override
	public void updateLastAccess() {
		lastAccess = System.currentTimeMillis();
	}

	@Override
	public long getLastAccess() {
		return lastAccess;
	}

	@Override
	public IResourceType getResourceType() {
		return FileResourceType.getInstance();
	}

	@Override
	public synchronized byte[] getData() {
		return data;
	}

	@Override
	public synchronized void setData(byte[] data) {
		this.data = data;
	}

}

/*
 * Reference implementation of FileResource: the content is one byte array, replaced as a whole.
 * Version, sync id and last access are kept as IbeeResourceImpl keeps them.
 */
package net.prirorix.ibee.core.resource.impl;

import net.prirorix.ibee.core.resource.FileResource;
import net.prirorix.ibee.core.resource.type.FileResourceType;
import net.prirorix.ibee.core.resource.type.IResourceType;

public class FileResourceImpl extends IbeeResourceImpl implements FileResource {

	private byte[] data;

	@Override
	public void reset() {
		data = null;
	}

	@Override
	public void dispose() {
		data = null;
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

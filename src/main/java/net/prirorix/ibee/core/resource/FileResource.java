/*
 * A Resource whose content is read and replaced as one whole byte array.
 */
package net.prirorix.ibee.core.resource;

public interface FileResource extends Resource {
	
	byte[] getData();
	
	void setData(byte[] data);

}

/*
 * An element whose namespace string can be read and replaced.
 */
package net.prirorix.ibee.core.iml.model;

public interface INamespace extends IElement {

	public String getNamespace();

	public void setNamespace(String namespace);
}

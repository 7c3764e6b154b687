package net.prirorix.ibee.core.resource;

/**
 * the dirty listener is used to be informed on a change of the dirty flag of
 * an resource
 */
public interface ResourceDirtyListener {

	/**
	 * is called when a resources dirty flag changes
	 */
	void dirtyChanged(boolean dirty, IbeeResource resource);

}

/*
 * Callback pair fired when the pointer enters or leaves an area.
 */
package net.prirorix.ibee.ui.listener;

public interface IMouseTraverseListener {
	
	public void movedIn();
	
	public void movedOut();
	
}

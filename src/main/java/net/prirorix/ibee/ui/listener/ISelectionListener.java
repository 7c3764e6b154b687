/*
 * Callback with no arguments, so listeners must query the selection themselves.
 */
package net.prirorix.ibee.ui.listener;

public interface ISelectionListener {
	
	public void selectionChanged();
	
}

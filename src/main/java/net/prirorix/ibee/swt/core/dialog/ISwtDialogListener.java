/*
 * Callback contract notified when a dialog opens, is applied or is cancelled.
 */
package net.prirorix.ibee.swt.core.dialog;

public interface ISwtDialogListener {

	public void onApply(ADialog dialog);
	public void onCancel(ADialog dialog);
	public void onOpen(ADialog dialog);
	
}

/*
 * Supplies a PropertyDialog on request; OpenPropertyDialogCommand can hold one of these in place
 * of a ready dialog.
 */
package net.prirorix.ibee.ui.dialog;

public interface IPropertyDialogProvider {
	public PropertyDialog getDialog();
}

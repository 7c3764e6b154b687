/*
 * Minimal dialog contract: something that can be opened and that exposes its descriptor.
 */
package net.prirorix.ibee.ui.dialog;

public interface IDialog {
    public void open();
    public IDialogDesc getDialogDesc();
}

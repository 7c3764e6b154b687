/*
 * Base for dialogs that keep their title, frame and open and close handlers in a separate
 * descriptor and expose them by forwarding each IDialogDesc call to it. Subclasses supply open(),
 * which IDialog requires and this class leaves abstract.
 */
package net.prirorix.ibee.ui.dialog;

import net.prirorix.ibee.util.math.Frame;

public abstract class Dialog implements IDialog, IDialogDesc {
    /**
     * The field is typed as the interface, but the constructor only accepts a DialogDesc;
     * subclasses narrow it with a cast.
     */
    protected IDialogDesc dialogDesc;
    public Dialog(DialogDesc dialogDesc) {
        this.dialogDesc = dialogDesc;
    }

    @Override
    public IDialogDesc getDialogDesc() {
        return this.dialogDesc;
    }

    @Override
    public void setTitle(String title) {
        dialogDesc.setTitle(title);
    }

    @Override
    public void setOpenHandler(IOpenHandler handler) {
        dialogDesc.setOpenHandler(handler);
    }

    @Override
    public void setCloseHandler(ICloseHandler handler) {
        dialogDesc.setCloseHandler(handler);
    }

    @Override
    public ICloseHandler getCloseHandler() {
        return dialogDesc.getCloseHandler();
    }

    @Override
    public IOpenHandler getOpenHandler() {
        return dialogDesc.getOpenHandler();
    }

    @Override
    public Frame getFrame() {
        return dialogDesc.getFrame();
    }

    @Override
    public String getTitle() {
        return dialogDesc.getTitle();
    }

    @Override
    public void setFrame(Frame frame) {
        dialogDesc.setFrame(frame);
    }
}

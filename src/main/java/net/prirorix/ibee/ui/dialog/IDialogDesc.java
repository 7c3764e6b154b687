/*
 * Describes a dialog's title, frame and open and close callbacks apart from the dialog that
 * displays it; the nested handlers receive the dialog being opened or closed.
 */
package net.prirorix.ibee.ui.dialog;

import net.prirorix.ibee.util.math.Frame;

public interface IDialogDesc {
    public void setOpenHandler(IOpenHandler handler);
    public void setCloseHandler(ICloseHandler handler);
    public ICloseHandler getCloseHandler();
    public IOpenHandler getOpenHandler();
    public void setFrame(Frame frame);
    public Frame getFrame();
    public String getTitle();
    public void setTitle(String title);
    public static interface IOpenHandler {
        void open(IDialog dialog);
    }
    public static interface ICloseHandler {
        void close(IDialog dialog);
    }    
}

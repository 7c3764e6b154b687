package net.prirorix.ibee.ui.dialog;

import net.prirorix.ibee.util.math.Frame;

/**
 * Description of a dialog independent of the toolkit: title, position and size, and the handlers
 * called when it opens and closes.
 */
public class DialogDesc implements IDialogDesc {

	private String title;
	private Frame frame;
	private IOpenHandler openHandler;
	private ICloseHandler closeHandler;

	@Override
	public void setOpenHandler(IOpenHandler handler) {
		this.openHandler = handler;
	}

	@Override
	public void setCloseHandler(ICloseHandler handler) {
		this.closeHandler = handler;
	}

	@Override
	public ICloseHandler getCloseHandler() {
		return closeHandler;
	}

	@Override
	public IOpenHandler getOpenHandler() {
		return openHandler;
	}

	@Override
	public void setFrame(Frame frame) {
		this.frame = frame;
	}

	@Override
	public Frame getFrame() {
		return frame;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}
}

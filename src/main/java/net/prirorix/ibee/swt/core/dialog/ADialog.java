/*
 * Base for SWT dialogs whose subclass fills the shell in createContents while the base creates,
 * sizes and centres the shell and, when blocking, runs a nested event loop until the shell is
 * disposed. Done and cancel each run their validator list, then an overridable check and hook,
 * then set status and validity before closing. Every close, including the window's close button,
 * passes through closeInternal, which can veto it. After a close is accepted, the done, cancel and
 * close consumers run asynchronously. Size, style and button names are read when openUi runs, so
 * set them before open.
 */
package net.prirorix.ibee.swt.core.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public abstract class ADialog {

	/**
	 * INIT until open is called, OPEN while shown, then DONE or CANCEL once that action has passed
	 * its validators.
	 */
	public static enum DialogStatus {
		INIT, OPEN, DONE, CANCEL
	};

	protected Shell shell = null;

	protected String mBtnDoneName = "Done";
	protected String mBtnCancelName = "Cancel";
	protected String mTitle = "untitled";
	/**
	 * A negative width or height keeps the packed size, and a negative x or y centres the dialog;
	 * non-negative x and y are offsets from the target monitor's origin.
	 */
	protected Rectangle mSize;
	private boolean mDoPack = true;
	/**
	 * Decides how a close of a still-open dialog is handled: true runs the done path and false
	 * runs the cancel path. A successful done sets it to true and a successful cancel sets it to
	 * false.
	 */
	protected boolean mIsValid;
	protected Button btnCancel;
	protected Button btnDone;
	private DialogStatus status = DialogStatus.INIT;
	protected boolean blocking = true;

	protected int style;
	protected Shell parent;

	/**
	 * Validators run in insertion order and the first one returning false stops the rest and
	 * vetoes the action.
	 */
	public List<Consumer<ADialog>> onOpenConsumers = new ArrayList<>();
	public List<Function<ADialog, Boolean>> onCloseValidatorFcts = new ArrayList<>();
	public List<Function<ADialog, Boolean>> onDoneValidatorFcts = new ArrayList<>();
	public List<Function<ADialog, Boolean>> onCancelValidatorFcts = new ArrayList<>();
	public List<Consumer<ADialog>> onDoneConsumers = new ArrayList<>();
	public List<Consumer<ADialog>> onCancelConsumers = new ArrayList<>();
	public List<Consumer<ADialog>> onCloseConsumers = new ArrayList<>();

	public ADialog(Shell parent, String title) {
		this(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, title);
	}

	public ADialog(Shell parent, int style, String title) {
		this.parent = parent;
		this.style = style;
		mTitle = title;
		mIsValid = false;
	}

	public void setAllowResize(boolean value) {
		if (value) {
			style |= SWT.RESIZE;
		} else {
			style &= ~SWT.RESIZE;
		}
	}

	public void setDoPack(boolean doPack) {
		mDoPack = doPack;
	}

	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}

	/**
	 * Takes the size as fractions of the target monitor. For example, on a 1920x1080 monitor,
	 * scaleX 0.5 and scaleY -1 give width 960 and height -1, so the packed height is kept and the
	 * dialog is centred.
	 */
	public void initSize(double scaleX, double scaleY) {
		SwtUtil.runInGui(new IRunnable() {

			@Override
			public void run() throws IbeeException {
				Rectangle bounds = getTargetMonitor().getBounds();
				bounds.x = -1;
				bounds.y = -1;
				if (scaleX >= 0) {
					bounds.width = (int) (bounds.width * scaleX);
				} else {
					bounds.width = -1;
				}
				if (scaleY >= 0) {
					bounds.height = (int) (bounds.height * scaleY);
				} else {
					bounds.height = -1;
				}
				mSize = bounds;
			}

		}, parent);

	}

	/**
	 * Only the Rectangle object is reused from the monitor bounds; every field is overwritten, and
	 * a negative component keeps the packed size.
	 */
	public void initSize(Point widthHeight) {
		SwtUtil.runInGui(new IRunnable() {

			@Override
			public void run() throws IbeeException {
				Rectangle bounds = getTargetMonitor().getBounds();
				bounds.x = -1;
				bounds.y = -1;
				bounds.width = -1;
				bounds.height = -1;
				if (widthHeight.x >= 0) {
					bounds.width = widthHeight.x;
				}
				if (widthHeight.y >= 0) {
					bounds.height = widthHeight.y;
				}
				mSize = bounds;
			}

		}, parent);
	}

	public void initSize(Rectangle size) {
		mSize = size;
	}

	public void open() {
		// Status must be OPEN before the shell exists so that closeInternal treats a window close
		// as done or cancel.
		status = DialogStatus.OPEN;
		// With no parent, openUi runs directly on the calling thread, which must therefore be the
		// UI thread.
		if (parent == null) {
			openUi();
		} else {
			SwtUtil.runInGui(new IRunnableWithoutError() {

				@Override
				public void run() {
					openUi();
				}

			}, parent);
		}
	}

	protected void openUi() {
		if (parent != null) {
			shell = new Shell(getParentShell(), getStyle());
		} else {
			shell = new Shell(getStyle());
		}

		if (mTitle != null) {
			shell.setText(mTitle);
		}
		// Stops Escape from closing the shell by default, so the traverse listener below routes it
		// through cancel and its validators.
		shell.addListener(SWT.Traverse, new Listener() {
			public void handleEvent(Event e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE) {
					e.doit = false;
				}
			}
		});

		shell.addListener(SWT.Close, new Listener() {

			public void handleEvent(Event event) {
				// A false result from closeInternal keeps the shell open.
				event.doit = closeInternal();
			}
		});

		GridLayout layout = new GridLayout(1, false);
		shell.setLayout(layout);

		shell.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				if (event.detail == SWT.TRAVERSE_RETURN) {
					done();
				} else if (event.detail == SWT.TRAVERSE_ESCAPE) {
					cancel();
				}
			}
		});

		// Contents must exist before adaptSize measures them, and open consumers run only once the
		// shell is visible.
		createContents(shell);
		adaptSize();
		shell.open();
		for (Consumer<ADialog> d : onOpenConsumers) {
			d.accept(this);
		}

		if (blocking) {
			Display display = shell.getDisplay();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		}

	}

	/**
	 * Display.getCurrent needs the UI thread when there is no parent.
	 */
	private Monitor getTargetMonitor() {
		Monitor monitor;
		if (parent != null) {
			monitor = parent.getMonitor();
		} else {
			monitor = Display.getCurrent().getPrimaryMonitor();
		}
		return monitor;
	}

	private void adaptSize() {
		// The preferred size becomes the minimum size, but it is lowered to any smaller requested
		// size. For example, preferred 400x300 with mSize.width 250 gives a minimum of 250x300.
		Point minBounds = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (mDoPack) {
			shell.pack();
		}
		Rectangle dialogBounds = shell.getBounds();
		boolean centerX = true;
		boolean centerY = true;
		if (mSize != null) {
			if (mSize.width >= 0) {
				dialogBounds.width = mSize.width;
			}
			if (mSize.height >= 0) {
				dialogBounds.height = mSize.height;
			}
			if (mSize.x >= 0) {
				dialogBounds.x = mSize.x;
				centerX = false;
			}
			if (mSize.y >= 0) {
				dialogBounds.y = mSize.y;
				centerY = false;
			}
		}
		if (dialogBounds.width < minBounds.x) {
			minBounds.x = dialogBounds.width;
		}
		if (dialogBounds.height < minBounds.y) {
			minBounds.y = dialogBounds.height;
		}
		Rectangle targetMonitorOffset = getTargetMonitor().getBounds();
		if (centerX) {
			// For example, a monitor at x=1920 with width 1920 and a 600-wide dialog gives x =
			// 1920 + 660 = 2580.
			dialogBounds.x = targetMonitorOffset.x + (targetMonitorOffset.width - dialogBounds.width) / 2;
		} else {
			dialogBounds.x = targetMonitorOffset.x + dialogBounds.x;
		}
		if (centerY) {
			dialogBounds.y = targetMonitorOffset.y + (targetMonitorOffset.height - dialogBounds.height) / 2;
		} else {
			dialogBounds.y = targetMonitorOffset.y + dialogBounds.y;
		}
		shell.setMinimumSize(minBounds.x, minBounds.y);

		shell.setBounds(dialogBounds);
	}

	public abstract void createContents(Composite parent);

	/**
	 * Cancel sits on the left and Done is pushed to the right by grabbing excess space. A null or
	 * empty name skips that button, and subclasses call this from createContents themselves.
	 */
	protected void createCtrl(Composite parent) {
		Composite compositeCtrl = new Composite(parent, SWT.NONE);
		GridData gridData = null;
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		compositeCtrl.setLayoutData(gridData);
		compositeCtrl.setLayout(new GridLayout(2, false));

		if (mBtnCancelName != null && mBtnCancelName.length() > 0) {
			btnCancel = new Button(compositeCtrl, SWT.NONE);
			btnCancel.setText(mBtnCancelName);
			btnCancel.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent event) {
					cancel();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}

			});
		}

		if (mBtnDoneName != null && mBtnDoneName.length() > 0) {
			btnDone = new Button(compositeCtrl, SWT.NONE);
			gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
			gridData.grabExcessHorizontalSpace = true;
			btnDone.setLayoutData(gridData);
			btnDone.setText(mBtnDoneName);
			btnDone.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent event) {
					done();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}

			});
		}
	}

	public String getTitle() {
		return mTitle;
	}

	public void setIsValid(boolean val) {
		mIsValid = val;
	}

	public boolean isValid() {
		return mIsValid;
	}

	public void setDoneButtonName(String name) {
		mBtnDoneName = name;
		// Relabels a button that already exists on the GUI thread. setCancelButtonName only
		// affects buttons created after the call.
		if (btnDone != null) {
			SwtUtil.runInGui(new IRunnable() {

				@Override
				public void run() throws IbeeException {
					btnDone.setText(mBtnDoneName);
				}

			}, shell);
		}
	}

	public void setCancelButtonName(String name) {
		mBtnCancelName = name;
	}

	public boolean isDisposed() {
		// The shell is created by openUi, so this needs open to have run.
		return shell.isDisposed();
	}

	public Shell getShell() {
		return shell;
	}

	public void setParentShell(Shell shell) {
		this.parent = shell;
	}

	public Shell getParentShell() {
		return parent;
	}

	public int getStyle() {
		return style;
	}

	public void refresh() {

	}

	public DialogStatus getDialogStatus() {
		return status;
	}

	/**
	 * close then fires closeInternal, which sees status DONE rather than OPEN, so only the close
	 * validators and allowClose run again.
	 */
	protected final boolean done() {
		if (!doneInternal()) {
			return false;
		}
		close();
		return true;
	}

	/**
	 * Status and validity change only after the validators and prepareDone all pass and
	 * performDialogDone has run.
	 */
	private boolean doneInternal() {
		// any validator returning false vetoes the action
		for (Function<ADialog, Boolean> fct : onDoneValidatorFcts) {
			if (!fct.apply(this)) {
				return false;
			}
		}
		if (!prepareDone()) {
			return false;
		}
		performDialogDone();
		status = DialogStatus.DONE;
		setIsValid(true);
		return true;
	}

	protected boolean prepareDone() {
		return true;
	}

	protected void performDialogDone() {

	}

	public boolean allowCancel() {
		return true;
	}

	protected final boolean cancel() {
		if (!cancelInternal()) {
			return false;
		}
		close();
		return true;
	}

	/**
	 * Mirrors doneInternal, using allowCancel as the veto and performDialogCancel as the hook.
	 */
	private boolean cancelInternal() {
		for (Function<ADialog, Boolean> fct : onCancelValidatorFcts) {
			if (!fct.apply(this)) {
				return false;
			}
		}
		if (!allowCancel()) {
			return false;
		}
		performDialogCancel();
		status = DialogStatus.CANCEL;
		setIsValid(false);
		return true;
	}

	protected void performDialogCancel() {

	}

	/**
	 * If closeInternal vetoes the close, the shell stays open while status already reads DONE or
	 * CANCEL.
	 */
	protected final void close() {
		if (!shell.isDisposed()) {
			shell.close();
		}
	}

	private boolean closeInternal() {
		// Reached as OPEN only when the close did not come from done or cancel, for example the
		// window's close button.
		if (status == DialogStatus.OPEN) {
			if (mIsValid) {
				if (!doneInternal()) {
					return false;
				}
			} else {
				if (!cancelInternal()) {
					return false;
				}
			}
		}

		for (Function<ADialog, Boolean> fct : onCloseValidatorFcts) {
			if (!fct.apply(this)) {
				return false;
			}
		}
		if (!allowClose()) {
			return false;
		}
		performDialogClose();
		// Deferred so that consumers run after the close event has finished. The cancel or done
		// consumers run before the close consumers, and neither runs if status is still OPEN or
		// INIT.
		shell.getDisplay().asyncExec(() -> {
			if (status == DialogStatus.CANCEL) {
				notifyConsumers(onCancelConsumers);
			} else if (status == DialogStatus.DONE) {
				notifyConsumers(onDoneConsumers);
			}
			notifyConsumers(onCloseConsumers);
		});
		return true;
	}

	protected boolean allowClose() {
		return true;
	}

	protected void performDialogClose() {

	}

	public void onClose(Consumer<ADialog> proc) {
		onCloseConsumers.add(proc);
	}

	public void onCloseValidator(Function<ADialog, Boolean> fct) {
		onCloseValidatorFcts.add(fct);
	}

	public void onOpen(Consumer<ADialog> proc) {
		onOpenConsumers.add(proc);
	}

	public void onDoneValidator(Function<ADialog, Boolean> fct) {
		onDoneValidatorFcts.add(fct);
	}

	public void onDone(Consumer<ADialog> proc) {
		onDoneConsumers.add(proc);
	}

	public void onCancelValidator(Function<ADialog, Boolean> fct) {
		onCancelValidatorFcts.add(fct);
	}

	public void onCancel(Consumer<ADialog> proc) {
		onCancelConsumers.add(proc);
	}

	/**
	 * Calls each consumer in list order with this dialog.
	 */
	private <T> void notifyConsumers(List<Consumer<ADialog>> consumers) {
		for (Consumer<ADialog> proc : consumers) {
			proc.accept(this);
		}
	}

}

/*
 * Base SWT part that records its parent composite and shell in create, then builds content through
 * the subclass hook. Event firing and refresh are deferred onto the SWT UI thread with
 * Display.asyncExec, and repeated requests made before the queued runnable runs are collapsed.
 * create must run before fireEventAsync or refresh, since both dereference the stored shell. Popup
 * menus go through SwtMenuCreator.
 */
package net.prirorix.ibee.swt.core.app;

import net.prirorix.ibee.core.app.Event;
import net.prirorix.ibee.core.app.IPart;
import net.prirorix.ibee.core.app.Part;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.swt.core.creator.SwtMenuCreator;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class SwtPart extends Part implements ISwtPart {

	private Shell shell;
	private Composite parent;
	private Control control;
	private Event lastAsyncEvent = null;
	private boolean refreshStored = false;

	protected abstract Control createContents(Composite parent);

	@Override
	public void addPart(IPart part) {
		super.addPart(part);
	}

	@Override
	public Control create(Composite parent) {
		this.parent = parent;
		shell = parent.getShell();
		control = createContents(parent);
		return control;
	}

	public synchronized void fireEventAsync(Event event) {
		// An event equal to the one still queued is dropped, so a burst of equal events yields one
		// dispatch; the runnable clears the marker before firing.
		if (lastAsyncEvent != null && event.equals(lastAsyncEvent)) {
			LogUtil.log("[" + this.getId() + "] ignore fireEventAsync event " + event.getId(), LogLevel.DEBUG);
			return;
		}
		this.lastAsyncEvent = event;
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				synchronized (SwtPart.this) {
					lastAsyncEvent = null;
				}
				fireEvent(event);
			}
		});
	}

	@Override
	public synchronized void refresh(boolean force) {
		// While a refresh is queued, further non-forced calls are ignored; force queues another
		// regardless.
		if (!refreshStored || force) {
			refreshStored = true;
			if (shell.isDisposed()) {
				return;
			}
			shell.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					synchronized (SwtPart.this) {
						refreshStored = false;
					}
					SwtPart.super.refresh(force);
				}
			});
		}
	}

	@Override
	public Shell getShell() {
		if (parent != null) {
			return parent.getShell();
		}
		return null;
	}

	@Override
	public Control getControl() {
		return control;
	}

	public void createPopup(Control parent) {
		String menuId = this.getId();
		createPopup(menuId, parent);
	}

	public void createPopup(String menuId, Control parent) {
		SwtMenuCreator creator = new SwtMenuCreator();
		creator.createPopup(menuId, this, parent);
	}
}

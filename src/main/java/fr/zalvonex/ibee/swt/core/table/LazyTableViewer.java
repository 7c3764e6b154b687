/*
 * Wraps a virtual SWT table in a TableViewer that takes its rows from an ITableContentProvider. In
 * lazy mode, refresh sets the item count from the provider's filtered array, optionally capped,
 * and the provider fills rows on demand. In non-lazy mode the provider is adapted to a plain
 * structured provider that hands over all filtered elements at once. select finds an element by
 * identity in the filtered array and selects it later on the display thread.
 */
package fr.zalvonex.ibee.swt.core.table;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class LazyTableViewer extends TableViewer {

	/**
	 * Set only by the three-argument constructor and fixed afterwards.
	 */
	private boolean nonlazy = false;
	private ITableContentProvider provider;
	/**
	 * Zero or a negative value leaves the row count uncapped.
	 */
	private long maxRowsToShow = -1;

	public LazyTableViewer(Composite parent, int flags, boolean nonLazy) {
		super(
				new Table(parent, SWT.VIRTUAL | SWT.FULL_SELECTION | flags));
		this.nonlazy = nonLazy;
		this.setUseHashlookup(true);
	}

	public LazyTableViewer(Composite parent, int flags) {
		super(
				new Table(parent, SWT.VIRTUAL | SWT.FULL_SELECTION | flags));
		this.setUseHashlookup(true);
	}

	@Override
	public ITableContentProvider getContentProvider() {
		return provider;
	}

	public void refresh() {
		try {
			// Redraw is suspended for the whole refresh and restored in finally, even when the
			// provider throws.
			getTable().setRedraw(false);
			if (nonlazy) {
				super.refresh();
				return;
			}
			ITableContentProvider provider = getContentProvider();
			if (provider != null) {
				Object[] list = provider.getObjectsFiltered();
				int length = list.length;
				// With 500 filtered elements and a cap of 100, the table gets 100 rows while the
				// provider still holds all 500.
				if (maxRowsToShow > 0 && length >= maxRowsToShow) {
					length = (int) maxRowsToShow;
				}
				setItemCount(length);
				super.refresh();
			}
		} finally {
			getTable().setRedraw(true);
		}
	}

	public void select(Object object) {

		final Object finalObj = object;
		if (getContentProvider() == null) {
			return;
		}

		IStructuredSelection sel = (IStructuredSelection) getSelection();
		// Does nothing when the object is already the first selected element, compared by
		// identity.
		if (object != null && (sel == null || sel.getFirstElement() != object)) {

			// asyncExec queues the selection on the display thread to run after the current event.
			getTable().getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					selectInternal(finalObj);
				}
			});

		}

	}

	private void selectInternal(Object object) {
		if (object != null) {
			Object[] objects = getContentProvider().getObjectsFiltered();

			boolean found = false;
			int index = 0;
			for (Object test : objects) {
				// The match is by identity, so an equal but distinct object is not found and
				// nothing is selected.
				if (test == object) {
					found = true;
					break;
				}
				index++;
			}

			if (!found) {
				return;
			}

			if (!nonlazy) {
				// Asks the provider to fill the row at this index so the virtual table has an item
				// to select.
				getContentProvider().updateElement(index);
			}
		}

		setSelection(new StructuredSelection(object), false);
	}

	public void setContentProvider(ITableContentProvider contentProvider) {
		provider = contentProvider;
		if (nonlazy) {
			super.setContentProvider(new IStructuredContentProvider() {

				@Override
				public Object[] getElements(Object inputElement) {
					// Ignores the input element and always returns the provider's current filtered
					// array.
					return LazyTableViewer.this.provider.getObjectsFiltered();
				}
			});
		} else {
			super.setContentProvider(contentProvider);
		}
	}

	@Override
	public void setContentProvider(IContentProvider provider) {
		// Typed providers go through the overload above so the provider field and mode adapter are
		// set; any other provider leaves that field unchanged.
		if (provider instanceof ITableContentProvider) {
			setContentProvider((ITableContentProvider) provider);
		} else {
			super.setContentProvider(provider);
		}
	}

	public long getMaxRowsToShow() {
		return maxRowsToShow;
	}

	public void setMaxRowsToShow(long maxRowsToShow) {
		this.maxRowsToShow = maxRowsToShow;
	}
}

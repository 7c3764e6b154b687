/*
 * Serves a virtual JFace table from two lazily built caches: the full element array from
 * determineObjects and a filtered copy derived from it. getObjectsFiltered builds on getObjects,
 * and updateElement reads the filtered array to push one row into the viewer stored by
 * inputChanged. refresh and clearFull drop both caches and clearFilter drops only the filtered
 * one. setFilter touches no cache, so a new filter applies only after the filtered cache is
 * cleared.
 */
package fr.zalvonex.ibee.swt.core.table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Base class for children calculation. this one has support for filters.
 */
public abstract class ALazyTableContentProvider implements ITableContentProvider {

	/**
	 * childrens, without filter
	 */
	protected Object[] childs = null;

	/**
	 * filtered childrens
	 */
	protected Object[] childsFiltered = null;

	protected Object modelInput;

	/**
	 * apply filter : can be null
	 */
	protected IObjectFilter filter = null;

	protected TableViewer viewer;

	public void dispose() {
		clearFull();
	}

	@Override
	public Object[] getObjects() {
		// A null result from determineObjects is not cached, so it is computed again on the next
		// call.
		if (this.childs != null) {
			return this.childs;
		}
		this.childs = determineObjects();
		return this.childs;
	}

	@Override
	public Object[] getObjectsFiltered() {
		if (this.childsFiltered != null) {
			return this.childsFiltered;
		}

		Object[] objects = getObjects();
		// A null element array yields an empty filtered array, so callers can always read its
		// length.
		if (objects == null) {
			objects = new Object[0];
		}

		List<Object> selected = new ArrayList<Object>(objects.length);
		for (Object element : objects) {
			// With a null filter every element passes, keeping the original order.
			if (this.filter == null || filter.select(element)) {
				selected.add(element);
			}
		}
		this.childsFiltered = selected.toArray();
		return this.childsFiltered;
	}

	public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
		modelInput = newInput;
		viewer = (TableViewer) newViewer;
	}

	public void refresh() {
		this.childsFiltered = null;
		this.childs = null;
	}

	public void clearFilter() {
		this.childsFiltered = null;
	}

	public void clearFull() {
		this.childs = null;
		this.childsFiltered = null;
	}

	@Override
	public void setFilter(IObjectFilter filter) {
		this.filter = filter;
	}

	public void updateElement(int index) {
		Object[] filtered = getObjectsFiltered();
		// Indexes past the filtered length are ignored; with 3 filtered elements, index 3 returns
		// without touching the viewer.
		if (index >= filtered.length) {
			return;
		}
		final Object element = this.getObjectsFiltered()[index];
		// While the viewer reports busy, the row is left as it is.
		if (viewer.isBusy()) {
			return;
		}
		viewer.replace(element, index);
	}
}

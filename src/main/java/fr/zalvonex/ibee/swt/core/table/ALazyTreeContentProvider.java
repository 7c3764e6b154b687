/*
 * Supplies children to a virtual JFace tree, caching per parent both the raw children from
 * getChildren and a filtered, optionally length-limited copy. getObjectsFiltered builds on
 * getObjects, and updateChildCount, hasChildren and updateElement all read that filtered view to
 * drive the TreeViewer stored by inputChanged. Caching can be switched off through
 * withFilter(boolean), after which every call recomputes. clearFull and clearFilter drop cached
 * entries; setFilter and setLimit do not, so cached parents keep their old results until cleared.
 */
package fr.zalvonex.ibee.swt.core.table;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public abstract class ALazyTreeContentProvider implements ITreeContentProvider {

	/**
	 * Hashmap : key can be null
	 */
	protected HashMap<Object, Object[]> mChilds = new HashMap<Object, Object[]>();

	/**
	 * Hashmap : key can be null
	 */
	protected HashMap<Object, Object[]> mChildsFiltered = new HashMap<Object, Object[]>();

	/**
	 * When false, neither map is read or written.
	 */
	private boolean withCaching = true;

	protected Object mModelInput;

	/**
	 * can be null
	 */
	protected IObjectFilter mFilter = null;

	protected TreeViewer mViewer;

	/**
	 * A negative value means no limit; zero or more caps the filtered children kept per parent.
	 */
	public int limit = -1;

	public void dispose() {
		clearFull();
	}

	@Override
	public Object[] getObjects(Object e) {
		if (this.withCaching && mChilds.containsKey(e)) {
			return mChilds.get(e);
		}
		Object[] objects = getChildren(e);
		// Null children are stored as an empty array so callers can always read a length.
		if (objects == null) {
			objects = new Object[0];
		}

		if (withCaching) {
			mChilds.put(e, objects);
		}
		return objects;
	}

	/**
	 * Filter is applied here.
	 */
	public Object[] getObjectsFiltered(Object e) {
		if (withCaching && this.mChildsFiltered.containsKey(e)) {
			return mChildsFiltered.get(e);
		}

		Object[] objects = getObjects(e);
		Object[] objFiltered;
		// With no filter and no limit, the raw array itself is returned and cached, not a copy.
		if (this.limit >= 0 || mFilter != null) {
			ArrayList<Object> selected = new ArrayList<Object>(
					objects.length);
			for (Object element : objects) {
				if ((this.mFilter == null) || this.mFilter.select(element)) {
					selected.add(element);
				}
				// The check runs after each add, so a limit of 2 over five passing children stops
				// right after the second one is kept.
				if ((this.limit >= 0) && (selected.size() >= limit)) {
					// save only for the number of requested elements
					break;
				}
			}
			objFiltered = selected.toArray();
		} else {
			objFiltered = objects;
		}
		if (withCaching) {
			this.mChildsFiltered.put(e, objFiltered);
		}
		return objFiltered;
	}

	public void updateChildCount(Object element, int currentChildCount) {
		// currentChildCount is not used; the count always comes from the filtered children.
		int childCnt = getObjectsFiltered(element).length;
		mViewer.setChildCount(element, childCnt);
	}

	public boolean hasChildren(Object object) {
		Object[] childs = getObjectsFiltered(object);
		if (childs != null) {
			if (childs.length > 0) {
				return true;
			}
		}
		return false;
	}

	public void updateElement(Object parent, int index) {
		if (index >= getObjectsFiltered(parent).length) {
			return;
		}
		final Object element = this.getObjectsFiltered(parent)[index];
		// A null entry in the filtered array leaves that row unset.
		if (element == null) {
			return;
		}
		mViewer.replace(parent, index, element);
		// hasChildren fetches and caches the element's own children so the tree can show or hide
		// its expander.
		mViewer.setHasChildren(element, hasChildren(element));
	}

	public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
		mModelInput = newInput;
		mViewer = (TreeViewer) newViewer;
	}

	public void clearFull() {
		this.mChildsFiltered.clear();
		this.mChilds.clear();
	}

	/**
	 * Removes only this parent's entries; the cached children of its descendants stay.
	 */
	public void clearFull(Object object) {
		this.mChildsFiltered.remove(object);
		this.mChilds.remove(object);
	}

	public void clearFilter() {
		this.mChildsFiltered.clear();
	}

	@Override
	public void setFilter(IObjectFilter filter) {
		this.mFilter = filter;
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public int getLimit() {
		return this.limit;
	}

	/**
	 * Despite the name, this pair reads and sets the caching switch, not the filter.
	 */
	public boolean withFilter() {
		return this.withCaching;
	}

	public void withFilter(boolean withFilter) {
		this.withCaching = withFilter;
	}
}

package fr.zalvonex.ibee.swt.core.table;

import org.eclipse.jface.viewers.ILazyTreeContentProvider;

public interface ITreeContentProvider extends ILazyTreeContentProvider {

	/**
	 * determine retrieval of children of object.
	 */
	Object[] determineElements(Object model);

	/**
	 * determine retrieval of children of object.
	 */
	Object[] getChildren(Object parentElement);

	boolean hasChildren(Object element);

	/**
	 * return cached version. calls getChildren, if no cached version exists
	 */
	Object[] getObjects(Object parent);

	/**
	 * return filtered cached version
	 */
	Object[] getObjectsFiltered(Object parent);

	/**
	 * retrieve parent of element
	 */
	Object getParent(Object element);

	/**
	 * clears all caches
	 */
	void clearFull();

	/**
	 * clears the caches of the object
	 */
	void clearFull(Object object);

	/**
	 * clears only filtered cache
	 */
	void clearFilter();

	/**
	 * Like the table variant, cached filtered lists stay until clearFilter is called.
	 */
	void setFilter(IObjectFilter mFilter);

	/**
	 * A negative limit means no limit; a nonnegative value caps filtered children per parent.
	 */
	void setLimit(int limit);

	int getLimit();

}

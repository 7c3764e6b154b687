package fr.zalvonex.ibee.swt.core.table;

import org.eclipse.jface.viewers.ILazyContentProvider;

public interface ITableContentProvider extends ILazyContentProvider {

	/**
	 * determine retrieval of roots. not cached.
	 */
	Object[] determineObjects();

	/**
	 * return cached version. calls determineObjects, if no cached version exists
	 */
	Object[] getObjects();

	/**
	 * return filtered cached version
	 */
	Object[] getObjectsFiltered();

	/**
	 * clear all caches only, don't interact with GUI
	 */
	void refresh();

	/**
	 * clears only filtered cache
	 */
	void clearFilter();

	/**
	 * clears all caches
	 */
	void clearFull();

	/**
	 * Takes effect only after clearFilter or refresh, since the filtered cache is not reset here.
	 */
	void setFilter(IObjectFilter filter);
}

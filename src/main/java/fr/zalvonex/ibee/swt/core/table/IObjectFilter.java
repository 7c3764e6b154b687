/*
 * A predicate deciding whether one element is kept by the filtering providers.
 */
package fr.zalvonex.ibee.swt.core.table;

public interface IObjectFilter {

	boolean select(Object element);

}

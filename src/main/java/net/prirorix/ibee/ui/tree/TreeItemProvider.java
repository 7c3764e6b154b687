/*
 * Supplies a tree's root item and, for each parent item, its children.
 */
package net.prirorix.ibee.ui.tree;

import java.util.List;

public interface TreeItemProvider<T> {
	T getRootItem();

	List<T> getChilds(T parent);
}

/*
 * Finds the elements contained in an element (through its containment features) that a filter
 * accepts: the direct children, or with recursive the whole contained subtree. A null filter
 * accepts all; an ImfElementFilter's limit (when not -1) caps the number of results.
 */
package net.prirorix.ibee.core.util;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.util.misc.IFilter;

public class ImfElementFinder {

	public List<IElement> findElements(IElement element, IFilter<IElement> filter, boolean recursive) {
		List<IElement> result = new ArrayList<>();
		int limit = filter instanceof ImfElementFilter ? ((ImfElementFilter) filter).getLimit() : -1;
		collect(element, filter, recursive, limit, result);
		return result;
	}

	private void collect(IElement element, IFilter<IElement> filter, boolean recursive, int limit, List<IElement> result) {
		for (IElement child : element.getChildren()) {
			if (limit != -1 && result.size() >= limit) {
				return;
			}
			if (filter == null || filter.accept(child)) {
				result.add(child);
			}
			if (recursive) {
				collect(child, filter, true, limit, result);
			}
		}
	}

}

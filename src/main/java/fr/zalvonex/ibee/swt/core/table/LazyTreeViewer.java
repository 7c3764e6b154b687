/*
 * A TreeViewer over a virtual SWT tree whose content provider must implement ITreeContentProvider,
 * since getContentProvider casts to it. selectInternal walks up from an element through getParent,
 * recording at each level the element's index among its parent's filtered children. It then
 * replaces those items from the top down so the virtual tree has them in place, and finally
 * selects the full TreePath. refresh wraps the default refresh with redraw suspended.
 */
package fr.zalvonex.ibee.swt.core.table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class LazyTreeViewer extends TreeViewer {

	public LazyTreeViewer(Composite parent, int flags) {
		super(
				new Tree(parent, SWT.VIRTUAL | SWT.FULL_SELECTION | flags));
		this.setUseHashlookup(true);
	}

	public LazyTreeViewer(int flags, Tree tree) {
		super(
				tree);
		this.setUseHashlookup(true);
	}

	@Override
	public ITreeContentProvider getContentProvider() {
		return (ITreeContentProvider) super.getContentProvider();
	}

	public void select(Object object) {

		if (getContentProvider() == null) {
			return;
		}
		selectInternal(object);
	}

	public void selectInternal(Object object) {

		if (object == null) {
			setSelection(null, false);
			return;
		}

		Object parent = getContentProvider().getParent(object);

		List<Object> objects = new ArrayList<Object>();
		List<Integer> indices = new ArrayList<Integer>();

		List<Object> path = new ArrayList<Object>();
		if (object != null) {
			path.add(object);
		}

		// The walk ends at an element whose getParent is null, which becomes the first path
		// segment.
		while (parent != null) {
			Object[] siblings = getContentProvider().getObjectsFiltered(parent);

			boolean found = false;
			int index = 0;
			for (Object test : siblings) {
				if (test == object) {
					found = true;
					break;
				}
				index++;
			}

			// If any level lacks the child by identity, the selection is cleared instead.
			if (!found) {
				setSelection(null, false);
				return;
			}

			if (index >= 0) {
				objects.add(parent);
				indices.add(index);
			}
			path.add(0, parent);

			object = parent;
			parent = getContentProvider().getParent(object);
		}

		// For root R > A > B the lists hold [A, R] and [index of B, index of A], so the loop
		// replaces A under R first, then B under A.
		for (int i = indices.size() - 1; i >= 0; i--) {
			Object element = getContentProvider().getObjectsFiltered(
					objects.get(i))[indices.get(i)];
			replace(objects.get(i), indices.get(i), element);
			// Sets the replaced element's child count so the next level down can be replaced under
			// it.
			getContentProvider().updateChildCount(element, -1);
		}

		Object[] segments = new Object[path.size()];
		segments = path.toArray(segments);
		TreeSelection sel2 = new TreeSelection(new TreePath(segments));
		setSelection(sel2, false);
	}

	public void refresh() {
		try {
			getTree().setRedraw(false);
			super.refresh();
		} finally {
			getTree().setRedraw(true);
		}
	}
}

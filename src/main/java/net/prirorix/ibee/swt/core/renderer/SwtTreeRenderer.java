/*
 * Shows a Tree model in an SwtTreeWidget that is built on the first doRender call and fed from the
 * model's item provider through a lazy content provider. Refreshes are merged on the display
 * thread, child lists are capped by maxChildren and ordered by the sort column's sorter, and
 * selection and double-click events go back to the model.
 */
package net.prirorix.ibee.swt.core.renderer;

import fr.zalvonex.ibee.swt.core.table.ALazyTreeContentProvider;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.swt.core.widgets.SwtTreeWidget;
import net.prirorix.ibee.ui.column.ISorter;
import net.prirorix.ibee.ui.common.event.MouseDblClickEvent;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.ui.tree.Tree;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SwtTreeRenderer<T> extends AZRenderer<Tree<T>> {

	private Composite parent;
	private Tree<T> tree;
	private SwtTreeWidget<T> treeWidget;
	private boolean renderingQueued = false;
	private int delayedSortCol = 0;
	private int maxChildren = -1;


	public SwtTreeRenderer(Composite parent) {
		super();
		this.parent = parent;
	}

	@Override
	protected void doRender(Tree<T> t) {
		this.tree = t;
		if (this.treeWidget == null) {
			createTreeWidget();
		}

		synchronized (this) {
			if (this.renderingQueued) {
				return;
			}
			this.renderingQueued = true;
		}
		this.parent.getDisplay().asyncExec(() -> {
			synchronized(this) {
				// Cleared before refreshing, so a render arriving during the refresh queues
				// another.
				this.renderingQueued = false;
			}

			this.treeWidget.refresh();
		});
	}
	
	public void updateColumns() {
		this.treeWidget.setColumns(this.tree.getColumns());
		this.treeWidget.updateColumns();
	}

	private void createTreeWidget() {
		this.treeWidget = new SwtTreeWidget<T>();
		this.treeWidget.setColumns(this.tree.getColumns());
		this.treeWidget.setContentProvider(new ALazyTreeContentProvider() {

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public Object[] getChildren(Object parentElement) {
				List<T> childs = null;
				// The viewer's input stands for the root, whose children come from the provider's
				// root item.
				if (parentElement == treeWidget.getViewer().getInput()) {
					childs = tree.getItemProvider().getChilds(tree.getItemProvider().getRootItem());
				}
				else {
					childs = tree.getItemProvider().getChilds((T) parentElement);
				}
				if (childs != null) {
					// A non-positive maxChildren means no limit; with a limit of 10 and 25
					// children, only the first 10 are kept, then sorted.
					if (maxChildren > 0) {
						if (childs.size() > maxChildren) {
							childs = childs.subList(0, maxChildren);
						}
					}
					return sort(childs).toArray();
				}
				return null;
			}

			@Override
			public Object[] determineElements(Object parent) {
				// Top-level elements are neither capped nor sorted; a null list becomes an empty
				// array.
				List<T> elements = tree.getItemProvider().getChilds(tree.getItemProvider().getRootItem());
				if (elements == null) {
					elements = new ArrayList<>();
				}
				return elements.toArray();
			}
			
		});
		this.treeWidget.create(this.parent);
		if (this.delayedSortCol > 0) {
			this.treeWidget.sort(this.delayedSortCol);
		}
		this.treeWidget.setFilter(el -> this.tree.getFilter() != null ? this.tree.getFilter().accept(el) : true);
		
		
		this.tree.setUIObject(this.treeWidget.getTree());
		
		this.treeWidget.onSelect(event -> {
			this.tree.changeSelection(((SelectionEvent)event).getItems());
		});
		
		this.treeWidget.onDoubleClick(event -> {
			this.tree.fireEvent((MouseDblClickEvent)event);
		});		
	}

	private List<T> sort(List<T> elements) {
		// Columns are 1-based: 0 means unsorted, and column 2 uses the sorter of get(1). A column
		// past the list or without a sorter leaves the order unchanged.
		int sortColumn =  this.treeWidget.getSortColumn();
		int sortDirection  = this.treeWidget.getSortDirection();
		if (sortColumn > 0 && sortDirection != SWT.NONE) {
			if (sortColumn <= this.tree.getColumns().size()) {
				@SuppressWarnings("unchecked")
				ISorter<T> sorter = this.tree.getColumns().get(sortColumn - 1).getSorter();
				if (sorter != null) {
					// direction 1 sorts ascending, anything else descending
					elements.sort((e1,e2) -> {
						return (sortDirection == 1) ? sorter.compareEquals(e1, e2) : sorter.compareEquals(e2, e1);
					});
				}
			}
		}
		return elements;

	}

	public org.eclipse.swt.widgets.Tree getSwtTree() {
		return this.treeWidget.getTree();
	}

	public Control getControl() {
		return this.treeWidget.getTree();
	}
	
	public void sortColumn(int col) {
		if (this.treeWidget != null) {
			this.treeWidget.sort(col);
		}
		else {
			// Kept until createTreeWidget applies it; only the last value set before creation
			// counts.
			this.delayedSortCol = col;
		}		
	}

	public int getMaxChildren() {
		return maxChildren;
	}

	public void setMaxChildren(int maxChildren) {
		this.maxChildren = maxChildren;
	}

}

/*
 * Builds a lazily filled, sortable JFace tree inside its own composite and plugs it into the base
 * tree/table widget's life cycle, mirroring the table variant. The base class is expected to call
 * createViewer, then createColumn per column (clearColumns before rebuilding), then
 * createContentProvider, and the content provider must be set beforehand. Header clicks feed sort,
 * which syncs the tree's sort indicator and refreshes through the provider's cache clearing,
 * clearing the selection each time.
 */
package net.prirorix.ibee.swt.core.widgets;

import fr.zalvonex.ibee.swt.core.table.ITreeContentProvider;
import fr.zalvonex.ibee.swt.core.table.LazyTreeViewer;

import net.prirorix.ibee.ui.column.Column;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class SwtTreeWidget<T> extends ASwtTreeTableWidget<T>{

	private LazyTreeViewer treeViewer;
	private TreeColumnLayout layout;
	private ITreeContentProvider contentProvider;
	
	public ITreeContentProvider getContentProvider() {
		return contentProvider;
	}

	public void setContentProvider(ITreeContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}
	
	public Tree getTree() {
		return this.treeViewer.getTree();
	}

	public TreeViewer getViewer() {
		return treeViewer;
	}

	@Override
	protected Viewer createViewer(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// TreeColumnLayout must own the parent of exactly this tree, hence the dedicated
		// composite.
		layout = new TreeColumnLayout();
		composite.setLayout(layout);
		treeViewer = new LazyTreeViewer(composite, SWT.FULL_SELECTION
				| SWT.MULTI | SWT.V_SCROLL);
		Tree tree = treeViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		return treeViewer;
	}

	@Override
	protected void createColumn(Column<T> column) {
		final TreeViewerColumn viewerCol = new TreeViewerColumn(treeViewer, SWT.NONE);
		viewerCol.setLabelProvider(this.createLabelProvider(column));
		viewerCol.getColumn().setText(column.getTitle());
		viewerCol.getColumn().setWidth(400);
		viewerCol.getColumn().setMoveable(true);
		// Captured so this column's header always sorts by the index it received at creation.
		int nextColIndex = super.getNextColumnIndex();
		viewerCol.getColumn().addListener(SWT.Selection, e -> {
			this.sort(nextColIndex);
		});
		// Zero minimum width means weight 100, so columns without one still share the width
		// proportionally.
		int weight = column.getMinimumWidth();
		if (weight == 0) {
			weight = 100;
		}
		layout.setColumnData(viewerCol.getColumn(), new ColumnWeightData(weight));
	}
	
	@Override
	protected void clearColumns() {
		resetColumnIndex();
		// Item contents are cleared before the columns they refer to are disposed.
		this.treeViewer.getTree().clearAll(true);
		for (TreeColumn col : this.treeViewer.getTree().getColumns()) {
			col.dispose();
		}
		Composite composite = this.treeViewer.getTree().getParent();
		// A new layout discards column data for the disposed columns.
		layout = new TreeColumnLayout();
		composite.setLayout(layout);
	}

	@Override
	protected void createContentProvider() {
		treeViewer.setContentProvider(contentProvider);
		this.createSelectionListener();
		this.createDblClickListener();
		treeViewer.getContentProvider().setFilter((o) -> {
			// The filter is looked up on each call, so later changes take effect at the next
			// refresh.
			return getFilter() == null || getFilter().accept((T) o);
		});
		// Clears any selection before new input is loaded, so no stale element stays selected.
		treeViewer.setSelection(new StructuredSelection());
		// Drawing is suspended while the input is loaded and resumed afterwards, so the tree
		// repaints once.
		treeViewer.getTree().setRedraw(false);
		treeViewer.setInput(treeViewer.getTree());
		treeViewer.getTree().setRedraw(true);
	}

	public void refresh() {
		this.refreshView(true);
	}

	protected void refreshView(boolean full) {
		if (full) {
			this.treeViewer.getContentProvider().clearFull();
		} else {
			this.treeViewer.getContentProvider().clearFilter();
		}
		// Selection is dropped because refreshed nodes may no longer match the previously selected
		// elements.
		this.treeViewer.setSelection(new StructuredSelection());
		this.treeViewer.refresh();
	}
	
	@Override
	public void sort(int col) {
		super.sort(col);
		// One-based sort column, converted to the tree's zero-based column array.
		this.treeViewer.getTree().setSortColumn(this.treeViewer.getTree().getColumns()[this.getSortColumn()-1]);
		// 0 clears the indicator, 1 marks ascending, anything else descending.
		this.treeViewer.getTree().setSortDirection(this.getSortDirection() == 0 ? SWT.NONE : this.getSortDirection() == 1 ? SWT.UP : SWT.DOWN);
		this.refreshView(true);
	}

}

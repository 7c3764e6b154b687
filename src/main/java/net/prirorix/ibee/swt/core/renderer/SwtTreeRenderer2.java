/*
 * Shows a Tree model in a Nebula GridTreeViewer placed in its own composite. The viewer is built
 * on the first doRender call; later calls merge into one setInput on the display thread, which
 * reloads rows from the content provider. The model's root item is the single top-level row,
 * children come from the item provider capped by maxChildren, and the first selected element goes
 * back to the model.
 */
package net.prirorix.ibee.swt.core.renderer;

import java.util.List;
import java.util.ListIterator;

import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.tree.Tree;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.nebula.jface.gridviewer.GridColumnLayout;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SwtTreeRenderer2<T> extends AZRenderer<Tree<T>> {

	private final int DEFAULT_MINIMUM_COLUMN_WIDTH = 100;

	private Composite parent;
	private Tree<T> tree;
	private GridTreeViewer treeViewer;
	private GridColumnLayout tableColumnLayout;
	private boolean renderingQueued = false;
	private int maxChildren = -1;


	public SwtTreeRenderer2(Composite parent) {
		super();
		this.parent = parent;
	}

	@Override
	protected void doRender(Tree<T> t) {
		this.tree = t;
		if (this.treeViewer == null) {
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
				this.renderingQueued = false;
			}
			this.treeViewer.setInput("ROOT");
		});
	}

	public Grid getGridWidget() {
		return (Grid)this.treeViewer.getGrid();
	}

	public Control getControl() {
		return (Control)this.treeViewer.getGrid();
	}

	private void createTreeWidget() {
		Composite tableComposite = new Composite(this.parent, SWT.NONE);
		tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.tableColumnLayout = new SwtGridColumnLayout();
		tableComposite.setLayout(this.tableColumnLayout);
		this.treeViewer = new GridTreeViewer(tableComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		Grid treeWidget = getGridWidget();
		this.tree.setUIObject(treeWidget);
		treeWidget.setHeaderVisible(true);
		treeWidget.setLinesVisible(true);

		createColumns();

		this.treeViewer.setContentProvider(new ITreeContentProvider() {

			@Override
			public boolean hasChildren(Object element) {
				return !tree.getItemProvider().getChilds(element).isEmpty();
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public Object[] getElements(Object inputElement) {
				// Unlike SwtTreeRenderer, the root item itself is shown as the one top-level row.
				return new Object[] {tree.getItemProvider().getRootItem()}; 

			}

			@Override
			public Object[] getChildren(Object parentElement) {
				List<T> childs = tree.getItemProvider().getChilds(parentElement);
				// A non-positive maxChildren means no limit; a null list becomes an empty array,
				// so the node shows no children.
				if (childs != null) {
					if (maxChildren > 0) {
						if (childs.size() > maxChildren) {
							childs = childs.subList(0, maxChildren);
						}
					}
					return childs.toArray();
				}
				return new Object[0];

			}

		});
		this.treeViewer.addSelectionChangedListener(event -> {
			((Tree) this.tree).changeSelection((Object) event.getStructuredSelection().getFirstElement());
		});
	}

	private void createColumns() {
		List<Column<T>> columns = this.tree.getColumns();
		ListIterator<Column<T>> iterator = columns.listIterator();
		while(iterator.hasNext()) {
			int index = iterator.nextIndex();
			Column<T> col = iterator.next();
			GridViewerColumn column = new GridViewerColumn(this.treeViewer, SWT.NONE);
			column.getColumn().setText(col.getTitle());
			// The first column is the tree column, carrying the expand indicators and indentation.
			if (index == 0) {
				column.getColumn().setTree(true);
			}
			column.setLabelProvider(new SwtColumnLabelProvider<>(col));
			column.getColumn().getCellRenderer().setWordWrap(true);

			int colWidth = col.getMinimumWidth();
			// A minimum width of 0 falls back to 100, used as both the start and the minimum
			// width.
			if (colWidth == 0) {
				colWidth = DEFAULT_MINIMUM_COLUMN_WIDTH;
			}
			column.getColumn().setWidth(colWidth);
			column.getColumn().setMinimumWidth(colWidth);
			// Every column gets weight 1, so extra width is shared equally; for minimum widths 0
			// and 150 the columns start at 100 and 150 and each gains half of any remaining space.
			this.tableColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(1, colWidth));
		}
	}

}

/*
 * Builds a lazily filled, sortable JFace table inside its own composite and plugs it into the base
 * tree/table widget's life cycle. The base class is expected to call createViewer first, then
 * createColumn per column (clearColumns before rebuilding), then createContentProvider. The
 * content provider must be set on this widget before createContentProvider runs, and maxRowsToShow
 * before createViewer, since each is only copied into the viewer at that point. Header clicks feed
 * sort, which syncs the table's sort indicator and refreshes through the provider's cache
 * clearing.
 */
package net.prirorix.ibee.swt.core.widgets;

import fr.zalvonex.ibee.swt.core.table.ITableContentProvider;
import fr.zalvonex.ibee.swt.core.table.LazyTableViewer;

import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.column.IEditingSupport;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SwtTableWidget<T> extends ASwtTreeTableWidget<T>{

	private LazyTableViewer tableViewer;
	private TableColumnLayout layout;
	private ITableContentProvider contentProvider;
	
	/**
	 * Negative by default; only read once, when createViewer hands it to the viewer.
	 */
	private long maxRowsToShow = -1;
	
	
	public long getMaxRowsToShow() {
		return maxRowsToShow;
	}

	public void setMaxRowsToShow(long maxRowsToShow) {
		this.maxRowsToShow = maxRowsToShow;
	}

	public ITableContentProvider getContentProvider() {
		return contentProvider;
	}

	public void setContentProvider(ITableContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	public Table getTable() {
		return tableViewer.getTable();
	}
	
	public TableViewer getViewer() {
		return tableViewer;
	}

	@Override
	protected Viewer createViewer(Composite parent) {
		// A dedicated composite is needed because TableColumnLayout must own the parent of exactly
		// this table.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		layout = new TableColumnLayout();

		composite.setLayout(layout);
		tableViewer = new LazyTableViewer(composite,  SWT.FULL_SELECTION
				| SWT.MULTI | SWT.V_SCROLL);

		Table table = tableViewer.getTable();

		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		
		// Later calls to setMaxRowsToShow do not reach the viewer, so the limit must be set before
		// the viewer is created.
		tableViewer.setMaxRowsToShow(this.maxRowsToShow);

		return tableViewer;
	}

	@Override
	protected void createColumn(Column<T> column) {
		final TableViewerColumn viewerCol = new TableViewerColumn(tableViewer, SWT.NONE);
		viewerCol.setLabelProvider(this.createLabelProvider(column));
		viewerCol.getColumn().setText(column.getTitle());
		// Only an initial width; the weight data registered below decides each column's share of
		// the composite.
		viewerCol.getColumn().setWidth(400);
		viewerCol.getColumn().setMoveable(true);
		IEditingSupport editing = column.getEditingSupport();
		if (editing != null) {
			viewerCol.setEditingSupport(new EditingSupport(tableViewer) {
				@Override
				protected CellEditor getCellEditor(Object element) {
					// The column's editor object is cast, so it must actually be a JFace
					// CellEditor.
					return (CellEditor) editing.getCellEditor();
				}

				@Override
				protected boolean canEdit(Object element) {
					return editing.canEdit(element);
				}

				@Override
				protected Object getValue(Object element) {
					return editing.getValue(element);
				}

				@Override
				protected void setValue(Object element, Object value) {
					editing.setValue(element, value);
					// Redraws the edited row so the cell shows the value just stored.
					getViewer().update(element, null);
				}
			});
		}
		// Captured per column so each header click sorts by the index this column got at creation.
		int nextColIndex = super.getNextColumnIndex();
		viewerCol.getColumn().addListener(SWT.Selection, e -> {
			this.sort(nextColIndex);
		});
		// A zero minimum width falls back to weight 100; e.g. columns with minimum widths 0 and 50
		// get weights 100 and 50, so the first takes two thirds of the width.
		int weight = column.getMinimumWidth();
		if (weight == 0) {
			weight = 100;
		}
		layout.setColumnData(viewerCol.getColumn(), new ColumnWeightData(weight));
	}
	
	@Override
	protected void clearColumns() {
		// Restarts numbering so rebuilt columns get indices from the start again.
		resetColumnIndex();
		for (TableColumn column : this.tableViewer.getTable().getColumns()) {
			column.dispose();
		}
		Composite composite = this.tableViewer.getTable().getParent();
		// A fresh layout drops the column data still held for the disposed columns.
		layout = new TableColumnLayout();
		composite.setLayout(layout);
	}

	@Override
	protected void createContentProvider() {
		// Must come before the filter is installed, since the filter is set on the viewer's
		// provider.
		tableViewer.setContentProvider(this.contentProvider);
		this.createSelectionListener();
		this.createDblClickListener();
		this.tableViewer.getContentProvider().setFilter((o) -> {
			// Reads the filter on every call, so a filter changed later applies on the next
			// refresh without reinstalling this lambda.
			return getFilter() == null || getFilter().accept((T) o);
		});
		tableViewer.setInput(tableViewer.getTable());
	}
	
	public void refresh() {
		this.refreshView(true);
	}
	
	/**
	 * A full refresh clears the provider's whole cache; otherwise only the filtered view is
	 * cleared.
	 */
	protected void refreshView(boolean full) {
		if (full) {
			this.tableViewer.getContentProvider().clearFull();
		} else {
			this.tableViewer.getContentProvider().clearFilter();
		}
		this.tableViewer.refresh();
    }
	
	@Override
	public void sort(int col) {
		super.sort(col);
		// The sort column is one-based here, hence the minus one when picking the table column.
		this.tableViewer.getTable().setSortColumn(this.tableViewer.getTable().getColumns()[this.getSortColumn()-1]);
		// Direction 0 hides the indicator, 1 shows ascending, any other value descending.
		this.tableViewer.getTable().setSortDirection(this.getSortDirection() == 0 ? SWT.NONE : this.getSortDirection() == 1 ? SWT.UP : SWT.DOWN);
		this.refreshView(true);
	}

}

/*
 * Shows a Table model in a lazily filled SwtTableWidget. The first render creates the widget;
 * later renders only send columns again when the column list has changed. Every render asks for a
 * refresh on the display thread, and a queued flag held under the renderer's lock drops requests
 * while one refresh is still pending. On refresh, the content provider pulls the table data and
 * sorts it by the widget's current sort column and direction. The widget also gets the table's
 * filter and row limit when it is created.
 */
package net.prirorix.ibee.swt.core.renderer;

import fr.zalvonex.ibee.swt.core.table.ALazyTableContentProvider;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.swt.core.widgets.SwtTableWidget;
import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.column.ISorter;
import net.prirorix.ibee.ui.common.event.MouseDblClickEvent;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.ui.table.Table;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;

import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("rawtypes")
public class SwtTableRenderer<T> extends AZRenderer<Table<T>> {

	private Composite parent;
	private Table<T> table;
	private SwtTableWidget<T> tableWidget;
	private List<Column<T>> tableColumns;
	/**
	 * This value is read only in createTreeWidget, so changing it after the first render does not
	 * affect the existing widget.
	 */
	private long maxRowsToShow = -1;
	// Coalesces repeated render requests into a single asynchronous refresh
	private boolean renderingQueued = false;
	
	public SwtTableRenderer(Composite parent) {
		this.parent = parent;
	}
	
	@Override
	protected void doRender(Table<T> tree) {
		this.table = tree;
		if (tableWidget == null) {
			createTreeWidget();
		} else {
			updateColumns();
		}
		
		// Only the first render since the last refresh schedules one. Later calls return here, but
		// the column update above has already run.
		synchronized (this) {
			if (renderingQueued) {
				return;
			}
			renderingQueued = true;
		}
		parent.getDisplay().asyncExec(() -> {
			synchronized (SwtTableRenderer.this) {
				// The flag is cleared before refreshing, so a render that arrives during the
				// refresh schedules another one instead of being lost.
				renderingQueued = false;
			}			
			tableWidget.refresh();
		});
	}
	
	public void updateColumns() {
		// The comparison is against a copy taken at the last update, so changes made in place to
		// the table's column list are still detected by List.equals.
		if (tableColumns != null && tableColumns.equals(table.getTableColumns())) {
			return;
		}
		tableWidget.setColumns(table.getTableColumns());
		tableWidget.updateColumns();
		this.tableColumns = new ArrayList<>(table.getTableColumns());
	}
	
	private void createTreeWidget() {
		tableWidget = new SwtTableWidget<T>();
		tableWidget.setColumns(table.getTableColumns());
		this.tableColumns = new ArrayList<>(table.getTableColumns());
		tableWidget.setContentProvider(new ALazyTableContentProvider() {
			@Override
			public Object[] determineObjects() {
				// The table data is read on every refresh, so new data shows up without recreating
				// the widget.
				if (table.getTableData() == null) {
					return null;
				}
				return sort(table.getTableData()).toArray();
			}
		});
		// With no filter set, every element is accepted.
		tableWidget.setFilter(el -> table.getFilter() != null ? table.getFilter().accept(el) : true);
		tableWidget.setMaxRowsToShow(maxRowsToShow);
		tableWidget.create(parent);
		table.setUIObject(tableWidget.getTable());
		tableWidget.onSelect(e -> {
			table.changeSelection(((SelectionEvent)e).getItems());
		});
		tableWidget.onDoubleClick(e -> {
			table.fireEvent((MouseDblClickEvent)e);
		});
	}
	
	@SuppressWarnings("unchecked")
	private List<T> sort(List<T> elements) {
		int sortColumn = tableWidget.getSortColumn();
		int sortDirection = tableWidget.getSortDirection();
		
		// The sort column is 1-based, and 0 or less means unsorted. Direction 1 sorts ascending,
		// and any other nonzero value sorts descending by swapping the arguments. Example: column
		// 2 with direction -1 uses the sorter of getTableColumns().get(1) as compareEquals(e2,
		// e1).
		if (sortColumn <= 0 || sortDirection == 0) {
			return elements;
		}
		
		ISorter<T> sorter = getSorter(sortColumn);
		// List.sort reorders the given list in place rather than a copy.
		elements.sort((e1,e2)->{
			return sortDirection == 1 ? sorter.compareEquals(e1, e2) : sorter.compareEquals(e2, e1);
		});
		return elements;
	}

	private ISorter<T> getSorter(int sortColumn) {
		// Used when a column has no sorter of its own. It compares the two elements' display
		// values for that column, ignoring case, so "apple" sorts before "Banana".
		ISorter<T> defaultSorter = (arg0,arg1)->table.getTableColumns().get(sortColumn-1).getValue(arg0).compareToIgnoreCase(table.getTableColumns().get(sortColumn-1).getValue(arg1));
		ISorter<T> sorter = table.getTableColumns().get(sortColumn-1).getSorter();
		if (sorter == null) {
			sorter = defaultSorter;
		}
		return sorter;
	}
	
	private ISorter<T> createSorter() {
		return (e1, e2) -> {
			int sortCol = getSortColumn();
			int sortDir = getSortDirection();
			ISorter<T> colSorter = getSorter(sortCol);
			return sortDir == 1 ? colSorter.compareEquals(e1, e2) : colSorter.compareEquals(e2, e1);
		};
	}
	

	
	private int getSortColumn() {
		return tableWidget.getSortColumn();
	}
	private int getSortDirection() {
		return tableWidget.getSortDirection();
	}

	public org.eclipse.swt.widgets.Table getSwtTable() {
		return tableWidget.getTable();
	}

	/**
	 * Renders the most recently rendered table model again.
	 */
	public void update() {
		render(table);
	}

	public long getMaxRowsToShow() {
		return maxRowsToShow;
	}

	public void setMaxRowsToShow(long maxRowsToShow) {
		this.maxRowsToShow = maxRowsToShow;
	}
}

/*
 * Shows a Table model in a Nebula GridTableViewer. The first render builds a composite with a
 * weight-based column layout, the viewer, its columns and listeners, and, if the table asks for
 * them, a filter, a comparator and tooltips. Every render schedules setInput with the table data
 * on the display thread, and a flag under the renderer's lock merges requests that are still
 * pending. Clicking a header calls changeSort, which updates sortCol and sortDirection. The
 * comparator reads these two fields each time the viewer refreshes. Selection and double-click on
 * the grid are forwarded to the table model.
 */
package net.prirorix.ibee.swt.core.renderer;

import java.util.List;
import java.util.ListIterator;

import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.common.event.MouseDblClickEvent;
import net.prirorix.ibee.ui.table.Table;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridColumnLayout;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SwtTableRenderer2<T> extends AZRenderer<Table<T>> {

	private Composite parent;
	private GridTableViewer tableViewer;
	private GridColumnLayout tableColumnLayout;
	/**
	 * A value of -1 means no column is sorted. Otherwise it is a 0-based index into
	 * getTableColumns().
	 */
	private int sortCol = -1;
	/**
	 * Cycles through NONE, DOWN, UP and back to NONE while the same column keeps being clicked.
	 */
	private int sortDirection = SWT.NONE;
	/**
	 * This width in pixels is used when a column reports a minimum width of 0.
	 */
	private final int DEFAULT_MINIMUM_COLUMN_WIDTH = 100;
	// Coalesces repeated render requests into a single asynchronous input update
	private boolean renderingQueued = false;
	
	public SwtTableRenderer2(Composite parent) {
		this.parent = parent;
	}
	
	@Override
	protected void doRender(Table<T> table) {
		// The viewer, listeners, filter and comparator are bound to the table given on the first
		// render only. Later renders only supply the input.
		if (tableViewer == null) {
			createViewer(table);
		}
		synchronized (this) {
			if (renderingQueued) {
				return;
			}
			renderingQueued = true;
		}
		parent.getDisplay().asyncExec(() -> {
			synchronized (SwtTableRenderer2.this) {
				renderingQueued = false;
			}			
			// The input comes from the table captured by the call that scheduled this task. Calls
			// dropped while it was pending do not change it.
			tableViewer.setInput(table.getTableData());
		});
	}

	private void createViewer(Table<T> table) {
		Composite tableComposite = new Composite(parent, SWT.NONE);
		tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The layout must be installed before createColumns registers each column's
		// ColumnWeightData with it.
		tableColumnLayout = new SwtGridColumnLayout();
		tableComposite.setLayout(tableColumnLayout);
		
		tableViewer = new GridTableViewer(tableComposite, SWT.H_SCROLL
				| SWT.V_SCROLL);
		Grid tableWidget = this.getTableWidget();
		table.setUIObject(tableWidget);
		tableWidget.setHeaderVisible(true);
		tableWidget.setLinesVisible(true);
		tableWidget.setCellSelectionEnabled(table.isCellSelectionEnabled());
		// With hash lookup, JFace finds the item for an element through the element's hashCode and
		// equals.
		tableViewer.setUseHashlookup(true);
		
		createSelectionListener(table);
		createDblClickListener(table);
		
		createColumns(table);
		createContent(table);
		// The filter and comparator are installed only if they are enabled when the viewer is
		// created. Enabling them later has no effect on this viewer.
		if (table.getFilter() != null) {
			createFilter(table);
		}
		if (table.isSortEnabled()) {
			createComparator(table);
		}
		if (table.isTooltipEnabled()) {
			createTooltipSupport(table);
		}
	}

	private void createColumns(Table<T> table) {
		List<Column<T>> columns = table.getTableColumns();
		ListIterator<Column<T>> iterator = columns.listIterator();
		while (iterator.hasNext()) {
			// The index is captured on each pass so that each header listener sorts by its own
			// column.
			int index = iterator.nextIndex();
			Column<T> col = iterator.next();
			GridViewerColumn column = new GridViewerColumn(tableViewer, SWT.NONE);
			column.getColumn().setText(col.getTitle());
			column.setLabelProvider(new SwtColumnLabelProvider<>(col));
			column.getColumn().getCellRenderer().setWordWrap(true);
			int colWidth = col.getMinimumWidth();
			// A minimum of 0 falls back to 100 px. The result serves as the initial width, the
			// minimum width and the layout minimum. Every column has weight 1, so extra space is
			// shared equally.
			if (colWidth == 0) {
				colWidth = DEFAULT_MINIMUM_COLUMN_WIDTH;
			}
			column.getColumn().setWidth(colWidth);
			column.getColumn().setMinimumWidth(colWidth);
			tableColumnLayout.setColumnData(column.getColumn(), new ColumnWeightData(1, colWidth));
			
			if (table.isSortEnabled()) {
				// Headers react to clicks only when sorting was enabled at creation.
				column.getColumn().addListener(SWT.Selection, e->this.changeSort(index));
			}
		}
	}

	private void createTooltipSupport(Table<T> table) {
		ColumnViewerToolTipSupport.enableFor(tableViewer);
	}

	private void createComparator(Table<T> table) {
		tableViewer.setComparator(new ViewerComparator() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public int compare(Viewer viewer, Object e1, Object e2) {
				int v = 0;
				// With no active sort, every pair compares equal.
				if (sortDirection == SWT.NONE || sortCol < 0) {
					return 0;
				}
				if (sortCol >= 0) {
					Column col = table.getTableColumns().get(sortCol); 
					if (col.getSorter() != null) {
						v = col.getSorter().compareEquals((T)e1, (T)e2);
					} else {
						String name1 = getLabel(e1, col);
						String name2 = getLabel(e2, col);
						// Without a column sorter, elements are ordered by their value-provider
						// labels, ignoring case.
						v = name1.compareToIgnoreCase(name2);
					}
				} else {
					v = super.compare(viewer, e1, e2);
				}
				// DOWN keeps the natural order and UP reverses it. The first click on a header
				// therefore sorts ascending, for example "a, b, c", and the second click gives "c,
				// b, a".
				if (sortDirection == SWT.UP) {
					v = -v;
				}
				return v;
			}

			private String getLabel(Object e1, Column col) {
				return col.getValueProvider().getValue(e1);
			}
		});
	}

	private void createFilter(Table<T> table) {
		tableViewer.setFilters(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// The table's filter is looked up on every call, so a replaced filter takes effect
				// on the next refresh.
				return table.getFilter().accept(element);
			}
		});
	}

	private void createContent(Table<T> table) {
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
	}

	public void changeSort(int col) {
		// Example: clicking column 2 sets it to DOWN, clicking again gives UP, and a third click
		// gives NONE. Clicking column 0 next clears the indicator on column 2 and starts column 0
		// at DOWN.
		if (sortCol == col) {
			if (sortDirection == SWT.NONE) {
				sortDirection = SWT.DOWN;
			} else if (sortDirection == SWT.DOWN) {
				sortDirection = SWT.UP;
			} else {
				sortDirection = SWT.NONE;
			}
			tableViewer.getGrid().getColumn(col).setSort(sortDirection);
		} else {
			if (sortCol >= 0) {
				tableViewer.getGrid().getColumn(sortCol).setSort(SWT.NONE);
			}
			sortDirection = SWT.DOWN;
			sortCol = col;
			tableViewer.getGrid().getColumn(col).setSort(sortDirection);
	    }
		// Refreshing runs the comparator again over the current input without changing it.
		tableViewer.refresh();
	}
	
	protected void createSelectionListener(Table<T> table) {
		tableViewer.getControl().addListener(SWT.Selection, e -> {
			IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
			if (selection == null) {
				return;
			}
			// The model receives the whole selection as a list, including multiple elements.
			table.changeSelection(selection.toList());
		});
	}
	
	protected void createDblClickListener(Table<T> table) {
		tableViewer.getControl().addListener(SWT.MouseDoubleClick, e -> {
			IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
			if (selection == null) {
				return;
			}

			// A double-click fires an event only when exactly one element is selected. An empty or
			// multiple selection is ignored.
			if (selection.size() == 1) {
				MouseDblClickEvent<T> event = new MouseDblClickEvent<T>((T) selection.getFirstElement());
				table.fireEvent(event);
			}
		});
	}

	public Grid getTableWidget() {
		return tableViewer.getGrid();
	}

	public Control getTableControl() {
		return tableViewer.getControl();
	}
}

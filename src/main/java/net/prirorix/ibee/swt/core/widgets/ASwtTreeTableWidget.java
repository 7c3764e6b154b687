package net.prirorix.ibee.swt.core.widgets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.prirorix.ibee.core.app.IEventHandler;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.column.IColorProvider;
import net.prirorix.ibee.ui.column.IIconProvider;
import net.prirorix.ibee.ui.common.event.MouseDblClickEvent;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.util.Tuple;
import net.prirorix.ibee.util.misc.IFilter;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class ASwtTreeTableWidget<T> {

	private int sortCol = -1;

	/**
	 * List of the tree table columns as an extension of a Column
	 */
	protected List<Column<T>> columns = new ArrayList<>();

	/**
	 * Direction of sort: 0: none, 1: asc, 2: desc
	 */
	private int sortDirection = 0;
	private int colIndex = 0;

	protected abstract void createContentProvider();

	protected abstract Viewer createViewer(Composite parent);

	private Viewer viewer;
	private IEventHandler<SelectionEvent<T>> selectionHandler;
	private IEventHandler<MouseDblClickEvent<T>> dblClickHandler;
	private IFilter<T> filter;

	public IFilter<T> getFilter() {
		return filter;
	}

	public void setFilter(IFilter<T> filter) {
		this.filter = filter;
	}

	public void setColumns(List<Column<T>> columns) {
		this.columns = columns;
	}

	/**
	 * Adds a column to the tree table
	 * 
	 * @param column Column to add
	 */
	public void addColumn(Column<T> column) {
		this.columns.add(column);
	}

	/**
	 * Gets the column on the specified index
	 * 
	 * @param index Index of the column to get
	 * @return Column on the specified index
	 */
	public Column<T> getColumn(int index) {
		return columns.get(index);
	}

	/**
	 * Creates the tree table
	 * 
	 * @param parent Parent composite
	 */
	public void create(Composite parent) {
		this.viewer = createViewer(parent);
		createColumns();
		createContentProvider();
	}

	/**
	 * Creates all the columns
	 */
	private void createColumns() {
		columns.forEach(col -> createColumn(col));
	}

	/**
	 * Updates the existing columns by completely dispose them and recreates them
	 * again.
	 */
	public void updateColumns() {
		this.clearColumns();
		createColumns();
		this.viewer.getControl().requestLayout();
	}

	/**
	 * Creates a column
	 * 
	 * @param column Column to create
	 */
	protected abstract void createColumn(Column<T> column);

	/**
	 * Clears all existing columns from the tree table viewer. Use
	 * {@link #updateColumns()} to update the existing columns.
	 */
	protected abstract void clearColumns();

	/**
	 * Creates the label provider for a column
	 * 
	 * @param column Column to create the label provider for
	 * @return Label Provider for the column
	 */
	protected CellLabelProvider createLabelProvider(Column<T> column) {
		return new CellLabelProvider() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(ViewerCell cell) {
				T row = (T) cell.getElement();

				cell.setText(column.getValueProvider().getValue(row));
				IColorProvider<T> colorProvider = column.getColorProvider();
				if (colorProvider != null) {
					cell.setForeground(SwtUtil.toSwtColor(colorProvider.getForeground(row)));
					cell.setBackground(SwtUtil.toSwtColor(colorProvider.getBackground(row)));
				}
				IIconProvider<T> iconProvider = column.getIconProvider();
				if (iconProvider != null) {
					Tuple<String, Class<?>> imageInfo = iconProvider.getImage(row);
					cell.setImage(ImageUtil.getImage(imageInfo.first, imageInfo.second));
				}
			}
		};
	}

	/**
	 * Sets the input for the tree table and refreshes the GUI
	 * 
	 * @param rootItem New input of the tree table
	 */
	public void setInput(T rootItem) {
		viewer.setInput(rootItem);
	}

	public int getNextColumnIndex() {
		return ++colIndex;
	}

	public void resetColumnIndex() {
		colIndex = 0;
	}

	/**
	 * Sorts the table by a column. The first click will set a sort with
	 * ascending direction. Clicking again on the same column will toggle the
	 * direction of the sort. Clicking again on the same column will remove the
	 * sort.
	 * 
	 * @param col Index of the column to sort
	 */
	public void sort(int col) {
		if (sortCol == col) {
			// Change the direction
			if (sortDirection == 0) {
				sortDirection = 1;
			} else if (sortDirection == 1) {
				sortDirection = 2;
			} else {
				// Reset the direction
				sortDirection = 0;
			}
		} else {
			// Change column
			sortDirection = 1;
		}
		sortCol = col;
	}

	/**
	 * Gets a list of the selected objects from the tree table
	 * 
	 * @return A list of the selected objects
	 */
	public List<Object> getSelectedObjects() {
		StructuredSelection sel = ((StructuredSelection) viewer.getSelection());
		Iterator<Object> it = sel.iterator();
		List<Object> result = new ArrayList<>();
		while (it.hasNext()) {
			result.add(it.next());
		}
		return result;
	}

	/**
	 * Returns the current column to sort by
	 * 
	 * @return Column to sort by
	 */
	public int getSortColumn() {
		if (sortCol <= columns.size()) {
			return sortCol;
		} else {
			return -1;
		}
	}

	public int getSortDirection() {
		return sortDirection;
	}

	// HANDLER

	protected void createSelectionListener() {
		viewer.getControl().addListener(SWT.Selection, e -> {
			if (selectionHandler == null) {
				return;
			}
			IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			if (selection == null) {
				return;
			}
			Selection<T> sel = new Selection<>();
			selection.forEach(el -> sel.add((T) el));
			selectionHandler.handleEvent(new SelectionEvent<>(sel));
		});
	}

	protected void createDblClickListener() {
		viewer.getControl().addListener(SWT.MouseDoubleClick, e -> {
			if (dblClickHandler == null) {
				return;
			}
			IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
			if (selection == null) {
				return;
			}
			if (selection.size() == 1) {
				MouseDblClickEvent<T> event = new MouseDblClickEvent<>((T) selection.getFirstElement());
				dblClickHandler.handleEvent(event);
			}
		});
	}

	/**
	 * Defines the default handler for selection events
	 * 
	 * @param selectionHandler Selection handler to set
	 */
	public void onSelect(IEventHandler<SelectionEvent<T>> selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	/**
	 * Defines the default handler for double click events
	 * 
	 * @param dblClickHandler Double click handler to set
	 */
	public void onDoubleClick(IEventHandler<MouseDblClickEvent<T>> dblClickHandler) {
		this.dblClickHandler = dblClickHandler;
	}

}

/*
 * Holds the columns, row data, current selection and display flags of a generic table component,
 * and wires its events through the inherited onEvent and fireEvent. Columns are built with
 * createColumn or added directly. The rows are a list owned by the caller. Selection changes made
 * in code fire a SelectionEvent. Handlers registered with onSelect rebuild the selection from each
 * incoming event before passing the event on.
 */
package net.prirorix.ibee.ui.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.prirorix.ibee.core.app.IEventHandler;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.column.IValueProvider;
import net.prirorix.ibee.ui.common.event.MouseDblClickEvent;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.ui.z.renderer.AZComponent;
import net.prirorix.ibee.util.misc.IFilter;

public class Table<T> extends AZComponent {

	protected List<Column<T>> tableColumns;
	protected List<T> tableData;
	/**
	 * Starts empty rather than null, so getSelection and changeSelection can use it before any
	 * event arrives.
	 */
	protected Selection<T> selection = new Selection<>();
	private IFilter<T> filter;
	private boolean tooltipEnabled = true;
	private boolean sortEnabled = true;
	private boolean cellSelectionEnabled = false;
	
	public Table() {
		tableColumns = new ArrayList<Column<T>>();
	}

	public List<Column<T>> getTableColumns() {
		return tableColumns;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in getTableData and
	 * getRowCount.
	 */
	public void setTableData(List<T> data) {
		this.tableData = data;
	}

	public List<T> getTableData() {
		return tableData;
	}

	public void addColumn(Column<T> column) {
		this.tableColumns.add(column);
	}

	public Column<T> createColumn(String title, IValueProvider<T> valueProvider) {
		Column<T> col = new Column<T>();
		col.setTitle(title);
		col.setValueProvider(valueProvider);
		this.addColumn(col);
		return col;
	}
	
	public void removeColumn(Column<T> column) {
		this.tableColumns.remove(column);
	}

	public int getColumnCount() {
		return this.tableColumns.size();
	}

	/**
	 * Reports 0 while no data has been set, instead of failing on the null list.
	 */
	public int getRowCount() {
		if (this.tableData==null) {
			return 0;
		}
		return this.tableData.size();
	}

	/**
	 * Each SelectionEvent replaces the selection with a fresh object holding the event's items
	 * before the listener runs, so the listener already sees the updated getSelection.
	 */
	public void onSelect(IEventHandler<SelectionEvent<T>> listener) {
		this.onEvent(SelectionEvent.class, event -> {
			selection = new Selection<T>();
			selection.addAll(event.getItems());
			listener.handleEvent(event);
		}		
		);
	}

	public void onDoubleClick(IEventHandler<MouseDblClickEvent<T>> listener) {
		this.onEvent(MouseDblClickEvent.class, event->listener.handleEvent(event));
	}

	public Selection<T> getSelection() {
		return selection;
	}

	/**
	 * Wraps the one item in a single-element list, so it takes the same path as the collection
	 * overload.
	 */
	public void changeSelection(T selection) {
		List<T> sel = new ArrayList<T>();
		sel.add(selection);
		this.changeSelection(sel);
	}
	
	public void changeSelection(Collection<T> selection) {
		// Returns without firing when the new items equal the current elements, so repeating an
		// identical call causes no event.
		if (selection==null && this.selection==null) return;
		if (selection!=null && this.selection!=null && selection.equals(this.selection.getElements())) return;
		
		// Updates the stored selection in place before firing, so handlers that read getSelection
		// see the new items.
		this.selection.clear();
		this.selection.addAll(selection);
		
		this.fireEvent(new SelectionEvent<T>(selection));
	}

	public void setFilter(IFilter<T> filter) {
		this.filter = filter;
	}

	public IFilter<T> getFilter() {
		return filter;
	}

	public void resetColumns() {
		this.tableColumns.clear();
	}

	public boolean isCellSelectionEnabled() {
		return cellSelectionEnabled;
	}

	public void setCellSelectionEnabled(boolean cellSelectionEnabled) {
		this.cellSelectionEnabled = cellSelectionEnabled;
	}

	public boolean isTooltipEnabled() {
		return tooltipEnabled;
	}

	public void setTooltipEnabled(boolean tooltipEnabled) {
		this.tooltipEnabled = tooltipEnabled;
	}

	public boolean isSortEnabled() {
		return sortEnabled;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}
}

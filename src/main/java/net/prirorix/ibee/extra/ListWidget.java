/*
 * Shows a list of elements in an SWT table, one row per element and one column per
 * TableStringColumn from setFields, with optional switching between named element lists through a
 * category combo. The setters must run before createContents, which builds the combo if a
 * multi-list exists, then the table and its columns, fills the rows through refresh and highlights
 * rows whose element is in the stored selection. A header click goes through sort, which flips or
 * resets the direction and calls refresh; refresh sorts the current list in place and rebuilds
 * every row.
 */
package net.prirorix.ibee.extra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.swt.core.app.SwtWidget;
import net.prirorix.ibee.ui.table.TableStringColumn;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * a reusable list ui component 
 */
public class ListWidget<T> extends SwtWidget {

	/**
	 * Null until createContents runs, so refresh, sort and getSelection depend on that call having
	 * happened first.
	 */
	private Table table;
	/**
	 * Read only by createContents to highlight rows; getSelection clears and refills this same
	 * object, so a selection returned earlier changes on the next call.
	 */
	private Selection<T> selection = new Selection<T>();
	/**
	 * Kept by reference and sorted in place on each refresh, so the caller's list order changes;
	 * in multi-list mode it is replaced by the chosen category's list.
	 */
	private List<T> elements = new ArrayList<T>();
	private Map<String,List<T>> multiList = null;
	private String multiListCategory = null;
	
	/**
	 * Index into fields; starting at 1 means the first refresh sorts by the second field, and with
	 * only one field sortElements skips sorting because 1 >= 1.
	 */
	private int sortCol = 1;
	// 1 = ascending, 2 = descending
	private int sortDirection = 1;
	private List<TableStringColumn<T>> fields = null;

	public void setElements(List<T> elements) {
		if( elements == null ) {
			this.elements = null;
			return;
		}
		this.elements = elements;
	}
	
	public void setMultiCategory(String category) {
		this.multiListCategory = category;
	}
		
	public void setMultiList(Map<String,List<T>> multiList)
	{
		if( multiList == null ) {
			this.multiList = null;
			return;
		}
		
		this.multiList = multiList;
	}

	/**
	 * The LinkedHashMap keeps insertion order, which becomes the combo order; adding a category
	 * that already exists replaces its list.
	 */
	public void addMultiList(List<T> elements, String category)
	{
		if( this.multiList == null ) {
			this.multiList = new LinkedHashMap<String,List<T>>();
		}
		this.multiList.put(category, elements);
	}

	public void setFields(List<TableStringColumn<T>> fields)
	{
		this.fields = fields;
	}
	
	/**
	 * createFilter runs first because it picks the elements list that refresh then shows, and the
	 * rows must exist before the selection can be matched against them.
	 */
	public void createContents(Composite parent) {

		createFilter(parent);
		createTable(parent);
		refresh();
		if( selection != null ) {
			List<TableItem> selItems = new ArrayList<TableItem>();
			for( TableItem item : table.getItems() ) {
				T el = (T)item.getData();
				if( selection.contains(el) ) {
					selItems.add(item);
				}
			}
			if( selItems.size() > 0 ) {
				table.setSelection(selItems.toArray(new TableItem[selItems.size()]));
				table.showSelection();
			}
		}
	}
	
	private void createFilter(Composite parent) {

		if( multiList == null ) {
			return;
		}
		
		Composite composite = new Composite(parent,SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Combo cmbCategory = new Combo(composite,SWT.READ_ONLY|SWT.NONE);
		for( String category : multiList.keySet() ) {
			cmbCategory.add(category);
		}
		cmbCategory.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				elements = multiList.get(cmbCategory.getText());
				refresh();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// A preset category is used only if it is a key of the map; otherwise the first category
		// is selected.
		if( multiListCategory != null && multiList.containsKey(multiListCategory) ) {
			elements = multiList.get(multiListCategory);
			cmbCategory.setText(multiListCategory);
		}
		else {
			cmbCategory.select(0);
			elements = multiList.get(cmbCategory.getText()); 
		}
	
	}
	
	private void createTable(final Composite parent) {

		table = new Table(parent, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.minimumWidth = 600;
		data.minimumHeight = 200;
		table.setLayoutData(data);
		table.setHeaderVisible(true);
		
		this.createColumns();
	}
	
	public Table getSwtTable() 
	{
		return table;
	}

	private void createColumns() 
	{
		TableLayout layout = new TableLayout();

		for( int index=0; index<fields.size(); index++ ) {
			TableStringColumn<T> field = fields.get(index);
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(field.getHeader());
			layout.addColumnData(new ColumnWeightData(100, true));
			
			final int columnIndex = index;
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					sort(columnIndex);
				}
			});
		}		
		
		// One weight more than the column count is added, so the layout holds fields.size() + 1
		// entries.
		layout.addColumnData(new ColumnWeightData(100, true));
		table.setLayout(layout);
	}
	
	private void sort(int col) {
		// Example: with sortCol 1 ascending, a click on column 1 gives descending, while a click
		// on column 0 gives column 0 ascending.
		if (sortCol == col) {
			if (sortDirection == 1) {
				sortDirection = 2;
			} else {
				sortDirection = 1;
			}
		} else {
			sortDirection = 1;
		}
		sortCol = col;
		// Table columns were created in fields order, so the field index doubles as the column
		// index.
		table.setSortColumn(table.getColumns()[sortCol]);
		table.setSortDirection(sortDirection == 1 ? SWT.UP : SWT.DOWN);
		refresh();
	}

	private void sortElements(List<?extends T> elements) {
		if (elements == null || elements.size() == 0 || sortCol >= fields.size()) {
			return;
		}


		 Collections.sort(elements, new Comparator<T>() {
			@Override
			public int compare(T element1, T element2) {
				TableStringColumn<T> field = fields.get(sortCol);
				if (sortDirection == 1) {
					return field.compareTo(element1, element2);
				} else {
					return field.compareTo(element2, element1);
				}
			}
		});
	}

	public void refresh()
	{
		try {
			// Redraw stays off while the rows are rebuilt and is switched back on in finally, even
			// if building a row throws.
			this.table.setRedraw(false);
			this.table.removeAll();
			this.table.deselectAll();
	
			this.sortElements(this.elements);
			
			for( T e : this.elements ) {
	
				TableItem item = new TableItem(this.table,SWT.NONE);
				String[] text = new String[this.fields.size()];
				for( int i=0; i<this.fields.size(); i++ ) {
					TableStringColumn<T> field = this.fields.get(i);
					text[i] = field.getValue(e);
				}
				item.setText(text);
				item.setData(e);
			}
		}
		finally {
			this.table.setRedraw(true);
		}
	}
	
	public Selection<T> getSelection() {
		this.selection.clear();
		TableItem[] items = this.table.getSelection();
		for( TableItem item : items ) {
			this.selection.add((T)item.getData());
		}
		return this.selection;
	}
	
	public void setSelection(List<T> elements) {
		// Replaces the stored selection; only createContents reads it, so it highlights rows only
		// if set before that call.
		this.selection = new Selection<T>(elements);
	}
	
}

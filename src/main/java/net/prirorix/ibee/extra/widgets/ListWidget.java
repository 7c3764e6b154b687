/*
 * Shows a list of elements as an SWT table, with one row per element and one column per Column,
 * click-to-sort headers and an optional combo that switches between named element lists. Elements,
 * multi-lists, the category and fields are configured before createContents, which builds the
 * combo (only when a multi-list exists), then the table, then fills it. refresh rebuilds every row
 * from elements and sorts that list in place with the current column's sorter. Each row keeps its
 * element as item data, which getSelection and setSelection use to map between rows and elements.
 */
package net.prirorix.ibee.extra.widgets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.swt.core.app.SwtWidget;
import net.prirorix.ibee.ui.column.Column;
import net.prirorix.ibee.ui.column.ISorter;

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

public class ListWidget<T> extends SwtWidget {

	private Table swtTable;

	private List<T> elements = new ArrayList<T>();

	/**
	 * Maps category names to element lists; the map's iteration order becomes the order of entries
	 * in the combo.
	 */
	private Map<String, List<T>> multiList = null;

	private String multiListCategory = null;

	/**
	 * Index into fields of the column used for sorting; starts at 1, so refresh sorts only once
	 * fields has at least two entries and otherwise keeps the list's order.
	 */
	private int sortCol = 1;

	// 1 = ascending, 2 = descending
	private int sortDirection = 1;

	/**
	 * Must be set before createContents, because createColumns, sortElements and refresh all read
	 * it.
	 */
	private List<Column<T>> fields = null;

	public ListWidget() {
	}

	public void setElements(List<T> elements) {
		if (elements == null) {
			this.elements = null;
			return;
		}
		this.elements = elements;
	}

	public void setMultiCategory(String category) {
		this.multiListCategory = category;
	}

	public void setMultiList(Map<String, List<T>> multiList) {
		if (multiList == null) {
			this.multiList = null;
			return;
		}
		this.multiList = multiList;
	}

	public void addMultiList(List<T> elements, String category) {
		if (this.multiList == null) {
			this.multiList = new LinkedHashMap<String, List<T>>();
		}
		// When the map was created here (a LinkedHashMap), a repeated category replaces its list
		// but keeps its earlier position in the combo.
		this.multiList.put(category, elements);
	}

	public void setFields(List<Column<T>> fields) {
		this.fields = fields;
	}

	public void createContents(Composite parent) {

		createFilter(parent);
		createTable(parent);
		refresh();
		// An empty Selection matches no row, so the table starts with nothing selected.
		this.showSelection(new Selection<T>());
	}

	private void showSelection(Selection<T> selection) {
		if (selection == null || swtTable == null) {
			return;
		}
		List<TableItem> selItems = new ArrayList<TableItem>();
		for (TableItem item : swtTable.getItems()) {
			T el = (T) item.getData();
			if (selection.contains(el)) {
				selItems.add(item);
			}
		}
		// When no row matches, the current table selection is kept rather than cleared.
		if (selItems.size() > 0) {
			swtTable.setSelection(selItems.toArray(new TableItem[selItems.size()]));
			this.swtTable.showSelection();
		}
	}

	private void createFilter(Composite parent) {
		if (this.multiList == null) {
			return;
		}
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Combo cmbCategory = new Combo(composite, SWT.READ_ONLY);
		for (String category : multiList.keySet()) {
			cmbCategory.add(category);
		}
		cmbCategory.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The chosen category's list itself becomes elements, not a copy, so the following
				// refresh sorts that stored list in place.
				elements = multiList.get(cmbCategory.getText());

				refresh();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		// A preset category is used only if the map contains it; otherwise the first category is
		// selected and its list shown.
		if (this.multiListCategory != null && this.multiList.containsKey(this.multiListCategory)) {
			this.elements = this.multiList.get(this.multiListCategory);
			cmbCategory.setText(this.multiListCategory);
		}
		else {
			cmbCategory.select(0);
			this.elements = this.multiList.get(cmbCategory.getText());
		}

	}

	private void createTable(Composite parent) {
		swtTable = new Table(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.minimumWidth = 600;
		data.minimumHeight = 200;
		swtTable.setLayoutData(data);
		swtTable.setHeaderVisible(true);

		createColumns();
	}

	public Table getSwtTable() {
		return swtTable;
	}

	private void createColumns() {

		TableLayout layout = new TableLayout();

		for (int index = 0; index < fields.size(); index++) {
			Column<T> field = this.fields.get(index);
			final TableColumn column = new TableColumn(swtTable, SWT.NONE);
			column.setText(field.getTitle());
			layout.addColumnData(new ColumnWeightData(100, true));
			// The loop variable changes on each pass and cannot be captured by the anonymous
			// listener, so each column gets its own final copy of its index.
			final int indexF = index;
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					sort(indexF);
				}
			});
		}
		layout.addColumnData(new ColumnWeightData(100, true));
		swtTable.setLayout(layout);
	}

	private void sort(int col) {
		// Clicking the current sort header flips the direction, while a different header starts
		// ascending. For example, column 1 ascending clicked again becomes descending, and
		// clicking column 0 then gives column 0 ascending.
		if (sortCol == col) {
			if (sortDirection == 1) {
				sortDirection = 2;
			}
			else {
				sortDirection = 1;
			}
		}
		else {
			sortDirection = 1;
		}
		this.sortCol = col;

		swtTable.setSortColumn(swtTable.getColumns()[sortCol]);
		swtTable.setSortDirection(sortDirection == 1 ? SWT.UP : SWT.DOWN);

		refresh();
	}

	private void sortElements(List<? extends T> elements) {
		// sortCol can point past the last column, since it starts at 1; in that case the list
		// keeps its current order.
		if (elements == null || elements.size() == 0 || sortCol >= this.fields.size()) {
			return;
		}
		Column<T> field = this.fields.get(sortCol);
		final ISorter<T> sorter = field.getSorter();
		if (sorter != null) {
			// Sorts the caller's list in place, so the list given to setElements or held in
			// multiList is reordered.
			Collections.sort(elements, new Comparator<T>() {

				@Override
				public int compare(T element1, T element2) {
					if (sortDirection == 1) {
						return sorter.compareEquals(element1, element2);
					}
					// Descending order swaps the arguments instead of negating the sorter's
					// result.
					return sorter.compareEquals(element2, element1);
				}
			});
		}

	}

	public void refresh() {
		try {
			// Redraw is switched off while rows are rebuilt and switched back on in finally, which
			// also covers the early return for a null list.
			swtTable.setRedraw(false);
			swtTable.removeAll();
			swtTable.deselectAll();
			sortElements(this.elements);
			if (elements == null) {
				return;
			}
			for (T e : elements) {
				TableItem item = new TableItem(swtTable, SWT.NONE);
				String[] text = new String[this.fields.size()];
				for (int i = 0; i < this.fields.size(); i++) {
					Column<T> field = this.fields.get(i);
					// Each cell's text comes from its column's getValue, and setData keeps the
					// element so selections map back to it.
					text[i] = field.getValue(e);
				}
				item.setText(text);
				item.setData(e);
			}

		}
		finally {
			swtTable.setRedraw(true);
		}

	}

	public Selection<T> getSelection() {
		Selection<T> selection = new Selection<T>();
		TableItem[] items = swtTable.getSelection();
		for (TableItem item : items) {
			selection.add((T) item.getData());
		}
		return selection;
	}

	/**
	 * Rows whose element is in the list get selected; if none match, the existing selection stays.
	 */
	public void setSelection(List<T> elements) {
		showSelection(new Selection<T>(elements));
	}
}

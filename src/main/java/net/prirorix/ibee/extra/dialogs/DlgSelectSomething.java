/*
 * Lists elements in a table with one column per IProperty and lets the user select one row or
 * check several. Optional filters, a category combo that switches between element lists, sortable
 * columns and a select-all checkbox support the choice. createContents first reconciles the preset
 * selection with the elements, then builds the filter strip, the checkbox, the table and the
 * buttons. refresh rebuilds the rows from the filtered, sorted elements and restores checks or row
 * selection from the shared Selection. Table, combo and checkbox events update that Selection, and
 * the done button is enabled only while something is selected.
 */
package net.prirorix.ibee.extra.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.property.IProperty;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.swt.core.dialog.ADialog;
import net.prirorix.ibee.swt.extra.property.SwtPropertyFilter;
import net.prirorix.ibee.util.misc.IFilter;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DlgSelectSomething<T> extends ADialog {

	/**
	 * Holds the chosen elements apart from the table rows, so choices survive filtering and
	 * sorting; only the handlers that clear the selection discard them.
	 */
	protected Selection<T> selection = new Selection<>();;
	
	private Table table;
	private Combo cmbCategory;

	private List<? extends T> elements;
	/**
	 * Maps a category name to its element list; when set, createContents takes elements from it
	 * instead of from setElements.
	 */
	private Map<String, List<? extends T>> multiList = null;
	private String multiListCategory = null;

	private boolean multiSelection = true;

	private boolean preselectAll = false;

	protected Button btnSelectAll;

	private int sortCol = 0;
	// 1 = ascending, 2 = descending
	private int sortDirection = 1;
	
	private boolean showHeaders = true;

	// filter
	boolean filterEnabled = true;
	/**
	 * A row is shown only when every filter accepts its element.
	 */
	List<IFilter<? super T>> filters = new ArrayList<>();
	/**
	 * Must be non-null by the time the table is built, either set by the caller or filled by the
	 * createFields hook.
	 */
	protected List<IProperty<?, ? super T>> fields = null;

	public void addFilter(IFilter<T> filter) {
		filters.add(filter);
	}

	public void setShowHeaders(boolean value) {
		this.showHeaders = value;
	}
	
	public void setMultiSelection(boolean value) {
		this.multiSelection = value;
	}
	
	public boolean isPreselectAll() {
		return preselectAll;
	}

	public void setPreselectAll(boolean preselectAll) {
		this.preselectAll = preselectAll;
	}

	public DlgSelectSomething(Shell parent, String title) {
		super(parent, title);
		super.setDoPack(false);
		super.setDoneButtonName("Select");
	}

	public void setElements(List<? extends T> elements) {
		if (elements == null) {
			this.elements = null;
			return;
		}
		this.elements = elements;
	}
	
	public void setMultiCategory(String category) {
		this.multiListCategory = category;
	}

	public void setMultiList(Map<String, List<? extends T>> multiList) {
		if (multiList == null) {
			this.multiList = null;
			return;
		}
		this.multiList = multiList;
	}
	

	public void addMultiList(List<? extends T> elements, String category) {
		if (multiList == null) {
			this.multiList = new LinkedHashMap<>();
		}
		multiList.put(category, elements);
	}

	public void addField(IProperty<?, ? super T> field) {
		if(fields==null) {
			fields = new ArrayList<>();
		}
		fields.add(field);
	}
	
	public void setFields(List<IProperty<?, ? super T>> fields) {
		this.fields = fields;
	}
	
	@Override
	public void createContents(Composite parent) {

		// Runs first so that elements and selection are settled before any widget reads them;
		// elements or multiList must be set by now, or the filtering that follows fails on null.
		prepareDataAndFlags();

		if(fields==null) {
			createFields();
		}
		if (filterEnabled) {
			createFilter(parent);
		}
		if (multiSelection) {
			createSelectAllCheckbox(parent);
		}

		createTable(parent);
		createCtrl(parent);
		this.refresh();
	}

	private void prepareDataAndFlags() {
		if (selection == null) {
			selection = new Selection<>();
		}

		if (multiList != null) {
			if (multiListCategory == null || !multiList.containsKey(multiListCategory)) {
				// Falls back to the first category in map order, so the map must hold at least one
				// entry.
				multiListCategory = multiList.keySet().iterator().next();
			}
	
			elements = multiList.get(multiListCategory);
		}

		// Single selection turns off preselect-all and drops a preset of several elements, because
		// only one row can be highlighted; a preset of one element is kept.
		if (!multiSelection) {
			preselectAll = false;
			if (selection.size() > 1) {
				selection.clear();
			}
		}

		// Example: with elements A, B, C and a preset of {A, D}, the filter below leaves {A}; with
		// preselectAll the result is {A, B, C}.
		if (preselectAll) {
			selection=new Selection<T>(elements);
		}
		// retain elements from selection that are found in elements
		selection.filter((e) -> elements.contains(e));
	}

	// hook for subclasses that provide their own columns
	protected void createFields() {
		
		
		
	}

	private void createFilter(Composite parent) {
		int hSpan=1;
		// The combo gets its own grid column, so the strip has two columns when categories exist
		// and one when they don't.
		if(multiList!=null) {
			hSpan++;
		}
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(hSpan, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if(multiList!=null) {
			cmbCategory = new Combo(composite, SWT.READ_ONLY);
			for(String category : multiList.keySet()) {
				cmbCategory.add(category);
			}
			cmbCategory.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Switching category replaces elements and clears the selection, because the
					// chosen elements belong to the previous list.
					elements = multiList.get(cmbCategory.getText());
					selection.clear();
					refresh();
				}
			});
			if(multiListCategory!=null && multiList.containsKey(multiListCategory)) {
				cmbCategory.setText(multiListCategory);
			}
			else {
				cmbCategory.select(0);
			}
		}
		
		SwtPropertyFilter filter = new SwtPropertyFilter();
		filter.createFilter(composite, this, fields, filters);
	}

	private void createSelectAllCheckbox(Composite parent) {
		btnSelectAll = new Button(parent, SWT.CHECK);
		btnSelectAll.setText("Select All Currently Displayed");
		btnSelectAll.setSelection(preselectAll);
		btnSelectAll.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Acts only on the rows that pass the filters: checking adds them without
				// duplicates, and unchecking removes them. Selected elements hidden by a filter
				// are left as they are.
				if (btnSelectAll.getSelection()) {
					getCurrentlyShownElements().forEach((el) -> {
						if (!selection.contains(el)) {
							selection.add(el);
						}
					});
				} else {
					selection.removeAll(getCurrentlyShownElements());
				}
				refresh();
				table.setFocus();
			}
		});
	}

	private void createTable(Composite parent) {
		int style = SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL;

		if (multiSelection) {
			style = style | SWT.CHECK;
		}

		table = new Table(parent, style);
		GridData data = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(data);

		table.setHeaderVisible(showHeaders);

		// In single mode the selection mirrors the highlighted rows. In check mode only checkbox
		// toggles (detail SWT.CHECK) change it, so clicking a row's text does not.
		table.addListener(SWT.Selection, (event) -> {
			if (!multiSelection) {
				// selection changed
				selection.clear();
				for (TableItem item : table.getSelection()) {
					selection.add((T) item.getData());
				}
			} else {
				// somebody toggled a checkbox
				if (event.item == null) {
					return;
				}
				if (event.detail == SWT.CHECK) {
					boolean selected = ((TableItem) event.item).getChecked();
					T el = (T) event.item.getData();
					if (selected) {
						selection.add(el);
					} else {
						selection.remove(el);
					}

					updateAllSelectedBtn();
				}
			}

			updateDoneBtn();
		});

		createColumns();
	}

	private void updateDoneBtn() {
		// Done is disabled whenever nothing is selected; prepareDone applies the same test.
		btnDone.setEnabled(selection.isEmpty() ? false : true);
	}

	private void createColumns() {
		TableLayout layout = new TableLayout();

		for (int index = 0; index < fields.size(); index++) {
			IProperty<?, ? super T> field = fields.get(index);
			TableColumn column = new TableColumn(table, SWT.NONE);
			if (showHeaders) {
				column.setText(field.getName());
			}

			// A single column gets weight 200 and cannot be resized; several columns share an
			// equal weight of 100 and can be resized.
			if (fields.size()>1) {
				layout.addColumnData(new ColumnWeightData(100, true));
			} else {
				layout.addColumnData(new ColumnWeightData(200, false));
			}

			final int indexF = index;
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					sort(indexF);
				}
			});
		}

		table.setLayout(layout);
	}

	/**
	 * Clicking the current sort column flips the direction, and a different column starts
	 * ascending. Because sortCol starts at 0, the first click on column 0 sorts descending, while
	 * the first click on column 1 sorts ascending.
	 */
	private void sort(int col) {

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
		table.setSortColumn(table.getColumns()[sortCol]);
		table.setSortDirection(sortDirection == 1 ? SWT.UP : SWT.DOWN);
		refresh();
	}

	/**
	 * Sorts in place; callers pass the fresh list built by getCurrentlyShownElements, so the
	 * caller's element list keeps its own order.
	 */
	private List<? extends T> sortElements(List<? extends T> elements) {
		if (elements.isEmpty()) {
			return elements;
		}

		Collections.sort(elements, new Comparator<T>() {
			@Override
			public int compare(T element1, T element2) {
				IProperty<?, ? super T> field = fields.get(sortCol);
				return compareFieldValues(element1, element2, field);
			}
		});

		return elements;
	}

	private <U> String getFieldValueAsString(T element1, IProperty<U, ? super T> field) {
		return field.toString(field.getValue(element1));
	}

	/**
	 * Descending order swaps the arguments instead of negating the result.
	 */
	private <U> int compareFieldValues(T element1, T element2, IProperty<U, ? super T> field) {
		if (sortDirection == 1) {
			return field.compareTo(field.getValue(element1), field.getValue(element2));
		} else {
			return field.compareTo(field.getValue(element2), field.getValue(element1));
		}
	}

	@Override
	public void refresh() {
		try {
			// Redraw is turned off while rows are rebuilt and turned back on in finally, so an
			// exception cannot leave the table without redraw.
			table.setRedraw(false);
			table.removeAll();
			table.deselectAll();// we want to set our own selection
	
			for (T e : sortElements(getCurrentlyShownElements())) {
				TableItem item = new TableItem(table, SWT.NONE);
				String[] text = new String[fields.size()];
				for (int i = 0; i < fields.size(); i++) {
					IProperty<?, ? super T> field = fields.get(i);
					text[i] = getFieldValueAsString(e, field);
				}
				item.setText(text);
				item.setData(e);
	
				item.setForeground(getForecolor(e));
				item.setBackground(getBackcolor(e));
	
			}
	
			// Check mode shows the selection as checkboxes and single mode as highlighted rows;
			// both match rows to the selection by the element stored with setData.
			if (multiSelection) {
				for (TableItem item : table.getItems()) {
					boolean selected = selection.contains(item.getData());
					item.setChecked(selected);
				}
			} else {
				List<TableItem> sel = new ArrayList<>();
				for (TableItem item : table.getItems()) {
					if (selection.contains(item.getData())) {
						sel.add(item);
					}
				}
				table.setSelection(sel.toArray(new TableItem[sel.size()]));
			}
	
			updateAllSelectedBtn();
		}
		finally {
			table.setRedraw(true);
		}
		updateDoneBtn();
	}

	/**
	 * The box is checked only when at least one row is shown and all shown rows are selected. With
	 * three rows shown and two selected, or with no rows shown, it stays unchecked.
	 */
	private void updateAllSelectedBtn() {
		if(!multiSelection || btnSelectAll==null) {
			return;
		}
		
		boolean allSelected = true;
		boolean isEmpty = true;
		for (T e : sortElements(getCurrentlyShownElements())) {
			isEmpty = false;
			boolean selected = selection.contains(e);
			if (!selected) {
				allSelected = false;
			}
		}
		btnSelectAll.setSelection(allSelected && !isEmpty);
	}

	private List<T> getCurrentlyShownElements() {
		List<T> res = new ArrayList<>();
		for (T e : elements) {
			boolean toShow = true;
			for (IFilter<? super T> filter : this.filters) {
				if (!filter.accept(e)) {
					toShow = false;
					break;
				}
			}
			if (toShow) {
				res.add(e);
			}
		}
		return res;
	}

	/**
	 * Hooks for subclasses; returning null keeps the table's default colours.
	 */
	protected Color getForecolor(T e) {
		return null;
	}
	
	protected Color getBackcolor(T e) {
		return null;
	}

	public Selection<T> getSelection() {
		return selection;
	}

	public List<T> getSelectedElements() {
		return selection.getElements();
	}

	@Override
	public boolean prepareDone() {
		return !selection.isEmpty();
	}

	/**
	 * Clears the existing Selection object before replacing it, so a reference obtained earlier
	 * from getSelection ends up empty. With null, the selection stays empty.
	 */
	public void setSelection(List<? extends T> elements) {
		selection.clear();
		if (elements != null) {
			selection = new Selection<>(elements);
		}
	}

	public void enableFilter(boolean value) {
		filterEnabled = value;
	}

}

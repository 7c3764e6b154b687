/*
 * Shows a modal dialog that lists elements in a table, with one column per ElementColumn, so the
 * user can pick one or more of them. Before createContents runs, callers supply the data with
 * setElements or setMultiList/addMultiList, and may also call setFields, addFilter and
 * setSelection; createContents then builds the optional category combo and quick filter, the
 * optional Select All checkbox and the table, and calls refresh. refresh sorts the current list,
 * drops elements that any filter rejects and refills the table. prepareDone copies the chosen rows
 * into the list that getSelection returns. The Done button is disabled after every refresh and is
 * enabled again by a row selection, the checkbox or a restored selection.
 */
package net.prirorix.ibee.extra.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.filter.IElementFilter;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.extra.widgets.ElementColumnFilter;
import net.prirorix.ibee.swt.core.dialog.ADialog;
import net.prirorix.ibee.ui.table.ElementColumn;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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

public class DlgSelectElementFromList extends ADialog {

	private Table table;
	/**
	 * Holds the elements to preselect when the dialog opens and, after prepareDone, the chosen
	 * elements; setSelection stores the caller's list object itself, so prepareDone clears and
	 * refills that same list.
	 */
	private List<IElement> selection = new ArrayList<IElement>();
	private List<? extends IElement> elements;
	/**
	 * Maps a category name to its element list; when non-null, createContents loads the list for
	 * multiListCategory into elements, and the category combo switches between lists.
	 */
	private Map<String,List<? extends IElement>> multiList = null;
	private String multiListCategory = null;
	private boolean selectAll = false;
	/**
	 * -1 means no column chosen yet, so sortElements leaves the list in its given order.
	 */
	private int sortCol = -1;
	// 1 = ascending, 2 = descending
	private int sortDirection = 1;
	/**
	 * When false, no ElementColumnFilter is created, so only filters added through addFilter
	 * apply.
	 */
	boolean filterEnabled = true;
	/**
	 * Controls both the SWT.MULTI table style and whether the Select All checkbox is shown.
	 */
	boolean multiSelection = true;
	
	public void setMultiSelection(boolean value) {
		multiSelection = value;
	}
	
	private List<ElementColumn> fields = null;
	List<IElementFilter<IElement>> filters = new ArrayList<IElementFilter<IElement>>();

	public DlgSelectElementFromList(Shell parent, String title) {
		super(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, title);
		super.setDoPack(false);
		super.setDoneButtonName("Done");
	}
	
	public void setElements(List<? extends IElement> elements) {
		if (elements==null) {
			this.elements = null;
			return;
		}
		this.elements = elements;
	}
	
	public void addFilter(IElementFilter<IElement> filter) {
		this.filters.add(filter);
	}
	
	public void setMultiCategory(String category) {
		this.multiListCategory = category;
	}
	
	public void setMultiList(Map<String, List<? extends IElement>> multiList) {
		if (multiList==null) {
			this.multiList = null;
			return;
		}
		this.multiList = multiList;
	}
	
	/**
	 * Creates a LinkedHashMap on first use, so categories keep the order they were added in;
	 * adding a category a second time replaces its list.
	 */
	public void addMultiList(List<? extends IElement> elements, String category) {
		if (this.multiList==null) {
			this.multiList = new LinkedHashMap<>();
		}
		this.multiList.put(category, elements);
	}
	
	public void setFields(List<ElementColumn> fields) {
		this.fields = fields;
	}

	@Override
	public void createContents(Composite parent) {
		// Falls back to the default Name and Label columns when setFields was not called.
		if (fields==null) {
			createFields();
		}
		if (multiList!=null) {
			// Uses the first category when none was set or the set one is unknown; for example,
			// with categories A and B and category C set, A is shown. multiList must hold at least
			// one entry, because next() on an empty key set throws.
			if (multiListCategory==null || !multiList.containsKey(multiListCategory)) {
				multiListCategory = multiList.keySet().iterator().next();
			}
			elements = multiList.get(multiListCategory);
		}
		if (this.filterEnabled) {
			createQuickFilter(parent);
		}
		if (this.multiSelection) {
			createSelectAllCheckbox(parent);
		}
		createTable(parent);
		this.createCtrl(parent);
		
		refresh();
		
		// set selection if there is one
		if (selection != null) {
			// Matches rows to the preselected elements with contains, so equals decides the match;
			// elements hidden by a filter cannot be preselected. Done is re-enabled here because
			// refresh has just disabled it.
			List<TableItem> selItems = new ArrayList<TableItem>();
			for (TableItem item : table.getItems()) {
				IElement e = (IElement)item.getData();
				if (selection.contains(e)) {
					selItems.add(item);
				}
			}
			if (selItems.size() > 0) {
				this.table.setSelection(selItems.toArray(new TableItem[selItems.size()]));
				this.table.showSelection();
				this.btnDone.setEnabled(true);
			}
		}

	}

	private void createQuickFilter(Composite parent) {
		int hSpan = 1;
		// Uses a second grid column for the category combo only when there are several lists.
		if (multiList!=null) {
			hSpan++;
		}
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(hSpan, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// create multiList if required
		if (multiList!=null) {
			Combo cmbCategory = new Combo(composite, SWT.READ_ONLY);
			for (String category : multiList.keySet()) {
				cmbCategory.add(category);
			}
			cmbCategory.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Switching category replaces elements with that category's list; the current
					// filter patterns and sort column still apply in refresh.
					elements = multiList.get(cmbCategory.getText());
					refresh();
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			cmbCategory.setText(multiListCategory);
		}
		
		ElementColumnFilter filter = new ElementColumnFilter();
		// The filter widget appends its own predicate to filters and calls this dialog's refresh
		// whenever its text changes.
		filter.createFilter(composite, this, fields, filters);
	}

	private void createSelectAllCheckbox(Composite parent) {

		// Create the checkbox
		final Button checkBox = new Button(parent, SWT.CHECK); 
		checkBox.setText("Select All Elements");

		// Register the Button with a selection listener
		checkBox.addSelectionListener(
				new org.eclipse.swt.events.SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						// Only sets the flag that prepareDone reads; unchecking does not disable
						// Done again.
						if (!checkBox.getSelection()) { 
							checkBox.setSelection(false); 
							selectAll=false;
						} else { 
							checkBox.setSelection(true); 
							selectAll=true;
							btnDone.setEnabled(true);
						} 
					}
				}
				);
	}

	private void createTable(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableColumnLayout layout = new TableColumnLayout();
		composite.setLayout(layout);

		int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL;
		if (this.multiSelection) {
			style = style | SWT.MULTI;
		}
		this.table = new Table(composite, style);
		this.createColumns(layout);
		
		this.table.setHeaderVisible(true);
		table.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				btnDone.setEnabled(true);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	protected void createFields() {
		ElementColumn fName = new ElementColumn("Name", "name");
		ElementColumn fLabel = new ElementColumn("Label", "label");
		
		this.fields = new ArrayList<ElementColumn>();
		this.fields.add(fName);
		this.fields.add(fLabel);
		
	}
	
	private void createColumns(TableColumnLayout layout) {
		for (int index=0;index<this.fields.size();index++) {
			ElementColumn field = this.fields.get(index);
			TableColumn column = new TableColumn(this.table, SWT.NONE);
			column.setText(field.getHeader());
			layout.setColumnData(column, new ColumnWeightData(1, true));
			int indexF = index;
			// indexF is a per-iteration copy because the anonymous listener can only capture an
			// effectively final variable.
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					sort(indexF);
				}
			});
		}
	}
	
	/**
	 * Clicking the sorted column again toggles between ascending and descending, and a new column
	 * always starts ascending: click column 0 for ascending, click it again for descending, then
	 * click column 1 for ascending.
	 */
	private void sort(int col) {
		if (this.sortCol==col) {
			// toggle
			if (this.sortDirection==1) {
				this.sortDirection = 2;
			} else {
				this.sortDirection = 1;
			}
		} else {
			this.sortDirection = 1;
		}
		this.sortCol = col;
		this.table.setSortColumn(this.table.getColumns()[this.sortCol]);
		this.table.setSortDirection(this.sortDirection==1 ? SWT.UP : SWT.DOWN);
		refresh();
	}	
	
	/**
	 * Sorts the passed list in place, which is the list given by the caller, so the caller's order
	 * changes too; the comparator reads sortCol and sortDirection on each comparison.
	 */
	private void sortElements(List<? extends IElement> elements) {
		if (elements.size()==0 || this.sortCol == -1) {
			return;
		}

		Collections.sort(elements, new Comparator<IElement>() {

			@Override
			public int compare(IElement element1, IElement element2) {
				ElementColumn field = fields.get(sortCol);
				if (sortDirection == 1) {
					return field.compareTo(element1, element2);
				} else {
					return field.compareTo(element2, element1);
				}
			}
			
		});
	}

	@Override
	public void refresh() {
		try {
			// Redraw stays off while rows are rebuilt, and finally turns it back on even if a
			// filter or column throws.
			table.setRedraw(false);
			table.removeAll();
			table.deselectAll();
			this.sortElements(elements);
			// An element is shown only if every filter returns true; the first false skips it
			// without asking the remaining filters.
			for (IElement e : elements) {
				boolean skip = false;
				for (IElementFilter<IElement> filter : this.filters) {
					if (!filter.filter(e)) {
						skip = true; 
						break;
					}
				}
				if (skip) {
					continue;
				}
				TableItem item = new TableItem(table, SWT.NONE);
				String[] text = new String[this.fields.size()];
				for (int i=0;i<this.fields.size();i++) {
					ElementColumn field = this.fields.get(i);
					text[i] = field.getValue(e);
				}
				item.setText(text);
				item.setData(e);
				// Both hooks return null here, which keeps the table's default colors; subclasses
				// override them to color rows.
				item.setForeground(this.getForecolor(e));
				item.setBackground(this.getBackcolor(e));
			}			
		} finally {
			table.setRedraw(true);
		}
		// removeAll also cleared the selection, so Done stays disabled until the user selects
		// again; this includes refreshes caused by typing in the filter.
		super.btnDone.setEnabled(false);
	}
	
	protected Color getForecolor(IElement e) {
		return null;
	}
	
	protected Color getBackcolor(IElement e) {
		return null;
	}


	public List<IElement> getSelection() {return selection;}
	@Override
	public boolean prepareDone() {
		TableItem[] selected = table.getSelection();
		selection.clear();
		for (TableItem item : selected) {
			selection.add((IElement)item.getData());
		}
		
		// Select All replaces the row selection with every row now in the table, meaning only
		// elements that pass the filters; it returns true even if the table is empty.
		if (selectAll) {
			TableItem[] allItems = table.getItems();
			selection.clear();
			for (TableItem item : allItems) {
			selection.add((IElement)item.getData());
		    }	
			
			return true;
		}
		
		if (selection.size()>0) {
			return true;
		}
		return false;
	}

	public void setSelection(List<IElement> element) {
		this.selection = element;
	}

	public void enableFilter(boolean value) {
		this.filterEnabled = value;
	}

}

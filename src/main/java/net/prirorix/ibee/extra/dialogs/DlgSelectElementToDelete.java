/*
 * Builds a modal dialog that lists model elements in a table so the user can pick the ones to
 * delete. Callers supply one element list or several named lists, plus any extra filters, columns
 * and a preselection, before createContents builds the filter row, the "remove all" checkbox, the
 * table and the buttons. Each filter edit, category switch or header click calls refresh, which
 * sorts the current list in place, drops elements any filter rejects, rebuilds the rows and
 * disables Delete. done then copies the chosen rows into the selection list that getSelection
 * returns.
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
import net.prirorix.ibee.swt.core.dialog.ADialog;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.CheckboxField;
import net.prirorix.ibee.ui.app.UiPart;
import net.prirorix.ibee.ui.table.ElementColumn;
import net.prirorix.ibee.util.string.Pattern_Util;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class DlgSelectElementToDelete extends ADialog {

	private Table table;
	/**
	 * Holds the elements to preselect when the dialog opens and, after done, the chosen ones; done
	 * clears and refills this same list object.
	 */
	private List<IElement> selection = new ArrayList<IElement>();
	/**
	 * The list currently shown; with a multi list it is the active category's list, and refresh
	 * reorders it in place.
	 */
	private List<? extends IElement> elements;
	/**
	 * Maps category names to element lists; when built through addMultiList it keeps insertion
	 * order, so the combo and the first-category fallback follow the order of the add calls.
	 */
	private Map<String,List<? extends IElement>> multiList = null;
	private String multiListCategory = null;

	private Text nameFilter;
	private Text labelFilter;
	private Text typeFilter;
	private CheckboxField checkbox;
	private boolean remove_all = false;

	/**
	 * -1 means no sorting yet; otherwise the index into fields of the column last clicked.
	 */
	private int sortCol = -1;
	private int sortDirection = 1; // 1=asc, 2=desc

	/**
	 * When false, no filter row is built and defaultFilter is never added, so only filters from
	 * addFilter apply.
	 */
	boolean filterEnabled = true;
	boolean multiSelection = true;

	public void setMultiSelection(boolean value) {
		this.multiSelection = value;
	}

	

	private List<ElementColumn> fields = null;

	/**
	 * An element is shown only if every filter here accepts it.
	 */
	List<IElementFilter<IElement>> filters = new ArrayList<>();
	/**
	 * Matches the element type name and the name and label attributes against the three text boxes
	 * with wildcard matching, rejecting at the first mismatch; it reads those widgets, so it can
	 * only run after createFilter has made them.
	 */
	IElementFilter<IElement> defaultFilter = new IElementFilter<IElement>() {
		@Override
		public boolean filter(IElement model_element) {

			if (!Pattern_Util.wildCardMatch(model_element.giGetElementType()
					.getName(), typeFilter.getText())) {
				return false;
			}

			if (!Pattern_Util.wildCardMatch(
					model_element.giGetAttribute("name"),
					nameFilter.getText())) {
				return false;
			}

			if (!Pattern_Util.wildCardMatch(
					model_element.giGetAttribute("label"),
					labelFilter.getText())) {
				return false;
			}

			return true;
		}
	};

	/**
	 * Turns off packing and labels the done button "Delete".
	 */
	public DlgSelectElementToDelete(Shell parent, String title) {
		super(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, title);
		super.setDoPack(false);
		super.setDoneButtonName("Delete");
	}



	/**
	 * Either this list or a multi list must be set before createContents, because refresh iterates
	 * elements.
	 */
	public void setElements(List<? extends IElement> elements) {
		if (elements == null) {
			this.elements = null;
			return;
		}
		this.elements = elements;
	}

	public void addFilter(IElementFilter<IElement> filter) {
		filters.add(filter);
	}

	public void setMultiCategory(String category) {
		multiListCategory = category;
	}

	public void setMultiList(Map<String,List<? extends IElement>> multi_list) {
		if (multi_list == null) {
			multiList = null;
			return;
		}
		this.multiList = multi_list;
	}

	/**
	 * Creates the ordered map on the first call; adding a category name a second time replaces its
	 * earlier list.
	 */
	public void addMultiList(List<? extends IElement> elements, String category) {
		if (multiList == null) {
			multiList = new LinkedHashMap<>();
		}
		multiList.put(category, elements);
	}

	public void setFields(List<ElementColumn> fields) {
		this.fields = fields;
	}

	/**
	 * The order matters: elements must be resolved before refresh, the table must exist before
	 * refresh fills it, and refresh disables Delete, so the preselection below re-enables it
	 * afterwards.
	 */
	public void createContents(Composite parent) {
		if (filterEnabled) {
			createFilter(parent);
		} else if (multiList != null) {
			if (multiListCategory != null && multiList.containsKey(multiListCategory)) {
				elements = multiList.get(multiListCategory);
			} else {
				// With no usable category name this takes the first map value; an empty map makes
				// next() throw NoSuchElementException.
				elements = multiList.values().iterator().next();
			}
		}

		createRemoveCheckbox(parent);
		createTable(parent);
		createCtrl(parent);
		
		refresh();
		// Rows are matched with contains, so equality decides, and only elements that passed the
		// filters can be preselected.
		if (this.selection != null) {
			List<TableItem> selItems = new ArrayList<TableItem>();
			for (TableItem item : table.getItems()) {
				IElement e = (IElement) item.getData();
				if (this.selection.contains(e)) {
					selItems.add(item);
				}
			}
			if (selItems.size() > 0) {
				table.setSelection(selItems.toArray(new TableItem[selItems
						.size()]));
				table.showSelection();
				btn_done.setEnabled(true);
			}
		}
	}

	

	

	private void createFilter(Composite parent) {
		filters.add(defaultFilter);
		Image img;
		// Seven cells: the filter icon plus three label/text pairs; the category combo adds an
		// eighth.
		int h_span = 7;

		if (multiList != null) {
			h_span += 1;
		}
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(h_span, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		if (multiList != null) {
			final Combo cmb_category = new Combo(composite, SWT.READ_ONLY);
			for (String category : multiList.keySet()) {
				cmb_category.add(category);	
			}
			cmb_category.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Switching category swaps the list and rebuilds the rows with the current
					// filter texts.
					elements = multiList.get(cmb_category.getText());
					refresh();
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			// A preset category that exists is shown; otherwise the first combo entry is chosen
			// and its list loaded.
			if (this.multiListCategory != null && multiList.containsKey(multiListCategory)) {
				elements = multiList.get(multiListCategory);
				cmb_category.setText(multiListCategory);
			}
			else {
				cmb_category.select(0);
				elements = multiList.get(cmb_category.getText());
			}
		}

		img = ImageUtil.getBitmapImage("/img/ui/icon_filter16x16.png",UiPart.class);
		Label btn = new Label(composite, SWT.NONE);
		btn.setImage(img);

		new Label(composite, SWT.NONE).setText("Type");
		typeFilter = new Text(composite, SWT.SEARCH);
		typeFilter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		typeFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				refresh();
			}
		});
		new Label(composite, SWT.NONE).setText("Name");

		nameFilter = new Text(composite, SWT.SEARCH);
		nameFilter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		nameFilter.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				refresh();
			}
		});

		new Label(composite, SWT.NONE).setText("Label");

		labelFilter = new Text(composite, SWT.SEARCH);
		labelFilter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		labelFilter.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				refresh();
			}
		});

        

    }
  
	@Override
    protected void createCtrl(Composite parent) {
        Composite composite_ctrl = new Composite(parent, SWT.NONE);
        GridData grid_data = new GridData(GridData.FILL_HORIZONTAL);
        composite_ctrl.setLayoutData(grid_data);
        composite_ctrl.setLayout(new GridLayout(2, false));
        
        // performCancel button
        if ( m_btn_cancel_name != null && m_btn_cancel_name.length() > 0 ) { 
	        btn_cancel = new Button(composite_ctrl, SWT.NONE);
	        btn_cancel.setText(m_btn_cancel_name);
	        
	        
	        btn_cancel.addSelectionListener( new SelectionListener() {
	            public void widgetSelected(SelectionEvent arg0) {
	                performDialogCancel();
	            }
	            public void widgetDefaultSelected(SelectionEvent arg0) {
	            }
	        });
        }
        
       
        
        
        // performDelete button
        if ( m_btn_done_name != null && m_btn_done_name.length() > 0 ) {
            btn_done = new Button(composite_ctrl, SWT.NONE);
            grid_data = new GridData(GridData.HORIZONTAL_ALIGN_END);
            grid_data.grabExcessHorizontalSpace = true;
            btn_done.setLayoutData(grid_data);
            btn_done.setText(m_btn_done_name);
            
            btn_done.addSelectionListener( new SelectionListener() {
                public void widgetSelected(SelectionEvent arg0) {
                	// With remove-all ticked, the selection becomes the whole current list,
                	// including elements hidden by filters, before the dialog completes.
                	if (remove_all) {
                		selection = (List<IElement>) elements;
                	}
                    performDialogDone();
                }
                public void widgetDefaultSelected(SelectionEvent arg0) {
                }
            });
        }
    }
	
	private void createTable(Composite parent) {
		// Create the table
		int style = SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL;
		// multiSelection is read only here, so setMultiSelection must be called before
		// createContents.
		if (multiSelection) {
			style = style | SWT.MULTI;
		}
		table = new Table(parent, style);
		GridData data = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(data);

		table.setHeaderVisible(true);

		
		table.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				btn_done.setEnabled(true);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		

		// Without setFields, defaults to Type, Name and Label columns.
		if (fields == null) {
			createFields();
		}

		createColumns();
	}
	/*
	 * Method for creating the checkbox in order to select all the elements
	 */
	
	private void createRemoveCheckbox(Composite parent){
		final Button checkBox = new Button(parent, SWT.CHECK);
		checkBox.setText("Remove All Elements");
		checkBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// remove_all mirrors the checkbox; unticking it does not disable Delete again.
				if (checkBox.getSelection() == false) {
					checkBox.setSelection(false);
					remove_all = false;
				} else {
					checkBox.setSelection(true);
					remove_all = true;
					btn_done.setEnabled(true);
				}
			}
		});		
	}
	
	protected void createFields() {
		ElementColumn fType = new ElementColumn("Type", "type");
		ElementColumn fName = new ElementColumn("Name", "name");
		ElementColumn fLabel = new ElementColumn("Label", "label");

		fields = new ArrayList<ElementColumn>();
		fields.add(fType);
		fields.add(fName);
		fields.add(fLabel);
	}

	/**
	 * Every column gets the same weight of 500, so they share the width equally, and a header
	 * click sorts by that column's index.
	 */
	private void createColumns() {
		TableLayout layout = new TableLayout();
		table.setLayout(layout);

		for (int index = 0; index < fields.size(); index++) {
			ElementColumn field = fields.get(index);
			final TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(field.getHeader());
			layout.addColumnData(new ColumnWeightData(500, true));
			final int index_f = index;
			column.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					sort(index_f);
				}

			});
		}

	}

	/**
	 * Clicking the same column toggles direction, while a new column starts ascending; for
	 * example, clicking column 0 twice gives ascending then descending, and then clicking column 2
	 * gives ascending again.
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
	 * Sorts the passed list itself, so the caller's list or the multi-list entry is reordered;
	 * descending order is made by swapping the arguments to the column's compareTo.
	 */
	private void sortElements(List<? extends IElement> elements) {
		if (elements.size() == 0 || sortCol == -1) {
			return;
		}

		Collections.sort(elements, new Comparator<IElement>() {
			@Override
			public int compare(IElement element_1, 
								IElement element_2) {
				ElementColumn field = fields.get(sortCol);
				if (sortDirection == 1) {
					return field.compareTo(element_1, element_2);
				} else {
					return field.compareTo(element_2, element_1);
				}
			}
		});
	}

	/**
	 * Redraw is switched off while rows are rebuilt, and the finally block turns it back on even
	 * if a filter or column throws.
	 */
	public void refresh() {
		try {
			table.setRedraw(false);
			table.removeAll();
			table.deselectAll();

			sortElements(elements);

			for (IElement e : elements) {
				boolean skip = false;
				for (IElementFilter<IElement> filter : this.filters) {
					if (filter.filter(e) == false) {
						skip = true;
						break;
					}
				}
				if (skip) {
					continue;
				}

				TableItem item;
				item = new TableItem(table, SWT.NONE);
				// Cell texts follow the fields order so they line up with the columns, and each
				// getValue result is cast to String.
				String text[] = new String[fields.size()];
				for (int i = 0; i < fields.size(); i++) {
					ElementColumn field = fields.get(i);
					text[i] = (String) field.getValue(e);
				}
				item.setText(text);
				// The element is stored on the row so preselection and done can map rows back to
				// elements.
				item.setData(e);
				item.setForeground(getForecolor(e));
				item.setBackground(getBackcolor(e));

			}
		} finally {
			table.setRedraw(true);
		}
		// Rebuilding cleared the table selection, so Delete stays off until a row is selected or
		// remove-all is ticked.
		super.btn_done.setEnabled(false);
	}

	/**
	 * Hook for subclasses; returning null leaves the row's default colour.
	 */
	protected Color getForecolor(IElement e) {
		return null;
	}

	protected Color getBackcolor(IElement e) {
		return null;
	}

	public List<IElement> getSelection() {
		return this.selection;
	}

	/**
	 * With remove-all set, every visible row (filtered rows excluded) is returned and the result
	 * is true even for an empty table; otherwise it is true only when at least one row is
	 * selected.
	 */
	public boolean done() {
		TableItem items[] = table.getSelection();
		selection.clear();
		for (TableItem item : items) {
			selection.add((IElement) item.getData());
		}
		if (remove_all){
			items = table.getItems();
			selection.clear();
			for (TableItem item : items) {
				selection.add((IElement) item.getData());
			}
			return true;
		}
	
		if (selection.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the given list itself; done later clears and refills that same list.
	 */
	public void setSelection(List<IElement> element) {
		this.selection = element;
	}

	public void enableFilter(boolean value) {
		filterEnabled = value;
	}

}

/*
 * Builds a quick-filter row for an element table, with a column chooser, a pattern field, a
 * read-only summary and a clear button, and adds one predicate to the dialog's filter list.
 * Patterns are kept per column header in currentFilterMap. Typing updates the entry for the chosen
 * column and refreshes the dialog, while switching columns or clearing reloads the pattern field
 * from the map. The predicate reads the map each time it is called, so an element must match every
 * stored pattern in its own column.
 */
package net.prirorix.ibee.extra.widgets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.filter.IElementFilter;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.swt.core.dialog.ADialog;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.ui.table.ElementColumn;
import net.prirorix.ibee.util.string.PatternUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Text;

public class ElementColumnFilter {

	/**
	 * Header of the column that the pattern field currently edits; it is also the key into
	 * currentFilterMap.
	 */
	String filterColumn;
	protected Combo filterCombo;
	protected Text filterText;
	protected Text filterSummary;
	/**
	 * Maps a column header to its pattern; clearing the field removes that column's entry.
	 */
	private Map<String, String> currentFilterMap = new HashMap<>();

	public void createFilter(Composite parent, ADialog dlg, List<ElementColumn> fields, List<IElementFilter<IElement>> filters) {

		// Create a Composite to hold the filter controls
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(6, false);
		layout.horizontalSpacing = 5;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		Image img = ImageUtil.getBitmapImage("/img/icon_filter16x16.png", ElementColumnFilter.class);
		Label btn = new Label(composite, SWT.NONE);
		btn.setImage(img);

		filterCombo = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
		for (ElementColumn column : fields) {
			filterCombo.add(column.getHeader());
		}
		// Assumes fields is not empty, since getItem(0) fails on an empty combo.
		filterCombo.select(0);
		filterColumn = filterCombo.getItem(0);

		filterText = new Text(composite, SWT.BORDER);
		data = new GridData(SWT.BEGINNING);
		data.widthHint = 150;
		filterText.setLayoutData(data);
		filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String text = filterText.getText();
				if (text==null || text.length()<=0) {
					if (currentFilterMap.containsKey(filterColumn)) {
						currentFilterMap.remove(filterColumn);
					}
				} else {
					// For example, choosing Name and typing ab* stores Name→ab*, and any pattern
					// on other columns still applies.
					currentFilterMap.put(filterColumn, text);
				}
				refreshFilterSummary();
				dlg.refresh();
			}
		});

		filterCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				filterColumn = filterCombo.getItem(filterCombo.getSelectionIndex());
				// refreshFilter only updates the field and summary; the dialog is refreshed
				// through the field's modify listener.
				refreshFilter();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText("Summary:");

		filterSummary = new Text(composite, SWT.READ_ONLY);
		// A Color made with the display must be disposed, so it is freed together with the summary
		// field.
		Color summaryBg = new Color(parent.getShell().getDisplay(), 230, 230, 230);
		filterSummary.setBackground(summaryBg);
		filterSummary.addDisposeListener(e -> summaryBg.dispose());
		data = new GridData(GridData.FILL_HORIZONTAL);
		filterSummary.setLayoutData(data);

		Button clearBtn = new Button(composite, SWT.NONE);
		clearBtn.setImage(ImageUtil.getBitmapImage("img/reset.png", ElementColumnFilter.class));
		clearBtn.setToolTipText("Clear Filter");
		clearBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				currentFilterMap.clear();
				refreshFilter();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// An empty map accepts every element, and headers with no matching column are ignored.
		IElementFilter<IElement> nameFilter = e -> {
			for (String key : currentFilterMap.keySet()) {
				String text = currentFilterMap.get(key);
				ElementColumn colProvider = getElementColumn(fields,key);
				if (colProvider==null) {
					continue;
				}
				String value = colProvider.getValue(e);
				if (!PatternUtil.wildCardMatch(value, text)) {
					return false;
				}
			}
			return true;
		};

		filters.add(nameFilter);
	}

	private void refreshFilter() {
		String text = "";
		if (this.currentFilterMap.containsKey(filterColumn)) {
			text = currentFilterMap.get(filterColumn);
		}
		this.filterText.setText(text);
		this.refreshFilterSummary();
	}

	private void refreshFilterSummary() {
		StringBuilder buf = new StringBuilder();
		for (String key : currentFilterMap.keySet()) {
			String pattern = currentFilterMap.get(key);
			// Blank patterns are left out; Name→ab* and Label→x give "NAME=[ab*], LABEL=[x]", in
			// HashMap iteration order, which is not defined.
			if (pattern==null || pattern.trim().length()==0) {
				continue;
			}
			if (buf.length()>0) {
				buf.append(", ");
			}
			buf.append(key.toUpperCase());
			buf.append("=");
			buf.append("[");
			buf.append(pattern);
			buf.append("]");
		}
		this.filterSummary.setText(buf.toString());
	}


	/**
	 * Returns the first column whose header equals the given one, ignoring case, or null if none
	 * matches.
	 */
	public ElementColumn getElementColumn(List<ElementColumn> fields, String header) {
		for (ElementColumn column : fields) {
			if (column.getHeader().equalsIgnoreCase(header)) {
				return column;
			}
		}
		return null;
	}


}

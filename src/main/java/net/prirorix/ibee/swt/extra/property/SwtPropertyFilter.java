/*
 * Adds a filter bar to a dialog: a combo picks a property, a text box holds a wildcard pattern for
 * it, a read-only summary lists the stored patterns, and a button clears them. Patterns are kept
 * per property name in currentFilterMap, so switching the combo keeps the others and reloads the
 * text box with the chosen property's pattern. createFilter appends to the caller's list an
 * IFilter that accepts an element only if every stored pattern matches its property's text.
 * Editing the text calls dlg.refresh so the dialog can apply the filters again.
 */
package net.prirorix.ibee.swt.extra.property;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.property.IProperty;
import net.prirorix.ibee.swt.core.dialog.ADialog;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.util.misc.IFilter;
import net.prirorix.ibee.util.string.PatternUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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

public class SwtPropertyFilter {

	/**
	 * Name of the combo item the text box currently edits, and the key under which its pattern is
	 * stored.
	 */
	String filterColumn;

	protected Combo filterCombo;

	protected Text filterText;

	protected Text filterSummary;

	private Map<String, String> currentFilterMap = new HashMap<>();

	public SwtPropertyFilter() {
	}

	public <U> void createFilter(Composite parent, final ADialog dlg, final List<IProperty<?, ? super U>> fields, List<IFilter<? super U>> filters) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(6, false);
		layout.horizontalSpacing = 5;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		Image img = ImageUtil.getBitmapImage("/img/icon_filter16x16.png", SwtPropertyFilter.class);
		Label btn = new Label(composite, SWT.NONE);
		btn.setImage(img);

		filterCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		for (IProperty<?, ? super U> field : fields) {
			filterCombo.add(field.getName());
		}
		// The first property is preselected, so fields must not be empty, since getItem(0) on an
		// empty combo throws.
		filterCombo.select(0);
		this.filterColumn = filterCombo.getItem(0);

		filterText = new Text(composite, SWT.BORDER);
		data = new GridData(GridData.BEGINNING);
		data.widthHint = 150;
		filterText.setLayoutData(data);
		filterText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String text = filterText.getText();
				// Empty text removes the stored pattern instead of keeping it, so both the summary
				// and the filter drop that property.
				if (text != null && text.length() > 0) {
					currentFilterMap.put(filterColumn, text);
				}
				else if (currentFilterMap.containsKey(filterColumn)) {
					currentFilterMap.remove(filterColumn);
				}
				refreshFilterSummary();
				dlg.refresh();
			}
		});
		filterCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				filterColumn = filterCombo.getItem(filterCombo.getSelectionIndex());
				// refreshFilter puts the newly chosen property's stored pattern, or nothing, into
				// the text box and rebuilds the summary.
				refreshFilter();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		new Label(composite, SWT.NONE).setText("Summary:");
		filterSummary = new Text(composite, SWT.READ_ONLY);
		// The color is an operating-system resource, so it is disposed together with the summary
		// field that uses it.
		final Color summaryBackground = new Color(parent.getShell().getDisplay(), 230, 230, 230);
		filterSummary.setBackground(summaryBackground);
		filterSummary.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				summaryBackground.dispose();
			}
		});
		data = new GridData(GridData.FILL_HORIZONTAL);
		filterSummary.setLayoutData(data);

		final Button clearBtn = new Button(composite, SWT.NONE);
		clearBtn.setImage(ImageUtil.getBitmapImage("img/reset.png", SwtPropertyFilter.class));
		clearBtn.setToolTipText("Clear Filter");
		clearBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// After clearing, refreshFilter empties the text box and rebuilds the summary.
				currentFilterMap.clear();
				refreshFilter();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		IFilter<U> nameFilter = new IFilter<U>() {

			@Override
			public boolean accept(U e) {
				// Every stored pattern must match. For example, name=a* together with type=x
				// accepts an element only when both of its properties match, and a key naming no
				// property is skipped.
				for (String key : currentFilterMap.keySet()) {
					String text = currentFilterMap.get(key);
					IProperty<?, ? super U> colProvider = getFieldProperty(fields, key);
					if (colProvider != null) {
						// The value is matched as the column shows it (the property's toString).
						String value = text(colProvider, e);
						if (!PatternUtil.wildCardMatch(value, text)) {
							return false;
						}
					}
				}
				return true;
			}
		};
		filters.add(nameFilter);
	}

	private void refreshFilter() {

		String text = "";
		if (currentFilterMap.containsKey(filterColumn)) {
			text = currentFilterMap.get(filterColumn);
		}
		filterText.setText(text);
		refreshFilterSummary();

	}

	private void refreshFilterSummary() {
		StringBuilder buf = new StringBuilder();
		for (String key : currentFilterMap.keySet()) {
			String pattern = currentFilterMap.get(key);
			// Patterns made only of whitespace are still stored and used by the filter, but they
			// are left out of the summary.
			if (pattern == null || pattern.trim().length() == 0) {
				continue;
			}
			if (buf.length() > 0) {
				buf.append(", ");
			}
			// Keys are shown upper-cased, so name with pattern a* appears as NAME=[a*], and
			// entries are separated by commas.
			buf.append(key.toUpperCase());
			buf.append("=");
			buf.append("[");
			buf.append(pattern);
			buf.append("]");
		}
		filterSummary.setText(buf.toString());
	}

	/**
	 * The type parameter V ties the value to its own property, so it can be passed back to that
	 * property's toString.
	 */
	private static <V, U> String text(IProperty<V, ? super U> property, U element) {
		return property.toString(property.getValue(element));
	}

	public <U> IProperty<?, ? super U> getFieldProperty(List<IProperty<?, ? super U>> fields, String name) {
		for (IProperty<?, ? super U> field : fields) {
			// Names are compared ignoring case, and the first matching property in the list wins.
			if (field.getName().equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}

}

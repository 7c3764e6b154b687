/*
 * Lays fields into a shared grid parent one row at a time and keeps each created field by key for
 * later lookup and validation. A row holds the field's own widgets, an optional unit label, an
 * optional description cell and empty filler labels; getRequiredColumns tells how many grid
 * columns the printUnit and showDescription flags need. Fields are kept in insertion order, and a
 * second field with the same key replaces the first in the map. The setters return this so options
 * can be chained before createFields.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SwtFieldCreator {
	private int mMinWidth = 150;
	private Map<String, FieldData<?>> fields = new LinkedHashMap<String, FieldData<?>>();
	private boolean printDefaultValue = false;
	private boolean printUnit = false;
	private boolean showDescription = false;

	public boolean getPrintUnit() {
		return printUnit;
	}
	
	public SwtFieldCreator setPrintUnit(boolean printUnit) {
		this.printUnit = printUnit;
		return this;
	}
	
	public boolean getPrintDefaultValue() {
		return printDefaultValue;
	}
	
	public boolean getShowDescription() {
		return showDescription;
	}

	public SwtFieldCreator setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;
		return this;
	}

	public void clear() {
		this.fields.clear();
	}
	
	public int getRequiredColumns() {
		// Two columns cover the caption and the control, plus one each for the unit and
		// description cells; with both flags set the parent needs 4.
		int cols = 2;
		if (printUnit) {
			cols++;
		}
		if (showDescription) {
			cols++;
		}
		return(cols);
	}
	
	public SwtFieldCreator setPrintDefaultValue(boolean printDefaultValue) {
		this.printDefaultValue = printDefaultValue;
		return this;
	}
	
	/**
	 * Creates a table with one field per row
	 */
	public void createFields(List<FieldData<?>> fields, Composite parent) {
		for (FieldData<?> field : fields) {
			createField(field, parent);
		}
	}

	public void createField(FieldData<?> field, Composite parent) {
		createField(field, parent, 2, GridData.FILL_HORIZONTAL);
	}
	
	public void createField(FieldData<?> field, Composite parent, int columns, int style) {
		Object fieldLayout = field.getFieldLayout();
		if (printDefaultValue) {
			String defaultValue = field.getDefaultValue();
			if (defaultValue != null && !defaultValue.isEmpty()) {
				defaultValue = " [" + defaultValue + "]";
			} else {
				defaultValue = "";
			}
			String label = field.getLabel();
			// The check stops a second createField call on the same field from appending the
			// default twice, e.g. "Size [10]" stays as it is.
			if (label == null || !label.endsWith(defaultValue)) {
				field.setLabel(label + defaultValue);
			}
		}
		Control control = field.create(parent);
		Object layout = null;
		// A layout set on the field wins; otherwise the control fills its cell with the configured
		// minimum width and spans the field's column count.
		if (fieldLayout != null) {
			layout = fieldLayout;
		} else {
			GridData data = new GridData(style);
			data.minimumWidth = mMinWidth;
			data.horizontalSpan = field.getColSpan();
			layout = data;
		}
		control.setLayoutData(layout);
		if (printUnit) {
			String unit = field.getUnit();
			if (unit == null || unit.isEmpty()) {
				unit = "";
			}
			new Label(parent, SWT.NONE).setText(unit);
		}
		String desc = field.getDescription().trim();
		if (showDescription) {
			// An empty label stands in when there is no description, so each row keeps the same
			// number of cells.
			if (desc == null || desc.length() <= 0) {
				new Label(parent, SWT.NONE);
			} else {
				final Button btnInfo = new Button(parent, SWT.TOGGLE);
				btnInfo.setToolTipText(desc);
				btnInfo.setImage(ImageUtil.getImage("img/info.png", SwtFieldCreator.class));
				btnInfo.addListener(SWT.Selection, e -> {
					SwtUtil.showInfo(field.getLabel(), desc, btnInfo.getShell());
				});
			}
		}

		// Pads the row with empty labels: with columns 4 and mRows 2, two fillers are added; with
		// the default 2 and 2, none are.
		for (int i = 0; i < columns - field.mRows; i++) {
			new Label(parent, SWT.SHADOW_OUT);
		}

		// The control is stored before setEnabled and updateUi, which both act on mControl.
		// onShown handlers run last, when the field is already registered.
		field.mControl = control;
		if (!field.enabled) {
			field.setEnabled(false);
		}
		field.updateUi();
		fields.put(field.mKey, field);
		field.triggerOnShown();
	}

	public void clearFields() {
		fields.clear();
	}

	public boolean hasField(String key) {
		if (fields.get(key) == null) {
			return false;
		} else {
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	public <T> FieldData<T> getField(String key) {
		return (FieldData<T>) fields.get(key);
	}
	
	public List<FieldData<?>> getFields() {
		return(new ArrayList<FieldData<?>>(fields.values()));
	}
	
	public String getName(String key) {
		FieldData<?> field = getField(key);
		if (field == null) {
			return null;
		}
		return field.mLabel;
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(String key, Class<T> clazz) {
		// The class argument is not used for any check, and the value is cast unchecked.
		return (T) getValue(key, (Object)null);
	}

	public <T> T getValue(String key, Class<T> clazz, T def) {
		return getValue(key, def);
	}

	@SuppressWarnings("unchecked")
	public <T> T getValue(String key) {
		return (T) getValue(key, (Object)null);
	}

	/**
	 * The default applies only when no field has the key; a registered field with a null value
	 * returns null.
	 */
	public <T> T getValue(String key, T def) {
		FieldData<T> field = getField(key);
		if (field == null) {
			return def;
		}
		return field.mValue;
	}

	public <T> String getStringValue(String key) {
		FieldData<T> field = getField(key);
		if (field == null) {
			return null;
		}
		return field.getStringValue();
	}
	
	public boolean getIsChecked(String key) {
		return getStringValue(key).equalsIgnoreCase("true");
	}

	public void setMinWidth(int minWidth) {
		this.mMinWidth = minWidth;
	}

	public String getErrorMsg() {
		StringBuilder sb = new StringBuilder();
		boolean ok = true;
		for (String key : fields.keySet()) {
			FieldData<?> field = fields.get(key);
			final String msg = field.getErrorMsg();
			if (msg != null) {
				// Each field message already ends with a newline, so entries land on separate
				// lines.
				sb.append("Field '" + field.getLabel() + "': " + msg);
				ok = false;
			}
		}
		if (ok) {
			return null;
		} else {
			return sb.toString();
		}
	}

}

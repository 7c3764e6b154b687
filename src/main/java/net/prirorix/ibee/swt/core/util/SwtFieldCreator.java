/*
 * Builds form rows for FieldData models and keeps them by key in creation order, so values and
 * error messages can be read back later. createField runs its steps in sequence: label decoration,
 * widget creation, layout, optional unit cell, filler labels, control registration, enable state,
 * UI refresh, then a modified event carrying the initial value.
 */
package net.prirorix.ibee.swt.core.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SwtFieldCreator {

	private int mMinWidth = 150;
	private Map<String, FieldData<?>> fields = new LinkedHashMap<>();
	private boolean printDefaultValue = false;
	private boolean printUnit = false;
	
	public boolean getPrintUnit() {
		return printUnit;
	}
	
	public SwtFieldCreator setPrintUnit(boolean printUnit) {
		this.printUnit = printUnit;
		return this;
	}
	
	public void clear() {
		this.fields.clear();
	}
	
	
	public boolean getPrintDefaultValue() {
		return printDefaultValue;
	}

	/**
	 * A form parent needs two grid columns, or three when units are printed.
	 */
	public int getRequiredColumns() {
		int cols = 2;
		if (printUnit) {
			cols++;
		}
		return cols;
	}
	
	public SwtFieldCreator setPrintDefaultValue(boolean printDefaultValue) {
		this.printDefaultValue = printDefaultValue;
		return this;
	}
	
	public void createField(FieldData<?> field, Composite parent) {
		createField(field, parent, 2);
	}
	
	public void createField(FieldData<?> field, Composite parent, int columns) {
		Object fieldLayout = field.getFieldLayout();
		if (printDefaultValue) {
			String defaultValue = field.getDefaultValue();
			if (defaultValue == null || defaultValue.isEmpty()) {
				defaultValue = "";
			}
			else {
				defaultValue = " [" + defaultValue +"]";
			}
			String label = field.getLabel();
			// For default "5" the label "Speed" becomes "Speed [5]"; the endsWith test stops a
			// second call from appending it again.
			if (label == null || !label.endsWith(defaultValue)) {
				field.setLabel(label + defaultValue);
			}
		}
		Control control = field.create(parent);
		Object layout = null;
		if (fieldLayout != null) {
			layout = fieldLayout;
		} else {
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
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
			Label unitLabel = new Label(parent, SWT.NONE);
			unitLabel.setText(unit);
		}

		// Fills the rest of the row; with 3 columns and the default mRows of 2 one empty label is
		// added, with 2 columns none.
		for (int i = 0; i < columns - field.mRows; i++) {
			new Label(parent, SWT.SHADOW_OUT);
		}
		// The control is stored only after create(), so the disabled state is applied again here
		// once getControl() can find it.
		field.mControl = control;
		if (!field.enabled) {
			field.setEnabled(false);
		}
		field.updateUi();
		// A repeated key replaces the earlier field in the map while keeping its original
		// position.
		fields.put(field.mKey, field);
		// Listeners receive the initial value once the widget exists.
		field.fireModified();
	}

	public <T> FieldData<T> getField(String key) {
		// Unchecked cast: the caller's T must match the field's value type, or a
		// ClassCastException appears where the value is used.
		return (FieldData<T>) fields.get(key);
	}
	
	public List<FieldData<?>> getFields() {
		return new ArrayList<>(fields.values());
	}
	
	
	public String getName(String key) {
		FieldData<?> field = getField(key);
		if (field == null)
			return null;
		return field.mLabel;
	}

	public <T> T getValue(String key, Class<T> clazz) {
		return getValue(key);
	}
	
	public <T> T getValue(String key) {
		FieldData<T> field = getField(key);
		if (field == null)
			return null;		
		return field.mValue;
	}
	
	public <T> T getValue(String key, T def) {
		FieldData<T> field = getField(key);
		if (field == null)
			return def;
		if (field.mValue == null)
			return def;
		return field.mValue;
	}
	
	public void setMinWidth(int minWidth) {
		mMinWidth = minWidth;
	}

	public String getErrorMsg() {
		StringBuilder builder = new StringBuilder();
		boolean ok = true;
		for (String key : fields.keySet()) {
			FieldData<?> field = fields.get(key);
			String fieldMsg = field.getErrorMsg();
			if (fieldMsg != null) {
				// Each field message already ends in a newline from FieldData.getErrorMsg, so
				// entries run one message per line.
				builder.append("field '" + field.getLabel() + "': "+fieldMsg);
				ok = false;
			}
		}
		if (ok) {
			return null;
		}
		return builder.toString();
	}
	

	
	
}

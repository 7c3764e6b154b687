/*
 * Builds a vertically scrolling form from a list of field descriptions and gives keyed access to
 * their values. The constructor lays out every field through one SwtFieldCreator, in a grid whose
 * column count that creator reports. Value, error and field lookups are afterwards delegated to
 * the same creator.
 */
package net.prirorix.ibee.extra.widgets;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class WidgetConfigureSomething {

	private SwtFieldCreator mFieldCreator = new SwtFieldCreator();

	private List<FieldData<?>> mFields = new ArrayList<FieldData<?>>();

	public WidgetConfigureSomething(Composite parent, List<FieldData<?>> fields) {
		super();
		this.mFields = fields;
		createFields(parent);
	}

	private void createFields(Composite parent) {

		ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL);
		sc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		// The options are set before any field is created, so every field is built with them.
		mFieldCreator.setMinWidth(300);
		mFieldCreator.setPrintDefaultValue(true);
		mFieldCreator.setPrintUnit(true);

		Composite composite = new Composite(sc, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		composite.setLayoutData(gridData);


		composite.setLayout(new GridLayout(mFieldCreator.getRequiredColumns(), false));

		for (FieldData<?> field : this.mFields) {
			mFieldCreator.createField(field, composite);
		}

		sc.setContent(composite);
		// The minimum size comes from the filled composite, so the vertical scroll bar appears
		// once the fields need more height than is visible.
		sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.setContent(composite);
	}


	public <T> T getValue(String key, Class<T> clazz) {
		Object o = getValue(key);
		if (o == null) {
			return null;
		}
		// A value of another type gives null instead of a ClassCastException. For example, asking
		// for Integer when the field holds a String returns null.
		if (clazz.isAssignableFrom(o.getClass())) {
			return (T) o;
		}
		return null;
	}

	public Object getValue(String key) {
		if (mFieldCreator.getValue(key) == null) {
			return null;
		}
		return mFieldCreator.getValue(key);
	}

	public String getStringValue(String key) {
		// A null value becomes an empty string; any other value is cast to String.
		if (mFieldCreator.getValue(key) == null) {
			return "";
		}
		return (String) mFieldCreator.getValue(key);
	}

	public String getErrorMsg() {
		return mFieldCreator.getErrorMsg();
	}

	public FieldData<Object> getField(String key) {
		return mFieldCreator.getField(key);
	}
}

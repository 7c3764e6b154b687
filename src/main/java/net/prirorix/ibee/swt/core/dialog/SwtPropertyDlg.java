/*
 * Builds an SWT property editor from a PropertyDialog's property sheet, adding one field to a
 * two-column scrollable grid for each string, enum, integer or checkbox property. The property's
 * class picks the field type, and any other property type gets no field. Listeners are wired both
 * ways. Field edits are written into the property, and for string, enum and checkbox properties,
 * changes made to the property are pushed back into the field. After each change the field's
 * background is recoloured to show validity and the Done button's enabled state is recomputed.
 * Closing goes through prepareDone and doDone, which mark the dialog valid and call its close
 * handler only when no critical property is invalid.
 */
package net.prirorix.ibee.swt.core.dialog;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.swt.core.field.CheckboxField;
import net.prirorix.ibee.swt.core.field.DropdownField;
import net.prirorix.ibee.swt.core.field.DropdownFieldSB;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.FileField;
import net.prirorix.ibee.swt.core.field.SpinnerField;
import net.prirorix.ibee.swt.core.field.StringField;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;
import net.prirorix.ibee.ui.dialog.IDialogDesc;
import net.prirorix.ibee.ui.dialog.PropertyDialog;
import net.prirorix.ibee.ui.property.CheckboxProperty;
import net.prirorix.ibee.ui.property.EnumProperty;
import net.prirorix.ibee.ui.property.IProperty;
import net.prirorix.ibee.ui.property.IPropertyModificationListener;
import net.prirorix.ibee.ui.property.IntegerProperty;
import net.prirorix.ibee.ui.property.StringProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SwtPropertyDlg extends ADialog {

	private PropertyDialog dialog;

	private SwtFieldCreator creator;

	/**
	 * Extra option strings; setEnum appends to this list rather than replacing it, so repeated
	 * calls add up.
	 */
	private List<String> listEnum = new ArrayList<>();

	public void setEnum(List<String> listEnum) {
		this.listEnum.addAll(listEnum);
	}

	public SwtPropertyDlg(PropertyDialog dialog, Shell parent) {
		super(parent, dialog.getTitle());
		this.dialog = dialog;
	}

	@Override
	public void createContents(Composite parent) {
		creator = new SwtFieldCreator();
		// The scrolled composite does not size its content by itself, so the inner composite is
		// given its computed preferred size once all fields exist.
		ScrolledComposite scrolled = new ScrolledComposite(parent,
				SWT.H_SCROLL | SWT.V_SCROLL);
		scrolled.setLayoutData(new GridData(GridData.FILL_BOTH));
		scrolled.setLayout(new GridLayout());

		Composite composite = new Composite(scrolled, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Two columns, so a typical field fills the label and control cells of one row, and wider
		// fields span both through their column span.
		composite.setLayout(new GridLayout(2, false));
		scrolled.setContent(composite);
		// Checks run in this order, and each property gets at most one field.
		for (IProperty<?> property : dialog.getPropertySheet().getProperties()) {
			if (property instanceof StringProperty) {
				createStringProperty((StringProperty) property, composite);
			} else if (property instanceof EnumProperty) {
				createEnumProperty((EnumProperty<Object>) property, composite);
			} else if (property instanceof IntegerProperty) {
				createIntegerProperty((IntegerProperty) property, composite);
			} else if (property instanceof CheckboxProperty) {
				createCheckboxProperty((CheckboxProperty) property, composite);
			}
		}
		// Must run after every field is created, or the content stays at its initial size and the
		// scroll area shows nothing.
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		super.createCtrl(parent);
		// TODO: remove magic values
		Point p = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getBounds();
		if (p.y > 0.5 * bounds.height) {
			super.initSize(-1.0, 0.5);
		}
		// Runs after createCtrl, so the Done button reflects the initial validity of all
		// properties.
		updateDoneButton();
		super.setDoPack(true);
	}

	private void createIntegerProperty(final IntegerProperty property,
			Composite parent) {
		// A null value is shown as 0 in the spinner.
		int value = property.getValue() != null ? property.getValue() : 0;
		// The field key is the fixed string "value" rather than the property name.
		final SpinnerField field = new SpinnerField("value", property.getLabel(),
				value);
		field.setMin(property.getMin());
		field.setMax(property.getMax());
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = 200;
		data.horizontalSpan = field.getColSpan();
		field.setFieldLayout(data);
		field.addModifiedListener((Integer newValue) -> {
				property.setValue(newValue);
				updateField(property, field);
				updateDoneButton();
			});
		creator.createField(field, parent);
		updateField(property, field);
	}

	private void createStringProperty(final StringProperty property,
			Composite parent) {
		final FieldData<String> field;
		// Flags are compared by reference with Boolean.TRUE, so a missing flag counts as off and
		// so does Boolean.FALSE. Either the file flag or the folder flag selects a file chooser.
		if ((property.getData(PropertyDialog.SET_IS_FILE) == Boolean.TRUE)
				|| (property.getData(PropertyDialog.SET_IS_FOLDER) == Boolean.TRUE)) {
			boolean isFolder = (property
					.getData(PropertyDialog.SET_IS_FOLDER) == Boolean.TRUE);
			boolean fileWrite = (property.getData(PropertyDialog.SET_FILE_WRITE) == Boolean.TRUE);
			field = new FileField(property.getName(), property.getLabel(),
					property.getValue(), isFolder, fileWrite);
			((FileField) field).setEditable(property.getModifyable());
		} else if ((property.getEnums() != null) && (property.getEnums().size() > 0)) {
			field = new DropdownFieldSB(property.getName(),
					property.getLabel(), property.getEnums(),
					property.getEnums(), property.getValue());
			((DropdownFieldSB) field).setWriteable(property.getModifyable());
		} else {
			field = new StringField(property.getName(), property.getLabel(),
					property.getValue());
			((StringField) field).setReadOnly(!property.getModifyable());
		}
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = 200;
		data.horizontalSpan = field.getColSpan();
		field.setFieldLayout(data);
		// Pushes changes made to the property elsewhere into the field, then recolours it and
		// refreshes the Done button.
		property.addModificationListener(new IPropertyModificationListener<String>() {
			@Override
			public void propertyModified(IProperty<String> property) {
				field.setValue(property.getValue());
				updateField(property, field);
				updateDoneButton();
			}
		});
		field.addModifiedListener(value -> {
				property.setValue(value);
				updateField(property, field);
				updateDoneButton();
			});
		creator.createField(field, parent);
		// The cast assumes this field's control is a Text. For a value "abc", characters 0 to 3
		// are selected, which is the whole text.
		if (property.getData(PropertyDialog.SELECT_FULL_TEXT) == Boolean.TRUE &&
				property.getValue() != null && property.getValue().length() > 0) {
			((Text)field.getControl()).setSelection(0, property.getValue().length());
		}
		if (property.getData(PropertyDialog.SET_FOCUS) == Boolean.TRUE) {
			if (field.getControl() != null) {
				field.getControl().setFocus();
			}
		}
		// Colours the new field from the property's initial validity.
		updateField(property, field);
	}

	private void createCheckboxProperty(final CheckboxProperty property,
			Composite parent) {
		final CheckboxField field = new CheckboxField(property.getName(), property.getLabel(),
				property.getValue());
		field.setLabel(property.getLabel());
		field.addModifiedListener((Boolean value) -> {
				// Writes only when the value really differs. Together with the check in the
				// property listener, this keeps a change from bouncing between field and property.
				if (value != property.getValue()) {
					property.setValue(value);
					updateField(property, field);
					updateDoneButton();
				}
			});
		property.addModificationListener(new IPropertyModificationListener<Boolean>() {
			@Override
			public void propertyModified(IProperty<Boolean> property) {
				if (field.getIsChecked() != property.getValue()) {
					field.setValue(property.getValue());
				}
			}
		});
		creator.createField(field, parent);
		updateField(property, field);
	}

	/**
	 * Builds parallel label and value arrays, with a leading null entry when null is allowed. For
	 * example, enums A and B with null allowed give size 3, options [null name, label A, label B]
	 * and values [null, A, B].
	 */
	private void createEnumProperty(final EnumProperty<Object> property,
			Composite parent) {
		// we allocate as many options as we have elements in the list plus one
		// additional if the null value is allowed
		int size = property.getEnums().size();
		int startIndex = 0;
		if (property.getNullAllowed()) {
			size += 1;
			startIndex = 1;
		}
		String[] options = new String[size];
		Object[] values = new Object[size];
		if (property.getNullAllowed()) {
			options[0] = property.getNullName();
			values[0] = null;
		}
		for (int index = 0; index < property.getEnums().size(); index++) {
			values[startIndex + index] = property.getEnums().get(index);
			options[startIndex + index] = property.getEnumLabels().get(index);
		}
		Object defaultValue = property.getValue();
		final DropdownField<Object> field = new DropdownField<>(property.getName(),
				property.getLabel(), options, values, defaultValue);
		field.setEnabled(property.getModifyable());
		// Enum changes update the property and the Done button, but not the field colour.
		field.addModifiedListener((Object value) -> {
				property.setValue(value);
				updateDoneButton();
			});
		property.addModificationListener(new IPropertyModificationListener<Object>() {
			@Override
			public void propertyModified(IProperty<Object> property2) {
				@SuppressWarnings("unchecked")
				EnumProperty<Object> property = (EnumProperty<Object>) property2;
				// Rebuilds the option arrays from the property's current enums. It compares them
				// with the field's options, by value identity and label text, and calls
				// updateOptions only when the count or any entry differs. The enabled state is
				// refreshed every time.
				int size = property.getEnumLabels().size();
				if (property.getNullAllowed()) {
					size++;
				}
				Object[] v = new Object[size];
				String[] l = new String[v.length];
				boolean asChanged = false;
				Object[] enums = field.getEnums();
				String[] enumsLabels = field.getEnumsLabels();
				List<Object> enums2 = property.getEnums();
				List<String> enumsLabels2 = property.getEnumLabels();
				if (property.getNullAllowed()) {
					// Prepends the null entry to the lists returned by the property, so indexes
					// line up with the field's arrays, which also start with the null option.
					enums2.add(0, null);
					enumsLabels2.add(0, property.getNullName());
				}
				if (v.length != enums.length || l.length != enumsLabels.length) {
					asChanged = true;
				} else {
					for (int index = 0; index < enums.length; index++) {
						if (enums[index] != enums2.get(index) || (!enumsLabels[index].equals(enumsLabels2.get(index)))) {
							asChanged = true;
						}
					}
				}

				for (int index = 0; index < v.length; index++) {
					v[index] = enums2.get(index);
					l[index] = enumsLabels2.get(index);
				}

				if (asChanged) {
					field.updateOptions(l, v);
				}
				field.setEnabled(property.getModifyable());
			}
		});
		creator.createField(field, parent);
	}

	public void center() {
	}

	public void show() {
		super.open();
	}

	private void updateDoneButton() {
		// The button exists only once the dialog controls are built, so calls made earlier are
		// skipped.
		if (btnDone != null) {
			btnDone.setEnabled(canDone());
		}
	}

	/**
	 * White marks a valid property and yellow an invalid one, critical or not.
	 */
	private void updateField(IProperty<?> property, FieldData field) {
		Control control = field.getControl();
		if (property.isValid()) {
			control.setBackground(Display.getCurrent().getSystemColor(
					SWT.COLOR_WHITE));
		} else {
			control.setBackground(Display.getCurrent().getSystemColor(
					SWT.COLOR_YELLOW));
		}
	}

	@Override
	public boolean prepareDone() {
		boolean valid = canDone();
		if (valid) {
			doDone();
		}
		return valid;
	}

	public boolean canDone() {
		// Only properties that are both invalid and critical block completion. Invalid
		// non-critical properties are only shown in yellow.
		boolean valid = true;
		for (IProperty<?> property : dialog.getPropertySheet().getProperties()) {
			if (!property.isValid() && property.isCritical()) {
				valid = false;
			}
		}
		return valid;
	}

	public void doDone() {
		// Repeats the check from canDone because this method is public and may be called directly.
		// It stops at the first blocking property.
		boolean valid = true;
		for (IProperty<?> property : dialog.getPropertySheet().getProperties()) {
			if (!property.isValid() && property.isCritical()) {
				valid = false;
				break;
			}
		}
		if (!valid) {
			return;
		}
		// and mark the dialog as valid before closing it.
		dialog.setValid(true);
		IDialogDesc.ICloseHandler handler = dialog.getCloseHandler();
		if (handler != null) {
			handler.close(dialog);
		}
	}
}

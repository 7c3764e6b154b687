/*
 * Renders a list of properties as editable SWT controls inside a two-column grid composite created
 * in the constructor. Each render call stores the list and refreshes. A refresh disposes every
 * existing child control and rebuilds one field per property, choosing a text field, spinner,
 * checkbox or read-only combo by property type. Edits flow from the controls straight into the
 * properties, and each edit recolors the control by the property's validity.
 */
package net.prirorix.ibee.swt.core.renderer;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.swt.core.field.CheckboxField;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.SpinnerField;
import net.prirorix.ibee.swt.core.field.StringField;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;
import net.prirorix.ibee.ui.property.CheckboxProperty;
import net.prirorix.ibee.ui.property.EnumProperty;
import net.prirorix.ibee.ui.property.IProperty;
import net.prirorix.ibee.ui.property.IPropertyModificationListener;
import net.prirorix.ibee.ui.property.IPropertySheet;
import net.prirorix.ibee.ui.property.IPropertySheetRenderer;
import net.prirorix.ibee.ui.property.IntegerProperty;
import net.prirorix.ibee.ui.property.Property;
import net.prirorix.ibee.ui.property.TypedProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class SwtPropertyRenderer implements IPropertySheetRenderer {

	private Composite parent;
	private Composite composite;
	List<IProperty<?>> properties;
	GridData style;

	public SwtPropertyRenderer(Composite parent) {
		this(parent, null);
	}

	/**
	 * A null style gets a default that grabs horizontal space with a 400 pixel minimum width.
	 */
	public SwtPropertyRenderer(Composite parent, GridData style) {
		this.parent = parent;
		this.style = style;
		this.createFieldComponent();
	}

	public void render(IPropertySheet sheet) {
		this.render(sheet.getProperties());
	}

	public void render(IProperty<?> property) {
		List<IProperty<?>> properties = new ArrayList<IProperty<?>>();
		properties.add(property);
		render(properties);
	}

	public void render(List<IProperty<?>> properties) {
		this.properties = properties;
		refresh();
	}

	private void createFieldComponent() {
		composite = new Composite(parent, SWT.NONE);
		// The two columns hold a label and its combo side by side in renderEnums; other fields set
		// their span from getColSpan.
		composite.setLayout(new GridLayout(2, false));
		if (style == null) {
			style = new GridData();
			style.grabExcessHorizontalSpace = true;
			style.minimumWidth = 400;
		}
		composite.setLayoutData(style);
	}

	public void renderProperty(IProperty<?> property, Composite parent) {
		// TypedProperty is tested first, so a property that is also one of the other types is
		// rendered as typed; a property matching none of the four types gets no control.
		if (property instanceof TypedProperty) {
			createTypedProperty((TypedProperty) property, parent);
		} else if (property instanceof EnumProperty<?>) {
			EnumProperty<?> enumProperty = (EnumProperty<?>) property;
			renderEnumProperty(enumProperty, parent);
		} else if (property instanceof IntegerProperty) {
			IntegerProperty integerProperty = (IntegerProperty) property;
			renderIntegerProperty(integerProperty, parent);
		} else if (property instanceof CheckboxProperty) {
			CheckboxProperty checkboxProperty = (CheckboxProperty) property;
			renderBooleanProperty((IProperty) checkboxProperty, parent);
		}
	}

	private void createTypedProperty(final TypedProperty property, Composite parent) {
		// Typed properties with enum values become a checkbox when their type is the boolean type,
		// and otherwise a combo whose labels are the values themselves; without enum values they
		// get a free text field.
		if (property.getEnums().size() > 0) {
			if (property.getType() == BooleanType.instance) {
				renderBooleanStringProperty(property, parent);
			} else {
				renderEnums(property, property.getEnums(), property.getEnums(), parent);
			}
		} else {
			final StringField field = new StringField(property.getName(), property.getLabel(), property.getValue());
			{
				GridData data = new GridData(GridData.FILL_HORIZONTAL);
				data.minimumWidth = 200;
				data.horizontalSpan = field.getColSpan();
				field.setFieldLayout(data);
			}
			// Each change the field reports is written to the property at once, and the field is
			// recolored.
			field.addModifiedListener(new FieldData.IModifiedListener<String>() {
				@Override
				public void modified(String value) {
					property.setValue(value);
					updateField(property, field);
				}
			});
			SwtFieldCreator creator = new SwtFieldCreator();
			creator.createField(field, parent);
			// The initial call colors the field for the property's current value before any edit.
			updateField(property, field);
		}
	}

	private void updateField(IProperty<?> property, FieldData field) {
		// Invalid properties get a yellow background; a null background restores the control's
		// default.
		Control control = field.getControl();
		if (property.isValid()) {
			control.setBackground(null);
		} else {
			control.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW));
		}
	}

	private void renderIntegerProperty(final IntegerProperty property, Composite parent) {
		final SpinnerField field = new SpinnerField(property.getName(), property.getLabel(), property.getValue());
		field.setMin(property.getMin());
		field.setMax(property.getMax());
		{
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.minimumWidth = 200;
			data.horizontalSpan = field.getColSpan();
			field.setFieldLayout(data);
		}
		field.addModifiedListener(new FieldData.IModifiedListener<Integer>() {
			@Override
			public void modified(Integer value) {
				property.setValue(value);
				updateField(property, field);
			}
		});
		SwtFieldCreator creator = new SwtFieldCreator();
		creator.createField(field, parent);
		updateField(property, field);
	}

	private <T> void renderEnumProperty(EnumProperty<T> enumProperty, Composite parent) {
		renderEnums(enumProperty, enumProperty.getEnums(), enumProperty.getEnumLabels(), parent);
	}

	/**
	 * enumValues and enumLabels must be in the same order, because the combo index the user picks
	 * selects the value at that index in enumValues.
	 */
	private <T> void renderEnums(final IProperty<T> enumProperty, final List<T> enumValues, List<String> enumLabels, Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(enumProperty.getLabel() + ": ");
		GridData data = new GridData();
		data.horizontalIndent = 0;
		label.setLayoutData(data);

		final Combo combo = new Combo(parent, SWT.READ_ONLY);
		for (String enumValue : enumLabels) {
			combo.add(enumValue);
		}

		// Disabled when the property cannot be modified or there is nothing to choose.
		combo.setEnabled(enumProperty.getModifyable() && combo.getItemCount() > 0);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalIndent = 20;
		combo.setLayoutData(data);
		combo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				int index = combo.getSelectionIndex();
				// A negative index means nothing is selected, so the property is left unchanged.
				if (index < 0) {
					return;
				}
				enumProperty.setValue(enumValues.get(index));
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

			}
		});
		// Finds the index of the current value, with null matching null and other values compared
		// by equals. If several match, the last one wins; with no match the index stays -1 and the
		// combo shows no selection.
		int selectionIndex = -1;
		{
			int index = 0;
			for (Object objectValue : enumValues) {
				Object currentValue = enumProperty.getValue();
				if (currentValue == null && objectValue == null) {
					selectionIndex = index;
				}
				if (currentValue != null && objectValue != null && currentValue.equals(objectValue)) {
					selectionIndex = index;
				}
				index++;
			}
		}
		combo.select(selectionIndex);
		// The cast requires the property to be a Property so a modification listener can be
		// attached; the listener updates only the enabled state, not the selected item.
		Property<Object> prop = (Property<Object>) enumProperty;
		prop.addModificationListener(new IPropertyModificationListener<Object>() {
			@Override
			public void propertyModified(IProperty<Object> property) {
				// A later refresh disposes the combo while the listener stays on the property, so
				// disposed combos are skipped.
				if (!combo.isDisposed()) {
					combo.setEnabled(property.getModifyable() && combo.getItemCount() > 0);
				}
			}
		});
	}

	public Composite getFieldComposite() {
		return composite;
	}

	private void renderBooleanProperty(final IProperty<Boolean> property, Composite parent) {
		final CheckboxField field = new CheckboxField(property.getName(), property.getLabel(), property.getValue());
		field.setLabel(property.getLabel());
		field.addModifiedListener(new FieldData.IModifiedListener<Boolean>() {
			@Override
			public void modified(Boolean value) {
				property.setValue(value);
				updateField(property, field);
			}
		});
		SwtFieldCreator creator = new SwtFieldCreator();
		creator.createField(field, parent);
		updateField(property, field);
	}

	private void renderBooleanStringProperty(final IProperty<String> property, Composite parent) {
		// Only the exact string "true" checks the box, so "TRUE" or null leave it unchecked; edits
		// write back "true" or "false".
		final boolean isChecked = "true".equals(property.getValue());
		final CheckboxField field = new CheckboxField(property.getName(), property.getLabel(), isChecked);
		field.setLabel(property.getLabel());
		field.addModifiedListener(new FieldData.IModifiedListener<Boolean>() {
			@Override
			public void modified(Boolean value) {
				String newValue = value ? "true" : "false";
				property.setValue(newValue);
				updateField(property, field);
			}
		});
		SwtFieldCreator creator = new SwtFieldCreator();
		creator.createField(field, parent);
		updateField(property, field);
	}

	public void refresh() {
		// render must have set the property list first; the previous controls are disposed here
		// before rebuilding.
		for (Control ctrl : composite.getChildren()) {
			ctrl.dispose();
		}
		renderProperties();
		// requestLayout asks the parent chain to lay out again because the set of controls has
		// changed.
		this.composite.requestLayout();
	}

	private void renderProperties() {
		for (IProperty<?> property : properties) {
			renderProperty(property, composite);
		}
	}

}

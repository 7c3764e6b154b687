/*
 * Builds a tabbed SWT form from groups of fields. The map overload of createFields makes a
 * TabFolder that fills the parent, then adds one tab per map key, each holding a two-column grid
 * composite and its own SwtFieldCreator that builds that key's fields. The creators are kept by
 * tab name, so getFields, getField and the getValue overloads can later read values across every
 * tab. The tab folder is set only by the map overload, so the single-tab createFields and
 * getSelectedTab need that call to have run first.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class SwtFieldCreatorMulti {
	
	/**
	 * Keyed by tab text; a repeated key replaces the earlier creator in this map, though the
	 * earlier tab stays in the folder.
	 */
	private Map<String,SwtFieldCreator> fieldCreators;
	private TabFolder tabFolder;

	public SwtFieldCreatorMulti() {
		fieldCreators = new HashMap<String,SwtFieldCreator>();
	}

	public void createFields(SwtFieldSet fieldSet, Composite parent) {
		this.createFields(fieldSet.getFieldSet(), parent);
	}
	
	public void createFields(Map<String, List<FieldData<?>>> fields, Composite parent) {
		// Create tabFolder
		this.tabFolder = new TabFolder(parent, SWT.NONE);
		GridData data = new GridData(GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.FILL_VERTICAL | GridData.FILL_HORIZONTAL);
		this.tabFolder.setLayoutData(data);
		
		// Tabs are added in the map's iteration order; a LinkedHashMap, as SwtFieldSet uses, keeps
		// insertion order.
		for (String key : fields.keySet()) {
			createFields(key, fields.get(key));
		}
		// Selects the first tab so a page is shown when the form opens.
		this.tabFolder.setSelection(0);
	}

	public void createFields(String key, List<FieldData<?>> fields) {
		TabItem item = new TabItem(this.tabFolder, SWT.NONE);
		item.setText(key);
		// The composite is parented to the tab folder itself, as TabItem.setControl requires, and
		// is attached to the item only after its fields are built.
		Composite composite = new Composite(this.tabFolder, SWT.NONE);
		GridData gridData = new GridData(GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.FILL_VERTICAL | GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout(2, false));
		SwtFieldCreator creator = new SwtFieldCreator();
		creator.setMinWidth(300);
		fieldCreators.put(key, creator);
		this.createFields(creator, composite, fields);
		item.setControl(composite);
	}
	
	private void createFields(SwtFieldCreator creator, Composite parent, List<FieldData<?>> fields) {
		for (FieldData<?> field : fields) {
			creator.createField(field, parent);
		}
	}

	/**
	 * Fields are gathered in the HashMap's order of creators, not in tab order, so when two tabs
	 * hold the same key, which one getField returns depends on that order.
	 */
	public List<FieldData<?>> getFields() {
		List<FieldData<?>> allFields = new ArrayList<FieldData<?>>();
		this.fieldCreators.values().forEach(creator -> {
			allFields.addAll(creator.getFields());
		});
		return allFields;
	}

	public Map<String, SwtFieldCreator> getFieldCreators() {
		return fieldCreators;
	}

	public String getSelectedTab() {
		// Returns the selected tab's label, which is also the key used in fieldCreators.
		return this.tabFolder.getItem(this.tabFolder.getSelectionIndex()).getText();
	}

	/**
	 * Keys match case-insensitively; the cast is unchecked, so a wrong T only shows up as a
	 * ClassCastException where the value is used.
	 */
	public <T> FieldData<T> getField(String key) {
		Optional<FieldData<?>> optField = this.getFields().stream().filter(field -> {
			return field.getKey().equalsIgnoreCase(key);
		}).findFirst();
		if (optField.isPresent()) {
			return (FieldData<T>) optField.get();
		}
		return null;
	}

	public <T> String getStringValue(String key) {
		FieldData<T> field = getField(key);
		if (field == null) {
			return null;
		}
		return field.getStringValue();
	}

	/**
	 * The Class argument only fixes T; it is not used to check the value.
	 */
	public <T> T getValue(String key, Class<T> clazz) {
		return getValue(key, (T)null);
	}

	public <T> T getValue(String key, Class<T> clazz, T def) {
		return getValue(key, def);
	}

	public <T> T getValue(String key) {
		return getValue(key, (T)null);
	}

	public <T> T getValue(String key, T def) {
		FieldData<T> field = getField(key);
		if (field == null) {
			return def;
		}
		// Returns mValue as stored, so a field that exists but holds null yields null rather than
		// def.
		return field.mValue;
	}
}

/*
 * Builds a tabbed configuration dialog from a map of tab names to field lists. Each tab gets its
 * own SwtFieldCreator, which renders that tab's fields into a two-column grid. createContents must
 * run before any lookup, because mFieldCreator is only filled there. The value, field and error
 * lookups then search the creators of every tab, and prepareDone keeps the dialog from completing
 * while any tab reports an error message.
 */
package net.prirorix.ibee.extra.dialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.swt.core.dialog.ADialog;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class DlgConfigureMore extends ADialog {

	/**
	 * Keyed by tab name, so a category passed to getIsChecked selects the creator of that tab.
	 */
	Map<String, SwtFieldCreator> mFieldCreator = new HashMap<>();
	Map<String, List<FieldData<?>>> mFields;
	TabFolder tabFolder;
	
	public DlgConfigureMore(String title, Shell parent, Map<String, List<FieldData<?>>> fields) {
		this(title,parent,fields,SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM|SWT.RESIZE);
	}
	
	
	public DlgConfigureMore(String title, Shell parent, Map<String, List<FieldData<?>>> fields, int style) {
		super(parent, style, title);
		mFields = fields;
	}

	public void createContents(Composite parent) {

		tabFolder = new TabFolder(parent, SWT.NONE);

		// Tabs appear in the iteration order of the map the caller supplied.
		for (String key : mFields.keySet()) {
			TabItem item = new TabItem(tabFolder, SWT.NONE);
			item.setText(key);

			Composite composite = new Composite(tabFolder, SWT.NONE);
			GridData gridData = new GridData(GridData.FILL_BOTH);
			composite.setLayoutData(gridData);
			composite.setLayout(new GridLayout(2, false));
			
			SwtFieldCreator creator = new SwtFieldCreator();
			mFieldCreator.put(key, creator);
			
			createFields(creator, composite, mFields.get(key));
			item.setControl(composite);
		}

		tabFolder.setSelection(0);
		
		createCtrl(parent);
		
		shell.pack();
	}
	
	public String getSelectedTab() {
		return tabFolder.getItem(tabFolder.getSelectionIndex()).getText();
	}

	public void createFields(SwtFieldCreator creator, Composite parent, List<FieldData<?>> fields) {
		creator.setMinWidth(300);
		for(FieldData<?> field : fields) {
			creator.createField(field, parent);
		}
	}
	
	/**
	 * categorie must name a tab created in createContents; for an unknown name, get returns null
	 * before getIsChecked is reached.
	 */
	public boolean getIsChecked(String categorie, String key) {
		return mFieldCreator.get(categorie).getIsChecked(key);
	}
	
	public String getStringValue(String key) {
		return getValue(key, String.class);
	}
	
	/**
	 * Returns null when no tab holds the field, when its value is null, or when the value's class
	 * does not fit clazz; for example, an Integer value requested as String yields null.
	 */
	public <T> T getValue(String key, Class<T> clazz) {
		FieldData<?> field = getField(key);
		if(field != null) {
			Object obj = field.getValue();
			if(obj != null && clazz.isAssignableFrom(obj.getClass())) {
				return (T) obj;
			}
		}
		return null;
	}
	
	/**
	 * Searches the creators in HashMap order and returns the first match, so when two tabs share a
	 * field name, tab order does not decide which field is returned.
	 */
	public FieldData<?> getField(String fieldName) {
		for(SwtFieldCreator creator : this.mFieldCreator.values()) {
			FieldData<?> field = creator.getField(fieldName);
			if(field != null) {
				return field;
			}
		}
		return null;
	}
	
	/**
	 * Shows only the first error found and returns false, so the dialog stays open.
	 */
	public boolean prepareDone() {
		String msg = getErrorMsg();
		if(msg!=null) {
			SwtUtil.showInfo("Invalid Configuration", msg, shell);
			return false;
		}
		return true;
	}
	
	public String getErrorMsg() {
		for(SwtFieldCreator creator : this.mFieldCreator.values()) {
			String err = creator.getErrorMsg();
			if(err!=null) {
				return err;
			}
		}
		return null;
	}
}

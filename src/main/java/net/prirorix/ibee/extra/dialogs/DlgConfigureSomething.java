/*
 * Shows a scrollable single-page form built from a list of FieldData. One SwtFieldCreator renders
 * the fields and afterwards answers value, check and error queries. Fields come from the
 * constructor or from addField, and the display flags must be set before createContents, because
 * createFields copies them into the creator at that point. Pressing Enter calls done, and
 * prepareDone keeps the dialog open while the creator reports an error. The starting size comes
 * from static settings shared by all instances.
 */
package net.prirorix.ibee.extra.dialogs;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.swt.core.dialog.ADialog;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DlgConfigureSomething extends ADialog {

	private SwtFieldCreator mFieldCreator = new SwtFieldCreator();
	private List<FieldData<?>> mFields = new ArrayList<FieldData<?>>();
	private boolean printDefaultValue = true;
	private boolean printUnit = true;
	private boolean showDescription = false;
	
	public DlgConfigureSomething setShowDescription(boolean value) {
		this.showDescription = value;
		return this;
	}
	
	public DlgConfigureSomething setPrintUnit(boolean value) {
		this.printUnit = value;
		return this;
	}
	
	public DlgConfigureSomething setPrintDefaultValue(boolean value) {
		this.printDefaultValue = value;
		return this;
	}
	
	public void setSize(Rectangle size) {
		mSize = size;
	}
	
	/**
	 * Separate from the window title passed to the constructor; when set, it is shown as a header
	 * label above the fields.
	 */
	private String title = null;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	/**
	 * Read only in the constructor, so a change affects only dialogs built afterwards; a height of
	 * SWT.DEFAULT leaves the height to the layout.
	 */
	public static int defaultWidth = 800; 
	public static int defaultHeight = SWT.DEFAULT; 

	
	public static int getDefaultWidth() {
		return defaultWidth;
	}


	public static void setDefaultWidth(int defaultWidth) {
		DlgConfigureSomething.defaultWidth = defaultWidth;
	}


	public static int getDefaultHeight() {
		return defaultHeight;
	}


	public static void setDefaultHeight(int defaultHeight) {
		DlgConfigureSomething.defaultHeight = defaultHeight;
	}


	public DlgConfigureSomething(String title, Shell parent) {
		this(title,parent,null);
	}

	public DlgConfigureSomething(String title, Shell parent, List<FieldData<?>> fields) {
		super(parent, SWT.APPLICATION_MODAL|SWT.DIALOG_TRIM|SWT.RESIZE, title);
		// A null list keeps the empty ArrayList created with the field, so addField still has a
		// list to append to.
		if(fields!=null) {
			this.mFields = fields;
		}
		super.setBlocking(true);
		super.initSize(new Point(defaultWidth,defaultHeight));
	}

	public void createContents(Composite parent) {
		if(title!=null) {
			Label labelHeader = new Label(parent, SWT.NONE);
			labelHeader.setText(title);
		}
		
		createFields(parent);
		createCtrl(parent);
		// Return traversal anywhere in the shell calls done, so Enter submits the form.
		getShell().addTraverseListener(new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
                    if (e.detail == SWT.TRAVERSE_RETURN) {
                            DlgConfigureSomething.this.done();
                    }
            }
    });
		
	}
	
	public boolean prepareDone() {
		String msg = getErrorMsg();
		if(msg!=null) {
			SwtUtil.showInfo("Invalid Configuration", msg, shell);
			return false;
		}
		return true;
	}
	
	public void createFields(Composite parent) {
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));		
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		// The flags are copied into the creator here, so setters called after createContents no
		// longer change how fields are rendered.
		mFieldCreator.setMinWidth(300);
		mFieldCreator.setPrintDefaultValue(printDefaultValue);
		mFieldCreator.setPrintUnit(printUnit);
		mFieldCreator.setShowDescription(showDescription);
		
		Composite composite = new Composite(sc, SWT.NONE);
		composite.setBackgroundMode(SWT.INHERIT_FORCE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace=true;
		gridData.grabExcessVerticalSpace=true;
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout(mFieldCreator.getRequiredColumns(), false));
		
		for(FieldData<?> field : mFields) {
			mFieldCreator.createField(field, composite);
		}
		
		// Only the preferred height becomes the minimum size, so the form scrolls vertically once
		// the window is shorter than the fields, while its width follows the window.
		Point p = composite.computeSize(SWT.DEFAULT,SWT.DEFAULT);
		sc.setMinSize(SWT.DEFAULT, p.y);
		sc.setContent(composite);
		
	}
	
	@SuppressWarnings("unchecked")
	public <T> FieldData<T> getField(String name) {
		for(FieldData<?> field : mFields) {
			if(field.getKey().equals(name)) {
				return (FieldData<T>) field;
			}
		}
		return null;
	}
	
	public <T extends FieldData<?>> T addField(T field) {
		mFields.add(field);
		return field;
	}
	
	public boolean getIsChecked(String key) {
		return mFieldCreator.getIsChecked(key);
	}
	
	/**
	 * Returns null both when there is no value and when the value is of a class that does not fit
	 * clazz.
	 */
	public <T> T getValue(String key, Class<T> clazz) {
		Object o = getValue(key);
		if(o==null) {
			return null;
		}
		if(clazz.isAssignableFrom(o.getClass())) {
			return (T) o;
		}
		return null;
	}
	
	public Object getValue(String key) {
		if(mFieldCreator.getValue(key)==null) {
			return null;
		}
		return mFieldCreator.getValue(key);
	}
	
	/**
	 * Returns an empty string instead of null when no value is present.
	 */
	public String getStringValue(String key) {
		if(mFieldCreator.getValue(key)==null) {
			return "";
		}
		return (String) mFieldCreator.getValue(key);
	}
	
	public String getErrorMsg() {
		return mFieldCreator.getErrorMsg();
	}

	/**
	 * Returns the live list, so changes the caller makes to it alter what createFields renders.
	 */
	public List<FieldData<?>> getFields() {
		return mFields;
	}
}

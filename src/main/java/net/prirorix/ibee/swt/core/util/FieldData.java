/*
 * Base model for a form field: it holds a key, label, typed value, optional unit and default text,
 * and builds its SWT widget through the subclass's createContents. Values flow through setValue,
 * which ignores equal values, notifies modified listeners and then asks the subclass to refresh
 * its widget through updateUi once a control exists. Validation is a list of FieldChecker objects
 * whose messages getErrorMsg joins; isValid is true when none of them reports anything. Enabled
 * and visible flags are kept so they can be applied to the control once it exists.
 */
package net.prirorix.ibee.swt.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The abstract editor field. Each field has a key, label, unit, initial value, and displayable text.
 * <br><br>
 * Fields are used as a model. Afterwards a GUI-field is created, which reflects the model.
 * 
 * @param <T> 		The data type of that field.
 * @see DropdownField
 */
public abstract class FieldData<T> {
	/**
	 * This is a field checker implementation for checking the input of a field.
	 * If an error exists, it can return an error message. If no error exists, it
	 * must return NULL.
	 */
	public interface FieldChecker<T> {
		public String getErrorMsg(FieldData<T> field);
	}

	public Control getTextField() {
		return mControl;
	}

   /** true if the control is enabled */
   boolean enabled = true;
   
   /** True if the control is visible */
   boolean visible = true;
   
   /* Layout data for label and field */
   protected Object mLabelLayout;
   protected Object mFieldLayout;
   /* True if the value should be displayed. False elsewhere */
   protected Boolean mDisplayValue = true;
 
   
   /** Returns the layout field data */
   public Object getFieldLayout() { return mFieldLayout; }
   public Object getLabelLayout() { return mLabelLayout; }
   
   public void setDescriptionLayout(Object gd) {mLabelLayout = gd;}
   public void setDisplayValue(Boolean value) {this.mDisplayValue = value;}
   public void setFieldLayout(Object gd) {mFieldLayout = gd;}
   
	/** Must be called to update the UI field for example due to correct error stack */
	public abstract void updateUi();
	
	/** Listener which is notified when the value of the field changes */
	public interface IModifiedListener<T> {
		public void modified(T value);
	}
	
	/** List of modified listeners */
	private List<IModifiedListener<T>> mListener = new ArrayList<>();
	
	/** Field checker for this field */
	private List<FieldChecker<T>> mFieldChecker = null;
	
	/** The unique key of the field */
	public String mKey;
	
	/** The column span of the field */
	protected int mColSpan = 1;
	
	/** True if a radio button*/
	protected boolean mIsRadio = false;
	
	/** True if a checkbox button */
	protected boolean mIsCheckbox = false;
	
	/** The label of the field */
	public String mLabel = "";
	
	private String unit = "";
	
	private String defaultValue = "";
	
	/** The actual value of the field. For improvement we allow missing values */
	public T mValue = null;

	/** Each field has a control. After creation of the contents */
	public Control mControl = null;
	
	/** number of rows */
	public int mRows = 2;

	/**
	 * Creates a field
	 * @param key 		The key for the field (must be unique for the given context)
	 * @param label 	The label of the field
	 * @param initValue	The initial value of the field
	 */
	public FieldData(String key, String label, T initValue) {
		mKey = key;
		mLabel = label;
		mValue = initValue;
	}

	public FieldData() {
	}

	/**
	 * Fails when the value is null or is a String that is empty after trim, such as two spaces;
	 * any other non-null value passes. It checks this field's own value rather than the field
	 * argument.
	 */
	public void addNoEmptyFieldChecker() {
		addFieldChecker(new FieldChecker<T>() {
			@Override
			public String getErrorMsg(FieldData<T> field) {
				if (FieldData.this.mValue instanceof String) {
					if (((String) FieldData.this.mValue).trim().length() > 0) {
						return null;
					}
				} else if (FieldData.this.mValue != null) {
					return null;
				}
				return "Value must not be empty";
			}
		});
	}

	public void addModifiedListener(IModifiedListener<T> l) {
		mListener.add(l);
	}
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * @return the value
	 */
	public T getValue() {
		return mValue;
	}

	/**
	 * @return the colSpan
	 */
	public int getColSpan() {
		return mColSpan;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return mLabel;
	}

	/**
	 * @return the control
	 */
	public Control getControl() {
		return mControl;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(T value) {
		// Null-safe equality check: null to null and equal values are ignored, so setting a twice
		// notifies listeners once.
		if (mValue == null && value == null) {
			return;
		}
		if (mValue != null && value != null && mValue.equals(value)) {
			return;
		}
		mValue = value;
		// Listeners run before the widget is refreshed. Before any control exists, only the model
		// and the listeners change.
		fireModified();
		if (getControl()!= null) {
		  updateUi();
		}
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		mLabel = label;
	}

	/**
	 * @param control
	 *            the control to set
	 */
	public void setControl(Control control) {
		mControl = control;
	}

	/**
	 * @return the mFieldChecker
	 */
	public List<FieldChecker<T>> getFieldChecker() {
		// With no checkers, a new empty list is returned, so adding to it does not register a
		// checker; use addFieldChecker instead.
		if (mFieldChecker == null) {
			return new ArrayList<FieldChecker<T>>();
		}
		return mFieldChecker;
	}

	/**
	 * Adds a field checker, which is checked for the field model
	 * 
	 * @param fieldChecker
	 *            the mFieldChecker to set
	 */
	public void addFieldChecker(FieldChecker<T> fieldChecker) {
		if (mFieldChecker == null) {
			mFieldChecker = new ArrayList<>();
		}
		mFieldChecker.add(fieldChecker);
	}

	/**
	 * @return True if a valid value is set
	 */
	public boolean isValid() {
		if (getErrorMsg() == null)
			return true;
		return false;
	}

	/**
	 * @return The collected error messages or null if the value is valid
	 */
	public String getErrorMsg() {
		// Runs every checker and appends each message followed by a newline, so two failing
		// checkers A and B give A, newline, B, newline. No failures give null rather than an empty
		// string.
		List<FieldChecker<T>> fieldChecker = getFieldChecker();
		StringBuilder problemReport = new StringBuilder();
		boolean ok = true;
		for (FieldChecker<T> checker : fieldChecker) {
			String msg = checker.getErrorMsg(this);
			if (msg != null) {
				ok = false;
				problemReport.append(msg);
				problemReport.append("\n");
			}
		}
		if (ok) {
			return null;
		}
		return problemReport.toString();
	}

	public boolean getIsRadio() {return mIsRadio;}
	public boolean getIsCheckbox() {return mIsCheckbox;}

    public void setIsCheckbox(boolean v) {mIsCheckbox = v;}
    public void setIsRadio(boolean v) {mIsRadio = v;}

	public String getUnit() {
		return unit;
	}

	/**
	 * Returns this for call chaining, typed as FieldData<?>.
	 */
	public FieldData<?> setUnit(String unit) {
		this.unit = unit;
		return this;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public FieldData<?> setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		return this;
	}

	/**
	 * Creates the control. This is final due to enable and visible
	 * @param parent
	 * @return
	 */
	public final Control create(Composite parent) {
		// A disabled state is reapplied after the subclass builds its widget, through doEnable,
		// which acts on getControl(); an invisible state is applied to the new control itself.
		Control control = createContents(parent);
		if (  !enabled ) {
			doEnable(false);
		}
		if (  !visible ) {
			control.setVisible(false);
		}
		
		return control;
	}

	/** Must return the control */
	public abstract Control createContents(Composite parent);

   /**
    * Set if the control is enabled
    * @param value
    */
   public void setEnabled(boolean value) {
     enabled = value;
     // Before creation, doEnable returns without effect since there is no control yet; create
     // applies a false flag later.
     doEnable(enabled);
   }

   /**
    * Set if the control is visible
    * @param value
    */
   public void setVisible(boolean value) {
     visible = value;
     // Before creation this only records the flag, because doVisible has no control to change.
     doVisible(visible);
   }

   /**
    * Call back if the enabled state changes
    * @param v
    */
   protected void doEnable(boolean v) {
     if ( getControl() == null )
       return;
     getControl().setEnabled(v);
   }
   
   /**
    * Call back if the visibility changes
    * @param v
    */
   protected void doVisible(boolean v) {
     if ( getControl() == null )
       return;    
     getControl().setVisible(v);
   }
   
	protected void fireModified() {
		// Each listener receives the value already stored, in registration order.
		for (IModifiedListener<T> l : mListener) {
			l.modified(mValue);
		}
	}
	
}

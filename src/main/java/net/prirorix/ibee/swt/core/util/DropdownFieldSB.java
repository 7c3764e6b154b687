/*
 * Drop-down whose value is always a String: choosing an option stores values[i].toString(), and
 * when writeable, any typed text is stored as well. labels[i] is the text shown for values[i].
 * updateUi selects the option whose string form equals the stored string, and otherwise writes the
 * string into the combo text. The writeable and native flags are read in createContents, so set
 * them first.
 */
package net.prirorix.ibee.swt.core.util;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A drop down field whose value is the string form of the selected option.
 * If set writeable, an arbitrary text can be entered as well.
 */
public class DropdownFieldSB<T> extends FieldData<String> {
    private String[] labels = null;
    private T[] values = null;
    /** The combo box */
    private Composite combo;
    private boolean isNative = true;

    /**
     * When true, the combo accepts free text, and a modify listener stores that text; read only in
     * createContents.
     */
    private boolean writeable = false;
    
    /**
     * Creates a combo box field
     * 
     * @param key
     *            The key for the field (must be unique for the given context)
     * @param label
     *            The label of the field
     * @param labels
     *            The labels of the options
     * @param values
     *            The values of the options
     * @param initValue
     *            The initial option which is shown
     */
    public DropdownFieldSB(String key, String label, List<String> labels,
            List<T> values, T initValue) {
        // The initial option is converted with toString, so initValue must not be null for this
        // constructor.
        this(key, label, labels, values, initValue.toString());
    }

    public DropdownFieldSB(String key, String label, List<String> labels,
            List<T> values, String initValue) {
        super(key, label, initValue);
        this.labels = new String[labels.size()];
        labels.toArray(this.labels);
        this.values = (T[]) values.toArray();
    }

    /**
     * Creates the field with the given options
     * 
     * @param key
     *            The key of the field
     * @param label
     *            The label of the field
     * @param labels
     *            The labels of the options
     * @param values
     *            The values of the options
     * @param initValue
     *            The initial value
     */
    public DropdownFieldSB(String key, String label, String[] labels,
            T[] values, String initValue) {
        super(key, label, initValue);
        this.labels = labels;
        this.values = values;
    }

    public DropdownFieldSB(String key, String label, T[] values, T initValue) {
        // Delegates after converting initValue with toString, which requires it to be non-null.
        this(key, label, values, initValue.toString());
    }

    public DropdownFieldSB(String key, String label, T[] values,
            String initValue) {
        super(key, label, initValue);
        this.values = values;
        this.labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Labels come from each value's toString, so they match the strings this field stores
            // on selection.
            labels[i] = values[i].toString();
        }
    }

    /**
     * Returns the option text for the given object or NULL if the value is
     * empty or not found
     * @param value
     * @return
     */
    public String getOption(Object value) {
    	// Looks up the label of an option value by position; a null or unmatched value gives null.
    	if ( value == null ) {
    		return null;
    	}
        int index = 0;
        for (Object o : values) {
            if (o != null && o.equals(value)) {
                return labels[index];
            }
            index++;
        }
        return null;
    }

    /**
     * Rebuilds the combo items from the new labels and needs the combo built by createContents.
     * updateUi then reselects, or rewrites the text for, the current value.
     */
    public void updateOptions(String[] labels, T[] values) {
        this.labels = labels;
        this.values = values;
        if (isNative) {
            ((Combo) combo).removeAll();
            for (String label : labels) {
                ((Combo) combo).add(label);
            }
        } else {
            ((CCombo) combo).removeAll();
            for (String label : labels) {
                ((CCombo) combo).add(label);
            }
        }
        updateUi();
    }

    /**
     * Set it to writable means, that the value is not limited to a specific
     * value. It can be set to a new arbitrary value.
     * 
     * @param value
     */
    public void setWriteable(boolean value) {
        writeable = value;
    }

    public String[] getOptions() {
        return labels;
    }

    public void updateUi() {
        int index = getSelectionIndex();
        // A matching option is selected by its index.
        if (index >= 0) {
            if (isNative) {
                Combo cmb = (Combo) getControl();
                if (cmb == null) {
                    return;
                }
                cmb.select(index);
            } else {
                CCombo cmb = (CCombo) getControl();
                if (cmb == null) {
                    return;
                }
                cmb.select(index);
            }
        } else {
            // No option matches, so the raw string is shown, with null shown as empty.
            String text = getValue();
            if ( text == null)
                text = "";
            if (isNative) {
                Combo cmb = (Combo) getControl();
                // The text is set only when it differs, because setText on a writeable combo fires
                // the modify listener, which would call setValue again.
                if (!cmb.getText().equals(text)) {
                    cmb.setText(text);
                }
            } else {
                CCombo cmb = (CCombo) getControl();
                if (!cmb.getText().equals(text)) {
                    cmb.setText(text);
                }
            }
        }
    }

    @Override
    public Control createContents(Composite parent) {
        Label myLabel = new Label(parent, SWT.NONE);
        myLabel.setText(mLabel + ": ");

        if (isNative) {
            combo = new Combo(parent, (writeable?0:SWT.READ_ONLY));
            if (values != null) {
                for (String value : labels) {
                    ((Combo) combo).add(value);
                }
            }
            // In writeable mode every edit stores the full combo text as the value; setValue
            // ignores it when unchanged.
            if (writeable) {
                ((Combo) combo).addModifyListener(new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        setValue(((Combo) combo).getText());
                    }
                });
            }
            ((Combo) combo).addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    int index = ((Combo) combo).getSelectionIndex();
                    if (index >= 0) {
                        // Stores the option's string form, not the option itself, because the
                        // field's value type is String.
                        setValue(values[index].toString());
                    }
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
            // Selects the initial option when its value matches; otherwise the combo starts
            // without a selection.
            int index = getSelectionIndex();
            if (index >= 0) {
                ((Combo) combo).select(index);
            }
        } else {
            int style;
            // This custom combo follows writeable like the native one and also gets a border.
            style = (writeable ? 0 : SWT.READ_ONLY)
                    | SWT.BORDER;
            combo = new CCombo(parent, style);
            if (values != null) {
                for (String value : labels) {
                    ((CCombo) combo).add(value);
                }
            }
            if (writeable) {
                ((CCombo) combo).addModifyListener(new ModifyListener() {
                    @Override
                    public void modifyText(ModifyEvent e) {
                        setValue(((CCombo) combo).getText());
                    }
                });
            }
            ((CCombo) combo).addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    int index = ((CCombo) combo).getSelectionIndex();
                    if (index >= 0) {
                        setValue(values[index].toString());
                    }
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
            int index = getSelectionIndex();
            if (index >= 0) {
                ((CCombo) combo).select(index);
            }
        }
        return combo;
    }

    public int getSelectionIndex() {
        if (values == null) {
            return -1;
        }
        
        // still missing: check esp. for null values if the
        // value is existing in the list. if not, create a new
        // temporary dummy? e.g. "not used" and set this option

        int i = 0;
        for (T next : values) {
        	// Null matches the first null option. Otherwise each option's string form is compared
        	// with the stored string, so with String options [a, b] and value b the index is 1. A
        	// result of -1 sends updateUi to its text fallback.
        	if ( mValue == null && next == null) {
        		return i;
        	}
        	if (mValue == null || next == null) {
        		i++;
        		continue;
        	}
            if (next.toString().equals(mValue))
                return i;
            i++;
        }
        return -1;
    }

    public String[] getEnumsLabels() {
        return labels;
    }

    public T[] getEnums() {
        return values;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }
}

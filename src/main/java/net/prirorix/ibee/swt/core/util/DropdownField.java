/*
 * Offers a fixed list of options in a drop-down, using parallel arrays in which labels[i] is shown
 * for values[i]. Picking an entry stores the matching value through setValue. updateUi and
 * createContents map the current value back to an index with getSelectionIndex and select that
 * entry. setNative chooses between the platform Combo and the custom CCombo; call it before
 * createContents, since updateOptions and updateUi cast the widget according to the same flag.
 */
package net.prirorix.ibee.swt.core.util;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A drop down field lets the user select one of a list of values, each shown
 * with its own label.
 */
public class DropdownField<T> extends FieldData<T> {
    private String[] labels = null;
    private T[] values = null;
    /** The combo box */
    private Composite combo;
    /**
     * Selects Combo when true and CCombo when false; read on every widget access.
     */
    private boolean isNative = true;

    /**
     * Only the native Combo honours this, by dropping the READ_ONLY style. No modify listener is
     * added, so typed text never becomes the value.
     */
    private boolean writeable = false;
    
    public DropdownField(String key, String label, List<String> labels,
            List<T> values, T initValue) {
        super(key, label, initValue);
        this.labels = new String[labels.size()];
        labels.toArray(this.labels);
        this.values = (T[]) values.toArray();
    }

    public void setWriteable(boolean value) {
        writeable = value;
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
    public DropdownField(String key, String label, String[] labels,
            T[] values, T initValue) {
        super(key, label, initValue);
        this.labels = labels;
        this.values = values;
    }

    public DropdownField(String key, String label, T[] values, T initValue) {
        super(key, label, initValue);
        this.values = values;
        // Labels come from each value's toString, so the values must be non-null here.
        this.labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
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
    	// Linear search over values. For values [A, B] with labels [a, b], getOption(B) returns b.
    	// A null or unmatched value yields null.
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
     * Replaces both arrays and rebuilds the widget items, so it needs the combo built by
     * createContents. updateUi then reselects the current value if it is still among the new
     * options.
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

    public String[] getOptions() {
        return labels;
    }

    public void updateUi() {
        int index = getSelectionIndex();
        // When the value is not among the options, the previous selection is left as is.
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
        }
    }

    @Override
    public Control createContents(Composite parent) {
        Label myLabel = new Label(parent, SWT.NONE);
        myLabel.setText(mLabel + ": ");

        if (isNative) {
            // Items are added from labels while the guard checks values, so both arrays are
            // expected to be set together.
            combo = new Combo(parent, (writeable?0:SWT.READ_ONLY));
            if (values != null) {
                for (String value : labels) {
                    ((Combo) combo).add(value);
                }
            }
            ((Combo) combo).addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The widget index equals the array index because items were added in label
                    // order.
                    int index = ((Combo) combo).getSelectionIndex();
                    if (index >= 0) {
                        setValue(values[index]);
                    }
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
            // Shows the initial value; with no match, the combo starts with nothing selected.
            int index = getSelectionIndex();
            if (index >= 0) {
                ((Combo) combo).select(index);
            }
        } else {
            // The custom combo is always read-only, whatever writeable says.
            combo = new CCombo(parent, SWT.READ_ONLY);
            if (values != null) {
                for (String value : labels) {
                    ((CCombo) combo).add(value);
                }
            }
            ((CCombo) combo).addSelectionListener(new SelectionListener() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    int index = ((CCombo) combo).getSelectionIndex();
                    if (index >= 0) {
                        setValue(values[index]);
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
        	// Null counts as a value. With values [null, X], a null value gives index 0 and X
        	// gives 1, and a null is never compared with equals.
        	if ( mValue == null && next == null) {
        		return i;
        	}
        	if (mValue == null || next == null) {
        		i++;
        		continue;
        	}
            if (next.equals(mValue))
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

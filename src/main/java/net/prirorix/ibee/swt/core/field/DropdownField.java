/*
 * Offers a choice from parallel arrays of values and display labels, in a Combo or, when isNative
 * is false, a CCombo, with optional edit and reset buttons beside it. A selection in the widget
 * maps the chosen index back to the value at that index and stores it through setValue. updateUi
 * does the reverse by finding the current value's index and selecting it. When writeable, typed
 * text is matched against the labels to find a value. mLabels and mValues must stay aligned index
 * for index, since each lookup reads one array by a position found in the other.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.Arrays;
import java.util.List;

import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DropdownField<T> extends FieldData<T> {

  private String[] mLabels = null;
  private T[] mValues = null;
  
  /**
   * Typed as Composite so it can hold either a Combo or a CCombo; every use casts it according to
   * isNative.
   */
  private Composite combo = null;
  /**
   * Must be set before createContents, because updateUi and updateOptions cast the widget by the
   * flag's current value.
   */
  protected boolean isNative = true;
  private boolean writeable = false;
  private boolean allowResetNull = false;
  private Runnable editHandler = null;
  private Label label;

  
  public void setWriteable(boolean value) {
    this.writeable = value;
  }
  
  public void setAllowResetNull(boolean value) {
    this.allowResetNull = value;
  }
  
  
  public void setEditHandler(Runnable value) {
    this.editHandler = value;
  }
  
  public DropdownField(String key, String label, List<String> labels, List<T> values, T defaultValue) {
    super(key, label, defaultValue);
    mLabels = new String[labels.size()];
    labels.toArray(mLabels);
    mValues = (T[]) values.toArray();
  }


  public DropdownField(String key, String label, String[] labels, T[] values, T defaultValue) {
    super(key, label, defaultValue);
    mLabels = labels;
    mValues = values;
  }
  
  
  public DropdownField(String key, String label, List<T> values, T defaultValue) {
    this(key, label, (T[]) values.toArray(), defaultValue);
  }
  
  /**
   * Labels come from each value's toString; a null array leaves mValues null and gives an empty
   * label array.
   */
  public DropdownField(String key, String label, T[] values, T defaultValue) {
    super(key, label, defaultValue);
    mValues = values;
    int cnt = 0;
    if (values != null) {
      cnt = values.length;
    }
    mLabels = new String[cnt];
    for(int i=0;i<cnt;i++) {
      mLabels[i] = values[i].toString();
    }
  }
  
  
  /**
   * Returns the label of the first value equal to the argument, or null for a null argument or no
   * match; null entries in mValues are skipped.
   */
  public String getOption(Object value) {
    if (value == null) return null;
    int index = 0;
    for(Object o : mValues) {
      if (o != null && o.equals(value)) {
        return mLabels[index];
      }
      index++;
    }
    return null;
  }

  public void updateOptions(String[] labels, T[] values) {
    updateOptions(Arrays.asList(labels), Arrays.asList(values));
    
  }
  
  /**
   * Replaces both arrays, rebuilds the widget's items from the new labels, then reselects the
   * current value through updateUi; combo must already exist, as it is cast without a check.
   */
  public void updateOptions(List<String> labels, List<T> values) {
    mLabels = labels.toArray(new String[0]);
    mValues = (T[]) values.toArray();
    if (isNative) {
      ((Combo)combo).removeAll();
      for(String label : labels) {
        ((Combo)combo).add(label);
      }
    } 
    else {
      ((CCombo)combo).removeAll();
      for(String label : labels) {
        ((CCombo)combo).add(label);
      }
      
    }
    updateUi();
  }
  
  public String[] getOptions() {
    return mLabels;
  }
  
  public void updateUi() {
    // When the current value is not among the options the index is -1, and the widget's selection
    // is left as it was.
    int index = getSelectionIndex();    
    if (index >= 0) {
      if (isNative) {
        Combo cmb = (Combo)getControl();
        // getControl is null before createContents has run, so nothing is selected then.
        if (cmb == null) {
          return;
        }
        cmb.select(index);
      } 
      else {
        CCombo cmb = (CCombo)getControl();
        if (cmb == null) {
          return;
        }
        cmb.select(index);       
      }
    }
  }

  public Control createContents(Composite parent) {
    label = new Label(parent, SWT.NONE);
    label.setText(mLabel + ": ");

    if (mLabelLayout != null) {
      label.setLayoutData(mLabelLayout);
    }
        
    // One column for the combo plus one per optional button, matching the children added below.
    int span = 1;
    if (allowResetNull) {
      span++;
    }
    if (editHandler != null) {
      span++;
    }
    Composite subC = new Composite(parent, SWT.NONE);
    subC.setLayout(SwtUtil.createLayout(span , 0));
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    subC.setLayoutData(gridData);
    if (isNative) {
      combo = new Combo(subC, SWT.BORDER | (writeable?SWT.NONE:SWT.READ_ONLY));
      if (mValues != null && mLabels != null) {
        for(String value : mLabels) {
          ((Combo)combo).add(value);
        }
      }
      ((Combo)combo).addSelectionListener(new SelectionListener() {
        
        @Override
        public void widgetSelected(SelectionEvent e) {        
          int index = ((Combo)combo).getSelectionIndex();
          if (index >= 0 && index < mValues.length) {
            setValue(mValues[index]);
          }
          
        }
        
        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
      // In writeable mode each edit is turned into a value, so a label typed in full selects that
      // label's value.
      if (writeable) {
        ((Combo)combo).addModifyListener(new ModifyListener() {
          @Override
          public void modifyText(ModifyEvent e) {
            String result = ((Combo)combo).getText();
            setValue(valueForText(result));
            
          }
        });
      }
      // The initial selection reflects the value held before the widget existed.
      int index = getSelectionIndex();
      if (index >= 0) {
        ((Combo)combo).select(index);      
      }
    } else {
      combo = new CCombo(subC, SWT.BORDER | (writeable?SWT.NONE:SWT.READ_ONLY));
      if (mValues != null && mLabels != null) {
        for(String value : mLabels) {
          ((CCombo)combo).add(value);
        }
      }
      ((CCombo)combo).addSelectionListener(new SelectionListener() {
        
        @Override
        public void widgetSelected(SelectionEvent e) {        
          int index = ((CCombo)combo).getSelectionIndex();
          if (index >= 0) {
            setValue(mValues[index]);
          }
          
        }
        
        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
      if (writeable) {
        ((CCombo)combo).addModifyListener(new ModifyListener() {
          @Override
          public void modifyText(ModifyEvent e) {
            String result = ((CCombo)combo).getText();
            setValue(valueForText(result));
            
          }
        });
      }
      int index = getSelectionIndex();
      if (index >= 0) {
        ((CCombo)combo).select(index);      
      }
    }
    // The edit button goes before the reset button, which is their column order in the grid.
    if (editHandler != null) {
      Button btn = new Button(subC, SWT.NONE);
      btn.setImage(ImageUtil.getBitmapImage("img/icon_edit16x16.png", CallbackField.class));
      btn.setToolTipText("Edit");
      btn.addSelectionListener(new SelectionListener() {
        
        @Override
        public void widgetSelected(SelectionEvent e) {
          editHandler.run();
        }
        
        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
    }
    if (allowResetNull) {
      Button btn = new Button(subC, SWT.NONE);
      btn.setImage(ImageUtil.getBitmapImage("img/cancel.png", CallbackField.class));
      btn.setToolTipText("Reset");
      btn.addSelectionListener(new SelectionListener() {
        
        @Override
        public void widgetSelected(SelectionEvent e) {
          setValue(null);
        }
        
        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
    }
    return combo;
  }

  /**
   * Scans for the current value, counting every entry, and returns its first position; a null
   * value matches the first null entry. With values [A, null, B] and value B, A fails and i
   * becomes 1, null fails and i becomes 2, then B matches and 2 is returned.
   */
  public int getSelectionIndex() {
    if (mValues == null) return -1;
    int i = 0;
    for(T next : mValues) {
      if (mValue == null && next == null) {
        return i;
      }
      if (mValue != null && next != null) {
        if (next.equals(mValue)) {
          return i;
        }
        i++;
        
      }
      else {
        i++;
      }
    }
    return -1;
  }
  
  /**
   * Finds the first label equal to the text and returns the value at that index; labels [Low,
   * High] and text High give values[1]. Other text is returned as it stands.
   */
  private T valueForText(String text) {
    if (mLabels != null && mValues != null) {
      int index = Arrays.asList(mLabels).indexOf(text);
      if (index >= 0 && index < mValues.length) {
        return mValues[index];
      }
    }
    return (T)text;
  }
  
  public String[] getEnumsLabels() {
    return mLabels;
  }
  
  public T[] getEnums() {
    return mValues;
  }

  public void setNative(boolean isNative) {
    this.isNative = isNative;
  }
  
  @Override
  protected void doEnable(boolean value) {
    super.doEnable(value);
    // label is set only by createContents, hence the null check.
    if (label != null) {
      SwtUtil.enableWidget(label, value, true);
    }
  }
 
  
}

/*
 * Keeps a String-valued dropdown field's combo widget in step with its value. The constructors
 * only pass labels, values and the default on to DropdownField. updateUi either selects a list
 * entry or writes free text, using a native Combo or a custom CCombo depending on isNative.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;

public class DropdownFieldSB extends DropdownField<String> {

  public DropdownFieldSB(String key, String label, List<String> labels, List<String> values, String defaultValue) {
    super(key, label, labels, values, defaultValue);
  }

  public DropdownFieldSB(String key, String label, String[] labels, String[] values, String defaultValue) {
    super(key, label, labels, values, defaultValue);
  }

  public DropdownFieldSB(String key, String label, String[] values, String defaultValue) {
    super(key, label, values, defaultValue);
  }

  public DropdownFieldSB(String key, String label, List<String> values, String defaultValue) {
    super(key, label, values, defaultValue);
  }

  
  /**
   * A non-negative selection index selects that entry. Otherwise the value is written as text. If
   * no control exists yet, the method returns without changing anything.
   */
  public void updateUi() {
    int index = getSelectionIndex();
    
    if (index >= 0) {
      if (isNative) {
        Combo cmb = (Combo)getControl();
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
    else {
      String text = getValue();
      if (isEmpty()) {
        // An empty value shows getEmptyStringValue() instead of the raw value.
        text = getEmptyStringValue();
      }
      if (isNative) {
        Combo cmb = (Combo)getControl();
        if (cmb == null) {
          return;
        }
        // setText is called only when the shown text differs, so an unchanged text is not
        // rewritten.
        if (!cmb.getText().equals(text)) {
          cmb.setText(text);
        }
      } 
      else {
        CCombo cmb = (CCombo)getControl();
        if (cmb == null) {
          return;
        }
        if (!cmb.getText().equals(text)) {
          cmb.setText(text);
        }
      }
    }
  }
}

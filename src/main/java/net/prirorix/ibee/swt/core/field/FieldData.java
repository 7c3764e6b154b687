/*
 * Holds one typed form value together with its label, layout hints, validators, listeners and
 * display flags, and builds its SWT widgets through the subclass hooks createContents and
 * updateUi. A field is configured first; create then builds the widgets, and the caller stores the
 * returned control in mControl. After that, setValue fires the modified listeners and refreshes
 * the widget through updateUi. Validation runs every registered checker and joins their messages.
 * The enabled and visible flags are kept even before widgets exist, so create and the field
 * creator can apply them later.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class FieldData<T> {
  boolean enabled = true;
  boolean visible = true;
  protected Object mLabelLayout;
  protected Object mFieldLayout;
  /**
   * Listeners are notified in registration order on each real change of the value; nothing in this
   * class removes them.
   */
  private List<IModifiedListener<T>> mListener = new ArrayList<>();
  /**
   * Created lazily by addFieldChecker, and stays null while the field has no checkers.
   */
  private List<FieldChecker<T>> mFieldChecker = null;
  public String mKey;

  protected int mColSpan = 1;
  protected boolean mIsCheckable = false;
  protected boolean mIsChecked = false;
  public String mLabel = "";
  private String unit = "";
  private String defaultValue = "";
  private String emptyStringValue = "";

  private String description = "";
  public T mValue = null;
  /**
   * Read by SwtFieldCreator as the number of grid cells this field fills in a row; the creator
   * pads the rest of the row with empty labels.
   */
  public int mRows = 2;

  public Control mControl;
  public Composite keyComposite;
  public Composite valueComposite;
  
  public Button checkableButton;
  /**
   * Stays null until the first setFieldStyle call; later calls OR more style bits in.
   */
  public Integer fieldStyle;
  private List<Consumer<FieldData<T>>> onShownHandler;

  public abstract void updateUi();
  
  public Control getTextField() {
    return mControl;
  }

  public FieldData() {
  }

  public Object getFieldLayout() {
    return mFieldLayout;
  }

  public Object getLabelLayout() {
    return mLabelLayout;
  }

  public void setDescriptionLayout(Object layout) {
    mLabelLayout = layout;
  }

  public void setFieldLayout(Object layout) {
    mFieldLayout = layout;
  }

  public void addModifiedListener(IModifiedListener<T> l) {
    mListener.add(l);
  }

  public String getKey() {
    return mKey;
  }

  public T getValue() {
    return mValue;
  }
  
  public String getStringValue() {
    if (mValue == null) return null;
    return mValue.toString();
  }

  public String getEmptyStringValue() {
    return emptyStringValue;
  }
  
  public void setEmptyStringValue(String emptyStringValue) {
    this.emptyStringValue = emptyStringValue;
  }

  public boolean isEmpty() {
    // Whitespace-only text counts as empty, e.g. a value whose toString is "  ".
    if (mValue == null || mValue.toString().trim().equalsIgnoreCase("")) {
      return true;
    }
    return false;
  }

  public int getColSpan() {
    return mColSpan;
  }

  public String getLabel() {
    return mLabel;
  }

  public Control getControl() {
    return mControl;
  }
  
  public Button getCheckableButton() {
    return checkableButton;
  }

  public FieldData<T> setValue(T value) {
    // Setting null over null, or a value equal to the current one, returns early, so listeners and
    // the widget see only real changes.
    if (mValue == null && value == null) {
      return this;
    }
    if (mValue != null && value != null && mValue.equals(value)) {
      // nothing changed => no need to compute anything here
      return this;
    }
    mValue = value;
    // Listeners run before the widget refresh. The refresh is skipped until a control exists or
    // after it is disposed, so the value can be set before create.
    fireModified();
    if (getControl() != null && !getControl().isDisposed()) {
      updateUi();
    }
    return this;
  }

  public void setLabel(String label) {
    mLabel = label;
  }

  public void setControl(Control control) {
    mControl = control;
  }

  public List<FieldChecker<T>> getFieldChecker() {
    // Without checkers a fresh empty list is returned, so adding to it registers nothing;
    // addFieldChecker is the way to register one.
    if (mFieldChecker == null)
      return new ArrayList<>();
    return mFieldChecker;
  }

  public void addFieldChecker(FieldChecker<T> checker) {
    if (mFieldChecker == null) {
      mFieldChecker = new ArrayList<>();
    }
    mFieldChecker.add(checker);
  }

  public FieldData(String key, String label, T initValue) {
    mKey = key;
    mLabel = label;
    mValue = initValue;
  }
  
  public void addNoEmptyFieldChecker() {
    addFieldChecker(new FieldChecker<T>() {

      @Override
      public String getErrorMsg(FieldData<T> field) {
        // Text counts as present only if something remains after trimming; any other type only
        // needs to be non-null.
        if (mValue instanceof String) {
          if (((String) mValue).trim().length() > 0) {
            return null;
          }
        } else {
          if (mValue != null) {
            return null;
          }
        }
        return "Value must not be empty";
      }

    });
  }

  /**
   * @return {@code true} if {@link FieldChecker} return OK, {@code false}
   * otherwise
   */
  public boolean isValid() {
    if (getErrorMsg() == null) {
      return true;
    }
    return false;
  }

  /**
   * 
   * @return null if ok, error message otherwise
   */
  public String getErrorMsg() {
    // Every checker runs even after a failure, so the report lists all problems, each followed by
    // a newline. With no failures, or no checkers, the result is null.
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
    if (ok)
      return null;
    return problemReport.toString();
  }

  public boolean getIsCheckable() {
    return mIsCheckable;
  }

  public void setIsCheckbable(boolean v) {
    mIsCheckable = v;
  }

  public boolean getIsChecked() {
    return mIsChecked;
  }

  public void setIsCheckbed(boolean v) {
    mIsChecked = v;
  }

  public String getUnit() {
    return unit;
  }

  public FieldData<T> setUnit(String unit) {
    this.unit = unit;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public FieldData<T> setDescription(String description) {
    this.description = description;
    return this;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public FieldData<T> setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
    return this;
  }
  
  public Integer getFieldStyle() {
    return fieldStyle;
  }
  
  public void setFieldStyle(int style) {
    if (fieldStyle != null) {
      // Styles accumulate: after setFieldStyle(SWT.BORDER) and setFieldStyle(SWT.READ_ONLY) both
      // bits are set, and no method here clears one.
      fieldStyle = fieldStyle | style;
    }
    else {
      fieldStyle = style;
    }
  }

  public final Control create(Composite parent) {
    keyComposite = parent;
    valueComposite = parent;
    // For a checkable field a two-column composite with a check box is built, and the box writes
    // its selection back into mIsChecked on every click.
    if (mIsCheckable) {
      keyComposite = new Composite(parent, SWT.NONE);
      keyComposite.setLayout(new GridLayout(2, false));
      keyComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
      checkableButton = new Button(keyComposite, SWT.CHECK);
      checkableButton.setSelection(mIsChecked);
      checkableButton.setLayoutData(new GridData(GridData.BEGINNING));
      checkableButton.addSelectionListener(new SelectionListener() {

        @Override
        public void widgetSelected(SelectionEvent e) {
          mIsChecked = checkableButton.getSelection();

        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });

    }

    // A field hidden before creation has its control hidden right away.
    Control control = createContents(parent);
    if (!visible) {
      control.setVisible(false);
    }
    return control;
  }
  
  public abstract Control createContents(Composite parent);

  public void setEnabled(boolean value) {
    enabled = value;
    doEnable(enabled);
  }
  
  public void setVisible(boolean value) {
    visible = value;
    doVisible(visible);
  }
  
  protected void doEnable(boolean value) {
    if (getControl() != null) {
      SwtUtil.enableWidget(getControl(), value, true);
    }
  }
  
  protected void doVisible(boolean v) {
    if (getControl() == null) return;
    getControl().setVisible(v);
  }
  
  protected void fireModified() {
    for (IModifiedListener<T> l : mListener) {
      l.modified(mValue);
    }
  }

  /**
   * Called by SwtFieldCreator once the field is created, registered and refreshed; handlers run in
   * the order they were added.
   */
  void triggerOnShown() {
    if (onShownHandler != null) {
      for (Consumer<FieldData<T>> handler : onShownHandler) {
        handler.accept(this);
      }
      return;
    }
  }
  
  public void onShown(Consumer<FieldData<T>> consumer) {
    if (onShownHandler == null) {
      onShownHandler = new ArrayList<Consumer<FieldData<T>>>();
    }
    onShownHandler.add(consumer);
  }
  
  /**
   * Adapt the length of the text in order to not exceed field length limit.
   * 
   * @return adapted text
   */
  protected String resizeText(String text) {
    // Texts at or above the limit are cut so the result is exactly the limit long: with a limit of
    // 10, a 12-character text becomes its first 7 characters plus three dots.
    if (text.length() >= FieldConstants.fieldLengthLimit) {
      text = String.format("%s...", text.substring(0, FieldConstants.fieldLengthLimit - 3));
    }
    return text;
  }

  public interface IModifiedListener<T> {
    public void modified(T value);
  }

  public interface IOnOp<T> {
    public void modified(T value);
  }

  /**
   * A checker returns null when the field passes and an error message otherwise.
   */
  public static interface FieldChecker<T> {
    String getErrorMsg(FieldData<T> field);
  }

}

/*
 * Shows a field as a label followed by a row that holds a text box and buttons. The Browse button
 * asks the callback for a new value and stores it with setValue, while the callback's getText
 * turns the current value into the shown text. Optional buttons run an edit handler or reset the
 * value to null, and in editable mode typing writes the raw text back as the value. The editable,
 * reset and edit-handler setters must be called before createContents, which reads them once to
 * build the row.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Field that calls back using an implementation of IButtonPressed when the
 * internal button has been pressed. The result value from IButtonPressed will
 * update the models value.
 */
public class CallbackField<T> extends FieldData<T> {

    public static interface IButtonPressed<T> {

        T getValue(FieldData<T> fieldData);

        String getText(T value);

    }

    private boolean editable = false;
    private boolean allowResetNull = true;
    
    private Runnable editHandler = null;

    public void setEditable(boolean value) {
        this.editable = value;
    }

    public void setAllowResetNull(boolean value) {
	this.allowResetNull = value;
    }

    public void setEditHandler(Runnable value) {
	this.editHandler = value;
    }
	
    private IButtonPressed<T> mCallBack;
    private Label label;

    public CallbackField(String key, String label, T defaultValue,
	    IButtonPressed<T> callBack) {
	super(key, label, defaultValue);
	this.mCallBack = callBack;
    }

    @Override
    public void updateUi() {
	// Null or empty display text falls back to the field's empty-string value. The widget is
	// written only when its text differs from the new text.
	String text = this.mCallBack.getText(mValue);
	if (text == null || text.isEmpty()) {
	    text = getEmptyStringValue();
	}
	text = resizeText(text);
	if (mControl != null && !((Text) mControl).getText().equals(text)) {
	    ((Text) mControl).setText(text);
	}
    }

    @Override
    public Control createContents(Composite parent) {
	label = new Label(parent, SWT.NONE);
	label.setText(mLabel + ": ");
	if (mLabelLayout != null) {
	    label.setLayoutData(mLabelLayout);
	}
	{
	    // The text box and Browse button always take two columns, plus one each for reset and
	    // edit; with both options on the row has 4 columns.
	    int span = 2;
	    if (allowResetNull) span++;
	    if (editHandler != null) span++;
	    Composite subC = new Composite(parent, SWT.NONE);
	    subC.setLayout(SwtUtil.createLayout(span, 0));
	    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	    subC.setLayoutData(gridData);

	    int style = SWT.BORDER;
	    if (!editable) {
		style |= SWT.READ_ONLY;
	    }

	Text text = new Text(subC, style);
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	text.setLayoutData(gridData);
	if (editable) {
	    text.addModifyListener(new ModifyListener() {
		@Override
		public void modifyText(ModifyEvent e) {
		    String result = ((Text) e.widget).getText();
		    // The typed String itself is stored as the value.
		    setValue((T) result);
		}
	    });
	}

	{
	Button btn = new Button(subC, SWT.NONE);
	btn.setText("Browse ... ");
	gridData = new GridData();
	gridData.horizontalIndent = 10;
	btn.setLayoutData(gridData);
	btn.addSelectionListener(createSelectionListener(parent));
	}

	if (editHandler != null) {
	    Button btn = new Button(subC, SWT.NONE);
	    btn.setImage(ImageUtil.getBitmapImage("img/icon_edit16x16.png", CallbackField.class));
	    btn.setToolTipText("Edit");
	    btn.addSelectionListener(new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
		    editHandler.run();
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	    });
	}

	if (allowResetNull) {
	    Button btn = new Button(subC, SWT.NONE);
	    btn.setImage(ImageUtil.getBitmapImage("img/cancel.png", CallbackField.class));
	    btn.setToolTipText("Reset");
	    btn.addSelectionListener(new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
		    setValue(null);
		}
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	    });
	}
	
	// The text box is returned as the field's control, which is the widget that updateUi casts to
	// Text.
	return text;
	}
    }

    public SelectionListener createSelectionListener(final Composite parent) {
	SelectionListener listener = new SelectionListener() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		// Whatever the callback returns replaces the value, null included.
		T object = mCallBack.getValue(CallbackField.this);
		setValue(object);
	    }

	    @Override
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	};
	return listener;
    }

    @Override
    protected void doEnable(boolean value) {
	// The label is not the returned control, so it is enabled or disabled separately here.
	super.doEnable(value);
	if (label != null) {
	    SwtUtil.enableWidget(label, value, true);
	}
    }
}

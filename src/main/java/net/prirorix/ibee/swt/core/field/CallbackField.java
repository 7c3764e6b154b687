/*
 * Shows a field value as text in a row with a browse button and, optionally, an edit button and a
 * reset button. The browse button asks the IButtonPressed callback for a new value and passes it
 * to setValue. updateUi asks the same callback for display text and writes it into the Text
 * widget. An editable field also writes typed text back through setValue, and the updating flag
 * stops that path from running while updateUi itself changes the text. The setters for editable,
 * allowResetNull, editHandler and the button name are read only in createContents, so they must be
 * called before it.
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

public class CallbackField<T> extends FieldData<T> {
    
    private boolean editable = false;
    
    private boolean allowResetNull = true;
    
    private Runnable editHandler = null;
    
    public void setEditable(boolean value) {
        editable = value;
    }
    
    public void setAllowResetNull(boolean value) {
        allowResetNull = value;
    }
    
    public void setEditHandler(Runnable value) {
        editHandler = value;
    }
	
    private String btnName = "Browse ...";
    
    /**
     * Supplies both new values (getValue) and their display text (getText); it is dereferenced in
     * updateUi and on every browse press, so it must not be null.
     */
    private IButtonPressed<T> mCallBack;
    
    private Label label;

    /**
     * True only while updateUi calls setText, so the modify listener ignores the change that
     * updateUi itself causes.
     */
    private boolean updating = false;
	
	public void setButtonName(String value) {
        btnName = value;
    }

    public CallbackField(String key, String label, T defaultValue, IButtonPressed<T> callBack) {
        super(key, label, defaultValue);
        mCallBack = callBack;
    }
	
    @Override
    public void updateUi() {
        String text = mCallBack.getText(mValue);
        // A null or empty text from the callback falls back to the field's empty-string text
        // before resizeText shapes it.
        if (text == null || text.isEmpty()) {
            text = getEmptyStringValue();
        }
        text = resizeText(text);
        if (mControl != null) {
            // Skipping setText when the text is already equal avoids firing a modify event for no
            // change.
            if (!((Text) mControl).getText().equals(text)) {
                updating = true;
                ((Text) mControl).setText(text);
                updating = false;
            }
        }
    }

    public interface IButtonPressed<T> {
		public T getValue(FieldData<T> field);

		public String getText(T value);
	}

    @Override
    public Control createContents(Composite parent) {
        // Two columns for the text and the browse button, plus one each for the reset and edit
        // buttons, so the sub-layout has one column per child; with both extras the span is four.
        int span = 2;
        label = new Label(parent, SWT.NONE);
        label.setText(mLabel + ": ");
        if (mLabelLayout != null) {
            label.setLayoutData(mLabelLayout);
        }
        if (allowResetNull) {
            span += 1;
        }
        if (editHandler != null) {
            span += 1;
        }
        Composite subC = new Composite(parent, SWT.NONE);
        subC.setLayout(SwtUtil.createLayout(span, SWT.NONE));
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        subC.setLayoutData(gridData);
        int style = SWT.BORDER;
        // A non-editable field gets a read-only Text, so its value changes only through the
        // buttons or setValue.
        if (!editable) {
            style |= SWT.READ_ONLY;
        }
        final Text text = new Text(subC, style);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        text.setLayoutData(gridData);
        if (editable) {
            text.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    if (updating) {
                        return;
                    }
                    String result = text.getText();
                    CallbackField.this.setValue((T)result);
                }
            });            
        }
        Button btn = new Button(subC, SWT.NONE);
        btn.setText(btnName);
        gridData = new GridData();
        gridData.horizontalIndent = 10;
        btn.setLayoutData(gridData);
        btn.addSelectionListener(createSelectionListener(parent));
        // Buttons are added in the order browse, edit, reset, which is also their column order in
        // the grid.
        if (editHandler != null) {
            btn = new Button(subC, SWT.NONE);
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
            btn = new Button(subC, SWT.NONE);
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
        // The Text is returned as the field's control; updateUi casts mControl to Text, which
        // matches this.
        return text;
    }
    
    public SelectionListener createSelectionListener(Composite parent) {
        SelectionListener listener = new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Whatever getValue returns, null included, is stored as the new value.
                T object = mCallBack.getValue(CallbackField.this);
                CallbackField.this.setValue(object);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        };
        return listener;
    }
    
    @Override
    protected void doEnable(boolean value) {
        super.doEnable(value);
        // label exists only after createContents, hence the null check.
        if (label != null) {
            SwtUtil.enableWidget(label, value, true);
        }
    }
	
}

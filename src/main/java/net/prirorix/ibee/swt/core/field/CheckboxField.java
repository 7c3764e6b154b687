/*
 * A boolean field shown as one SWT checkbox inside its own single-column composite. Clicks go
 * through setValue, and updateUi copies the stored value back onto the button. Setting endAlign
 * before createContents right-aligns the box; setting it later has no effect on an existing
 * button.
 */
package net.prirorix.ibee.swt.core.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CheckboxField extends FieldData<Boolean> {

    public CheckboxField(String key, String label, boolean isChecked) {
        super(key, label, isChecked ? Boolean.TRUE : Boolean.FALSE);
    }

    public Button button;

    @Override
    public boolean getIsChecked() {
        // Unboxes the stored Boolean.
        return mValue;
    }

    public void setIsChecked(boolean value) {
        setValue(value);
    }

    public boolean endAlign = false;

    public void setEndAlign(boolean value) {
        this.endAlign = value;
    }

    @Override
    public void updateUi() {
        // Before createContents the button is null, and only the stored value is kept.
        if (button != null)
            button.setSelection(mValue);

    }

    @Override
    public Control createContents(Composite parent) {
        // Wrapper composite holding the checkbox
        Composite compositeCtrl = new Composite(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);        
        compositeCtrl.setLayoutData(gridData);        
        compositeCtrl.setLayout(new GridLayout(1, false));
        button = new Button(compositeCtrl, SWT.CHECK);
        // With endAlign, the button is pushed to the right end of the grabbed space. Otherwise it
        // fills the row.
        if (endAlign) {
            gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
            gridData.grabExcessHorizontalSpace = true;
            button.setLayoutData(gridData);
        } else {
            button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }        
        button.setText(mLabel);
        button.setSelection(getIsChecked());
        button.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                setValue(button.getSelection());
            }
        });
        // Set while creating the control, so the field spans both grid columns.
        mColSpan = 2;
        
        return compositeCtrl;
    }

}

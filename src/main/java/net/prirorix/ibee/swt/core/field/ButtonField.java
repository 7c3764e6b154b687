/*
 * A field that shows its label as a push button, spanning both grid columns. On each press it asks
 * the callback for a new value, stores it and notifies the modified listeners. The button has no
 * other state to show, so updateUi does nothing.
 */
package net.prirorix.ibee.swt.core.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ButtonField<T> extends FieldData<T> {
	
	private Button button;
	
    public Button getButton() {
        return button;
    }
        
    private IButtonPressed<T> callBack;
	
    private int horizontalAlignment; 
    
	public ButtonField(String key, String label, T defaultValue, IButtonPressed<T> callBack) {
        super(key, label, defaultValue);
		this.callBack = callBack;
		setButtonHorizontalAlignment(SWT.LEFT);
	}
	
    public void setButtonHorizontalAlignment(int horizontalAlignment) {
        // Values other than left, right or centre are ignored, leaving the previous alignment and
        // layout in place.
        if (horizontalAlignment == SWT.LEFT || horizontalAlignment == SWT.RIGHT || horizontalAlignment == SWT.CENTER) {
            this.horizontalAlignment = horizontalAlignment;
            setFieldLayout(new GridData(horizontalAlignment, SWT.CENTER, true, true, 0, 0));
        }
    }
    
	@Override
    public Control createContents(Composite parent) {
        Composite subC = new Composite(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Span both columns
        gridData.horizontalSpan = 2; 
        subC.setLayoutData(gridData);
        subC.setLayout(new GridLayout());
        button = new Button(subC, SWT.NONE);
        button.setText(mLabel);
        button.setAlignment(SWT.CENTER);
        button.addListener(SWT.Selection, e -> {
            // every press reaches the listeners, also when it gives the value of the one before
            mValue = callBack.getValue(this);
            fireModified();
        });
        
        // Returns the button itself, not the wrapping composite, as the field's control.
        return button;
	}
	
    @Override
    public void updateUi() {
    }

    /**
     * Computes the field's new value when the button is pressed, and receives the field itself.
     */
    public interface IButtonPressed<T> {
		public T getValue(FieldData<T> field);
	}

}

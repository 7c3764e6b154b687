/*
 * Shows a field as a single push button labelled with the field label. Pressing it asks the
 * IButtonPressed callback for a new value and stores that value through setValue, which notifies
 * modified listeners only when the value changes. The button sits in its own one-column composite,
 * so it fills one cell of the parent grid.
 */
package net.prirorix.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A btn field is a special case of a text/value field. It displays the label
 * within a button. This is useful for triggering some actions
 */
public class ButtonField<T> extends FieldData<T> {
	/** Call back which is called if the button is pressed */
	private IButtonPressed<T> mCallBack;
	

	/**
	 * Creates a btn field
	 * 
	 * @param key     The key for the field (must be unique for the given context)
	 * @param label   The label of the field and text of the btn
	 * @param initValue The initial value of the field
	 * @param cb      The call back which is executed on press of the btn
	 */
	public ButtonField(String key, String label, T initValue, IButtonPressed<T> cb) {
		super(key, label, initValue);
		mCallBack = cb;
		mLabel = label;
	}

	@Override
	public Control createContents(Composite parent) {
		int colSpan = 1;

		/*
		 * create a new parent to manage the sibling of this text field correctly
		 */
		Composite subC = new Composite(parent, SWT.NONE);
		GridLayout layout = SwtUtil.createLayout(colSpan, 0);
		subC.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		subC.setLayoutData(gridData);

		/*
		 * The widget control for the gui
		 */
		Button btn = new Button(subC, SWT.NONE);
		btn.setText(mLabel);
		gridData = new GridData();
		// Indents the button 10 pixels from the left edge of its cell.
		gridData.horizontalIndent = 10;
		btn.setLayoutData(gridData);
		/*
		 * register selection listener
		 */
		btn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The callback decides the new value, for example by opening a dialog on this
				// field. A null result is stored as well, and an unchanged result fires nothing.
				T object = mCallBack.getValue(ButtonField.this);
				setValue(object);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		// The returned control is the button itself, not the wrapping composite.
		return btn;
	}

	/**
	 * Nothing to refresh: the button text is set once from the label and does not depend on the
	 * value.
	 */
	@Override
	public void updateUi() {

	}

	/**
	 * This is the callback prototype for the btn field.
	 */
	public interface IButtonPressed<T> {

		/**
		 * The call for the button click. The call back itself must decide, what to do
		 * on the press. The resulting object may be null. The resulting object is set
		 * to the source field; listeners are only notified if it differs from the
		 * current value.
		 * 
		 * @param sourceField The source text field. It can be e.g. be used for opening a
		 *                    dialog.
		 * @return The resulting object or null
		 */
		public T getValue(FieldData<T> sourceField);

		/** Returns the description of the btn */
		public String getText(T result);
	}

}

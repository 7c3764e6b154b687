/*
 * Shows a value as text in a bordered box, followed by a Browse button whose callback supplies a
 * new value, plus optional Edit and Reset buttons. Every change goes through setValue, which fires
 * modified listeners and then updateUi, and updateUi asks the callback for the display text. The
 * flags writeable, allowResetNull and editHandler are read only in createContents, so set them
 * before the control is created.
 */
package net.prirorix.ibee.swt.core.util;

import net.prirorix.ibee.swt.core.image.ImageUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CallbackField<T> extends FieldData<T> {

	/**
	 * When true, createContents adds a Reset button that sets the value to null.
	 */
	boolean allowResetNull = false;
	/**
	 * Runs when the optional Edit button is pressed; when null, no Edit button is created.
	 */
	Runnable editHandler = null;
	/** Call back which is called if the button is pressed */
	private IButtonPressed<T> mCallBack;
	private boolean writeable = true;

	
	
	public void setWriteable(boolean value) {
		writeable = value;
	}
	
	public void setAllowResetNull(boolean value) {
		this.allowResetNull = value;
	}
	
	public void setEditHandler(Runnable handler) {
		this.editHandler = handler;
	}
	
	/**
	 * Creates a btn field
	 * 
	 * @param key         The key for the field (must be unique for the given
	 *                    context)
	 * @param label       The label of the field
	 * @param initValue   The initial value of the field
	 * @param cb          The call back which is executed on press of the btn
	 */
	public CallbackField(String key, String label, T initValue, IButtonPressed<T> cb ) {
		super(key, label, initValue);
		mCallBack = cb;
		
	}

	public void updateUi() {
		// The callback turns the current value into display text; null text is shown as empty.
		String text = mCallBack.getText(mValue);
		if ( text == null )
			text = "";
		// Text is replaced only when it differs, because setText on the writeable box fires the
		// modify listener, which would call setValue again. Assumes mControl holds the Text
		// returned by createContents.
		if (!((Text) mControl).getText().equals(text))
			((Text) mControl).setText(text);
	}

	@Override
	public Control createContents(Composite parent) {
		Label myLabel = new Label(parent, SWT.NONE);
		myLabel.setText(mLabel + ": ");

		// One column each for the text box and the Browse button, plus one per optional button.
		// With both Edit and Reset enabled, the inner grid has 4 columns.
		int colSpan = 2;
		if ( allowResetNull ) {
			colSpan++;
		}
		if ( editHandler != null ) {
			colSpan++;
		}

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
		int style = SWT.BORDER;
		// A read-only box shows the callback text but gets no modify listener, so the value
		// changes only through the buttons.
		if ( !writeable ) {
			style = style | SWT.READ_ONLY;
		}
		Text txtText = new Text(subC, style);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtText.setLayoutData(gridData);

		/*
		 * register modify listener
		 */
		if ( writeable ) {
			txtText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent e) {
					String result = txtText.getText();
					// Text that already matches the display of the current value (e.g. set by
					// updateUi) leaves the value as it is.
					String shown = mCallBack.getText(mValue);
					if ( result.equals(shown == null ? "" : shown) )
						return;
					// Typed text is stored as the value through an unchecked cast to T.
					setValue((T) result);
				}
			});
		}


		Button btn = new Button(subC, SWT.NONE);
		btn.setText("Browse ... ");
		gridData = new GridData();
		gridData.horizontalIndent = 10;
		btn.setLayoutData(gridData);
		/*
		 * register selection listener
		 */
		btn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// A null result from the callback is stored too; an equal result changes nothing
				// and fires no listeners.
				T object = mCallBack.getValue(CallbackField.this);
				setValue(object);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		// The Edit button comes before Reset, matching the extra columns counted above.
		if ( editHandler != null ) {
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
		if ( allowResetNull) {
			btn = new Button(subC, SWT.NONE);
			btn.setImage(ImageUtil.getBitmapImage("img/cancel.png", CallbackField.class));
			btn.setToolTipText("Reset");
			btn.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Setting null fires modified listeners only if a value was set. updateUi then
					// shows whatever text the callback gives for null.
					setValue(null);
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					
				}
			});
		}
		return txtText;
	}

	/**
	 * This is the callback prototype for the btn field.
	 */
	public interface IButtonPressed<T> {

		/**
		 * The call for the button click. The call back itself must decide, what to do on the press.
		 * The resulting object may be null.
		 * The resulting object is set to the source field; listeners are only notified if it
		 * differs from the current value.
		 * @param sourceField The source text field. It can be e.g. be used for opening a dialog.
		 * @return The resulting object or null
		 */
		public T getValue(FieldData<T> sourceField);
		
		/**
		 * Returns the description of the btn 
		 */
		public String getText(T result);
	}

	
	
}

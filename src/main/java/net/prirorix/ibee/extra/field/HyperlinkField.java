/*
 * A form field shown as a clickable hyperlink instead of an input: clicking the link passes this
 * field to the supplied callback and stores whatever it returns through setValue. The constructor
 * sets the link's horizontal alignment to left. setButtonHorizontalAlignment turns the alignment
 * into a GridData handed to setFieldLayout. createContents builds the link in its own composite,
 * which spans two grid columns, and ties a FormToolkit's lifetime to the link's disposal.
 */
package net.prirorix.ibee.extra.field;

import net.prirorix.ibee.swt.core.field.FieldData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class HyperlinkField<T> extends FieldData<T> {

	public static interface IHyperlinkClicked<T> {

		public T getValue(FieldData<T> fieldData);
	}

	private IHyperlinkClicked<T> callBack;
	private int horizontalAlignment;

	public HyperlinkField(String key, String label, T defaultValue, IHyperlinkClicked<T> callBack) {
		super(key, label, defaultValue);
		this.callBack = callBack;
		this.setButtonHorizontalAlignment(SWT.LEFT);
	}

	/**
	 * Sets the horizontal alignment of the link; only SWT.LEFT, SWT.RIGHT and SWT.CENTER are accepted.
	 */
	public void setButtonHorizontalAlignment(int horizontalAlignment) {
		// Any other value is ignored, so the previous alignment and field layout stay in place.
		if (horizontalAlignment == SWT.LEFT || horizontalAlignment == SWT.RIGHT || horizontalAlignment == SWT.CENTER) {
			this.horizontalAlignment = horizontalAlignment;
			setFieldLayout(new GridData(this.horizontalAlignment, SWT.CENTER, true, true, 0, 0));
		}
	}

	@Override
	public Control createContents(Composite parent) {
		Composite subC = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		subC.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout();
		subC.setLayout(gridLayout);

		// A new toolkit is created on each call and disposed together with the link it produced,
		// so each link owns one toolkit.
		final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		Hyperlink linkConfigure = toolkit.createHyperlink(subC, mLabel, SWT.NONE);
		linkConfigure.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		linkConfigure.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The callback gets this field itself, and its return value, whatever it is, goes
				// straight to setValue.
				setValue(callBack.getValue(HyperlinkField.this));
			}
		});
		return linkConfigure;
	}

	/**
	 * The link shows only the label and never the value, so there is nothing to update when the
	 * value changes.
	 */
	@Override
	public void updateUi() {
	}

}

/*
 * Renders a ZSpinner as an SWT Spinner, optionally preceded by a title label, and copies each user
 * change back into the model's value.
 */
package net.prirorix.ibee.swt.core.renderer;

import net.prirorix.ibee.ui.z.ZSpinner;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class SwtZSpinnerRenderer extends AZRenderer<ZSpinner> {

	private Composite parent;
	private Spinner swtSpinner;

	public SwtZSpinnerRenderer(Composite parent) {
		super();
		this.parent = parent;
	}

	@Override
	protected void doRender(final ZSpinner spinner) {
		String title = spinner.getTitle();
		if (title != null && !title.trim().isEmpty()) {
			Composite composite = new Composite(this.parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			Label txtTitle = new Label(composite, SWT.NONE);
			txtTitle.setText(title);
			// Later renders also build inside this titled composite, since the parent field is
			// replaced.
			this.parent = composite;
		}
		this.swtSpinner = new Spinner(this.parent, 553648128);
		this.swtSpinner.setToolTipText(spinner.getTitle());
		// The range is set first, keeping the spinner's other settings, because setSelection
		// clamps to the current range: a value of 300 with max 500 would otherwise be cut to the
		// default maximum of 100.
		this.swtSpinner.setValues(this.swtSpinner.getSelection(), spinner.getMin(), spinner.getMax(),
				this.swtSpinner.getDigits(), this.swtSpinner.getIncrement(), this.swtSpinner.getPageIncrement());
		this.swtSpinner.setSelection(spinner.getValue());
		spinner.setUIObject(this.swtSpinner);
		this.swtSpinner.setIncrement(spinner.getIncrement());
		this.swtSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				spinner.setValue(swtSpinner.getSelection());
			}
		});
	}
}

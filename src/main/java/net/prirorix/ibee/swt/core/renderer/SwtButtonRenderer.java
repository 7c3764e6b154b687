/*
 * Creates an SWT push button for a ZButton and copies its text. Widget selection is forwarded as a
 * click carrying the event's x and y, and the SWT button is stored on the ZButton as its UI
 * object.
 */
package net.prirorix.ibee.swt.core.renderer;

import net.prirorix.ibee.ui.z.ZButton;
import net.prirorix.ibee.ui.z.renderer.AZRenderer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SwtButtonRenderer extends AZRenderer<ZButton> {

	private Composite parent;

	public SwtButtonRenderer(Composite parent) {
		this.parent = parent;
	}

	@Override
	protected void doRender(final ZButton zBtn) {
		// SWT.NONE gives the platform's default push button style.
		final Button swtBtn = new Button(parent, SWT.NONE);
		swtBtn.setText(zBtn.getText());
		swtBtn.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				zBtn.fireClick(e.x, e.y);
			}
			
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		zBtn.setUIObject(swtBtn);
	}

}

/*
 * A blocking, packed dialog that shows an optional one-line label and an optional scrollable text
 * area, closed with a button labelled Close.
 */
package net.prirorix.ibee.swt.core.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SwtMessageDialog extends ADialog {

	/**
	 * Both are read only in createContents, so setMsg and setLongText must be called before the
	 * contents are built. A null or empty value skips its widget.
	 */
	String msg;
	String text;
	
	public SwtMessageDialog(Shell parent,String title) {
		super(parent,title);
		super.setBlocking(true);
		super.setDoPack(true);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setLongText(String msg) {
		this.text = msg;
	}
	
	public void createContents(Composite parent) {
		if (msg != null && msg.length() > 0) {
			Label label = new Label(parent,SWT.NONE);
			label.setText(msg);
		}

		if (text != null && text.length() > 0) {
			Text text = new Text(parent,SWT.H_SCROLL | SWT.V_SCROLL);
			GridData data = new GridData(GridData.FILL_BOTH);
			text.setText(this.text);
			text.setLayoutData(data);
		}
		
		// The button names are set before createCtrl is called, with null for cancel and Close for
		// done.
		super.setCancelButtonName(null);
		super.setDoneButtonName("Close");
		super.createCtrl(parent);
	}

}

/*
 * Button whose rendering is delegated to an SWT renderer created on the given parent composite.
 */
package net.prirorix.ibee.swt.core.widgets;

import net.prirorix.ibee.swt.core.renderer.SwtButtonRenderer;
import net.prirorix.ibee.ui.z.ZButton;

import org.eclipse.swt.widgets.Composite;

public class SwtButton extends ZButton {

	public SwtButton(Composite parent) {
		super();
		setRenderer(new SwtButtonRenderer(parent));
	}

}

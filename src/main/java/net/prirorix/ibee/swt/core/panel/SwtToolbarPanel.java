/*
 * The renderer is created once in the constructor on the given composite and returned by every
 * getToolbarRenderer call.
 */
package net.prirorix.ibee.swt.core.panel;

import org.eclipse.swt.widgets.Composite;

import net.prirorix.ibee.swt.core.renderer.SwtToolbarRenderer;
import net.prirorix.ibee.ui.toolbar.Direction;
import net.prirorix.ibee.ui.toolbar.IToolbarRenderer;
import net.prirorix.ibee.ui.toolbar.ToolbarPanel;

/**
 * A toolbar panel on an SWT composite, rendered by a {@link SwtToolbarRenderer}.
 */
public class SwtToolbarPanel extends ToolbarPanel {

	private final SwtToolbarRenderer renderer;

	public SwtToolbarPanel(Composite parent, Direction direction) {
		super(direction);
		renderer = new SwtToolbarRenderer(parent);
		// Only VERTICAL turns the renderer vertical; every other direction keeps it horizontal.
		renderer.setVertical(direction == Direction.VERTICAL);
	}

	@Override
	public IToolbarRenderer getToolbarRenderer() {
		return renderer;
	}
}

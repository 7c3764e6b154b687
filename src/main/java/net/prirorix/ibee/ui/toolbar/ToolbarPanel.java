/*
 * The base class for a toolbar panel with a fixed direction, where subclasses supply the renderer.
 * Mouse clicks passed to mouseClick are forwarded, with their coordinates and button, to each
 * registered listener in the order the listeners were added.
 */
package net.prirorix.ibee.ui.toolbar;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.ui.common.listener.IMouseClickedListener;
import net.prirorix.ibee.ui.diagram.MouseButton;

public abstract class ToolbarPanel {

	protected List<IMouseClickedListener> mouseClickedListeners;
	
	protected Direction direction;
	
	public abstract IToolbarRenderer getToolbarRenderer();
	
	public ToolbarPanel(Direction direction) {
		this.direction = direction;
	}
	
	public void addMouseClickListener(IMouseClickedListener listener, Direction direction) {
		// The listener list is created lazily, so mouseClick returns at once when no listener was
		// ever added.
		if (mouseClickedListeners==null) {
			mouseClickedListeners = new ArrayList<>();
		}
		mouseClickedListeners.add(listener);
	}
	
	public void mouseClick(double x, double y, MouseButton btn) {
		if (mouseClickedListeners==null) {
			return;
		}
		for (IMouseClickedListener listener : mouseClickedListeners) {
			listener.mouseClicked(x,y,btn);
		}
	}
}

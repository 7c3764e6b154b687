/*
 * Base for the editor's interaction modes. It keeps the DiagramEditor given at construction for
 * subclasses to use, requires init, dispose and the move, up and down mouse handlers, and gives
 * mouseClick a default that returns false.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.ui.diagram.MouseButton;

public abstract class EditorMode {
	
	protected DiagramEditor editor;
	
	public EditorMode(DiagramEditor editor) {
		this.editor = editor;
	}
	
	public abstract void init();
	
	public abstract boolean mouseMove(double x, double y);

	public abstract boolean mouseUp(double x, double y, MouseButton btn);

	public abstract boolean mouseDown(double x, double y, MouseButton btn);

	public boolean mouseClick(double x, double y, MouseButton btn) {
		return false;
	}
	
	public abstract void dispose();

}

/*
 * A mode that ignores input: its three mouse handlers return false, as does the inherited
 * mouseClick, and init and dispose do nothing.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.ui.diagram.MouseButton;

public class DefaultEditorMode extends EditorMode {
	
	public DefaultEditorMode(DiagramEditor editor) {
		super(editor);
	}

	@Override
	public boolean mouseMove(double x, double y) {
		return false;
	}

	@Override
	public boolean mouseUp(double x, double y, MouseButton btn) {
		return false;
	}

	@Override
	public boolean mouseDown(double x, double y, MouseButton btn) {
		return false;
	}

	@Override
	public void init() {		
	}

	@Override
	public void dispose() {
		
	}
}

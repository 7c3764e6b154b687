/*
 * A diagram editor whose undo and redo go through getCommandStack. That method prefers the
 * superclass's stack and otherwise uses the stack of the model's editing domain.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.ui.diagram.DiagramPanel;

public class StandardDiagramEditor extends DiagramEditor {
	
	public StandardDiagramEditor(DiagramPanel diagramPanel, IDiagramEditorConfig diagramEditorConfig) {
		super(diagramPanel, diagramEditorConfig);
	}

	@Override
	protected void redo() {
		IbeeResource res = (IbeeResource)model;
		getCommandStack().redo();
	}

	@Override
	protected void undo() {
		IbeeResource res = (IbeeResource)model;
		getCommandStack().undo();
	}

	@Override
	public CommandStack getCommandStack() {
		// The fallback runs only when super returns null. The model is then cast to IbeeResource,
		// which throws ClassCastException for any other model type.
		CommandStack cmdStack = super.getCommandStack();
		
		if (cmdStack!=null) {
			return cmdStack;
		}
		
		IbeeResource res = (IbeeResource)model;
		return res.getEditingDomain().getCommandStack();
	}

}

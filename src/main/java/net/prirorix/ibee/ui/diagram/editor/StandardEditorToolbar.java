/*
 * Builds a toolbar with Undo, Redo, Zoom -, Zoom + and Center items, added in that order, whose
 * click handlers act on the editor set through setEditor. The handlers read the editor field when
 * clicked, not when created, so setEditor must be called before any click. Each create call makes
 * a new toolbar, and getToolbar returns the latest one, or null before the first create.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.core.command.ExecutionException;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.ui.toolbar.IToolbarItem;
import net.prirorix.ibee.ui.toolbar.ToolBar;
import net.prirorix.ibee.ui.toolbar.ToolbarItem;

public class StandardEditorToolbar {
	
	private IToolbar toolbar;
	private DiagramEditor editor;
    
	public void setEditor(DiagramEditor editor) {
		this.editor = editor;
	}

	public IToolbar create() {
        this.toolbar = new ToolBar();
        
        IToolbarItem item = null;
        
        item = new ToolbarItem("Undo", "img/ui/undo.svg") {
			@Override
			public void click() {
				IbeeResource res = (IbeeResource)editor.getResource();
				try {
					editor.getCommandStack().undo();
				} catch(ExecutionException e) {
					LogUtil.log(e);
				}
				// This runs even when undo threw and the error was logged, so the diagram is
				// always rebuilt after a click.
				editor.rebuildDiagram();
			}
		};
		toolbar.addItem(item);
		
		item = new ToolbarItem("Redo", "img/ui/redo.svg") {
			@Override
			public void click() {
				IbeeResource res = (IbeeResource)editor.getResource();
				try {
					editor.getCommandStack().redo();
				} catch(ExecutionException e) {
					LogUtil.log(e);
				}
				editor.rebuildDiagram();
			}
		};
		toolbar.addItem(item);

		item = new ToolbarItem("Zoom -", "img/ui/zoomminus2.svg") {
			@Override
			public void click() {
				// Each click zooms out by one step, and the Zoom + item zooms in by one step.
				editor.decZoom(1);
			}
		};
		toolbar.addItem(item);
		
		item = new ToolbarItem("Zoom +", "img/ui/zoomplus2.svg") {
			@Override
			public void click() {
				editor.incZoom(1);
			}
		};
		toolbar.addItem(item);

        item = new ToolbarItem("Center", "img/ui/icon_center_24x24.png") {
            @Override
            public void click() {
            	editor.center();
            }
        };
        toolbar.addItem(item);



		return toolbar;
    }
    
    public IToolbar getToolbar() {
		return toolbar;
	}

}

/*
 * Provides a diagram editor configuration that allows nothing and supplies little: every
 * permission query returns false, delete and move report false, getToolbar and getHoverProvider
 * return null, and the dialog, context menu and click actions have empty bodies. The only working
 * part is the diagram creator.
 */
package net.prirorix.ibee.ui.diagram.editor;

import java.util.List;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.util.IDiagramCreator;
import net.prirorix.ibee.ui.app.IComponent;
import net.prirorix.ibee.ui.diagram.IHoverProvider;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.toolbar.IToolbar;
import net.prirorix.ibee.util.math.Frame;

public class DefaultDiagramConfig implements IDiagramEditorConfig {

	@Override
	public IDiagramCreator getDiagramCreator() {
		// Both create arguments are ignored. Each call returns a new Diagram whose size is a Frame
		// at the origin, 100 by 100, in the same x, y, width, height order that ResizeElementMode
		// uses when it builds a Frame.
		return new IDiagramCreator() {

			@Override
			public Diagram create(Object diagramElement, Object resource) {
				Diagram d = new Diagram();
				d.setSize(new Frame(0,0,100,100));
				return d;
			}
			
		};
	}

	@Override
	public IToolbar getToolbar(IComponent component) {
		return null;
	}

	@Override
	public boolean canDelete(Object lastElem) {
		return false;
	}

	@Override
	public boolean delete(Object resource, List<Object> selectedModelElements) {
		return false;
	}

	@Override
	public boolean canSelect(Object elem) {
		return false;
	}

	@Override
	public boolean hasEditorDialog(Object elem) {
		return false;
	}

	@Override
	public void openEditorDialog(Object elem, IComponent component) {
		
	}

	@Override
	public boolean canMove(Object elem) {
		return false;
	}

	@Override
	public boolean move(Object resource, List<Object> list, double deltaX, double deltaY) {
		return false;
	}

	@Override
	public void addContextMenu(List<DElement> selectedDiagElements, IMenu parent, IComponent component) {
		
	}

	@Override
	public IHoverProvider getHoverProvider() {
		return null;
	}

	@Override
	public boolean isClickable(DElement node) {
		return false;
	}

	@Override
	public void click(DElement node) {
		
	}

}

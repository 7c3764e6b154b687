/*
 * Lets a diagram editor hand diagram creation, the toolbar, hovering and context menus to a
 * configuration, along with per-element decisions. Queries such as canDelete, canMove,
 * hasEditorDialog and isClickable take a single element. The matching delete and move actions take
 * the resource and a list of model elements, and move also takes the offsets dx and dy.
 */
package net.prirorix.ibee.ui.diagram.editor;

import java.util.List;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.util.IDiagramCreator;
import net.prirorix.ibee.ui.app.IComponent;
import net.prirorix.ibee.ui.diagram.IHoverProvider;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.toolbar.IToolbar;

public interface IDiagramEditorConfig {

    public IDiagramCreator getDiagramCreator();

	public IToolbar getToolbar(IComponent page);

	public boolean canDelete(Object  diagElem);

	public boolean delete(Object resource, List<Object> list);

	public boolean canSelect(Object lastElem);

	public boolean hasEditorDialog(Object lastElem);

	public void openEditorDialog(Object lastElem, IComponent page);

	public boolean canMove(Object lastElem);

	public boolean move(Object resource, List<Object> selectedModelElements, double dx, double dy);

    public void addContextMenu(List<DElement> selectedDiagElements, IMenu parent, IComponent page);

	public IHoverProvider getHoverProvider();

	public boolean isClickable(DElement node);

	public void click(DElement elem);

}

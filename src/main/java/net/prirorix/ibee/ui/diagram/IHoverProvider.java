package net.prirorix.ibee.ui.diagram;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Group;

public interface IHoverProvider {

    /**
     * @param hoveredElement
     *            the hovered element
     * @param mouseDiagramX
     *            relative to diagram
     * @param mouseDiagramY
     *            relative to diagram
     */
    Group hover(DElement hoveredElement, double mouseDiagramX, double mouseDiagramY);
}

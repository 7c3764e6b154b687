/*
 * Contract for a diagram renderer: painting the diagram and an overlay group, holding and styling
 * the selection, panning and zooming each axis, choosing per axis whether the view is centered,
 * and reporting the size of the client area.
 */
package net.prirorix.ibee.ui.diagram.renderer;

import java.util.List;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.util.math.Frame;

public interface IDiagramRenderer {
	public void paintOverlay(Group overlay);
	/**
	 * Desteht der DiagramPanel.
	 */	
	public void repaintDiagram(Diagram diagram);
	/**
	 * Gibt alle selektierten Elemente an.
	 */
	public void setSelectedElements(List<Object> elements);
	public void setSelectionForeColor(Color color);
	public void setSelectionBackColor(Color color);
	public void setSelectionLineWidth(int width);

	/**
	 * Gibt an welche Elemente aktuell selektiert sind.
	 */
	public List<Object> getSelectedElements();

	/**
	 * Verschiebt die Zeichnung.
	 */
	public void setTranslate(double translateX, double translateY);
	
	public void setZoomX(double zoomX);

	public void setZoomY(double zoomY);

	public boolean translateToCenterX();

	public boolean translateToCenterY();

	public void translateToCenterX(boolean value);

	public void translateToCenterY(boolean value);
	
	/**
	 * DiagramRenderer halves this size and adds it to each coordinate when an axis is centered.
	 */
	public double getClientWidth();

	public double getClientHeight();
	
	public void setVisibleFrame(Frame frame);
	public void setBackgroundColor(Color color);
}

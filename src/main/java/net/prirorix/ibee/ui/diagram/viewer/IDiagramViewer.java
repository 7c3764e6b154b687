package net.prirorix.ibee.ui.diagram.viewer;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.ui.diagram.DiagramPanel;

public interface IDiagramViewer {
	public void create();

	public double getMarginX();
	public double getMarginY();
	public void setMargin(double marginX, double marginY);
	public void addOverlay(Group overlay);
	/**
	 * Setzt das Diagram und stösst den Zeichenvorgang an.
	 */
	public void setDiagram(Diagram diagram);
	public DiagramPanel getDiagramPanel();
	public Diagram getDiagram();
	/**
	 * Desteht das Overlay. Dient bsp. für die Liniensimulation ohne dass das gesamte Diagramm neu geziechnet werden muss.
	 */
	public void paintOverlay();
	/**
	 * Desteht das Diagram
	 */
	public void refresh();
	public double getZoomX();
	public double getZoomY();
	public void setZoomX(double zoomX);
	public void setZoomY(double zoomY);
	public void setTranslateX(double translateX);
	public void setTranslateY(double translateY);
	public double getTranslateX();
	public double getTranslateY();
	public double getScreenWidth() ;
	public double getScreenHeight();
}

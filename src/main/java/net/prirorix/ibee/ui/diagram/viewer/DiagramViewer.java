/*
 * Thin wrapper around a DiagramPanel, exported to JavaScript in the ui namespace. Diagram,
 * overlay, zoom, translation and size calls pass straight through to the panel, and only the
 * margins are kept here. Subclasses such as ScrolledViewer add input handling and read the margins
 * when sizing the scrollable area.
 */
package net.prirorix.ibee.ui.diagram.viewer;

import jsinterop.annotations.JsIgnore;
import jsinterop.annotations.JsType;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.ui.diagram.DiagramPanel;
import net.prirorix.ibee.ui.diagram.DiagramUtil;

@JsType(namespace="ui")
public class DiagramViewer implements IDiagramViewer {
	protected DiagramPanel diagramPanel;
	protected double marginY = 0;
	protected double marginX = 0;

	public DiagramViewer(DiagramPanel diagramPanel) {
		this.diagramPanel = diagramPanel;
	}

	@Override
	public double getMarginX() {
		return marginX;
	}

	@Override
	public double getMarginY() {
		return marginY;
	}

	/**
	 * JsInterop cannot export two methods with the same name, so this int overload is kept out of
	 * the JavaScript API; it stores the same fields as the double version.
	 */
	@JsIgnore
	public void setMargin(int marginX, int marginY) {
		this.marginX = marginX;
		this.marginY = marginY;
	}

	public DiagramPanel getDiagramPanel() {
		return diagramPanel;
	}

	public Diagram getDiagram() {
		return diagramPanel.getDiagram();
	}

	@Override
	public void paintOverlay() {
		diagramPanel.paintOverlay();
	}

	@Override
	public void addOverlay(Group overlay) {
		diagramPanel.addOverlay(overlay);
	}

	@Override
	public void refresh() {
		diagramPanel.paintDiagram();
	}

	@Override
	public void setDiagram(Diagram diagram) {
		diagramPanel.setDiagram(diagram);
	}

	/**
	 * ScrolledViewer registers its panel listeners before calling this.
	 */
	@Override
	public void create() {
		getDiagramPanel().create();
	}

	@Override
	public void setMargin(double marginX, double marginY) {
		this.marginX = marginX;
		this.marginY = marginY;
	}

	@Override
	public double getZoomX() {
		return diagramPanel.getZoomX();
	}

	@Override
	public double getZoomY() {
		return diagramPanel.getZoomY();
	}

	@Override
	public void setZoomX(double zoomX) {
		diagramPanel.setZoomX(zoomX);
	}

	@Override
	public void setZoomY(double zoomY) {
		diagramPanel.setZoomY(zoomY);
	}

	/**
	 * Screen size here means the panel's client area, not the whole display.
	 */
	@Override
	public double getScreenWidth() {
		return diagramPanel.getClientWidth();
	}

	@Override
	public double getScreenHeight() {
		return diagramPanel.getClientHeight();
	}

	@Override
	public void setTranslateX(double translateX) {
		diagramPanel.setTranslateX(translateX);
	}

	@Override
	public void setTranslateY(double translateY) {
		diagramPanel.setTranslateY(translateY);
	}

	@Override
	public double getTranslateX() {
		return diagramPanel.getTranslateX();
	}

	@Override
	public double getTranslateY() {
		return diagramPanel.getTranslateY();
	}

	/**
	 * Pairs a screen position with the diagram position the panel converts it to, for hit tests
	 * that need both.
	 */
	protected DiagramUtil.Coord createCoord(double screenX, double screenY) {
		DiagramUtil.Coord coord = new DiagramUtil.Coord();
		coord.diagramX = diagramPanel.translateX(screenX);
		coord.diagramY = diagramPanel.translateY(screenY);
		coord.screenX = screenX;
		coord.screenY = screenY;
		return coord;
	}
}

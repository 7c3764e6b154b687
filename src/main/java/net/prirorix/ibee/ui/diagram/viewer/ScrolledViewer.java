/*
 * Lets the user pan a diagram by dragging and zoom or pan it with the mouse wheel, with each axis
 * switched on separately. All four switches start off, so neither the wheel nor dragging changes
 * the view until they are enabled. The wheel and move handlers load the panel's translation into
 * offsetX and offsetY, change it and call refresh, which writes the offsets back and rebuilds the
 * scrollable frame from the diagram size plus margins. create must run to install the handlers.
 */
package net.prirorix.ibee.ui.diagram.viewer;

import jsinterop.annotations.JsType;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.DiagramData;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.ui.charts.YChartElement;
import net.prirorix.ibee.ui.common.listener.IMouseDownListener;
import net.prirorix.ibee.ui.common.listener.IMouseMoveListener;
import net.prirorix.ibee.ui.common.listener.IMouseScrollListener;
import net.prirorix.ibee.ui.common.listener.IMouseUpListener;
import net.prirorix.ibee.ui.diagram.DiagramPanel;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.util.math.Frame;

@JsType(namespace="ui")
public class ScrolledViewer extends DiagramViewer {
	/**
	 * True from a mouse down outside any YChartElement node until the next mouse up; mouse moves
	 * pan only while it is true.
	 */
	private boolean down = false;
	/**
	 * Last pointer position divided by zoom, so drag deltas are measured in diagram units whatever
	 * the zoom.
	 */
	double lastX;
	double lastY;
	/**
	 * Translation that refresh pushes into the panel; it is reloaded from the panel at the start
	 * of each wheel or move event.
	 */
	double offsetX = 0;
	double offsetY = 0;
	protected boolean canZoomHorizontal = false;
	protected boolean canZoomVertical = false;
	protected boolean canTranslateHorizontal = false;
	protected boolean canTranslateVertical = false;

	public void canZoomHorizontal(boolean value) {
		this.canZoomHorizontal = value;
	}

	public void canZoomVertical(boolean value) {
		this.canZoomVertical = value;
	}

	public void canTranslateHorizontal(boolean value) {
		this.canTranslateHorizontal = value;
	}

	public void canTranslateVertical(boolean value) {
		this.canTranslateVertical = value;
	}

	/**
	 * Divides zoom by 1.2, the inverse of incZoomX, so 1.44 goes to 1.2 and then to 1.0; no lower
	 * or upper bound is applied.
	 */
	protected void decZoomX() {
		if(this.canZoomHorizontal) {			
			double newZoom = getDiagramPanel().getZoomX() / 1.2;
			getDiagramPanel().setZoomX(newZoom);
		}
	}

	protected void decZoomY() {
		if(this.canZoomVertical) {
			getDiagramPanel().setZoomY(getDiagramPanel().getZoomY() / 1.2);
		}
	}

	protected void incZoomX() {
		if(this.canZoomHorizontal) {		
			double newZoom = getDiagramPanel().getZoomX() * 1.2;
			getDiagramPanel().setZoomX(newZoom);
		}
	}

	protected void incZoomY() {
		if(this.canZoomVertical) {
			getDiagramPanel().setZoomY(getDiagramPanel().getZoomY() * 1.2);
		}
	}

	/**
	 * Turns on the toolbar, the context menu, both scrollbars and centering on both axes; zoom and
	 * pan stay off until they are set.
	 */
	public ScrolledViewer(DiagramPanel diagramPanel) {
		super(diagramPanel);
		getDiagramPanel().setToolbarEnabled(true);
		getDiagramPanel().setContextMenuEnabled(true);
		getDiagramPanel().setHorizontalScrollbarEnabled(true);
		getDiagramPanel().setVerticalScrollbarEnabled(true);
		this.diagramPanel.translateToCenterX(true);
		this.diagramPanel.translateToCenterY(true);
	}

	@Override
	public void create() {
		diagramPanel.addMouseScrollListener(new IMouseScrollListener() {

			@Override
			public void mouseScroll(int count) {
				if(!canTranslateHorizontal
						&&
					!canTranslateVertical
						&&
					!canZoomVertical
						&&
					!ScrolledViewer.this.canZoomHorizontal) return;
				offsetX = diagramPanel.getTranslateX();
				offsetY = diagramPanel.getTranslateY();
				boolean zoomed = false;
				boolean translated = false;
				// Wheel actions follow a priority: a vertical zoom blocks a vertical pan, a
				// vertical pan blocks horizontal zoom and pan, and a horizontal pan runs only if
				// nothing else did. With all four enabled the wheel zooms both axes, and positive
				// counts zoom out.
				if(canZoomVertical) {
					if(count>0) {
						decZoomY();
					}else {
						incZoomY();
					}
					zoomed = true;
				}
				if(canTranslateVertical && !zoomed) {
					// One wheel step moves 30 screen pixels, so count 1 at zoomY 2 adds 15 diagram
					// units.
					offsetY += ((double)count*30/ diagramPanel.getZoomY());
					translated = true;
				}if(canZoomHorizontal && !translated) {
					if(count>0) {
						decZoomX();
					}else {
						incZoomX();
					}
					zoomed = true;
				}if(canTranslateHorizontal && !translated && !zoomed) {
					offsetX += ((double)count*30/ diagramPanel.getZoomX());
				}
				refresh();
			}
		});
		diagramPanel.addMouseDownListener(new IMouseDownListener() {
			@Override
			public void mouseDown(double x, double y, MouseButton btn) {
				final DElement e = DiagramUtil.getSelectedDiagramElement(diagramPanel.getDiagram(), createCoord(x, y), diagramPanel.getZoomX(), diagramPanel.getZoomY());
				// Pressing on a Node whose data is a YChartElement leaves down false, so no pan
				// starts.
				if(e!=null && e instanceof Node) {
					DiagramData data = ((Node)e).getData();
					if(data instanceof YChartElement) {
						return;
					}
				}
				down = true;
				lastX = x/diagramPanel.getZoomX();
				lastY = y/diagramPanel.getZoomY();
			}
		});
		diagramPanel.addMouseUpListener(new IMouseUpListener() {
			@Override
			public void mouseUp(double x, double y, MouseButton btn) {
				down = false;
				refresh();
			}
		});
		diagramPanel.addMouseMoveListener(new IMouseMoveListener() {
			@Override
			public void mouseMove(double x, double y) {
				// Reloading from the panel first stops stale offsets from overwriting a
				// translation that was set elsewhere.
				offsetX = diagramPanel.getTranslateX();
				offsetY = diagramPanel.getTranslateY();
				if(down) {
					if(canTranslateHorizontal) {	
						x = x/diagramPanel.getZoomX();
						// Subtracting the delta makes the content follow the pointer: dragging
						// right 20 pixels at zoom 2 lowers offsetX by 10.
						offsetX -= (x-lastX);
						lastX = x;
					}if(canTranslateVertical) {
						y = y/diagramPanel.getZoomY();
						offsetY -= (y-lastY);
						lastY = y;
					}if(canTranslateHorizontal || canTranslateVertical){
						refresh();
					}
				}
			}
		});
		super.create();
	}

	public void setDiagram(Diagram diagram) {
		super.setDiagram(diagram);
		if(diagram != null){
			Frame frame = new Frame();
			frame.copy(diagramPanel.getDiagram().getSize(false));
			// Margins grow the frame on every side, so x 0 and width 500 with margin 20 become x
			// -20 and width 540.
			frame.setX(frame.getX()-marginX);
			frame.setY(frame.getY()-marginY);
			frame.setWidth(frame.getWidth()+2*marginX);
			frame.setHeight(frame.getHeight()+2*marginY);
			// Without centering, the visible width in diagram units is taken off, so 540 minus
			// 200/2 gives 440.
			if(!diagramPanel.translateToCenterX()) {
				double width = diagramPanel.getClientWidth();
				frame.setWidth(frame.getWidth()-width/diagramPanel.getZoomX() );
			}
			if(!diagramPanel.translateToCenterY()) {
				double height = diagramPanel.getClientHeight();
				frame.setHeight(frame.getHeight()-height/diagramPanel.getZoomY());
			}
			diagramPanel.setScrollableFrame(frame);
			diagramPanel.center(true);
			// The offsets are read after center, so the next refresh keeps the centered position.
			offsetX = diagramPanel.getTranslateX();
			offsetY = diagramPanel.getTranslateY();
		}
	}

	@Override
	public void refresh() {
		if(diagramPanel.getDiagram() != null){
			Frame frame = new Frame();
			frame.copy(diagramPanel.getDiagram().getSize(false));
			frame.setX(frame.getX()-marginX);
			frame.setY(frame.getY()-marginY);
			frame.setWidth(frame.getWidth()+2*marginX);
			frame.setHeight(frame.getHeight()+2*marginY);
			diagramPanel.setTranslateX(offsetX);
			diagramPanel.setTranslateY(offsetY);
			if(!diagramPanel.translateToCenterX()) {			
				double width = diagramPanel.getClientWidth();
				frame.setWidth(frame.getWidth()-width/diagramPanel.getZoomX() );
			}
			if(!diagramPanel.translateToCenterY()) {
				double height = diagramPanel.getClientHeight();
				frame.setHeight(frame.getHeight()-height/diagramPanel.getZoomY());			
			}
			diagramPanel.setScrollableFrame(frame);
		}
		
		// The scrollbars are adapted and the diagram painted even when no diagram is set.
		diagramPanel.adaptScrollBars(true);
		diagramPanel.paintDiagram();
	}
}

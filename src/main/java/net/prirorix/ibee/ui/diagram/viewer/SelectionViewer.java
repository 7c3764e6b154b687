/*
 * Shows a diagram in a panel and lets the user zoom into a region by dragging a rectangle with the
 * mouse. setDiagram computes visibleFrame, a window in diagram space around the whole diagram plus
 * margins. refresh fits that window onto the panel by setting the translation to its origin and
 * the zoom to client size over frame size. Mouse down arms a drag and records the start point,
 * mouse move redraws a rubber-band rectangle into the overlay group, and mouse up turns the
 * dragged area into a new visibleFrame and refreshes. visibleFrame and the down, lastX and lastY
 * fields are the state these listeners share.
 */
package net.prirorix.ibee.ui.diagram.viewer;

import jsinterop.annotations.JsType;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.ui.common.listener.IMouseDownListener;
import net.prirorix.ibee.ui.common.listener.IMouseMoveListener;
import net.prirorix.ibee.ui.common.listener.IMouseUpListener;
import net.prirorix.ibee.ui.diagram.DiagramPanel;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.util.math.Frame;

@JsType(namespace = "ui")
public class SelectionViewer extends DiagramViewer {

	/**
	 * True between an armed mouse down and the next mouse up; mouse move draws the rubber band
	 * only while it is set.
	 */
	private boolean down = false;
	/**
	 * Screen position of the mouse down; mouse up overwrites both with diagram coordinates before
	 * using them.
	 */
	double lastX;
	double lastY;

	/**
	 * The zoom flags decide whether mouse down arms a drag and whether mouse up changes the
	 * frame's width or height.
	 */
	protected boolean canZoomHorizontal = true;

	protected boolean canZoomVertical = true;

	/**
	 * The translate flags decide whether mouse up moves the frame's x or y origin to the dragged
	 * corner.
	 */
	protected boolean canTranslateHorizontal = true;

	protected boolean canTranslateVertical = true;
	private Color selectionColor = Color.EMORANGE;
	/**
	 * Holds only the rubber-band rectangle; every mouse handler clears it before adding anything,
	 * so at most one rectangle is shown.
	 */
	private Group selectionOverlay;

	public void setSelectionColor(Color color) {
		this.selectionColor = color;
	}

	/**
	 * Window in diagram space that refresh fits into the panel; written by setDiagram, by mouse up
	 * and by setTranslateX/Y.
	 */
	private Frame visibleFrame = new Frame();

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
	
	public SelectionViewer(DiagramPanel diagramPanel) {
		super(diagramPanel);
		getDiagramPanel().setToolbarEnabled(true);
		getDiagramPanel().setContextMenuEnabled(true);
		getDiagramPanel().setHorizontalScrollbarEnabled(false);
		getDiagramPanel().setVerticalScrollbarEnabled(false);
		this.diagramPanel.translateToCenterX(false);
		this.diagramPanel.translateToCenterY(false);
		selectionOverlay = new Group();
		// The overlay is registered once here; later mouse events only clear and refill it.
		this.diagramPanel.addOverlay(selectionOverlay);
	}

	@Override
	public void create() {
	    diagramPanel.setVerticalScrollbarEnabled(false);
	    diagramPanel.setHorizontalScrollbarEnabled(false);
	    diagramPanel.addMouseDownListener(new IMouseDownListener() {

            @Override
            public void mouseDown(double screenX, double screenY, MouseButton btn) {
                // A drag is armed only when zoom is allowed on at least one axis; otherwise down
                // stays false and no rectangle is drawn.
                if (SelectionViewer.this.canZoomHorizontal || SelectionViewer.this.canZoomVertical) {
                    DiagramUtil.getSelectedDiagramElement(
                        SelectionViewer.this.diagramPanel.getDiagram(),
                        SelectionViewer.this.createCoord(screenX, screenY),
                        SelectionViewer.this.diagramPanel.getZoomX(),
                        SelectionViewer.this.diagramPanel.getZoomY());
                    SelectionViewer.this.selectionOverlay.clear();
                    SelectionViewer.this.down = true;
                    SelectionViewer.this.lastX = screenX;
                    SelectionViewer.this.lastY = screenY;
                }
            }
            
        });
	    diagramPanel.addMouseUpListener(new IMouseUpListener() {

            @Override
            public void mouseUp(double x, double y, MouseButton btn) {
                SelectionViewer.this.down = false;
                SelectionViewer.this.selectionOverlay.clear();
                // Both coordinates must differ from the press point, so a plain click or a drag
                // along a single axis changes nothing.
                if (x != SelectionViewer.this.lastX && y != SelectionViewer.this.lastY) {
                    // dragging to the left resets the view to the whole diagram
                    if (x < SelectionViewer.this.lastX) {
                        // setDiagram recomputes visibleFrame from the diagram's full size and
                        // margins, which undoes any zoom.
                        SelectionViewer.this.setDiagram(SelectionViewer.this.getDiagram());
                        SelectionViewer.this.refresh();
                        return;
                    }
                    // Converts the release and press points from screen to diagram coordinates, so
                    // the new frame is in the same space as the one setDiagram builds.
                    x = SelectionViewer.this.diagramPanel.translateX(x);
                    y = SelectionViewer.this.diagramPanel.translateY(y);
                    SelectionViewer.this.lastX = SelectionViewer.this.diagramPanel.translateX(SelectionViewer.this.lastX);
                    SelectionViewer.this.lastY = SelectionViewer.this.diagramPanel.translateY(SelectionViewer.this.lastY);
                    // If the drag is shorter than 3 diagram units on both axes, the current view
                    // is just repainted.
                    if (Math.abs(x - SelectionViewer.this.lastX) < 3 && Math.abs(y - SelectionViewer.this.lastY) < 3) {
                        SelectionViewer.this.refresh();
                        return;
                    }
                    // Example: a press at (100,50) and a release at (300,150) in diagram units
                    // give width 200, height 100 and origin (100,50); a disabled axis keeps its
                    // previous extent or origin.
                    if (SelectionViewer.this.canZoomHorizontal)
                        SelectionViewer.this.visibleFrame.setWidth(Math.abs(x - SelectionViewer.this.lastX));
                    if (SelectionViewer.this.canZoomVertical)
                        SelectionViewer.this.visibleFrame.setHeight(Math.abs(y - SelectionViewer.this.lastY));
                    if (SelectionViewer.this.canTranslateHorizontal)
                        SelectionViewer.this.visibleFrame.setX(Math.min(x,SelectionViewer.this.lastX));
                    if (SelectionViewer.this.canTranslateVertical)
                        SelectionViewer.this.visibleFrame.setY(Math.min(y,SelectionViewer.this.lastY));
                    SelectionViewer.this.refresh();
                }
            }
	        
	    });
	    diagramPanel.addMouseMoveListener(new IMouseMoveListener() {

            @Override
            public void mouseMove(double x, double y) {
                if (!SelectionViewer.this.down)
                    return;
                SelectionViewer.this.selectionOverlay.clear();
                Node rectangle = new Node();
                rectangle.setX(SelectionViewer.this.lastX);
                rectangle.setY(SelectionViewer.this.lastY);
                // Width and height are the raw differences, so they are negative when dragging
                // left or up.
                rectangle.setWidth(x-SelectionViewer.this.lastX);
                rectangle.setHeight(y-SelectionViewer.this.lastY);
                rectangle.setForeColor(SelectionViewer.this.selectionColor);
                rectangle.setBackColor(null);
                rectangle.setSymbol(new Rect());
                rectangle.setPositioning(DElement.Positioning.Viewer);
                SelectionViewer.this.selectionOverlay.addNode(rectangle);
                SelectionViewer.this.paintOverlay();
            }
	        
	    });
		getDiagramPanel().create();
	}

	@Override
	public void setDiagram(Diagram diagram) {
		this.diagramPanel.setDiagram(diagram);
		if (diagram == null)
			return;
		Frame frame = new Frame();
		// Example: a 200 by 100 diagram at the origin with marginX and marginY of 5 gives a frame
		// at (-10,-5) of size 220 by 110, which pads each side by 5 percent.
		frame.copy(diagram.getSize(false));
		this.visibleFrame.setX(frame.getX()-marginX*(frame.getWidth()/100.0));
		this.visibleFrame.setY(frame.getY()-marginY*(frame.getHeight()/100.0));
		this.visibleFrame.setWidth(frame.getWidth()+2*marginX*(frame.getWidth()/100.0));
		this.visibleFrame.setHeight(frame.getHeight()+2*marginY*(frame.getHeight()/100.0));		
	}

	@Override
	public void refresh() {
		this.diagramPanel.setTranslateX(this.visibleFrame.getX());
		this.diagramPanel.setTranslateY(this.visibleFrame.getY());

		double width = this.diagramPanel.getClientWidth();
		double height = this.diagramPanel.getClientHeight();

		// Zoom is client pixels per diagram unit; a panel 880 pixels wide showing a frame 220 wide
		// gets zoomX 4. Because x and y zoom are computed separately, the aspect ratio is not
		// preserved.
		getDiagramPanel().setZoomX(width/this.visibleFrame.getWidth());
		getDiagramPanel().setZoomY(height/this.visibleFrame.getHeight());
		
		this.diagramPanel.paintDiagram();
	}

	@Override
	public DiagramPanel getDiagramPanel() {
		return diagramPanel;
	}

	@Override
	public Diagram getDiagram() {
		return diagramPanel.getDiagram();
	}

	@Override
	public void paintOverlay() {
		diagramPanel.paintOverlay();
	}

    @Override
    public void setTranslateX(double translateX) {
        // Only visibleFrame is updated; the panel moves on the next refresh.
        visibleFrame.setX(translateX);
    }

    @Override
    public void setTranslateY(double translateY) {
        visibleFrame.setY(translateY);
    }
}

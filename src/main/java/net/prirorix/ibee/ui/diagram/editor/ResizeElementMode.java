/*
 * Previews and then commits a resize of one diagram node by dragging an edge or corner. The
 * constructor registers its own overlay group with the editor and takes the node's frame as the
 * working frame. Each mouseMove sets that frame from the original node's fixed edges and the mouse
 * position, snaps the moved edges and redraws one outline rectangle in the overlay. mouseUp clears
 * the overlay, drops the editor mode and hands a copy of the final frame to the subclass through
 * commitSize.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.util.math.Frame;

public abstract class ResizeElementMode extends EditorMode {

    /**
     * Names the edge or corner that follows the mouse. Each of the eight values has its own branch
     * in mouseMove, so a non-null mode runs exactly one branch per move.
     */
    public static enum ResizeMode {
        UP, DOWN, LEFT, RIGHT, DIAGONAL_UP_LEFT, DIAGONAL_DOWN_LEFT, DIAGONAL_UP_RIGHT, DIAGONAL_DOWN_RIGHT
    }

	/**
	 * Read for the edges that stay in place while the dragged ones follow the mouse.
	 */
	private Node origNode;
	private Group overlay;
	/**
	 * Working frame, rewritten on every move, drawn by refreshOverlay and copied on mouseUp.
	 */
	private Frame current;
	private ResizeMode resizeMode;

	/**
	 * Called once, from mouseUp, after the overlay is cleared and the editor mode reset. The
	 * subclass decides how to apply the frame.
	 */
	protected abstract void commitSize(Frame size);

	/**
	 * The overlay is registered here, before any move, and the node must be non-null because its
	 * frame is read right away.
	 */
	public ResizeElementMode(ResizeMode resizeMode, DiagramEditor editor, Node node) {
		super(editor);
		this.resizeMode = resizeMode;
		origNode = node;
		overlay = new Group();
		this.editor.addOverlay(overlay);
		current = origNode.getFrame();
	}

	@Override
	public boolean mouseMove(double x, double y) {
		// refresh
		overlay.clear();
		// The overlay was cleared just above, so each move leaves only one preview rectangle. The
		// grid width drives the snapping of the moved edges.
		int gridWidth = editor.getDiagramPanel().getGridWidth();
		
		double diagramX = editor.translateX(x);
		double diagramY = editor.translateY(y);

		// The top edge follows the mouse while the bottom stays at origNode's y plus height. For
		// example, y 40, height 60 and the mouse at 23 give y 23 and height 77.
		if (resizeMode == ResizeMode.UP) {
			current.setX(origNode.getX());
			current.setY(diagramY);
			current.setWidth(origNode.getWidth());
			current.setHeight(origNode.getY() + origNode.getHeight() - diagramY);

			// Only the top is snapped, and the height absorbs the shift so that y plus height is
			// unchanged. If snapping turns 23 into 20, the height becomes 77 + 3 = 80 and the
			// bottom is still 100.
			double oldY = current.getY();
            current.setY(DiagramUtil.snapToGrid(current.getY(), current.getY(), gridWidth));
            current.setHeight(current.getHeight() + (oldY - current.getY()));
		}
		
		if (resizeMode == ResizeMode.DOWN) {
			current.setX(origNode.getX());
			current.setY(origNode.getY());
			current.setWidth(origNode.getWidth());
			current.setHeight(diagramY-current.getY());
			// The top stays put. The bottom is snapped as an absolute coordinate, y plus height,
			// and then turned back into a height by subtracting y.
			current.setHeight(DiagramUtil.snapToGrid(current.getY()+current.getHeight(), current.getY()+current.getHeight(), gridWidth)-current.getY());
		}
		
		// Mirror of UP on the x axis: the left edge moves and is snapped, and the width
		// compensates so the right edge keeps its place.
		if (resizeMode == ResizeMode.LEFT) {
			current.setX(diagramX);
			current.setY(origNode.getY());
			current.setWidth(origNode.getX() + origNode.getWidth() - diagramX);
			current.setHeight(origNode.getHeight());

			double oldX = current.getX();
			current.setX(DiagramUtil.snapToGrid(current.getX(), current.getX(), gridWidth));
			current.setWidth(current.getWidth() + (oldX-current.getX()));
		}
		
		if (resizeMode == ResizeMode.RIGHT) {
			current.setX(origNode.getX());
			current.setY(origNode.getY());
			current.setWidth(diagramX-current.getX());
			current.setHeight(origNode.getHeight());
			current.setWidth(DiagramUtil.snapToGrid(current.getX()+current.getWidth(), current.getX()+current.getWidth(), gridWidth)-current.getX());
		}
		
		// Corner modes combine the single-edge rules. Each moving edge is set from the mouse and
		// snapped as in the matching UP, DOWN, LEFT or RIGHT branch, and the other two edges come
		// from origNode.
		if (resizeMode == ResizeMode.DIAGONAL_UP_RIGHT) {
			current.setX(origNode.getX());
			current.setY(diagramY);
			current.setWidth(diagramX-current.getX());
			current.setHeight(origNode.getY() + origNode.getHeight() - diagramY);

			double oldY = current.getY();
			current.setY(DiagramUtil.snapToGrid(current.getY(), current.getY(), gridWidth));
            current.setHeight(current.getHeight() + (oldY - current.getY()));
            
            current.setWidth(DiagramUtil.snapToGrid(current.getX()+current.getWidth(), current.getX()+current.getWidth(), gridWidth)-current.getX());
		}
		
		if (resizeMode == ResizeMode.DIAGONAL_DOWN_RIGHT) {
			current.setX(origNode.getX());
			current.setY(origNode.getY());
			current.setWidth(diagramX-current.getX());
			current.setHeight(diagramY-current.getY());
			current.setWidth(DiagramUtil.snapToGrid(current.getX()+current.getWidth(), current.getX()+current.getWidth(), gridWidth)-current.getX());
			current.setHeight(DiagramUtil.snapToGrid(current.getY()+current.getHeight(), current.getY()+current.getHeight(), gridWidth)-current.getY());
		}
		
		if (resizeMode == ResizeMode.DIAGONAL_UP_LEFT) {
			current.setX(diagramX);
			current.setY(diagramY);
			current.setWidth(origNode.getX() + origNode.getWidth() - diagramX);
			current.setHeight(origNode.getY() + origNode.getHeight() - diagramY);

			double oldY = current.getY();
			current.setY(DiagramUtil.snapToGrid(current.getY(), current.getY(), gridWidth));
            current.setHeight(current.getHeight() + (oldY - current.getY()));

			double oldX = current.getX();
			current.setX(DiagramUtil.snapToGrid(current.getX(), current.getX(), gridWidth));
			current.setWidth(current.getWidth() + (oldX-current.getX()));
		}
		
		if (resizeMode == ResizeMode.DIAGONAL_DOWN_LEFT) {
			current.setX(diagramX);
			current.setY(origNode.getY());
			current.setWidth(origNode.getX() + origNode.getWidth() - diagramX);
			current.setHeight(diagramY - current.getY());

			double oldX = current.getX();
			current.setX(DiagramUtil.snapToGrid(current.getX(), current.getX(), gridWidth));
			current.setWidth(current.getWidth() + (oldX-current.getX()));

			current.setHeight(DiagramUtil.snapToGrid(current.getY()+current.getHeight(), current.getY()+current.getHeight(), gridWidth)-current.getY());
		}
		

		refreshOverlay();

		return true;
	}

	/**
	 * Draws the working frame as a new Node with a Rect symbol and a null back color, adds it to
	 * the overlay and asks the editor to repaint the overlay.
	 */
	private void refreshOverlay() {
		Node node = new Node();
		node.setX(current.getX());
		node.setY(current.getY());
		node.setWidth(current.getWidth());
		node.setHeight(current.getHeight());
		node.setSymbol(new Rect());
		node.setForeColor(new Color(205, 0, 205));
		node.setBackColor(null);

		overlay.addNode(node);

		// repaint
		editor.repaintOverlay();
	}

	@Override
	public boolean mouseUp(double x, double y, MouseButton btn) {
		// cleanup
		overlay.clear();

		// The mode is cleared first. commitSize then receives a new Frame built from current's x,
		// y, width and height, so the subclass gets its own object rather than the working frame,
		// and refreshPage runs last.
		editor.setEditorMode(null);

		// commit
		Frame finalFrame = new Frame(current.getX(), current.getY(), current.getWidth(), current.getHeight());
		commitSize(finalFrame);

		editor.refreshPage();

		return true;
	}

	@Override
	public boolean mouseDown(double x, double y, MouseButton btn) {
		// A press during a resize does nothing here but still returns true.
		return true;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void dispose() {
		
	}

}

/*
 * Drags one segment of an edge path sideways while keeping the segment's orientation. The
 * constructor fetches the edge's points, registers an overlay group and decides once whether the
 * segment is horizontal. Each mouseMove snaps the mouse position, shifts both endpoints along the
 * other axis and redraws one preview edge. mouseUp clears the overlay, leaves the mode and passes
 * the point list to commitSize.
 */
package net.prirorix.ibee.ui.diagram.editor;

import java.util.List;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.util.DiagramEdgeRenderHelper;
import net.prirorix.ibee.ui.diagram.DiagramUtil;
import net.prirorix.ibee.ui.diagram.MouseButton;
import net.prirorix.ibee.util.math.Line;

public abstract class ResizeLineMode extends EditorMode {

	private Edge origEdge;
	private Group overlay;
	private List<Point> current;
	/**
	 * Index of the segment's first point. The segment runs to point segment+1, so that index must
	 * exist or the constructor's List.get throws IndexOutOfBoundsException.
	 */
	private int segment;
    private boolean isHorizontal;

	protected abstract void commitSize(List<Point> points);

	public ResizeLineMode(DiagramEditor editor, Edge edge, int segment) {
		super(editor);
		this.segment = segment;
		origEdge = edge;
		overlay = new Group();
		this.editor.addOverlay(overlay);
		DiagramEdgeRenderHelper helper = new DiagramEdgeRenderHelper();
		current = helper.getEdgePoints(origEdge);
		List<Point> points = helper.getEdgePoints(origEdge);
		Line line = new Line(points.get(segment).getX(), points.get(segment).getY(),
							 points.get(segment+1).getX(), points.get(segment+1).getY());
		// Orientation is fixed once, from the original points. A segment whose endpoints have
		// exactly equal y is horizontal, and any other segment, a diagonal one included, is moved
		// as vertical.
		isHorizontal = isHorizontal(line);
	}

	@Override
	public boolean mouseMove(double x, double y) {
		// refresh
		overlay.clear();
		int gridWidth = editor.getDiagramPanel().getGridWidth();

		double diagramX = editor.translateX(x);
		double diagramY = editor.translateY(y);

		diagramX = DiagramUtil.snapToGrid(diagramX, diagramX, gridWidth);
		diagramY = DiagramUtil.snapToGrid(diagramY, diagramY, gridWidth);
		
		// A horizontal segment at y 50, with the mouse at snapped y 70, gets y 70 on both
		// endpoints and so stays horizontal.
		if (isHorizontal) {
			current.get(segment).setY(diagramY);
			current.get(segment+1).setY(diagramY);
		} else {
			// vertical
			current.get(segment).setX(diagramX);
			current.get(segment+1).setX(diagramX);	
		}
		refreshOverlay();

		return true;
	}

	private boolean isHorizontal(Line line) {
		if (line.getY1()==line.getY2()) {
			return true;
		}
		return false;
	}
	
	private boolean isVertical(Line line) {
		if (line.getX1()==line.getX2()) {
			return true;
		}
		return false;
	}

	private void refreshOverlay() {
		Edge edge = new Edge();
		edge.setPoints(current);
		edge.setForeColor(new Color(205, 0, 205));

		overlay.addEdge(edge);

		// repaint
		editor.repaintOverlay();
	}

	@Override
	public boolean mouseUp(double x, double y, MouseButton btn) {
		// cleanup
		overlay.clear();

		// commitSize receives the working list itself, not a copy, after the overlay is cleared
		// and the mode dropped.
		editor.setEditorMode(null);

		// commit
		commitSize(current);

		editor.refreshPage();

		return true;
	}

	@Override
	public boolean mouseDown(double x, double y, MouseButton btn) {
		return true;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void dispose() {
		
	}

}

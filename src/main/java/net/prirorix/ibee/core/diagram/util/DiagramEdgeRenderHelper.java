/*
 * Builds the list of drawing points for an edge, either from its stored points or from the centres
 * of its source and target. For straight edges with a target arrow, getPoints then clips the first
 * point to the source frame and the last point to an enlarged target frame.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.util.math.Frame;
import net.prirorix.ibee.util.math.Line;
import net.prirorix.ibee.util.math.MathUtil;
import net.prirorix.ibee.util.math.Point2D;

public class DiagramEdgeRenderHelper {

	
	public List<Point> getPoints(Edge edge) {
		List<Point> points = getEdgePoints(edge);
		
		if(edge.getSource()!=null && edge.getLineAlgo()==Edge.LineAlgo.DIRECT 
				&& edge.getArrowType()==Edge.ArrowType.ARROW_TARGET) {
			double x1 = points.get(0).getX();
			double y1 = points.get(0).getY();
			double x2 = points.get(1).getX();
			double y2 = points.get(1).getY();
			Frame f = edge.getSource().getFrame();
			Line l = new Line(x1,y1,x2,y2);
			Point2D intersection = MathUtil.getIntersection(l, f);
			if(intersection != null) {
				points.get(0).setX(intersection.getX());
				points.get(0).setY(intersection.getY());
			}
		}
		
		if(edge.getTarget()!=null && edge.getLineAlgo()==Edge.LineAlgo.DIRECT 
				&& edge.getArrowType()==Edge.ArrowType.ARROW_TARGET) {
			double x1 = points.get(points.size()-2).getX();
			double y1 = points.get(points.size()-2).getY();
			double x2 = points.get(points.size()-1).getX();
			double y2 = points.get(points.size()-1).getY();
			Frame f = edge.getTarget().getFrame();
			if(edge.getArrowType()==Edge.ArrowType.ARROW_TARGET) {
				// The target frame grows by 10 on every side, so the line ends short of the node:
				// a frame at (100,50) of 40 by 30 becomes (90,40) of 60 by 50.
				f.setX(f.getX() - 10);
				f.setY(f.getY() - 10);
				f.setWidth(f.getWidth() + 20);
				f.setHeight(f.getHeight() + 20);
			}
			Line l = new Line(x1,y1,x2,y2);
			Point2D intersection = MathUtil.getIntersection(l, f);
			if(intersection != null) {
				points.get(points.size()-1).setX(intersection.getX());
				points.get(points.size()-1).setY(intersection.getY());
			}
		}
		
		return points;
	}
	
	public List<Point> getEdgePoints(Edge e) {
		return getEdgePoints(e, 0, 0);
	}
	
	/**
	 * Stored points, when present, are used alone, and each is copied with the offset added, so
	 * callers can change the result without touching the edge; otherwise the source centre and the
	 * target centre are added, each only if that end is set.
	 */
	public List<Point> getEdgePoints(Edge e, double deltaX, double deltaY) {
		List<Point> points = new ArrayList<>();
		List<Point> pointsInner = e.getPoints();
		if(pointsInner == null && e.getSource() != null) {
			points.add(new Point(deltaX + e.getSource().getX() + e.getSource().getWidth() / 2, deltaY + e.getSource().getY() + e.getSource().getHeight() / 2));
		}
		if(pointsInner != null) {
			for(Point p : pointsInner) {
				points.add(new Point(p.getX() + deltaX, p.getY() + deltaY));
			}
		}
		if(pointsInner == null && e.getTarget() != null) {
			points.add(new Point(deltaX + e.getTarget().getX() + e.getTarget().getWidth() / 2, deltaY + e.getTarget().getY() + e.getTarget().getHeight() / 2));
		}
		return points;
	}

}

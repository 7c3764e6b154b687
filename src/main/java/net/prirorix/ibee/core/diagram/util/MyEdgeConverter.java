/*
 * Translates diagram edges into MyEdge objects, whose segments join consecutive edge points, and
 * writes edited segments back as points. convert walks each group's edges and then its sub-groups
 * recursively, collecting every edge the optional filter accepts; with no filter set, all edges
 * are taken.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.util.math.Line;
import net.prirorix.ibee.util.misc.IFilter;

public class MyEdgeConverter {
	private IFilter<Edge> edgeFilter;

	public void setFilter(IFilter<Edge> edgeFilter) {
		this.edgeFilter = edgeFilter;
	}

	public MyEdgeSet convert(Diagram diagram) {
		MyEdgeSet myEdges = new MyEdgeSet();
		for (Group g : diagram.getGroups()) {
			convertToMyEdges(g, myEdges);
		}
		return myEdges;
	}

	private void convertToMyEdges(Group group, MyEdgeSet myEdges) {
		for (Edge edge : group.getEdges()) {
			convertToMyEdges(edge, myEdges);
		}
		for (Group g : group.getGroups()) {
			convertToMyEdges(g, myEdges);
		}
	}
	
	// converts the given edge and adds it, if accepted by the filter
	private void convertToMyEdges(Edge edge, MyEdgeSet edges) {
		if (edgeFilter != null && !edgeFilter.accept(edge))
			return;
		AdvancedCrossingLineAvoider.MyEdge tmpEdge = toMyEdge(edge);
		if (tmpEdge != null) {
			edges.add(tmpEdge);
		}
	}

	public AdvancedCrossingLineAvoider.MyEdge toMyEdge(Edge e) {
		AdvancedCrossingLineAvoider.MyEdge result = new AdvancedCrossingLineAvoider.MyEdge();
		result.edge = e;
		result.target = e.getTarget();
		List<Point> points = e.getPoints();
		// An edge with null points or a single point yields no segments; points A, B, C yield
		// segments AB and BC.
		for (int i = 1; points != null && i < points.size(); i++) {
			Line segment = new Line(points.get(i - 1).getX(), points.get(i - 1).getY(), points.get(i).getX(),
					points.get(i).getY());
			result.segments.add(segment);
		}
		return result;
	}

	public void fromMyEdge(AdvancedCrossingLineAvoider.MyEdge myEdge, Edge edge) {
		if (myEdge.segments.size() == 0) {
			// an edge without points is drawn between its endpoints, so it keeps none
			if (edge.getPoints() != null) {
				edge.setPoints(new ArrayList<>());
			}
			return;
		}
		List<Point> points = new ArrayList<>();
		// The start of each segment, then the end of the last one, rebuild the points: segments AB
		// and BC give A, B, C. This expects consecutive segments to share their joining point.
		for (int i = 0; i < myEdge.segments.size(); i++) {
			Line segment = myEdge.segments.get(i);
			points.add(new Point(segment.getX1(), segment.getY1()));
		}
		Line lastSegment = myEdge.segments.get(myEdge.segments.size() - 1);
		points.add(new Point(lastSegment.getX2(), lastSegment.getY2()));
		edge.setPoints(points);
	}

}

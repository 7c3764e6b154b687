/*
 * Reroutes each newly added polyline so that wherever it crosses a segment of an earlier line, it
 * gets a small three-part bridge over the crossing. Lines are fed one at a time through addLine.
 * It checks the new line against every stored segment, splices in bridges, and then stores the
 * result without its raised parts, so later lines cross only the flat parts. clear forgets all
 * stored lines.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.util.math.Line;
import net.prirorix.ibee.util.math.MathUtil;
import net.prirorix.ibee.util.math.Point2D;

public class CrossingLineAvoider {
	/**
	 * Every line added so far, minus its raised bridge segments; these are what each next line is
	 * tested against.
	 */
	private List<List<Line>> lineSets = new ArrayList<>();
	private double distance = 4;
	
	public void clear() {
		lineSets.clear();
	}
	
	public List<Line> clone(List<Line> line) {
		List<Line> clone = new ArrayList<>();
		for(Line part : line) {
			Line clonePart = part.clone();
			clone.add(clonePart);
		}
		return clone;
	}

	/**
	 * The passed list is rewritten in place and also returned. For each stored segment the line is
	 * rebuilt: a crossing segment is replaced by the five pieces from createBridge, while pieces
	 * already raised are carried over untouched, so a bridge is never bridged again.
	 */
	public List<Line> addLine(List<Line> line) {
		List<Line> bridgedSegments = new ArrayList<>();
		for(List<Line> existingLine : lineSets) {
			for(Line existingSegment : existingLine) {
				List<Line> bridgedLine = new ArrayList<>(line);
				line.clear();
				for(Line segment : bridgedLine) {
					// segment is part of a bridge creation -> no more processing
					if(bridgedSegments.contains(segment)) {
						line.add(segment);
						continue;
					}
					
					Point2D p = MathUtil.getLineIntersectionCut(segment,existingSegment);
					if(p != null) {
						List<Line> bridge = createBridge(p, segment, existingSegment);
						if(bridge == null) {
							line.add(segment);
						} else {
							for(Line next : bridge) {
								line.add(next);
							}
							if(bridge.size() == 5) {
								// only the raised parts of the bridge are excluded from further processing
								bridgedSegments.add(bridge.get(1));
								bridgedSegments.add(bridge.get(2));
								bridgedSegments.add(bridge.get(3));
							}
						}
					} else {
						line.add(segment);
					}
				}
			}
		}
		// strip bridge lines from lineSet
		List<Line> lineToAvoid = new ArrayList<>();
		for(Line segment : line) {
			if(!bridgedSegments.contains(segment)) {
				lineToAvoid.add(segment);
			}
		}
		lineSets.add(lineToAvoid);
		return line;
	}

	private List<Line> createBridge(Point2D p, Line segment, Line otherSegment) {
		Point2D p0 = new Point2D(segment.getX1(),segment.getY1());
		Point2D p5 = new Point2D(segment.getX2(),segment.getY2());
		
		// not in the middle of segment -> no bridge
		double test = MathUtil.getPointPointDistance(p0, p);
		// A crossing within distance (4) of either end of either segment gets no bridge; a
		// crossing 3 units from the segment start returns null, and the segment stays whole.
		if(test <= distance) {
			return null;
		}
		test = MathUtil.getPointPointDistance(p5, p);
		if(test <= distance) {
			return null;
		}
		
		// not in the middle of otherSegment -> no bridge (not interested in line parts that just connect at one point)
		test = MathUtil.getPointPointDistance(new Point2D(otherSegment.getX1(), otherSegment.getY1()), p);
		if(test <= distance) {
			return null;
		}
		test = MathUtil.getPointPointDistance(new Point2D(otherSegment.getX2(), otherSegment.getY2()), p);
		if(test <= distance) {
			return null;
		}
		
		Point2D p1 = MathUtil.movePoint(p, p0, distance);
		Point2D p4 = MathUtil.movePoint(p, p5, distance);
		Point2D p2 = MathUtil.movePoint(p1, p0, 2 * Math.PI / 3.0, distance);
		Point2D p3 = MathUtil.movePoint(p4, p5, -2 * Math.PI / 3.0, distance);
		
		List<Line> result = new ArrayList<>();
		result.add(new Line(p0.getX(), p0.getY(), p1.getX(), p1.getY()));
		result.add(new Line(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
		result.add(new Line(p2.getX(), p2.getY(), p3.getX(), p3.getY()));
		result.add(new Line(p3.getX(), p3.getY(), p4.getX(), p4.getY()));
		result.add(new Line(p4.getX(), p4.getY(), p5.getX(), p5.getY()));
		
		return result;
	}
	
}

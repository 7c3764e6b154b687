/*
 * Computes the four corner points of an arrowhead in a local frame, widened to match the edge's
 * line width.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Point;

public class DiagramArrowRenderHelper {

	
	public List<Point> getArrowPoints(Edge edge) {
		int lineWidthCenter = (int)(edge.getLineWidth() / 2.0);
		// Half the width is truncated, then reduced by one for even widths: width 3 gives 1 and
		// width 4 gives 1, so the points are (-5,10), (-2,-1), (1,-1), (4,10).
		if((edge.getLineWidth() % 2.0) == 0) lineWidthCenter -= 1; 
		int height = 3;
		int length = 10;
		int lastArrowPosition = -1;
		int[] arrowPositions = {-height - 1 - lineWidthCenter, length, -1 - lineWidthCenter, lastArrowPosition, lineWidthCenter, lastArrowPosition, height + lineWidthCenter, length};
		List<Point> arrowPoints = new ArrayList<>();
		arrowPoints.add(new Point(arrowPositions[0], arrowPositions[1])); // 0>
		arrowPoints.add(new Point(arrowPositions[2], arrowPositions[3])); // <0>
		arrowPoints.add(new Point(arrowPositions[4], arrowPositions[5])); // <0>
		arrowPoints.add(new Point(arrowPositions[6], arrowPositions[7])); // <0
		return arrowPoints;
	}

}

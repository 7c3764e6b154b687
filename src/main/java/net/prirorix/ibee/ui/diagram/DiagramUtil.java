/*
 * Hit-testing and layout helpers for a diagram made of nested groups of nodes, texts and edges. A
 * point pick tries edges first, then texts, then nodes, and each search descends recursively into
 * subgroups. Coordinates and edge points are multiplied by zoom factors, and an edge counts as hit
 * within 5 zoomed units of its rendered path. Frame selection collects texts, nodes and edges
 * lying inside a rectangle, while snapToGrid and getCloserPosition compute grid and alignment
 * positions for moved nodes. Texts, nodes and most edges are only considered when an element or
 * data object is attached.
 */
package net.prirorix.ibee.ui.diagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.diagram.util.DiagramEdgeRenderHelper;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.util.math.Frame;
import net.prirorix.ibee.util.math.Line;
import net.prirorix.ibee.util.math.MathUtil;
import net.prirorix.ibee.util.math.Point2D;

/**
 * Stateless static helpers; every method works only on the diagram objects passed in.
 */
public class DiagramUtil {
    /**
     * Point to test: diagram coordinates are used for nodes, edges and diagram-positioned texts,
     * and screen coordinates only for texts positioned relative to the viewer.
     */
    public static class Coord {
        public Double diagramX, diagramY;
        public Double screenX, screenY;
    }

    /**
     * Same pick at zoom 1 in both directions.
     */
    public static DElement getSelectedDiagramElement(Diagram diagram, Coord coord) {
        return getSelectedDiagramElement(diagram, coord, 1, 1);
    }

    /**
     * Order sets priority: an edge drawn over a node or text is returned before it, and a text
     * before a node.
     */
    public static DElement getSelectedDiagramElement(Diagram diagram, Coord coord, double zoomX, double zoomY) {
        DElement selected = getSelectedEdge(diagram, coord, zoomX, zoomY);
        if (selected == null) {
            selected = getSelectedText(diagram, coord, zoomX, zoomY);
        }
        if (selected == null) {
            selected = getSelectedNode(diagram, coord, zoomX, zoomY);
        }
        return selected;
    }

    public static Edge getSelectedEdge(Diagram diagram, Coord coord) {
        return getSelectedEdge(diagram, coord, 1, 1);
    }

    /**
     * Returns the first hit found while walking the top-level groups in list order; a null diagram
     * gives null.
     */
    public static Edge getSelectedEdge(Diagram diagram, Coord coord, double zoomX, double zoomY) {
        if (diagram == null) {
            return null;
        }
        for (Group group : diagram.getGroups()) {
            Edge test = getSelectedEdge(group, coord, zoomX, zoomY);
            if (test != null) {
                return test;
            }
        }
        return null;
    }

    /**
     * Edges without an element are skipped even when they carry data, which is stricter than
     * isSelectable. Both the cursor and the rendered points are scaled by zoom, so the tolerance
     * of 5 is in zoomed units: at zoom 2 a cursor 3 diagram units away becomes 6 away and misses.
     */
    public static Edge getSelectedEdge(Group group, Coord coord, double zoomX, double zoomY) {
        for (Edge e : group.getEdges()) {
            if (e.getElement() == null) {
                continue;
            }
            if (!isSelectable(e)) {
                continue;
            }
            DiagramEdgeRenderHelper helper = new DiagramEdgeRenderHelper();
            List<Point> points = helper.getEdgePoints(e);
            if (e.getLineAlgo() == Edge.LineAlgo.BEZIER) {
                Point2D[] curve = new Point2D[points.size()];
                int index = 0;
                for (Point p : points) {
                    Point2D point2d = new Point2D(p.getX() * zoomX, p.getY() * zoomY);
                    curve[index] = point2d;
                    index++;
                }
                // Points form cubic segments that share end points: with 7 points the loop tests
                // indices 0–3 and 3–6 and stops at i=6 because 9 is not below 7. Points left over
                // after the last full segment are ignored, and an edge with fewer than 4 points
                // can never be hit.
                for (int i = 0; i + 3 < curve.length; i += 3) {
                    double d = MathUtil.getBezierDistance(new Point2D(coord.diagramX * zoomX, coord.diagramY * zoomY), Arrays.copyOfRange(curve, i, i + 4));
                    if (d < 5) {
                        return e;
                    }
                }
                // Bezier edges never fall through to the straight-segment test below.
                continue;
            }
            // Otherwise each consecutive pair of points is a straight segment tested with the same
            // tolerance.
            for (int i = 1; i < points.size(); i++) {
                Line line = new Line(points.get(i - 1).getX() * zoomX, points.get(i - 1).getY() * zoomY, points.get(i).getX() * zoomX, points.get(i).getY() * zoomY);
                double d = MathUtil.getPointLineDistanceCut(new Point2D(coord.diagramX * zoomX, coord.diagramY * zoomY), line);
                if (d < 5) {
                    return e;
                }
            }
        }
        // Subgroups are searched only after every edge of this group has missed.
        for (Group subGroup : group.getGroups()) {
            Edge test = getSelectedEdge(subGroup, coord, zoomX, zoomY);
            if (test != null) {
                return test;
            }
        }
        return null;
    }

    /**
     * Gives the index k of the first segment within 5 zoomed units of (x, y), where segment k
     * joins points k and k+1; gives -1 when nothing is close or there are fewer than two points.
     * Bezier edges are not treated specially here, so their control points count as polyline
     * vertices.
     */
    public static int getSelectedEdgeSegment(Edge edge, double x, double y, double zoomX, double zoomY) {
        DiagramEdgeRenderHelper helper = new DiagramEdgeRenderHelper();
        List<Point> points = helper.getEdgePoints(edge);
        for (int i = 1; i < points.size(); i++) {
            Line line = new Line(points.get(i - 1).getX() * zoomX, points.get(i - 1).getY() * zoomY, points.get(i).getX() * zoomX, points.get(i).getY() * zoomY);
            double d = MathUtil.getPointLineDistanceCut(new Point2D(x * zoomX, y * zoomY), line);
            if (d < 5) {
                return i - 1;
            }
        }
        return -1;
    }

    public static Node getSelectedNode(Diagram diagram, double diagramX, double diagramY) {
        return getSelectedNode(diagram, diagramX, diagramY, 1, 1);
    }

    public static Node getSelectedNode(Diagram diagram, Coord coord) {
        return getSelectedNode(diagram, coord, 1, 1);
    }

    public static Node getSelectedNode(Diagram diagram, Coord coord, double zoomX, double zoomY) {
        return getSelectedNode(diagram, coord, zoomX, zoomY, 0);
    }

    public static Node getSelectedNode(Diagram diagram, double diagramX, double diagramY, double zoomX, double zoomY) {
        return getSelectedNode(diagram, diagramX, diagramY, zoomX, zoomY, 0);
    }

    /**
     * Wraps raw diagram coordinates in a Coord with no screen coordinates; margin widens the node
     * box on all four sides.
     */
    public static Node getSelectedNode(Diagram diagram, double diagramX, double diagramY, double zoomX, double zoomY,
            double margin) {
        Coord coord = new Coord();
        coord.diagramX = diagramX;
        coord.diagramY = diagramY;
        return getSelectedNode(diagram, coord, zoomX, zoomY, margin);
    }

    /**
     * Top-level groups are walked from last to first, and the first hit is returned.
     */
    public static Node getSelectedNode(Diagram diagram, Coord coord, double zoomX, double zoomY, double margin) {
        Node selectedNode = null;
        if (diagram == null) {
            return null;
        }
        for (ListIterator<Group> grpIterator = diagram.getGroups().listIterator(diagram.getGroups().size()); grpIterator.hasPrevious();) {
            Group subGroup = grpIterator.previous();
            Node test = getSelectedNode(subGroup, coord, zoomX, zoomY, margin);
            if (test != null) {
                return test;
            }
        }
        return selectedNode;
    }

    /**
     * Subgroups are tested before this group's own nodes, and both lists are walked backwards, so
     * a later-listed subgroup or node wins over an earlier one at the same spot.
     */
    public static Node getSelectedNode(Group group, Coord coord, double zoomX, double zoomY, double margin) {
        for (ListIterator<Group> grpIterator = group.getGroups().listIterator(group.getGroups().size()); grpIterator
                .hasPrevious();) {
            Group subGroup = grpIterator.previous();
            Node test = getSelectedNode(subGroup, coord, zoomX, zoomY, margin);
            if (test != null) {
                return test;
            }
        }

        for (ListIterator<Node> iterator = group.getNodes().listIterator(group.getNodes().size()); iterator
                .hasPrevious();) {
            Node node = iterator.previous();
            if (!isSelectable(node)) {
                continue;
            }
            // Screen offsets are turned into diagram units by dividing by zoom; anti-scaled nodes
            // keep their size on screen, so their extent is divided too, e.g. width 100 at zoom 2
            // covers 50 diagram units.
            double offsetX = node.getDeltaScreenX() / zoomX;
            double offsetY = node.getDeltaScreenY() / zoomY;
            double width = node.doAntiScaleX() ? node.getWidth() / zoomX : node.getWidth();
            double height = node.doAntiScaleY() ? node.getHeight() / zoomY : node.getHeight();
            // Comparisons are strict: a node at x=10 with width 20 and margin 0 is hit only for x
            // strictly between 10 and 30, not on its border.
            if (coord.diagramX > node.getX() - margin + offsetX
                    && coord.diagramX < node.getX() + margin + offsetX + width
                    && coord.diagramY > node.getY() - margin + offsetY
                    && coord.diagramY < node.getY() + margin + offsetY + height) {
                return node;
            }
        }
        return null;
    }

    public static List<DElement> getSelectedNodes(Diagram diagram, Frame frame) {
        return getSelectedNodes(diagram, frame, 1, 1);
    }

    /**
     * Concatenates the results of each top-level group in list order.
     */
    public static List<DElement> getSelectedNodes(Diagram diagram, Frame frame, double zoomX, double zoomY) {
        List<DElement> selectedNodes = new ArrayList<DElement>();
        for (Group g : diagram.getGroups()) {
            selectedNodes.addAll(getSelectedNodes(g, frame, zoomX, zoomY));
        }
        return selectedNodes;
    }

    /**
     * Results come in the order: this group's texts, its nodes, its edges, then everything found
     * in subgroups.
     */
    public static List<DElement> getSelectedNodes(Group g, Frame frame, double zoomX, double zoomY) {
        List<DElement> selectedNodes = new ArrayList<DElement>();
        for (Text text : g.getTexts()) {
            if (!isSelectable(text)) {
                continue;
            }
            double offsetX = text.getDeltaScreenX() / zoomX;
            double offsetY = text.getDeltaScreenY() / zoomY;
            // The text box, with width and height divided by zoom, must lie strictly inside the
            // frame after shifting the frame by the text's screen offset in diagram units.
            if (text.getX() > frame.getX() + offsetX
                    && text.getX() + text.getWidth() / zoomX + text.getDeltaScreenX() < frame.getX() + offsetX
                            + frame.getWidth()
                    && text.getY() > frame.getY() + offsetY
                    && text.getY() + text.getHeight() / zoomY < frame.getY() + offsetY + frame.getHeight()) {
                selectedNodes.add(text);
            }
        }

        for (Node node : g.getNodes()) {
            if (!isSelectable(node)) {
                continue;
            }
            double offsetX = node.getDeltaScreenX() / zoomX;
            double offsetY = node.getDeltaScreenY() / zoomY;
            // Same containment test as for texts, applied to the node box.
            if (node.getX() > frame.getX() + offsetX
                    && node.getX() + node.getWidth() / zoomX + node.getDeltaScreenX() < frame.getX() + offsetX
                            + frame.getWidth()
                    && node.getY() > frame.getY() + offsetY
                    && node.getY() + node.getHeight() / zoomY < frame.getY() + offsetY + frame.getHeight()) {
                selectedNodes.add(node);
            }
        }
        for (Edge edge : g.getEdges()) {
            DiagramEdgeRenderHelper helper = new DiagramEdgeRenderHelper();
            List<Point> points = helper.getEdgePoints(edge);
            // Edges with fewer than two rendered points are skipped.
            if (points.size() < 2) {
                continue;
            }
            if (!isSelectable(edge)) {
                continue;
            }
            boolean inside = false;
            // Only the first rendered point is tested against the frame, with no zoom applied.
            if (points.get(0).getX() > frame.getX() && points.get(0).getX() < frame.getX() + frame.getWidth()
                    && points.get(0).getY() > frame.getY()
                    && points.get(0).getY() < frame.getY() + frame.getHeight()) {
                inside = true;
            }
            if (!inside) {
                continue;
            }
            // An edge starting inside is added only when no segment gets an intersection point
            // with the frame from MathUtil.getIntersection.
            boolean intersects = false;
            for (int index = 1; index < points.size(); index++) {
                Line line = new Line(points.get(index - 1).getX(), points.get(index - 1).getY(), points.get(index).getX(),
                        points.get(index).getY());
                Point2D intersectionPoint = MathUtil.getIntersection(line, frame);
                if (intersectionPoint != null) {
                    intersects = true;
                    break;
                }
            }
            if (!intersects) {
                selectedNodes.add(edge);
            }
        }

        for (Group subGroup : g.getGroups()) {
            List<DElement> nodes = getSelectedNodes(subGroup, frame, zoomX, zoomY);
            selectedNodes.addAll(nodes);
        }
        return selectedNodes;
    }

    /**
     * A null diagram gives null; otherwise the first match while walking the top-level groups in
     * order is returned.
     */
    public static Text getSelectedText(Diagram diagram, Coord coord, double zoomX, double zoomY) {
        Text selectedText = null;
        if (diagram == null) {
            return null;
        }
        for (Group group : diagram.getGroups()) {
            Text test = getSelectedText(group, coord, zoomX, zoomY);
            if (test != null) {
                return test;
            }
        }
        return selectedText;
    }

    /**
     * Unlike node picking, texts are walked forwards, and this group's own texts are tested before
     * its subgroups.
     */
    public static Text getSelectedText(Group group, Coord coord, double zoomX, double zoomY) {
        for (Text text : group.getTexts()) {
            if (!isSelectable(text)) {
                continue;
            }
            double offsetX = text.getDeltaScreenX() / zoomX;
            double offsetY = text.getDeltaScreenY() / zoomY;
            Double x, y;
            // Viewer-positioned texts are compared with the screen coordinates, all others with
            // the diagram coordinates; if the chosen pair has a null value, the text is not hit.
            if (text.getPositioning() == DElement.Positioning.Viewer) {
                x = coord.screenX;
                y = coord.screenY;
            } else {
                x = coord.diagramX;
                y = coord.diagramY;
            }
            // Width and height are always divided by zoom here, so a text 80 wide at zoom 2 spans
            // 40 units beyond its offset start.
            if (x != null && y != null && x > text.getX() + offsetX
                    && x < text.getX() + offsetX + text.getWidth() / zoomX && y > text.getY() + offsetY
                    && y < text.getY() + offsetY + text.getHeight() / zoomY) {
                return text;
            }
        }
        for (Group subGroup : group.getGroups()) {
            Text test = getSelectedText(subGroup, coord, zoomX, zoomY);
            if (test != null) {
                return test;
            }
        }
        return null;
    }

    /**
     * An element counts as selectable when it has either a model element or a data object
     * attached.
     */
    private static boolean isSelectable(DElement dElement) {
        if (dElement.getElement() == null && dElement.getData() == null) {
            return false;
        }
        return true;
    }

    /**
     * Gives a grid-aligned start for the interval from v1 to v2 with step dv, snapping whichever
     * end has the smaller remainder. With v1=23, v2=58, dv=10 the remainders are 3 and 8, so v1
     * snaps to 20. With v1=27, v2=61 the remainders are 7 and 1, so v2 snaps to 60 and the result
     * is 60−34=26, which keeps the width.
     */
    public static double snapToGrid(double v1, double v2, double dv) {
        double dist1 = v1 % dv;
        double dist2 = v2 % dv;
        double width = Math.abs(v2 - v1);
        boolean widthCloser = false;
        double dist = dist1;
        // The cast truncates toward zero, so for negative values min is the grid line above the
        // value, and the Java remainder keeps the value's sign.
        int min = (int) (v1 / dv);
        // Only a strictly smaller remainder chooses v2, so on a tie v1 is snapped.
        if (dist2 < dist1) {
            widthCloser = true;
            dist = dist2;
            min = (int) (v2 / dv);
        }
        // A remainder above half a step rounds up, e.g. v1=17 with v2=48 gives 20. A negative
        // remainder below minus half a step rounds down, e.g. v1=-7 gives min 0 and returns -10.
        // Anything else snaps to min, e.g. -3 gives 0.
        if (dist > dv / 2.0) {
            if (widthCloser) {
                // The width is subtracted so that the end at v2 lands on the grid and the start
                // keeps the same distance from it.
                return (min + 1) * dv - width;
            } else {
                return (min + 1) * dv;
            }
        } else if (Math.abs(dist) > dv / 2.0) {
            if (widthCloser) {
                return (min - 1) * dv - width;
            } else {
                return (min - 1) * dv;
            }
        } else {
            if (widthCloser) {
                return min * dv - width;
            } else {
                return min * dv;
            }
        }
    }

    /**
     * Finds the alignment guide for node against the other nodes by comparing left, right and
     * centre lines on each axis. The result maps "x" and "y" to a list of three values: the node's
     * new left or top position, the distance moved, and the guide line. If the node itself is in
     * the list, it matches at distance 0.
     */
    public static Map<String, List<Double>> getCloserPosition(List<Node> nodes, Node node) {
        Map<String, List<Double>> map = new HashMap<String, List<Double>>();
        double width = node.getWidth();
        double height = node.getHeight();
        double xMin = node.getX();
        double xMax = node.getX() + node.getWidth();
        double xMoy = node.getX() + node.getWidth() / 2.0;
        double yMin = node.getY();
        double yMax = node.getY() + node.getHeight();
        double yMoy = node.getY() + node.getHeight() / 2.0;
        // The starting threshold is the node's own width or height, so a candidate must be closer
        // than that. The running minimum carries across all nodes instead of being reset for each
        // one.
        double valueX = Math.abs(xMax - xMin);
        double valueY = Math.abs(yMax - yMin);
        Double posXMin = null;
        Double posYMin = null;
        Double edgePos = null;
        // Nodes without an IElement, or whose element type is named "connection" in any letter
        // case, are not alignment targets.
        for (Node subNode : nodes) {
            if (subNode.getElement() == null) {
                continue;
            }
            if (!(subNode.getElement() instanceof IElement)) {
                continue;
            }

            IElement element = (IElement) subNode.getElement();
            if (element.giGetElementType().getName().equalsIgnoreCase("connection")) {
                continue;
            }

            double subXMin = subNode.getX();
            double subXMax = subNode.getX() + subNode.getWidth();
            double subXMoy = subNode.getX() + subNode.getWidth() / 2.0;
            // Later checks replace earlier ones only when strictly closer. Example: a node at
            // x=100 with width 40, against a node at x=105 with width 60, gets left distance 5,
            // right distance 25 and centre distance 15, so "x" becomes [105, 5, 105].
            if (Math.abs(subXMin - xMin) < Math.abs(valueX)) {
                valueX = Math.abs(subXMin - xMin);
                posXMin = subXMin;
                edgePos = subXMin;
            }

            if (Math.abs(subXMax - xMax) < Math.abs(valueX)) {
                valueX = Math.abs(subXMax - xMax);
                posXMin = subXMax - width;
                edgePos = subXMax;
            }

            if (Math.abs(subXMoy - xMoy) < Math.abs(valueX)) {
                valueX = Math.abs(subXMoy - xMoy);
                posXMin = subXMoy - width / 2.0;
                edgePos = subXMoy;
            }
            // A match is stored only when it is under 50 units and beats the distance already
            // stored for that axis.
            if (Math.abs(valueX) < 50 && posXMin != null) {
                if (map.containsKey("x")) {
                    List<Double> values = map.get("x");
                    if (Math.abs(valueX) < values.get(1)) {
                        List<Double> newValues = new ArrayList<Double>();
                        newValues.add(posXMin);
                        newValues.add(Math.abs(valueX));
                        newValues.add(edgePos);
                        map.put("x", newValues);
                    }
                } else {
                    List<Double> newValues = new ArrayList<Double>();
                    newValues.add(posXMin);
                    newValues.add(Math.abs(valueX));
                    newValues.add(edgePos);
                    map.put("x", newValues);
                }
            }

            // The vertical axis is handled the same way, using the node's height for the top and
            // centre offsets.
            double subYMin = subNode.getY();
            double subYMax = subNode.getY() + subNode.getHeight();
            double subYMoy = subNode.getY() + subNode.getHeight() / 2.0;
            if (Math.abs(subYMin - yMin) < Math.abs(valueY)) {
                valueY = Math.abs(subYMin - yMin);
                posYMin = subYMin;
                edgePos = subYMin;
            }

            if (Math.abs(subYMax - yMax) < Math.abs(valueY)) {
                valueY = Math.abs(subYMax - yMax);
                posYMin = subYMax - height;
                edgePos = subYMax;
            }

            if (Math.abs(subYMoy - yMoy) < Math.abs(valueY)) {
                valueY = Math.abs(subYMoy - yMoy);
                posYMin = subYMoy - height / 2.0;
                edgePos = subYMoy;
            }

            if (Math.abs(valueY) < 50 && posYMin != null) {
                if (map.containsKey("y")) {
                    List<Double> values = map.get("y");
                    if (Math.abs(valueY) < values.get(1)) {
                        List<Double> newValues = new ArrayList<Double>();
                        newValues.add(posYMin);
                        newValues.add(Math.abs(valueY));
                        newValues.add(edgePos);
                        map.put("y", newValues);
                    }
                } else {
                    List<Double> newValues = new ArrayList<Double>();
                    newValues.add(posYMin);
                    newValues.add(Math.abs(valueY));
                    newValues.add(edgePos);
                    map.put("y", newValues);
                }
            }

        }
        return map;
    }

    /**
     * A null diagram gives an empty list rather than null.
     */
    public static List<Node> getAllNodes(Diagram diagram) {
        List<Node> nodes = new ArrayList<Node>();
        if (diagram == null) {
            return nodes;
        }
        for (Group group : diagram.getGroups()) {
            nodes.addAll(getAllNodes(group));
        }
        return nodes;
    }

    /**
     * Nodes from subgroups come before this group's own nodes, and nodes with neither element nor
     * data are left out, the same rule as isSelectable.
     */
    public static List<Node> getAllNodes(Group group) {
        List<Node> nodes = new ArrayList<Node>();

        for (Group subGroup : group.getGroups()) {
            nodes.addAll(getAllNodes(subGroup));
        }
        for (Node node : group.getNodes()) {
            if (node.getElement() == null && node.getData() == null) {
                continue;
            }
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Screen coordinates are set to -1 rather than left null, so viewer-positioned texts are
     * tested against the point (-1, -1) instead of being rejected.
     */
    public static DElement getSelectedDiagramElement(Diagram diagram, double diagramX, double diagramY) {
        Coord coord = new Coord();
        coord.diagramX = diagramX;
        coord.diagramY = diagramY;
        coord.screenX = -1.0;
        coord.screenY = -1.0;
        return getSelectedDiagramElement(diagram, coord);
    }

    /**
     * Same as above, but with zoom factors passed through to the edge, text and node tests.
     */
    public static DElement getSelectedDiagramElement(Diagram diagram, double diagramX, double diagramY, double zoomX,
            double zoomY) {
        Coord coord = new Coord();
        coord.diagramX = diagramX;
        coord.diagramY = diagramY;
        coord.screenX = -1.0;
        coord.screenY = -1.0;
        return getSelectedDiagramElement(diagram, coord, zoomX, zoomY);
    }

}

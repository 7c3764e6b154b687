/*
 * Reroutes the line segments of diagram edges so that where an edge crosses an edge processed
 * earlier it gets a small bridge, it can merge into an earlier edge that has the same target, and
 * same-coloured edges that merge or split get a round joint marker. Edges are handled one at a
 * time, walking groups recursively: each edge is converted to a MyEdge, its segments are rebuilt
 * against the obstacles registered so far, and it is then registered as an obstacle for every
 * later edge and written back. So the processing order decides which edge bridges over which. The
 * obstacle set and the set of painted joints persist across calls until clear() is called. Joint
 * markers are added as nodes to bridgeGroup.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.diagram.Circle;
import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Symbol;
import net.prirorix.ibee.core.diagram.primitives.PPolyline;
import net.prirorix.ibee.util.Tuple;
import net.prirorix.ibee.util.math.Line;
import net.prirorix.ibee.util.math.MathUtil;
import net.prirorix.ibee.util.math.Point2D;
import net.prirorix.ibee.util.misc.IFilter;

/**
 * Holds the obstacles and painted joints between calls, so one instance should process all edges
 * that are meant to avoid each other.
 */
public class AdvancedCrossingLineAvoider {

    /**
     * Per-edge switches. They are combined with the instance-wide flags, and a feature applies
     * only when both allow it.
     */
    public static class EdgeConfig {

        public boolean allowBridge = true;
        public boolean allowJoin = true;
        /**
         * When joining, also copy the rest of the joined edge's path into this edge, instead of
         * ending at the meeting point.
         */
        public boolean replicateJoinedPath = true;
    }

    public static class MyEdge {

        public List<Line> segments = new ArrayList<>();
        /**
         * Compared by reference identity in hasSameTarget. A null target never matches.
         */
        public Object target;
        /**
         * Set to the edge this one merged into when processIntersections joins them.
         */
        public MyEdge joint;
        public Edge edge;
        public EdgeConfig config = new EdgeConfig();
        public int joinIndex;
        /**
         * The obstacle currently registered for this edge. processMyEdge uses it to drop the old
         * obstacle before reprocessing, so the edge never collides with itself.
         */
        public Obstacle obstacle;
    }

    public static class Obstacle {

        public MyEdge edge;
        /**
         * Only the segments other edges may cross. Bridge and replicated join segments are left
         * out.
         */
        public List<Line> segments = new ArrayList<>();
    }

    public static class Intersection {

        /**
         * For a crossing, p1 and p2 are the same point. For an overlap from getOverlappings, they
         * are the ends of the shared stretch.
         */
        public Point2D p1;
        public Point2D p2;
        public MyEdge edge;
        public Line segment;
        /**
         * Index of the crossed segment within the obstacle edge, used to find neighbouring points
         * and the rest of the path to replicate.
         */
        public int edgeIndex;
    }

    /**
     * Intersections found at one point along a segment. p1 to p2 is the stretch the group covers,
     * and it only widens in mergeCloseIntersections.
     */
    public static class IntersectionGroup {

        public List<Intersection> intersections = new ArrayList<>();
        public Point2D p1;
        public Point2D p2;

        public IntersectionGroup(Point2D p1, Point2D p2) {
            super();
            this.p1 = p1;
            this.p2 = p2;
        }

    }

    /**
     * Points where a joint marker was already painted, so two edges meeting at the same point get
     * only one marker.
     */
    private Set<Point2D> joints = new HashSet<>();
    private Set<Obstacle> edgeObstacles = new HashSet<>();
    private IFilter<Edge> edgeFilter;
    private Function<Edge, EdgeConfig> edgeConfigGetter;

    /**
     * Offset of the bridge ends from the crossing, and also the minimum clearance createBridge
     * needs from segment ends.
     */
    private double distance = 4;
    private boolean joinConnectionsWithSameTarget = false;
    private boolean paintBridges = true;
    private boolean paintJoints = false;
    /**
     * Segments in this set are passed through unchanged when joining is off, and are skipped for
     * joint painting and bridging.
     */
    private Set<Line> handledBridgeSegments = new HashSet<Line>();
    /**
     * Joining happens only when this callback is set and returns true for the edge and the group
     * it meets.
     */
    private Function<Tuple<Edge, IntersectionGroup>, Boolean> canJoin;
    /**
     * Receives the joint circle and direction arrow nodes, so it must be set before joints are
     * painted.
     */
    private Group bridgeGroup;

    private boolean showJoinDirections = false;

    public boolean isShowJoinDirections() {
        return showJoinDirections;
    }

    public void setShowJoinDirections(boolean showJoinDirections) {
        this.showJoinDirections = showJoinDirections;
    }

    /**
     * Despite the name, this only returns the current join flag.
     */
    public boolean setJoinConnectionsWithSameTarget() {
        return joinConnectionsWithSameTarget;
    }

    public void setJoinConnectionsWithSameTarget(boolean joinConnectionsWithSameTarget) {
        this.joinConnectionsWithSameTarget = joinConnectionsWithSameTarget;
    }

    public void setFilter(IFilter<Edge> filter) {
        this.edgeFilter = filter;
    }

    public boolean isPaintBridges() {
        return paintBridges;
    }

    public void setPaintBridges(boolean paintBridges) {
        this.paintBridges = paintBridges;
    }

    public boolean isPaintJoints() {
        return paintJoints;
    }

    public void setPaintJoints(boolean paintJoints) {
        this.paintJoints = paintJoints;
    }

    public void clear() {
        this.edgeObstacles.clear();
        this.joints.clear();
    }

    public Function<Edge, EdgeConfig> getEdgeConfigGetter() {
        return edgeConfigGetter;
    }

    public void setEdgeConfigGetter(Function<Edge, EdgeConfig> edgeConfigGetter) {
        this.edgeConfigGetter = edgeConfigGetter;
    }

    /**
     * Uses a fresh instance with default settings. With no canJoin callback and no bridge group
     * set, only bridges are produced.
     */
    public static void avoidCuttingLines(Diagram diagram) {
        AdvancedCrossingLineAvoider avoider = new AdvancedCrossingLineAvoider();
        avoider.processDiagram(diagram);
    }

    /**
     * You must call clear() manually!
     */
    public void processDiagram(Diagram diagram) {
        for (Group g : diagram.getGroups()) {
            processGroup(g);
        }
    }

    public void processEdges(Collection<Edge> edges) {
        for (Edge edge : edges) {
            processEdge(edge);
        }
    }

    /**
     * Edges of a group are handled before its subgroups, so they become obstacles first.
     */
    private void processGroup(Group group) {
        for (Edge edge : group.getEdges()) {
            processEdge(edge);
        }
        for (Group g : group.getGroups()) {
            processGroup(g);
        }
    }

    private void processEdge(Edge edge) {
        if (edgeFilter == null || edgeFilter.accept(edge)) {
            MyEdge myEdge = toMyEdge(edge);
            processMyEdge(myEdge);
            fromMyEdge(myEdge, edge);
        }
    }

    private void fromMyEdge(MyEdge myEdge, Edge edge) {
        MyEdgeConverter converter = new MyEdgeConverter();
        converter.fromMyEdge(myEdge, edge);
    }

    private MyEdge toMyEdge(Edge edge) {
        MyEdgeConverter converter = new MyEdgeConverter();
        return converter.toMyEdge(edge);
    }

    public void processMyEdges(Collection<MyEdge> edges) {
        for (MyEdge edge : edges) {
            processMyEdge(edge);
        }
    }

    /**
     * Deep copy: each Line is cloned, so changing the copy leaves the input segments untouched.
     */
    public List<Line> clone(List<Line> line) {
        List<Line> clone = new ArrayList<Line>();
        for (Line part : line) {
            Line clonePart = part.clone();
            clone.add(clonePart);
        }
        return clone;
    }

    private void processMyEdge(MyEdge edge) {

        // The getter replaces the edge's default config, so edges without special needs should
        // still get a config back.
        if (edgeConfigGetter != null) {
            edge.config = edgeConfigGetter.apply(edge.edge);
        }

        boolean join = joinConnectionsWithSameTarget && edge.config.allowJoin;
        boolean bridgeCreation = paintBridges && edge.config.allowBridge;
        boolean paintJoints = this.paintJoints;

        // With every feature off, the edge is neither changed nor registered as an obstacle, so
        // later edges will not bridge over it.
        if (!join && !bridgeCreation && !paintJoints) {
            return;
        }

        if (edge.obstacle != null) {
            // in this case this edge was already processed, no clone
            this.edgeObstacles.remove(edge.obstacle);
        }

        // Rebuilds edge.segments in place and returns the added segments that other edges must not
        // collide with.
        Set<Line> noCollidingSegments = addLineInternal(edge);

        Obstacle obstacle = new Obstacle();
        obstacle.edge = edge;
        edge.obstacle = obstacle;
        obstacle.segments = new ArrayList<>();
        // Only ordinary segments become obstacle segments. This stops later edges from bridging
        // over bridges or over copied join paths.
        for (Line segment : edge.segments) {
            if (!noCollidingSegments.contains(segment)) {
                obstacle.segments.add(segment);
            }
        }
        this.edgeObstacles.add(obstacle);

    }

    public Set<Line> addLineInternal(MyEdge edge) {
        // The original segments are moved to inEdge and edge.segments is emptied, so the loop
        // below can append the rebuilt path to edge while reading the old one.
        MyEdge inEdge = new MyEdge();
        inEdge.edge = edge.edge;
        inEdge.target = edge.target;
        inEdge.config = edge.config;
        for (Line segment : edge.segments) {
            inEdge.segments.add(segment);
        }
        edge.segments.clear();

        // contains segments (bridges, joined paths) that are not registered as obstacles
        Set<Line> noCollidingSegments = new HashSet<>();

        // Counts original segments (indexes into inEdge.segments), which is what
        // processIntersections and paintJoint expect.
        int edgeIndex = 0;
        for (Line segment : inEdge.segments) {

            boolean join = joinConnectionsWithSameTarget && edge.config.allowJoin;
            if (!join) {
                if (handledBridgeSegments.contains(segment)) {
                    edge.segments.add(segment);
                    edgeIndex++;
                    continue;
                }
            }

            // Checks the segment against all obstacles registered so far. The edge's own obstacle
            // was removed beforehand.
            List<Intersection> intersections = getIntersections(segment);

            if (intersections != null && !intersections.isEmpty()) {
                List<IntersectionGroup> groups = sortIntersectionsAlongSegment(intersections, segment);
                // The replacement segments for this segment are appended to edge by
                // processIntersections. The original segment itself is not added.
                boolean lineJoin = processIntersections(edge, inEdge, segment, edgeIndex, groups, noCollidingSegments);
                // After a join, the rest of the original path is dropped, because the path now
                // ends at the joined edge or follows its copied route.
                if (lineJoin) {
                    // line to join, so don't add any further segments
                    return noCollidingSegments;
                }
            } else {

                edge.segments.add(segment);
            }
            edgeIndex++;
        }
        return noCollidingSegments;
    }

    /**
     * lineToConstruct receives the new segments, and edge is the copy holding the original
     * segments. Groups must be sorted by distance from segment start, because each piece runs from
     * the previous bridge end ('last') onward.
     */
    private boolean processIntersections(MyEdge lineToConstruct, MyEdge edge, Line segment, int edgeIndex, List<IntersectionGroup> intersectionGroups, Set<Line> noCollidingSegments) {
        Point2D last = segment.getP1();
        boolean lineJoin = false;
        for (IntersectionGroup group : intersectionGroups) {
            Intersection intersectionWithSameTarget = getIntersectionWithSameTarget(edge, group);
            // The group is first checked for an intersection whose edge has the same non-null
            // target. Joining then needs that match, a canJoin callback and its approval.
            boolean canJoin = this.canJoin != null && intersectionWithSameTarget != null && this.canJoin.apply(new Tuple(edge.edge, group));
            if (joinConnectionsWithSameTarget && edge.config.allowJoin && canJoin) {
                // join lines
                lineToConstruct.segments.add(new Line(last, intersectionWithSameTarget.p1));

                if (edge.config.replicateJoinedPath) {
                    // Follows the other edge from the meeting point to the end of its crossed
                    // segment, then copies all of its later segments by index.
                    Line line = new Line(intersectionWithSameTarget.p1, intersectionWithSameTarget.segment.getP2());
                    lineToConstruct.segments.add(line);
                    noCollidingSegments.add(line);

                    for (int i = intersectionWithSameTarget.edgeIndex + 1; i < intersectionWithSameTarget.edge.segments.size(); i++) {
                        line = intersectionWithSameTarget.edge.segments.get(i);
                        lineToConstruct.segments.add(line);
                        noCollidingSegments.add(line);
                    }
                }

                lineToConstruct.joint = intersectionWithSameTarget.edge;
                lineJoin = true;
            }

            // Uses the instance flag, not the per-edge config. Markers are only considered between
            // edges with equal fore colours.
            if (paintJoints) {

                if (!handledBridgeSegments.contains(segment)) {

                    for (Intersection inter : group.intersections) {
                        MyEdge intersectionEdge = inter.edge;

                        if (intersectionEdge.edge.getForeColor().equals(edge.edge.getForeColor())) {
                            paintJoint(group.p1, edge, edgeIndex, intersectionEdge, inter.edgeIndex);
                        }
                    }

                }

            }

            // Joints at the meeting point are still painted before stopping, but no bridge is
            // built after a join.
            if (lineJoin) {
                break;
            }

            if (paintBridges && edge.config.allowBridge) {

                if (!handledBridgeSegments.contains(segment)) {
                    // create a bridge
                    boolean intersectionIsOnSegment = MathUtil.getPointLineDistanceCut(group.p1, segment) <= 0;
                    if (intersectionIsOnSegment) {
                        List<Line> bridge = createBridge(segment, group);
                        if (bridge != null) {
                            // Only bridge pieces 1 to 3 are used. Piece 0 of createBridge starts
                            // at the segment start, so it is replaced by a line from 'last', which
                            // chains several bridges along one segment.
                            lineToConstruct.segments.add(new Line(last, bridge.get(1).getP1()));
                            lineToConstruct.segments.add(bridge.get(1));
                            lineToConstruct.segments.add(bridge.get(2));
                            lineToConstruct.segments.add(bridge.get(3));
                            noCollidingSegments.add(bridge.get(1));
                            noCollidingSegments.add(bridge.get(2));
                            noCollidingSegments.add(bridge.get(3));

                            // new "last" element
                            last = bridge.get(3).getP2();
                        }
                    }
                }

            }
        }
        // Closes the segment from the last bridge end, or from its start if no bridge was built,
        // to its end point.
        if (!lineJoin) {
            lineToConstruct.segments.add(new Line(last, segment.getP2()));
        }
        return lineJoin;
    }

    /**
     * Walks backwards from segment edgeIndex while the segment start lies within 1.0 of the
     * intersection, so a crossing at a corner uses the previous segment's start. Returns null if
     * it runs past the first segment.
     */
    private Point2D getPointBeforeIntersection(MyEdge edge, int edgeIndex, Point2D intersection) {
        Line line = null;
        // get an appropriate line (intersection is not on this line)
        line = edge.segments.get(edgeIndex);
        while (line != null && MathUtil.getPointPointDistance(line.getP1(), intersection) <= 1.0) {
            edgeIndex--;
            if (edgeIndex >= 0) {
                line = edge.segments.get(edgeIndex);
            } else {
                line = null;
            }
        }
        return line != null ? line.getP1() : null;
    }

    /**
     * Steps at most one segment forward. If the segment ends within 1.0 of the intersection, the
     * next segment's end is used, and null is returned when there is none.
     */
    private Point2D getPointAfterIntersection(MyEdge edge, int edgeIndex, Point2D intersection) {
        Line line = null;
        line = edge.segments.get(edgeIndex);
        if (line != null) {
            if (MathUtil.getPointPointDistance(line.getP2(), intersection) <= 1.0) {
                // get an appropriate line
                edgeIndex++;
                line = edgeIndex < edge.segments.size() ? edge.segments.get(edgeIndex) : null;
            }
        }
        return line != null ? line.getP2() : null;
    }

    /**
     * Paint the joint of two edges
     *
     * @param p the intersection
     * @param edgeIndex1 the index of the segment of edge1 that forms the
     * intersection
     * @param edgeIndex2 the index of the segment of edge2 that forms the
     * intersection
     */
    private void paintJoint(Point2D p, MyEdge edge1, int edgeIndex1, MyEdge edge2, int edgeIndex2) {
        if (joints.contains(p)) {
            return;
        }
        Point2D p11 = getPointBeforeIntersection(edge1, edgeIndex1, p);
        Point2D p12 = getPointAfterIntersection(edge1, edgeIndex1, p);

        Point2D p21 = getPointBeforeIntersection(edge2, edgeIndex2, p);
        Point2D p22 = getPointAfterIntersection(edge2, edgeIndex2, p);

        // If any neighbour point is missing, for example at an edge's first or last corner, no
        // direction can be compared and no joint is painted.
        if (p11 == null || p12 == null || p21 == null || p22 == null) {
            return;
        }

        // paint the joint only if the edges share exactly one direction (merge or split)
        long aIn = Math.round(180 * alpha(p, p11) / Math.PI);
        long aOut = Math.round(180 * alpha(p, p12) / Math.PI);
        long bIn = Math.round(180 * alpha(p, p21) / Math.PI);
        long bOut = Math.round(180 * alpha(p, p22) / Math.PI);

        int cnt = 0;
        if (aIn == bIn) {
            cnt++;
        }
        if (aOut == bOut) {
            cnt++;
        }

        if (cnt == 1) {
            if (showJoinDirections) {
                // p22 and p12 are the points each edge heads to after the joint, so arrows show
                // the outgoing directions.
                paintJoint(p, edge1.edge.getForeColor(), p22, p12);
            } else {
                paintJoint(p, edge1.edge.getForeColor());
            }
        }
    }

    private double alpha(Point2D p1, Point2D p2) {
        return alpha(p2.getX() - p1.getX(), p2.getY() - p1.getY());
    }

    /**
     * atan2 gives the angle in radians from -π to π, measured from the positive x axis.
     */
    private double alpha(double dx, double dy) {
        return Math.atan2(dy, dx);
    }

    private void paintJoint(Point2D p, Color color, Point2D... directions) {
        // Recording p first keeps later edges meeting at the same point from adding another
        // marker.
        joints.add(p);

        // Circle of radius 2 centred on p, filled with the edge colour.
        double R = 2;
        Node node = new Node();
        node.setX(p.getX() - R);
        node.setY(p.getY() - R);
        node.setWidth(2 * R);
        node.setHeight(2 * R);
        node.setSymbol(new Circle());
        node.setForeColor(Color.BLACK);

        node.setBackColor(color);

        bridgeGroup.addNode(node);

        Set<Double> handledDirections = new HashSet<Double>();
        for (Point2D outDirection : directions) {
            double angle = Math.atan2(outDirection.getY() - p.getY(), outDirection.getX() - p.getX());

            // Directions are compared by exact angle, so two edges leaving the same way get one
            // arrow.
            if (handledDirections.contains(angle)) {
                continue;
            }

            handledDirections.add(angle);
            // Triangle (0,0), (1,0.5), (0,1) in the unit square, with its tip at (1,0.5). Rotating
            // it about the square's centre turns the tip toward the direction.
            Point2D a1 = rotate(new Point2D(0, 0), angle);
            Point2D a3 = rotate(new Point2D(1.0, 0.5), angle);
            Point2D a4 = rotate(new Point2D(0, 1), angle);

            Symbol s = new Symbol();
            PPolyline polyLine = new PPolyline();

            polyLine.setXArray(new double[]{a1.getX(), a3.getX(), a4.getX()});
            polyLine.setYArray(new double[]{a1.getY(), a3.getY(), a4.getY()});
            polyLine.setFill(true);
            s.addPrimitive(polyLine);
            polyLine.setBackColor(Color.BLACK);

            // The arrow node, 2x2, is placed 3 units from p toward the direction point.
            Point2D pDir = MathUtil.movePoint(p, outDirection, 3.0);
            R = 1;
            node = new Node();
            node.setX(pDir.getX() - R);
            node.setY(pDir.getY() - R);
            node.setWidth(2 * R);
            node.setHeight(2 * R);
            node.setSymbol(s);
            node.setForeColor(Color.BLACK);
            node.setBackColor(Color.WHITE);

            bridgeGroup.addNode(node);
        }

    }

    /**
     * Rotates about (0.5,0.5). Example: with angle π/2, (1,0.5) becomes x = 0.5, y = 0, then x2 =
     * 0, y2 = 0.5, so the result is (0.5,1).
     */
    private Point2D rotate(Point2D p, double angle) {
        Point2D center = new Point2D(0.5, 0.5);

        // Translate the point by subtracting the center
        double x = p.getX() - center.getX();
        double y = p.getY() - center.getY();

        // Perform the rotation
        double x2 = x * Math.cos(angle) - y * Math.sin(angle);
        double y2 = x * Math.sin(angle) + y * Math.cos(angle);

        // Translate back by adding the center
        return new Point2D(x2 + center.getX(), y2 + center.getY());
    }

    /**
     * True only if every intersection's edge shares the target. An empty group gives true.
     */
    private boolean hasSameTarget(MyEdge edge, IntersectionGroup group) {
        // a group may consist of two intersections with the same edge but different segments
        for (Intersection intersection : group.intersections) {
            if (!hasSameTarget(intersection.edge, edge)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first intersection whose edge shares this edge's non-null target, or null.
     */
    private Intersection getIntersectionWithSameTarget(MyEdge edge, IntersectionGroup group) {
        for (Intersection intersection : group.intersections) {
            if (hasSameTarget(intersection.edge, edge)) {
                return intersection;
            }
        }
        return null;
    }

    private List<IntersectionGroup> sortIntersectionsAlongSegment(List<Intersection> intersections, Line segment) {
        // Intersections are grouped by their exact point, as decided by Point2D's equals and
        // hashCode. Each group starts as a single point (p1 == p2).
        Map<Point2D, IntersectionGroup> groups = new HashMap<Point2D, AdvancedCrossingLineAvoider.IntersectionGroup>();
        intersections.forEach(intersection -> {
            groups.computeIfAbsent(intersection.p1, (next) -> {
                return new IntersectionGroup(next, next);
            }).intersections.add(intersection);
        });

        // Orders groups by distance of p1 from the segment start. Groups at equal distance compare
        // as 0.
        Comparator<IntersectionGroup> sorter = (Comparator<IntersectionGroup>) (IntersectionGroup i1, IntersectionGroup i2) -> {
            double d1 = MathUtil.getPointPointDistance(i1.p1, segment.getP1());
            double d2 = MathUtil.getPointPointDistance(i2.p1, segment.getP1());
            double dist = d1 - d2;
            return dist < 0 ? -1 : (dist == 0 ? 0 : 1);
        };
        return groups.values().stream().sorted(sorter).collect(Collectors.toList());
    }

    /**
     * Expects groups sorted along the segment and edits the list in place. The loop runs over a
     * copy so removals are allowed. Example: groups at 20 and 27 are 7 apart, so they merge with
     * p2 = 27. A following group at 40 is 13 from 27, so it starts a new run.
     */
    private void mergeCloseIntersections(List<IntersectionGroup> intersections) {
        IntersectionGroup prev = null;
        for (IntersectionGroup next : new ArrayList<>(intersections)) {
            if (prev != null) {
                double d = MathUtil.getPointPointDistance(prev.p2, next.p1);
                if (d < 10) {
                    prev.p2 = next.p1;
                    prev.intersections.addAll(next.intersections);
                    intersections.remove(next);
                } else {
                    prev = next;
                }
            } else {
                prev = next;
            }
        }
    }

    /**
     * Unlike getIntersections, edgeIndex here is the position within obstacle.segments, not within
     * the obstacle edge's full segment list.
     */
    private List<Intersection> getOverlappings(Line segment) {
        List<Intersection> intersections = new ArrayList<>();

        // check all existing obstacles
        for (Obstacle obstacle : this.edgeObstacles) {
            int index = -1;
            for (Line obstacleSegment : obstacle.segments) {
                index++;
                Line overlapping = getOverLapping(segment, obstacleSegment);
                if (overlapping != null) {
                    Intersection intersection = new Intersection();
                    intersection.edge = obstacle.edge;
                    intersection.edgeIndex = index;
                    intersection.p1 = overlapping.getP1();
                    intersection.p2 = overlapping.getP2();
                    intersection.segment = obstacleSegment;
                    intersections.add(intersection);
                }
            }
        }
        return intersections;
    }

    private List<Intersection> getIntersections(Line segment) {
        List<Intersection> intersections = new ArrayList<>();

        // make segment a little bit longer
        Line longerSegment = makeLonger(segment, 5);

        // check all existing obstacles
        for (Obstacle obstacle : this.edgeObstacles) {
            for (Line existingSegment : obstacle.segments) {
                Point2D p = MathUtil.getLineIntersectionCut(longerSegment, existingSegment);
                if (p != null) {
                    Intersection intersection = new Intersection();
                    intersection.edge = obstacle.edge;
                    // Looked up in the obstacle edge's current segments. indexOf yields -1 if the
                    // segment is not in that list.
                    intersection.edgeIndex = obstacle.edge.segments.indexOf(existingSegment);
                    intersection.p1 = p;
                    intersection.p2 = p;
                    intersection.segment = existingSegment;
                    intersections.add(intersection);
                }
            }
        }
        return intersections;
    }

    /**
     * Only the end point moves. Example: (0,0)-(10,0) with delta 5 becomes (0,0)-(15,0). A
     * zero-length line comes back as the same instance.
     */
    public Line makeLonger(Line line, double delta) {
        // new line, extended by delta beyond its end point
        double dx = line.getX2() - line.getX1();
        double dy = line.getY2() - line.getY1();
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length == 0) {
            return line;
        }

        double unitDx = dx / length;
        double unitDy = dy / length;

        double newX2 = line.getX2() + (unitDx * delta);
        double newY2 = line.getY2() + (unitDy * delta);

        Line longerLine = new Line(line);
        longerLine.setX2(newX2);
        longerLine.setY2(newY2);

        return longerLine;
    }

    /**
     * Only axis-parallel lines at exactly the same coordinate count. Example: (0,0)-(10,0) and
     * (5,0)-(20,0) give (5,0)-(10,0). Lines that only touch at one point give null, because the
     * test is strict.
     */
    private Line getOverLapping(Line l1, Line l2) {
        if (isHorizontal(l1) && isHorizontal(l2) && l1.getY1() == l2.getY1()) {
            double x1 = Math.max(Math.min(l1.getX1(), l1.getX2()), Math.min(l2.getX1(), l2.getX2()));
            double x2 = Math.min(Math.max(l1.getX1(), l1.getX2()), Math.max(l2.getX1(), l2.getX2()));

            if (x1 < x2) {
                return new Line(x1, l1.getY1(), x2, l1.getY1());
            }
        } else if (isVertical(l1) && isVertical(l2) && l1.getX1() == l2.getX1()) {
            double y1 = Math.max(Math.min(l1.getY1(), l1.getY2()), Math.min(l2.getY1(), l2.getY2()));
            double y2 = Math.min(Math.max(l1.getY1(), l1.getY2()), Math.max(l2.getY1(), l2.getY2()));

            if (y1 < y2) {
                return new Line(l1.getX1(), y1, l1.getX1(), y2);
            }
        }

        return null;
    }

    private boolean isVertical(Line l) {
        if (l.getX1() == l.getX2()) {
            return true;
        }
        return false;
    }

    private boolean isHorizontal(Line l) {
        if (l.getY1() == l.getY2()) {
            return true;
        }
        return false;
    }

    /**
     * Returns five lines p0-p1, p1-p2, p2-p3, p3-p4, p4-p5, or null when there is no room.
     */
    private List<Line> createBridge(Line segment, IntersectionGroup group) {
        // p0 and p5 are the border anchor points, p1 and p4 are the new anchor points representing
        // the bridge, p2 and p3 represents the remaining points of the bridge

        Point2D p0 = new Point2D(segment.getX1(), segment.getY1());
        Point2D p5 = new Point2D(segment.getX2(), segment.getY2());

        // The crossing must be more than distance away from both ends of this segment and from the
        // ends of every crossed segment, or the bridge would stick out past a corner.
        double test = MathUtil.getPointPointDistance(p0, group.p1);
        if (test <= this.distance) {
            return null;
        }
        test = MathUtil.getPointPointDistance(p5, group.p2);
        if (test <= this.distance) {
            return null;
        }
        for (Intersection intersection : group.intersections) {

            test = MathUtil.getPointPointDistance(new Point2D(intersection.segment.getX1(), intersection.segment.getY1()), group.p1);
            if (test <= this.distance) {
                return null;
            }
            test = MathUtil.getPointPointDistance(new Point2D(intersection.segment.getX2(), intersection.segment.getY2()), group.p2);
            if (test <= this.distance) {
                return null;
            }

        }

        // p1 and p4 are placed distance from the group's ends toward the segment's start and end.
        // p2 and p3 leave them at ±2π/3 (120°) to form the raised part.
        Point2D p1 = MathUtil.movePoint(group.p1, p0, this.distance);
        Point2D p4 = MathUtil.movePoint(group.p2, p5, this.distance);

        Point2D p2 = MathUtil.movePoint(p1, p0, 2 * Math.PI / 3.0, this.distance);
        Point2D p3 = MathUtil.movePoint(p4, p5, -2 * Math.PI / 3.0, this.distance);

        List<Line> result = new ArrayList<>();
        result.add(new Line(p0.getX(), p0.getY(), p1.getX(), p1.getY()));
        result.add(new Line(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
        result.add(new Line(p2.getX(), p2.getY(), p3.getX(), p3.getY()));
        result.add(new Line(p3.getX(), p3.getY(), p4.getX(), p4.getY()));
        result.add(new Line(p4.getX(), p4.getY(), p5.getX(), p5.getY()));

        Edge edge = new Edge();
        edge.setForeColor(new Color(0, 255, 255));
        edge.setLineWidth(3);
        List<Point> points = new ArrayList<>();
        points.add(Point.from(p1));
        points.add(Point.from(p4));
        edge.setPoints(points);

        return result;
    }

    /**
     * Compares targets by reference, not with equals.
     */
    private boolean hasSameTarget(MyEdge edge1, MyEdge edge2) {
        if (edge1.target != null && edge1.target == edge2.target) {
            return true;
        }
        return false;
    }

    private boolean equals(Point2D target, Point2D curr) {
        if (target.getX() == curr.getX() && target.getY() == curr.getY()) {
            return true;
        }
        return false;
    }

    /**
     * Only the start points are compared.
     */
    private boolean equals(Line target, Line curr) {
        if (target.getX1() == curr.getX1() && target.getY1() == curr.getY1()) {
            return true;
        }
        return false;
    }

    private Line getLast(List<Line> lines) {
        return getLast(lines, 0);
    }

    /**
     * index counts back from the end: 0 is the last line, 1 the one before. Returns null when the
     * list is too short.
     */
    Line getLast(List<Line> lines, int index) {
        index = lines.size() - 1 - index;
        if (index >= 0) {
            return lines.get(index);
        }
        return null;
    }

    Point2D getLastPoint(List<Point2D> points) {
        return getLastPoint(points, 0);
    }

    /**
     * Same counting as getLast: 0 is the last point, and null is returned when the list is too
     * short.
     */
    Point2D getLastPoint(List<Point2D> points, int index) {
        index = points.size() - 1 - index;
        if (index >= 0) {
            return points.get(index);
        }
        return null;
    }

    public Group getBridgeGroup() {
        return bridgeGroup;
    }

    public void setBridgeGroup(Group bridgeGroup) {
        this.bridgeGroup = bridgeGroup;
    }

    public void setCanJoin(Function<Tuple<Edge, IntersectionGroup>, Boolean> canJoin) {
        this.canJoin = canJoin;
    }

}

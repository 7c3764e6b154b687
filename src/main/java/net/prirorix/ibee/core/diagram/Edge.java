/*
 * A diagram connection between a source element and a target element, with optional bend points
 * and styling for line width, dash, routing algorithm and an arrow at the target. It has no frame
 * of its own, so getSize returns null.
 */
package net.prirorix.ibee.core.diagram;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.util.math.Frame;

public class Edge extends DElement {

   public enum LineStyle {
      NORMAL, DASH
   }
   public enum LineAlgo {
      DIRECT, BEZIER
   }
   public enum ArrowType {
      NONE, ARROW_TARGET
   }

   private ArrowType arrowType = ArrowType.NONE;
   private LineStyle lineStyle = LineStyle.NORMAL;
   private LineAlgo lineAlgo = LineAlgo.DIRECT;
   
   /**
    * Both dash values start at -1 until they are set.
    */
   private double dashLength = -1;
   private double dashLineLength = -1;
   
   private double lineWidth = 1;
   private List<Point> points;

   /**
    * Edge's own color accessors read and write this field, which is separate from the one
    * inherited from DElement.
    */
   private Color foreColor = Color.BLACK;

   public Edge() {
   }

   public Edge(Edge toClone) {
      // Copies the ends, width, arrow and color, while line style, line algorithm and dash values
      // take their defaults.
      src = toClone.getSource();
      target = toClone.getTarget();
      lineWidth = toClone.getLineWidth();
      arrowType = toClone.getArrowType();
      List<Point> points = toClone.getPoints();
      if (points != null) {
         // The list is new but holds the same Point objects, so adding or removing points on one
         // edge does not affect the other.
         this.points = new ArrayList<>(points);
      }
      foreColor = toClone.getForeColor();
   }

   public double getDashLength() {
      return dashLength;
   }

   public void setDashLength(double dashLength) {
      this.dashLength = dashLength;
   }

   public double getDashLineLength() {
      return dashLineLength;
   }

   public void setDashLineLength(double dashLineLength) {
      this.dashLineLength = dashLineLength;
   }

   private DElement src;
   private DElement target;

   public void setSource(DElement src) {
      this.src = src;
   }

   public void setTarget(DElement target) {
      this.target = target;
   }

   public DElement getSource() {
      return src;
   }

   public DElement getTarget() {
      return target;
   }

   public void setForeColor(Color c) {
      foreColor = c;
   }

   public Color getForeColor() {
      return foreColor;
   }

   public List<Point> getPoints() {
      return points;
   }

   public void setPoints(List<Point> points) {
      // Keeps the caller's list itself, whereas the array overload builds a new list.
      this.points = points;
   }

   public void setPoints(Point[] points) {
      this.points = new ArrayList<>();
      for (Point point : points) {
         this.points.add(point);
      }
   }

   public void setArrowType(ArrowType arrowType) {
      this.arrowType = arrowType;
   }

   public ArrowType getArrowType() {
      return arrowType;
   }

   public double getLineWidth() {
      return lineWidth;
   }

   public void setLineWidth(double lineWidth) {
      this.lineWidth = lineWidth;
   }
   
   public void setLineStyle(LineStyle style) {
      lineStyle = style;
   }
   
   public LineStyle getLineStyle() {
      return lineStyle;
   }
   
   public void setLineAlgo(LineAlgo algo) {
      lineAlgo = algo;
   }
   
   public LineAlgo getLineAlgo() {
      return lineAlgo;
   }

   @Override
   public Frame getSize() {
      return null;
   }
}

/*
 * A point of a diagram, e.g. a bend point of an Edge or a corner of an arrow.
 */
package net.prirorix.ibee.core.diagram;

import java.io.Serializable;

import net.prirorix.ibee.util.math.Point2D;

public class Point implements Serializable {

   private static final long serialVersionUID = 1L;
   private double x;
   private double y;

   public Point() {
   }

   public Point(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public static Point from(Point2D p) {
      return new Point(p.getX(), p.getY());
   }

   public Point2D toPoint2d() {
      return new Point2D(x, y);
   }

   public double getX() {
      return x;
   }

   public void setX(double x) {
      this.x = x;
   }

   public double getY() {
      return y;
   }

   public void setY(double y) {
      this.y = y;
   }

   @Override
   public String toString() {
      return "(" + x + "," + y + ")";
   }
}

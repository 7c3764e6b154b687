/*
 * A diagram: an ordered list of groups (painted first to last), and an optional size set by its
 * creator. getSize gives the bounding frame of the set size and of every node and text of all
 * groups, nested ones included, and with withEdges also of the edges' bend points; null when
 * there is neither a set size nor an element. The frame is new on each call.
 */
package net.prirorix.ibee.core.diagram;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.util.math.Frame;

public class Diagram {

   private final List<Group> groups = new ArrayList<>();
   private Frame size;

   public List<Group> getGroups() {
      return groups;
   }

   public void addGroup(Group group) {
      groups.add(group);
   }

   public void setSize(Frame size) {
      this.size = size;
   }

   public Frame getSize(boolean withEdges) {
      double[] bounds = null;
      if (size != null) {
         bounds = add(bounds, size.getX(), size.getY());
         bounds = add(bounds, size.getX() + size.getWidth(), size.getY() + size.getHeight());
      }
      for (Group group : groups) {
         bounds = addGroup(bounds, group, withEdges);
      }
      if (bounds == null) {
         return null;
      }
      return new Frame(bounds[0], bounds[1], bounds[2] - bounds[0], bounds[3] - bounds[1]);
   }

   private static double[] addGroup(double[] bounds, Group group, boolean withEdges) {
      for (Node node : group.getNodes()) {
         bounds = addFrame(bounds, node.getSize());
      }
      for (Text text : group.getTexts()) {
         bounds = addFrame(bounds, text.getSize());
      }
      if (withEdges) {
         for (Edge edge : group.getEdges()) {
            if (edge.getPoints() != null) {
               for (Point p : edge.getPoints()) {
                  bounds = add(bounds, p.getX(), p.getY());
               }
            }
         }
      }
      for (Group sub : group.getGroups()) {
         bounds = addGroup(bounds, sub, withEdges);
      }
      return bounds;
   }

   private static double[] addFrame(double[] bounds, Frame f) {
      bounds = add(bounds, f.getX(), f.getY());
      return add(bounds, f.getX() + f.getWidth(), f.getY() + f.getHeight());
   }

   // bounds = {minX, minY, maxX, maxY}
   private static double[] add(double[] bounds, double x, double y) {
      if (bounds == null) {
         return new double[] { x, y, x, y };
      }
      bounds[0] = Math.min(bounds[0], x);
      bounds[1] = Math.min(bounds[1], y);
      bounds[2] = Math.max(bounds[2], x);
      bounds[3] = Math.max(bounds[3], y);
      return bounds;
   }
}

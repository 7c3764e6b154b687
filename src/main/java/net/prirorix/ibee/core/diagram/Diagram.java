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
      Frame bounds = new Frame().copy(size);
      for (Group group : groups) {
         addGroup(bounds, group, withEdges);
      }
      return bounds.isInvalid() ? null : bounds;
   }

   private static void addGroup(Frame bounds, Group group, boolean withEdges) {
      for (Node node : group.getNodes()) {
         bounds.expand(node.getSize());
      }
      for (Text text : group.getTexts()) {
         bounds.expand(text.getSize());
      }
      if (withEdges) {
         for (Edge edge : group.getEdges()) {
            if (edge.getPoints() != null) {
               for (Point p : edge.getPoints()) {
                  bounds.expand(new Frame(p.getX(), p.getY(), 0, 0));
               }
            }
         }
      }
      for (Group sub : group.getGroups()) {
         addGroup(bounds, sub, withEdges);
      }
   }
}

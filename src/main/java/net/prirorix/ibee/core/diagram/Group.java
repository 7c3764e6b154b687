/*
 * A layer of diagram elements: edges, nodes and texts, plus nested groups. The lists are live,
 * so callers may add to them or walk them directly.
 */
package net.prirorix.ibee.core.diagram;

import java.util.ArrayList;
import java.util.List;

public class Group {

   private final List<Group> groups = new ArrayList<>();
   private final List<Node> nodes = new ArrayList<>();
   private final List<Edge> edges = new ArrayList<>();
   private final List<Text> texts = new ArrayList<>();

   public List<Group> getGroups() {
      return groups;
   }

   public List<Node> getNodes() {
      return nodes;
   }

   public List<Edge> getEdges() {
      return edges;
   }

   public List<Text> getTexts() {
      return texts;
   }

   public void addGroup(Group group) {
      groups.add(group);
   }

   public void addNode(Node node) {
      nodes.add(node);
   }

   public void addEdge(Edge edge) {
      edges.add(edge);
   }

   public void addText(Text text) {
      texts.add(text);
   }

   /**
    * Removes every element and nested group.
    */
   public void clear() {
      groups.clear();
      nodes.clear();
      edges.clear();
      texts.clear();
   }
}

/*
 * Holds converted MyEdge entries in insertion order; getEdges returns the live backing list, and
 * setEdges replaces that list without copying it.
 */
package net.prirorix.ibee.core.diagram.util;

import java.util.ArrayList;
import java.util.List;

public class MyEdgeSet {
	private List<AdvancedCrossingLineAvoider.MyEdge> myEdges = new ArrayList<>();

	public List<AdvancedCrossingLineAvoider.MyEdge> getEdges() {
		return myEdges;
	}

	public void setEdges(List<AdvancedCrossingLineAvoider.MyEdge> edges) {
		this.myEdges = edges;
	}

	public void add(AdvancedCrossingLineAvoider.MyEdge myEdge) {
		myEdges.add(myEdge);
	}
}

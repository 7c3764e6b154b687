/*
 * Collects cut sets in insertion order. getCutsets returns the live list, so callers can add or
 * remove entries directly.
 */
package net.prirorix.ibee.q.xfta;

import java.util.ArrayList;
import java.util.List;

public class CutsetList {

	private List<Cutset> cutsets;
	
	public CutsetList() {
		this.cutsets = new ArrayList<Cutset>();
	}

	public void add(Cutset cs) {
		cutsets.add(cs);
	}

	public List<Cutset> getCutsets() {
		return cutsets;
	}
	
	public void clear() {
		this.cutsets.clear();
	}
}

/*
 * Models one minimal cut set as an ordered list of events with a probability and a contribution,
 * both 0.0 until set.
 */
package net.prirorix.ibee.q.xfta;

import java.util.ArrayList;
import java.util.List;

public class Cutset {
	
	private List<CsEvent> cuts = new ArrayList<>();
	private double probability = 0.0;
	private double contribution = 0.0;
	
	public Cutset() {
		 
	}

	public void add(CsEvent cs) {
		this.cuts.add(cs);
	}

	/**
	 * Returns the live list, so changes made by callers alter this cut set.
	 */
	public List<CsEvent> getEvents() {
		return cuts;
	}

	/**
	 * Only the events are emptied; probability and contribution keep their values.
	 */
	public void clear() {
		this.cuts.clear();
	}

	public void setProbability(double prob) {
		this.probability = prob;
	}

	public void setContribution(double cont) {
		this.contribution = cont;
	}
	
	public double getContribution() {
		return this.contribution;
	}
	
	public double getProability() {
		return this.probability;
	}
	
}

/*
 * Holds public, mutable quantification settings on top of QuantificationConfiguration. Its
 * defaults include 1000 simulations over a duration of 1000, sampled at 10 timestamps.
 */
package net.prirorix.ibee.q.yams;

import net.prirorix.ibee.q.analysis.AnalysisType;
import net.prirorix.ibee.q.analysis.QuantificationConfiguration;

public class YamsQuantification extends QuantificationConfiguration {
	
	public double seqMinProbability = 0;
	public double seqMinContribution = 0;
	
	public int nrSimulations = 1000;
	public double duration = 1000;
	public int nrTimestamps = 10;
	public long hazard = -1;
	public String resultName = "";
	public boolean encodeElementsById = true;
	public int maxNrSequences = 200;
	public int maxNrEvents = 50;
	public AnalysisType firstOccurrenceAnalysis = AnalysisType.SEQUENCE;
	
}

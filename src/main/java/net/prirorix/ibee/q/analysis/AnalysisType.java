/*
 * Enumerates the analysis kinds SEQUENCE, AVAILABILITY and NONE, with no attached behaviour.
 */
package net.prirorix.ibee.q.analysis;

public enum AnalysisType {
	SEQUENCE, AVAILABILITY, NONE;
}

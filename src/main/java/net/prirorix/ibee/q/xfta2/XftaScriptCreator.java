/*
 * Turns a set of analysis settings into a text script and writes it to a file. createScript
 * replaces the buffer, then appends the model-load statement and the build statement, which are
 * always written. Three flags then decide whether the probability, minimal-cutset and
 * importance-measure statements follow, in that fixed order. The setters only change fields, so
 * they must be called before createScript, and each call rebuilds the whole script from the
 * current values.
 */
package net.prirorix.ibee.q.xfta2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import net.prirorix.ibee.core.exception.IbeeException;

public class XftaScriptCreator {

	public enum MftInputFormat {
		SBE,
		OPENPSA
	}

	/**
	 * Created anew at the start of each createScript call and filled only through append, so the
	 * private section builders depend on that call having run first.
	 */
	private StringBuffer buf;
	/**
	 * Values of zero or below leave out the matching option line in the build statement;
	 * maxNrOfCutsets therefore writes 1000000 unless set to zero or less.
	 */
	private double minProbability = 0;
	private int maxOrder = 0;
	private int maxNrOfCutsets = 1000000;
	/**
	 * Output paths are written verbatim between double quotes in the script; nothing is escaped.
	 */
	private String mcsResultFile = "mcs.txt";
	private String topEventResultFile = "pr.txt";
	private String impResultFile = "imp.txt";
	private String sensResultFile = "sens.txt";
	private String mftFile = "mft.xml";
	private boolean printMinimalCutsets = true;
	private boolean computeTopEventProbability = true;
	private boolean computeImportanceFactors = true;
	private boolean computeUncertainty = false;
	private MftInputFormat mftFormat = MftInputFormat.OPENPSA;
	private String topEventName = "top";
	private int nrOfUncertaintySimulations = 0;
	/**
	 * Written with Locale.ROOT and %.3e in every section that carries it, so the default 24.0
	 * appears as 2.400e+01.
	 */
	private double missionTime = 24.0;

	/**
	 * @return the nrOfUncertaintySimulations
	 */
	public int getNrOfUncertaintySimulations() {
		return nrOfUncertaintySimulations;
	}

	/**
	 * @param nrOfUncertaintySimulations the nrOfUncertaintySimulations to set
	 */
	public void setNrOfUncertaintySimulations(int nrOfUncertaintySimulations) {
		this.nrOfUncertaintySimulations = nrOfUncertaintySimulations;
	}

	/**
	 * @return the printMinimalCutsets
	 */
	public boolean isPrintMinimalCutsets() {
		return printMinimalCutsets;
	}

	/**
	 * @param printMinimalCutsets the printMinimalCutsets to set
	 */
	public void setPrintMinimalCutsets(boolean printMinimalCutsets) {
		this.printMinimalCutsets = printMinimalCutsets;
	}

	/**
	 * @return the computeTopEventProbability
	 */
	public boolean isComputeTopEventProbability() {
		return computeTopEventProbability;
	}

	/**
	 * @param computeTopEventProbability the computeTopEventProbability to set
	 */
	public void setComputeTopEventProbability(boolean computeTopEventProbability) {
		this.computeTopEventProbability = computeTopEventProbability;
	}

	/**
	 * @return the computeImportanceFactors
	 */
	public boolean isComputeImportanceFactors() {
		return computeImportanceFactors;
	}

	/**
	 * @param computeImportanceFactors the computeImportanceFactors to set
	 */
	public void setComputeImportanceFactors(boolean computeImportanceFactors) {
		this.computeImportanceFactors = computeImportanceFactors;
	}

	/**
	 * @return the computeUncertainty
	 */
	public boolean isComputeUncertainty() {
		return computeUncertainty;
	}

	/**
	 * @param computeUncertainty the computeUncertainty to set
	 */
	public void setComputeUncertainty(boolean computeUncertainty) {
		this.computeUncertainty = computeUncertainty;
	}

	/**
	 * @return the maxNrOfCutsets
	 */
	public int getMaxNrOfCutsets() {
		return maxNrOfCutsets;
	}

	/**
	 * @param maxNrOfCutsets the maxNrOfCutsets to set
	 */
	public void setMaxNrOfCutsets(int maxNrOfCutsets) {
		this.maxNrOfCutsets = maxNrOfCutsets;
	}

	public void setMinProbability(double probability) {
		minProbability = probability;
	}

	public void setMaxOrder(int order) {
		maxOrder = order;
	}

	public void setMissionTime(double missionTime) {
		this.missionTime = missionTime;
	}

	public String getMcsResultFile() {
		return mcsResultFile;
	}

	public void setMCSResultFile(String path) {
		this.mcsResultFile = path;
	}

	public String getTopEventResultFile() {
		return topEventResultFile;
	}

	public void setTopEventResultFile(String path) {
		this.topEventResultFile = path;
	}

	public String getImportanceFactorsResultFile() {
		return this.impResultFile;
	}

	public void setImportanceFactorsResultFile(String path) {
		this.impResultFile = path;
	}

	public String getSensitivityResultFile() {
		return this.sensResultFile;
	}

	public void setSensitivityResultFile(String path) {
		this.sensResultFile = path;
	}

	public void setMftInputFile(String path) {
		this.mftFile = path;
	}

	public void setTopEventName(String event) {
		this.topEventName = event;
	}
	
	public MftInputFormat getMftFormat() {
		return mftFormat;
	}

	public void setMftFormat(MftInputFormat mftFormat) {
		this.mftFormat = mftFormat;
	}

	public void createScript(File scriptFile) throws IbeeException {
		// A fresh buffer means a second call on the same instance does not repeat the previous
		// script's text.
		this.buf = new StringBuffer();
		this.createLoadPsaModelSection();
		this.createBuildMinimalCutsetsSection();
		if (computeTopEventProbability) {
			this.createComputeTopEventSection();
		}
		if (printMinimalCutsets) {
			this.createPrintMinimalCutsetsSection();
		}
		if (computeImportanceFactors) {
			this.createComputeImportanceFactorsSection();
		}
		// The writer is always closed; any IOException is rethrown wrapped in
		// IbeeException.
		try (FileWriter writer = new FileWriter(scriptFile)) {
			writer.write(buf.toString());
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}

	private void createLoadPsaModelSection() {
		// For SBE the format suffix is empty, so the line is just the load statement; for OPENPSA
		// the suffix follows the quoted path after a space.
		this.append(String.format("load model \"%s\"%s;", mftFile, mftFormat==MftInputFormat.OPENPSA?" format=open-psa":""));
	}

	private void createBuildMinimalCutsetsSection() {
		// Each appended piece goes on its own line. The option lines are indented continuations,
		// and only the closing semicolon ends the statement.
		this.append(String.format("build target-model;"));
		this.append(String.format("build BDT %s", this.topEventName));		
		// A limit of 0 turns that limit off. With maxNrOfCutsets 500 and maxOrder 3, two option
		// lines follow the build line before the mission time.
		if (this.maxNrOfCutsets > 0) {
			this.append(String.format("   maximum-number=%d", this.maxNrOfCutsets));
		}
		if (maxOrder > 0) {
			this.append(String.format("   maximum-order=%d", this.maxOrder));
		}
		if (minProbability > 0) {
			// Written with three significant decimals in exponent form, for example 1.0E-7 becomes
			// 1.000e-07, with a dot whatever the default locale.
			this.append(String.format(Locale.ROOT, "   minimum-probability=%.3e", this.minProbability));
		}
		// Always written and always carries the semicolon, so the build statement ends even when
		// no limit line was added.
		this.append(String.format(Locale.ROOT, "   mission-time=%.3e;", this.missionTime));
	}

	private void createComputeTopEventSection() {
		this.append(String.format("compute probability %s", topEventName));
		// The quantification method is fixed. No setter selects another one.
		this.append(String.format("   quantification-method=rare-event-approximation"));
		this.append(String.format(Locale.ROOT, "   mission-time=%.3e", missionTime));
		// mode=write is appended after the output path and closes the statement.
		this.append(String.format("   output=\"%s\"", topEventResultFile));
		this.append(String.format("   mode=write;"));
	}

	private void createPrintMinimalCutsetsSection() {
		this.append(String.format("print minimal-cutsets %s", topEventName));
		this.append(String.format(Locale.ROOT, "   mission-time=%.3e", missionTime));
		// The semicolon sits on the output line here, so that line must stay last in the
		// statement.
		this.append(String.format("   output=\"%s\";", mcsResultFile));
	}

	private void createComputeImportanceFactorsSection() {
		this.append(String.format("compute importance-measures %s", topEventName));
		this.append(String.format(Locale.ROOT, "   mission-time=%.3e", missionTime));
		// Always true. No field or setter controls this option.
		this.append(String.format("   print-probability=%s", "true"));
		this.append(String.format("   output=\"%s\";", impResultFile));
	}

	/**
	 * Adds a newline after each piece, so every statement or option line ends with a line break,
	 * including the last one.
	 */
	private void append(String msg) {
		buf.append(msg);
		buf.append("\n");
	}
}

/*
 * Builds an XFTA command file as XML and writes it to a given path. Setters fill in fields first,
 * and createConfig then builds a fresh DOM into the shared doc field. createSections appends the
 * load, build, set, print and compute sections in that order. The build section declares the
 * cut-set handle MCS, which the print and compute sections reference. Output file names for
 * importance factors, sensitivity and probability are derived from the main result file name, so
 * they stay tied to it.
 */
package net.prirorix.ibee.q.xfta;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XftaConfigfileCreator {
	
	/**
	 * This is only valid during createConfig; every section builder appends to it, so they must
	 * not run before a document exists.
	 */
	private Document doc;
	/**
	 * A value of 0.0 or less means no minimum-probability attribute is written.
	 */
	private double minProbability = 0.0;
	/**
	 * A value of 0 or less leaves the maximum order unbounded, because the attribute is omitted.
	 */
	private int maxOrder = 0;
	private String resultFile = "result.xml";
	private String resultFileImportanceFactors = "result_if.xml";
	private String resultFileSensitivity = "result_sens.xml";
	private String mftFile = "mft.xml";
	private String topEvent = "top";
	/**
	 * The number of sensitivity tries; the sensitivity element is written only when this is
	 * positive.
	 */
	private int sensitvitySims = 0;
	/**
	 * Written truncated to an int in the set section but as a double in the sensitivity element.
	 * For example, 24 appears as "24" and as "24.0".
	 */
	private double missionTime = 24;

	public XftaConfigfileCreator() {
		
	}
	
	public void setMinProbability(double prob) {
		this.minProbability = prob;
	}
	
	public void setMaxOrder(int order) {
		this.maxOrder = order;
	}
	
	public void setSensivitySims(int num) {
		this.sensitvitySims = num;
	}
	
	public void setMissionTime(double time) {
		this.missionTime = time;
	}
	
	/**
	 * The importance-factor and sensitivity names are recomputed here so they follow the new
	 * result file. Assigning resultFile any other way would leave them stale.
	 */
	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
		this.resultFileImportanceFactors = XftaConfigfileCreator.getImportanceFactorResultFile(this.resultFile);
		this.resultFileSensitivity = XftaConfigfileCreator.getSensitivityResultFile(this.resultFile);
	}

	/**
	 * The suffix goes between the base name and the extension as FileUtil splits them. The
	 * original extension is put back after the suffix is appended.
	 */
	public static String getImportanceFactorResultFile(String resultFile) {
		String res = FileUtil.replaceExtension(resultFile, null);
		res += "_if";
		return FileUtil.replaceExtension(res, FileUtil.getExtension(resultFile));
	}

	public static String getSensitivityResultFile(String resultFile) {
		String res = FileUtil.replaceExtension(resultFile, null);
		res += "_sens";
		return FileUtil.replaceExtension(res, FileUtil.getExtension(resultFile));
	}
	
	/**
	 * This name is not stored in a field. createComputeSection derives it from resultFile each
	 * time.
	 */
	public static String getPrResultFile(String resultFile) {
		String res = FileUtil.replaceExtension(resultFile, null);
		res += "_pr";
		return FileUtil.replaceExtension(res, FileUtil.getExtension(resultFile));
	}

	public void setMftFile(String mftFile) {
		this.mftFile = mftFile;
	}

	public void setTopEvent(String topEvent) {
		this.topEvent = topEvent;
	}

	/**
	 * Each call replaces doc with a new document, so repeated calls do not accumulate sections.
	 * Any failure, including one from writing the file, is rethrown wrapped in IbeeException.
	 */
	public void createConfig(String out) throws IbeeException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder;
		try {
			docBuilder = docFactory.newDocumentBuilder();
			this.doc = docBuilder.newDocument();
			// root node <xfta>
			Element rootElement = this.doc.createElement("xfta");
			this.doc.appendChild(rootElement);
			this.createSections(rootElement);
			XmlUtil.writeXmlFile(doc, out);
		} catch (ParserConfigurationException e) {
			throw new IbeeException(e);
		} catch (Exception e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * build must precede print and compute, since those reuse the MCS handle it defines.
	 */
	private void createSections(Element parent) throws IbeeException {
		this.createLoadSection(parent);
		this.createBuildSection(parent);
		this.createSetSection(parent);
		this.createPrintSection(parent);
		this.createComputeSection(parent);
	}

	private void createLoadSection(Element parent) {
		Element el = this.doc.createElement("load");
		parent.appendChild(el);
		Element elChild1 = this.doc.createElement("model");
		el.appendChild(elChild1);
		// The model file path is written exactly as given to setMftFile; it is not resolved or
		// checked.
		elChild1.setAttribute("input", this.mftFile);
	}

	private void createBuildSection(Element parent) {
		Element el = this.doc.createElement("build");
		parent.appendChild(el);
		Element elChild1 = this.doc.createElement("minimal-cutsets");
		el.appendChild(elChild1);
		elChild1.setAttribute("top-event", this.topEvent);
		elChild1.setAttribute("handle", "MCS");
		// Concatenating with the empty string turns the number into text, for example 3 becomes
		// "3".
		if (this.maxOrder > 0) {
			elChild1.setAttribute("maximum-order", "" + this.maxOrder);
		}
		if(this.minProbability>0.0) {
			// A double is rendered by Java's default formatting, so 1.0E-6 stays in exponent form.
			elChild1.setAttribute("minimum-probability", "" + this.minProbability);
		}
	}

	/**
	 * Each option is a separate element named by its name and value attributes. Rank, probability
	 * and contribution printing are on, and order printing is off.
	 */
	private void createSetSection(Element parent) {
		Element el = this.doc.createElement("set");
		parent.appendChild(el);
		Element elOption = this.doc.createElement("option");
		el.appendChild(elOption);

		elOption.setAttribute("name", "print-minimal-cutset-rank");
		elOption.setAttribute("value", "on");

		elOption = this.doc.createElement("option");
		el.appendChild(elOption);
		elOption.setAttribute("name", "print-minimal-cutset-order");
		elOption.setAttribute("value", "off");

		elOption = this.doc.createElement("option");
		el.appendChild(elOption);
		elOption.setAttribute("name", "print-minimal-cutset-probability");
		elOption.setAttribute("value", "on");

		elOption = this.doc.createElement("option");
		el.appendChild(elOption);
		elOption.setAttribute("name", "print-minimal-cutset-contribution");
		elOption.setAttribute("value", "on");
		
		// The seed is a fixed literal, so every generated file carries the same randomizer-seed
		// value.
		elOption = this.doc.createElement("option");
		el.appendChild(elOption);
		elOption.setAttribute("name", "randomizer-seed");
		elOption.setAttribute("value", "4521585");
		
		elOption = this.doc.createElement("option");
		el.appendChild(elOption);
		elOption.setAttribute("name", "mission-time");
		// The cast truncates, so a mission time of 24.9 is written as "24".
		elOption.setAttribute("value", "" + (int) this.missionTime);
	}

	private void createPrintSection(Element parent) {
		Element el = this.doc.createElement("print");
		parent.appendChild(el);
		Element elChild1 = this.doc.createElement("minimal-cutsets");
		el.appendChild(elChild1);
		elChild1.setAttribute("top-event", this.topEvent);
		elChild1.setAttribute("handle", "MCS");
		elChild1.setAttribute("output", this.resultFile);
	}

	private void createComputeSection(Element parent) {
		Element el = this.doc.createElement("compute");
		parent.appendChild(el);
		Element elRes = this.doc.createElement("probability");
		el.appendChild(elRes);
		elRes.setAttribute("top-event", this.topEvent);
		elRes.setAttribute("handle", "MCS");
		// The probability output name is derived on every call, for example by adding the _pr
		// suffix before the extension of resultFile.
		elRes.setAttribute("output", XftaConfigfileCreator.getPrResultFile(this.resultFile));
		elRes = this.doc.createElement("importance-factors");
		el.appendChild(elRes);
		elRes.setAttribute("top-event", this.topEvent);
		elRes.setAttribute("handle", "MCS");
		elRes.setAttribute("output", this.resultFileImportanceFactors);
		// Sensitivity analysis is included only when a positive number of tries is set. Otherwise
		// the compute section holds just probability and importance factors.
		if (this.sensitvitySims > 0) {
			elRes = this.doc.createElement("sensitivity");
			el.appendChild(elRes);
			elRes.setAttribute("top-event", this.topEvent);
			elRes.setAttribute("mission-time", "" + this.missionTime);
			elRes.setAttribute("handle", "MCS");
			elRes.setAttribute("number-of-tries", "" + this.sensitvitySims);
			elRes.setAttribute("print-basic-event-sensitivity", "on");
			elRes.setAttribute("print-parameter-sensitivity", "on");
			// Quantile and bin counts are fixed at 20 and are not configurable through setters.
			elRes.setAttribute("number-of-quantiles", "20");
			elRes.setAttribute("number-of-bins", "20");
			elRes.setAttribute("output", this.resultFileSensitivity);
		}
	}

}

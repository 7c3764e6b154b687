/*
 * Builds an XML project configuration for the scram tool from option values and writes it to a
 * file. The setters only store values in fields. createConfig then creates a fresh DOM with a
 * scram root, adds a model section that names the fault-tree file and an options section holding
 * the algorithm, analysis flags, an optional approximation and a limits element, and finally
 * writes the document. The doc field is shared by the private builders and is replaced on every
 * createConfig call, so those helpers work only while createConfig is running.
 */
package net.prirorix.ibee.q.scram;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScramConfigfileCreator {
	/**
	 * Set by createConfig and read by every private builder below.
	 */
	private Document doc;
	private double minProbability = 0.0;
	private int maxOrder = 0;
	private String mftFile = "mft.xml";
	private String algo = "mocus";
	private double timeStep = 0.0;
	/**
	 * Stays null unless set, and while null no approximation element is written.
	 */
	private String approximation;
	/**
	 * A positive value both turns on uncertainty analysis and is written as number-of-trials.
	 */
	private int sensitvitySims = 0;
	private double missionTime = 24.0;

	public void setMinProbability(double p) {
		this.minProbability = p;
	}

	public void setMaxOrder(int order) {
		this.maxOrder = order;
	}

	public void setSensivitySims(int nr) {
		this.sensitvitySims = nr;
	}

	public void setMissionTime(double mt) {
		this.missionTime = mt;
	}

	public void setMftFile(String file) {
		this.mftFile = file;
	}

	public void setAlgo(String algo) {
		this.algo = algo;
	}

	public void setTimeStep(double timeStep) {
		this.timeStep = timeStep;
	}

	public void setApproximation(String approximation) {
		this.approximation = approximation;
	}



	public void createConfig(String configFile) throws IbeeException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();	
			// root elements
			this.doc = docBuilder.newDocument();
			Element rootElement = this.doc.createElement("scram");
			this.doc.appendChild(rootElement);
			// The sections are built in order, so model comes before options in the written file.
			createSections(rootElement);
			XmlUtil.writeXmlFile(this.doc, configFile);
			return;
		} catch (ParserConfigurationException e) {
			throw new IbeeException(e);
		} catch (Exception e) {
			// Any other failure, including one while writing the file, is also wrapped in
			// IbeeException.
			throw new IbeeException(e);
		}
	}

	private void createSections(Element root) throws IbeeException {
		createLoadSection(root);
		createOptionsSection(root);
	}

	private void createLoadSection(Element parent) {
		Element elInputFiles = doc.createElement("model");
		parent.appendChild(elInputFiles);
		Element elFile = doc.createElement("file");
		elInputFiles.appendChild(elFile);
		elFile.setTextContent(mftFile);
	}

	private void createOptionsSection(Element parent) {
		Element elOptions = doc.createElement("options");
		parent.appendChild(elOptions);
		Element elAlgorithm = doc.createElement("algorithm");
		elOptions.appendChild(elAlgorithm);
		elAlgorithm.setAttribute("name", this.algo);
		Element elAnalysis = doc.createElement("analysis");
		elOptions.appendChild(elAnalysis);
		// Probability and importance are always requested, whatever the other settings are.
		elAnalysis.setAttribute("probability", "true");
		elAnalysis.setAttribute("importance", "true");
		if (this.sensitvitySims > 0) {
			elAnalysis.setAttribute("uncertainty", "true");
		} else {
			elAnalysis.setAttribute("uncertainty", "false");
		}
		if (this.approximation != null) {
			Element elApproximation = doc.createElement("approximation");
			elOptions.appendChild(elApproximation);
			elApproximation.setAttribute("name", this.approximation);
		}
		createLimitations(elOptions);
	}

	private void createLimitations(Element parent) {
		Element elLimits = doc.createElement("limits");
		parent.appendChild(elLimits);
		// Zero or negative values leave an attribute out; mission-time alone is always written.
		if (this.maxOrder > 0) {
			XmlUtil.setAttribute(elLimits, "product-order", ""+this.maxOrder, true);
		}
		// Values are formed by string concatenation, so 24.0 becomes "24.0" and a cut-off of 1e-10
		// becomes "1.0E-10".
		XmlUtil.setAttribute(elLimits, "mission-time", ""+this.missionTime, true);
		if (this.minProbability > 0.0) {
			XmlUtil.setAttribute(elLimits, "cut-off", ""+this.minProbability, true);
		}
		if (this.sensitvitySims > 0) {
			XmlUtil.setAttribute(elLimits, "number-of-trials", ""+this.sensitvitySims, true);
		}
		if (this.timeStep > 0.0) {
			XmlUtil.setAttribute(elLimits, "time-step", ""+this.timeStep, true);
		}
	}

}

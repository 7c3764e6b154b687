/*
 * Holds image generation settings read from an XML element: the source folder, the output folder
 * and the lists of input and output type names. fromXml fills all four from attributes and nested
 * type elements, and it rejects a configuration that has no types of either kind.
 */
package net.prirorix.ibee.gendoc.image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class ImageGeneratorConfig {

	private File imgFolder;
	private File outputFolder;
	/**
	 * Both lists only grow: calling fromXml a second time appends to the entries already there
	 * instead of replacing them.
	 */
	private List<String> inputTypes = new ArrayList<>();
	private List<String> outputTypes = new ArrayList<>();

	public File getImgFolder() {
		return imgFolder;
	}

	public void setImgFolder(File imgFolder) {
		this.imgFolder = imgFolder;
	}

	public File getOutputFolder() {
		return outputFolder;
	}

	public void setOutputFolder(File outputFolder) {
		this.outputFolder = outputFolder;
	}

	public void fromXml(Element xml) throws IOException {
		String imgFolder = DocUtil.getAttributeWithEnv(xml, "img-folder");
		this.setImgFolder(new File(imgFolder));
		String outputFolder = DocUtil.getAttributeWithEnv(xml, "output-folder");
		this.setOutputFolder(new File(outputFolder));
		parseInputTypes(xml);
		parseOutputTypes(xml);
		// These checks run after both lists are parsed, so a missing <input-types> element and one
		// with no <type> children both end up here.
		if(inputTypes.size() == 0) {
			throw new RuntimeException("Image generation: no input types specified");
		}
		if(outputTypes.size() == 0) {
			throw new RuntimeException("Image generation: no output types specified");
		}

	}
	
	private void parseInputTypes(Element xml) {
		Element elInputTypes = XmlUtil.getFirstChildByTagName("input-types",xml);
		if(elInputTypes != null) {
			// Only direct "type" children count, and their text is trimmed, so "<type> png
			// </type>" gives "png". A blank entry throws instead of being skipped, and duplicates
			// are kept.
			for(Element elInputType : XmlUtil.getChildrenByTagName("type", elInputTypes)) {
				String typeName = elInputType.getTextContent().trim();
				if(typeName.length() > 0) {
					inputTypes.add(typeName);
				} else {
					throw new RuntimeException("img generation input type cannot be empty");
				}
			}
		}		
	}

	private void parseOutputTypes(Element xml) {
		Element elOutoutTypes = XmlUtil.getFirstChildByTagName("output-types",xml);
		if(elOutoutTypes != null) {
			// Same rules as for input types: text is trimmed, blanks throw, and order and
			// duplicates are kept.
			for(Element elOutputType : XmlUtil.getChildrenByTagName("type", elOutoutTypes)) {
				String typeName = elOutputType.getTextContent().trim();
				if(typeName.length() > 0) {
					outputTypes.add(typeName);
				} else {
					throw new RuntimeException("img generation output type cannot be empty");
				}
			}
		}		
	}

	public List<String> getInputTypes() {
		return inputTypes;
	}

	public List<String> getOutputTypes() {
		return outputTypes;
	}

}

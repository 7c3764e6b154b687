/*
 * Builds an in-memory XML DOM document whose root element is named config and keeps the passed
 * settings in a field; the private helper adds input-related elements to a given parent of that
 * document.
 */
package net.prirorix.ibee.gendoc.org_config;

import java.io.IOException;

import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigGenerator {
	
	private ConfigGeneratorConfig genCfg;

	public void generate(ConfigGeneratorConfig genCfg) throws IOException {		
		this.genCfg = genCfg;
		
		Document doc = XmlUtil.createNewDocument();
		Element elConfig = doc.createElement("config");
		doc.appendChild(elConfig);
	}	
	
	/**
	 * Every element is created through the parent's owner document, because DOM only allows a node
	 * to be appended into the document that created it.
	 */
	private void generateInput(Element elParent) {
		Element elInput = elParent.getOwnerDocument().createElement("input");
		elParent.appendChild(elInput);
		
		Element elOrg = elParent.getOwnerDocument().createElement("org");
		elParent.appendChild(elOrg);
		
		Element elFile = elParent.getOwnerDocument().createElement("file");
		elParent.appendChild(elOrg);
		
	}
	
}

/*
 * Base for builders that turn one DITA item into one W3C DOM element. In each builder shown here,
 * createNode calls printNode, which creates the element in the shared document and copies id,
 * output classes, attributes and user attributes onto it. It then calls
 * appendNodeAndSetBasicProperties to attach the element to the parent node. The document must be
 * set before printNode runs.
 */
package net.prirorix.ibee.dita.builder.dom;

import java.util.Map;

import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaImage;
import net.prirorix.ibee.dita.items.DitaString;
import net.prirorix.ibee.dita.items.DitaTitle;
import net.prirorix.ibee.dita.items.DitaXRef;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class ADitaElementDomBuilder<T extends DitaElement> {

	protected Document document;
	protected DitaElement ditaParent;
	protected String currentPath = "";
	protected boolean writeSingleDocument = true;
	
	public void setDocument(Document document) {
		this.document = document;
	}

	public void setDitaParent(DitaElement ditaParent) {
		this.ditaParent = ditaParent;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}
	
	public void writeSingleDocument(boolean writeSingleDocument) {
		this.writeSingleDocument = writeSingleDocument;
	}

	public boolean writeSingleDocument() {
		return this.writeSingleDocument;
	}
	
	public abstract Node createNode(T dita, Node parent);

	public Element printNode(T dita, String tagName) {
		Element element = document.createElement(tagName);
		printAttributes(dita, element);
		return element;
	}

	protected void printAttributes(T dita, Element element) {
		printAttribute(element, "id", dita.getId());
		// Output classes are written before the attribute maps, so a map entry named class
		// afterwards replaces them.
		if (dita.getOutputClasses() != null && dita.getOutputClasses().size() > 0) {
			writeClass(element, dita);
		}
		if (dita.getAttributes() != null) {
			for (String key : dita.getAttributes().keySet()) {
				String value = dita.getAttributes().get(key);
				printAttribute(element, key, value);
			}
		}
		// User attributes come last, so they override same-named entries of the attribute map.
		if (dita.getUserAttributes() != null) {
			for (String key : dita.getUserAttributes().keySet()) {
				String value = dita.getUserAttributes().get(key);
				printAttribute(element, key, value);
			}
		}
	}

	protected void printAttribute(Element element, String attr, String value) {
		// null or empty values are not written
		if (value == null || value.isEmpty() || value.length() == 0) {
			return;
		}
		element.setAttribute(attr, value);
	}

	/**
	 * Sets the id and user attributes again without the empty-value filter, then appends; a null
	 * node means nothing is attached.
	 */
	protected <T extends DitaElement> void appendNodeAndSetBasicProperties(T dita, Element node, Node parent) {
		// no own node was created, e.g. when the content went into the parent
		if (node == null) {
			return;
		}
		if (dita.getId() != null) {
			node.setAttribute("id", dita.getId());
		}
		writeUserAttributes(node, dita);
		appendNode(node, parent);
	}

	private void writeUserAttributes(Element node, DitaElement dita) {
		Map<String, String> userAttributes = dita.getUserAttributes();
		if (userAttributes == null) {
			return;
		}
		for (String key : userAttributes.keySet()) {
			String value = userAttributes.get(key);
			node.setAttribute(key, value);
		}
	}

	/**
	 * Joins the non-null output classes with single spaces and puts them before any existing class
	 * value, e.g. classes [a, null, b] on an element with class c give "a b c".
	 */
	private void writeClass(Element node, DitaElement element) {
		if(node == null) {
			return;
		}
		String value = "";
		for (String next : element.getOutputClasses()) {
			if (next != null) {
				if(value.length() > 0) {
					value += " ";
				}
				value += next;
			}
		}
		if (value.length() > 0) {
			String currentValue = node.getAttribute("class");
			if(currentValue != null && currentValue.length() > 0) {
				value += " " + currentValue;
			}
			node.setAttribute("class", value);
		}
	}
	
	/**
	 * Levels 1 to 6 give h1 to h6; 0, negatives and values above 6 fall back to div.
	 */
	protected String getTitleTag(DitaTitle title) {
		if(title.getLevel() > 0 && title.getLevel() <= 6) {
			return "h" + title.getLevel();
		}
		return "div";
	}
	
	/**
	 * Stops at the first child that is not a string, cross reference or image; no children gives
	 * false.
	 */
	protected boolean containsComplicatedContent(DitaElement element) {
		boolean result = false;
		for(DitaElement child : element.getChildren()) {
			if(child instanceof DitaString) {
			} else if(child instanceof DitaXRef) {
			} else if(child instanceof DitaString) {
			} else if(child instanceof DitaImage) {
			} else {
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * With a null parent the node becomes the document's own child, that is, its root.
	 */
	protected void appendNode(Node xmlNode, Node xmlParent) {
		if (xmlNode == null) {
			return;
		}
		if (xmlParent == null) {
			document.appendChild(xmlNode);
		} else {
			xmlParent.appendChild(xmlNode);
		}
	}

}

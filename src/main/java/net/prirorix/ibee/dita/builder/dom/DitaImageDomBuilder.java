/*
 * Maps a DITA image to an img element whose src is the image reference made relative to the
 * current path.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaImage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaImageDomBuilder extends ADitaElementDomBuilder<DitaImage> {

	@Override
	public Node createNode(DitaImage dita, Node parent) {
		Element node = this.printNode(dita, "img");
        this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
	
	@Override
	protected void printAttributes(DitaImage ditaImage, Element element) {
		super.printAttributes(ditaImage, element);
		String url = ditaImage.getHref();
		// Depends on currentPath having been set, which the factory does when it creates the
		// builder; width and height are written only when non-empty.
		url = UrlCreator.createRelativeUrl(this.currentPath, url);
		printAttribute(element, "src", url);
		printAttribute(element, "width", ditaImage.getWidth());
		printAttribute(element, "height", ditaImage.getHeight());
	}

}

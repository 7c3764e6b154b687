/*
 * Paragraph text element that can also nest paragraphs, unordered lists, cross-references, images
 * and tables, each overload forwarding to the inherited append.
 */
package net.prirorix.ibee.dita.items;

public class DitaP extends DitaTextElement {

	public void append(DitaP e) { super.append(e); }
	public void append(DitaUl e) { super.append(e); }
	public void append(DitaXRef e) { super.append(e); }
	public void append(DitaImage e) { super.append(e); }
	public void append(DitaTable e) { super.append(e); }

}

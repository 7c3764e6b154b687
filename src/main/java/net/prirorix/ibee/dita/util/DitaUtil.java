/*
 * Static helpers that build and adjust DITA element trees through the DitaFactory singleton. They
 * append text spans, table-of-contents entries, list items nested to a given depth and "attribute:
 * " label paragraphs. They also copy or spread output classes, make childless copies of elements
 * and prune empty table rows. Styling is carried as output classes such as "LevelN", "justify" and
 * "underline".
 */
package net.prirorix.ibee.dita.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.items.DitaFactory;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaP;
import net.prirorix.ibee.dita.items.DitaPre;
import net.prirorix.ibee.dita.items.DitaRow;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaString;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaUl;
import net.prirorix.ibee.dita.items.DitaXRef;

public class DitaUtil {

	public static boolean isAbsolute(String path) {
		File file = new File(path);
		return file.isAbsolute();
	}

	/**
	 * The span is attached first and then takes every output class of its parent, so it renders
	 * with the parent's styling.
	 */
	public static void appendString(String value, DitaElement parent) {
		DitaString span = DitaFactory.getInstance().createString();
		parent.append(span);
		copyDitaOutputClass(parent, span);
		span.setText(value);
	}

	/**
	 * Each entry is a list item classed "Level" plus the level, holding a cross-reference whose
	 * text is the heading and whose href is linkId.
	 */
	public static void appendToc(String text, String linkId, DitaElement tocTag, int level) {
		DitaLi li = DitaFactory.getInstance().createLi();
		tocTag.append(li);
		li.addOutputClass("Level" + level);
		DitaXRef link = DitaFactory.getInstance().createXRef();
		li.append(link);
		link.setText(text);
		link.setHref(linkId);
	}

	/**
	 * Each call creates level new nested ul elements rather than reusing existing ones. For
	 * example, level 2 gives body, ul, ul, then an li classed "Level2" holding the element; level
	 * 0 or less puts the li directly under body.
	 */
	public static void appendLi(DitaElement body, DitaElement ditaElement, int level) {
		DitaElement previousDita = body;
		for (int i = 1; i <= level; i++) {
			DitaUl subUl = DitaFactory.getInstance().createUl();
			previousDita.append(subUl);
			previousDita = subUl;
		}
		DitaLi subLi = DitaFactory.getInstance().createLi();
		previousDita.append(subLi);
		subLi.addOutputClass("Level" + level);
		subLi.append(ditaElement);
	}

	/**
	 * Returns the label paragraph so callers can append the value after the label. For level above
	 * 0, the paragraph sits in a section inside an li nested in level new ul elements; otherwise
	 * it is appended straight to body.
	 */
	public static DitaElement createAttrDocDitaElement(String attr, DitaSection body, int level) {
		if (level > 0) {
			DitaElement previousDita = body;
			for (int i = 1; i <= level; i++) {
				DitaUl ul = DitaFactory.getInstance().createUl();
				previousDita.append(ul);
				previousDita = ul;
			}
			DitaLi li = DitaFactory.getInstance().createLi();
			previousDita.append(li);
			li.addOutputClass("Level" + level);
			DitaSection div = DitaFactory.getInstance().createSection();

			DitaElement ditaElement = completeAttrDocSection(attr, div, level);
			li.append(div);
			return ditaElement;
		} else {
			DitaElement ditaElement = createAttrDocParagraphe(attr, body, level);

			return ditaElement;
		}

	}

	/**
	 * The label text is attr followed by ": ", so "Color" becomes "Color: ", styled justify and
	 * underline.
	 */
	public static DitaElement completeAttrDocSection(String attr, DitaSection div, int level) {
		DitaP ditaP = DitaFactory.getInstance().createP();
		div.append(ditaP);
		DitaString span = DitaFactory.getInstance().createString();
		ditaP.append(span);
		span.addOutputClass("justify");
		span.addOutputClass("underline");
		span.setText(attr + ": ");
		return ditaP;

	}

	public static DitaElement createAttrDocParagraphe(String attr, DitaSection body, int level) {
		DitaP ditaP = DitaFactory.getInstance().createP();
		body.append(ditaP);
		DitaString span = DitaFactory.getInstance().createString();
		ditaP.append(span);
		span.addOutputClass("justify");
		span.addOutputClass("underline");
		span.setText(attr + ": ");
		return ditaP;
	}

	public static void copyDitaOutputClass(DitaElement source, DitaElement copy) {
		for (String outputClass : source.getOutputClasses()) {
			copy.addOutputClass(outputClass);
		}
	}

	/**
	 * Adds the class to the element and, recursively, to every descendant.
	 */
	public static void propagateStyle(DitaElement ditaElement, String style) {
		ditaElement.addOutputClass(style);
		for (DitaElement ditaChild : ditaElement.getChildren()) {
			propagateStyle(ditaChild, style);
		}
	}

	/**
	 * Makes a new element of the same kind carrying the same output classes but no children or
	 * text. Kinds outside this list, such as tables or cross-references, return null.
	 */
	public static DitaElement createCopyDita(DitaElement element) {
		DitaElement newDitaElement = null;
		if (element instanceof DitaP) {
			newDitaElement = DitaFactory.getInstance().createP();
		} else if (element instanceof DitaUl) {
			newDitaElement = DitaFactory.getInstance().createUl();
		} else if (element instanceof DitaLi) {
			newDitaElement = DitaFactory.getInstance().createLi();
		} else if (element instanceof DitaPre) {
			newDitaElement = DitaFactory.getInstance().createPre();
		} else if (element instanceof DitaString) {
			newDitaElement = DitaFactory.getInstance().createString();
		} else if (element instanceof DitaRow) {
			newDitaElement = DitaFactory.getInstance().createRow();
		} else if (element instanceof DitaEntry) {
			newDitaElement = DitaFactory.getInstance().createEntry();
		} else if (element instanceof DitaSection) {
			newDitaElement = DitaFactory.getInstance().createSection();
		}

		if (newDitaElement != null) {
			for (String outPutClass : element.getOutputClasses()) {
				newDitaElement.addOutputClass(outPutClass);
			}
			return newDitaElement;
		}

		return newDitaElement;
	}

	/**
	 * Rows are collected first and removed afterwards, so the child list is not changed while it
	 * is being iterated. Rows with a null or empty child list are removed, and non-row children
	 * are left alone.
	 */
	public static void removeEmptyRow(DitaTable table) {
		List<DitaElement> childrenToRemove = new ArrayList<>();
		for (DitaElement element : table.getChildren()) {
			if (element instanceof DitaRow) {
				DitaRow row = (DitaRow) element;
				if (row.getChildren() == null || row.getChildren().size() == 0) {
					childrenToRemove.add(row);
				}
			}
		}
		for (DitaElement childToRemve : childrenToRemove) {
			table.remove(childToRemve);
		}
	}
}

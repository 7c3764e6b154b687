package net.prirorix.ibee.dita.writer.word;

import java.io.File;

import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;

/**
 * Embeds an image file in a package and shows it inline at the end of a paragraph.
 */
public class AddingAnInlineImage {

	private static int ids = 0;

	/**
	 * The image keeps its own size, shrunk to the page width when it is wider.
	 */
	public static void createImage(String path, WordprocessingMLPackage wordMLPackage, P paragraph) throws Exception {
		createImage(path, wordMLPackage, paragraph, -1);
	}

	/**
	 * WIDTH is in twips; a value of zero or less keeps the image's own size.
	 */
	public static void createImage(String path, WordprocessingMLPackage wordMLPackage, P paragraph, int width) throws Exception {
		File file = new File(path);
		BinaryPartAbstractImage imagePart = BinaryPartAbstractImage.createImagePart(wordMLPackage, file);
		int id = nextId();
		Inline inline;
		if (width > 0) {
			inline = imagePart.createImageInline(file.getName(), file.getName(), id, id + 1, width, false);
		} else {
			inline = imagePart.createImageInline(file.getName(), file.getName(), id, id + 1, false);
		}
		ObjectFactory factory = Context.getWmlObjectFactory();
		Drawing drawing = factory.createDrawing();
		drawing.getAnchorOrInline().add(inline);
		R run = factory.createR();
		run.getContent().add(drawing);
		paragraph.getContent().add(run);
	}

	private static synchronized int nextId() {
		ids += 2;
		return ids;
	}
}

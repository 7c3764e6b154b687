/*
 * Builds the DITA element tree that the HTML and Word template tests feed to their processors, and
 * writes the image file that tree points to. topic() assembles the tree through the DitaFactory
 * singleton, title() is reused by tests that build their own sections, and writeImage puts pic.png
 * into a given directory so the image reference can be found next to the output.
 */
package net.prirorix.ibee.dita;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.prirorix.ibee.dita.items.DitaFactory;
import net.prirorix.ibee.dita.items.DitaImage;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaP;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaString;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaTitle;
import net.prirorix.ibee.dita.items.DitaToc;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.dita.items.DitaUl;
import net.prirorix.ibee.dita.items.DitaXRef;
import net.prirorix.ibee.dita.util.DitaUtil;

/**
 * Test fixture: a topic "guide.dita" with a table of contents, a section holding a paragraph with
 * a bold span and a link, a list, a table and an image "pic.png", and a sub-topic "sub.dita".
 */
public class DitaSample {

	public static DitaTopic topic() {
		DitaFactory f = DitaFactory.getInstance();
		DitaTopic topic = f.createTopic("guide.dita");
		topic.setTitle("Guide");
		DitaToc toc = f.createToc();
		topic.append(toc);
		// Adds a table-of-contents entry labelled Usage, at level 1, that targets the section id
		// "usage" set below.
		DitaUtil.appendToc("Usage", "usage", toc, 1);

		DitaSection section = f.createSection();
		section.setId("usage");
		section.append(title("Usage", 1));
		topic.append(section);
		DitaP p = f.createP();
		section.append(p);
		p.append(f.createString("Start with "));
		DitaString bold = f.createString("care");
		// The output class "bold" marks this string as the bold span.
		bold.addOutputClass("bold");
		p.append(bold);
		DitaXRef link = f.createXRef();
		// The link targets the section's own id.
		link.setHref("usage");
		link.setText("usage link");
		p.append(link);

		DitaUl ul = f.createUl();
		section.append(ul);
		DitaLi li = f.createLi();
		li.addOutputClass("Level1");
		li.append(f.createString("first item"));
		ul.append(li);

		// Two rows that match the two header columns; the cells mix strings and numbers.
		List<List<Object>> rows = Arrays.asList(Arrays.asList("a", 1), Arrays.asList("b", 2));
		DitaTable table = f.createTable(Arrays.asList("Name", "Value"), rows);
		section.append(table);

		DitaImage image = f.createImage();
		image.setHref("pic.png");
		// The width of 20 matches the pixel width written by writeImage.
		image.addAttribute("width", "20");
		DitaP imageP = f.createP();
		imageP.append(image);
		section.append(imageP);

		DitaTopic sub = f.createTopic("sub.dita");
		sub.setTitle("Sub");
		DitaP subP = f.createP();
		subP.setText("sub text");
		sub.append(subP);
		// The sub-topic is appended after the section, as a child of the main topic.
		topic.append(sub);
		return topic;
	}

	/**
	 * Creates a title with a heading level; the sample uses level 1 for its top headings.
	 */
	public static DitaTitle title(String text, int level) {
		DitaTitle title = DitaFactory.getInstance().createTitle();
		title.setText(text);
		title.setLevel(level);
		return title;
	}

	/** Writes the 20x10 PNG the sample's image refers to. */
	public static File writeImage(File dir) throws IOException {
		dir.mkdirs();
		File file = new File(dir, "pic.png");
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}
}

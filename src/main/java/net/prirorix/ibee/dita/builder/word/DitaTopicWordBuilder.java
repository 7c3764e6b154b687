/*
 * Renders a DITA topic as one styled Word paragraph with a single text run, appends it to the
 * parent's content and returns the paragraph.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaTopic;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class DitaTopicWordBuilder extends ADitaElementWordBuilder<DitaTopic> {

	@Override
	public ContentAccessor createNode(DitaTopic dita, ContentAccessor parent) {
        P p = factory.createP();
        applyStyle(p, dita, new String[]{"topic"});
		Text t = factory.createText();
		String title = dita.getTitle();
		// A title of Intro yields the text "title Intro"; a null title gives "title null".
		t.setValue("title " + title);
		R run = factory.createR();
		run.getContent().add(t);
		p.getContent().add(run);
		parent.getContent().add(p);
		applyStyle(p, dita, new String[]{"topic"});
		applyStyle(run, dita, new String[]{"topic"});
		return p;
	}

}

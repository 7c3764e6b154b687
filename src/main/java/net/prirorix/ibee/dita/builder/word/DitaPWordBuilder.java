/*
 * Renders a DITA paragraph's text as a run. The run goes inside the parent paragraph, or inside a
 * new paragraph styled with the extra class p and appended to the parent. With neither text nor
 * children nothing is created and null is returned. Otherwise the paragraph used is returned, so
 * children go into it.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaP;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class DitaPWordBuilder extends ADitaElementWordBuilder<DitaP> {
    @Override
    public ContentAccessor createNode(DitaP dita, ContentAccessor parent) {

        String content = dita.getText();
        String text = getCorrectText(content);

        P p = null;
        if (text != null && text.length() > 0 || (dita.getChildren() != null && dita.getChildren().size() > 0)) {
            if (parent instanceof P) {
                p = (P)parent;
            } else {
                // create the paragraph if it is not existent
                p = factory.createP();
                applyStyle(p, dita, new String[]{"p"});
                parent.getContent().add(p);
            }

            // create a new run for the text
            Text t = factory.createText();
            t.setValue(text);
            R run = factory.createR();
            run.getContent().add(t);
            p.getContent().add(run);
        }

        return p;
    }

}

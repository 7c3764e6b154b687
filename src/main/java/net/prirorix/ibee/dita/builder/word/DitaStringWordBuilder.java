/*
 * Renders a DITA string as a styled run whose text keeps its spaces. The run goes inline in a
 * paragraph parent, or into a new styled paragraph appended to any other parent. Null or empty
 * text adds nothing, and the parent is returned.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaString;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class DitaStringWordBuilder extends ADitaElementWordBuilder<DitaString> {
    @Override
    public ContentAccessor createNode(DitaString dita, ContentAccessor parent) {
        P p = factory.createP();

        // Get the current text
        String content = dita.getText();
        String text = getCorrectText(content);

        if (text != null && text.length() > 0) {

            applyStyle(p, dita);

            // create the text element
            Text t = factory.createText();

            // Without preserve, Word drops leading and trailing spaces, so neighbouring inline
            // strings would run together.
            t.setSpace("preserve");
            t.setValue(text);

            R run = factory.createR();
            applyStyle(run, dita);
            run.getContent().add(t);

            if (parent instanceof P) {
                ((P)parent).getContent().add(run);
            } else {
                p.getContent().add(run);
                parent.getContent().add(p);
            }
        }
        return parent;
    }
}

/*
 * Renders a DITA title as a run inside the parent paragraph, or inside a new paragraph appended to
 * the parent, and returns that paragraph. Before styling, the output class Title plus the level is
 * added to the element. A level 2 title is therefore matched by rules for Title2 as well as by the
 * extra class title.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaTitle;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class DitaTitleWordBuilder extends ADitaElementWordBuilder<DitaTitle> {

    @Override
    public ContentAccessor createNode(DitaTitle dita, ContentAccessor parent) {

        // create text
        Text t = factory.createText();

        String title = dita.getText();
        t.setValue(title);

        // create run
        R run = factory.createR();
        run.getContent().add(t);

        // create title paragraph
        P p = null;

        if (parent instanceof P) {
            p = (P)parent;
            parent.getContent().add(run);
        } else {
            p = factory.createP();
            p.getContent().add(run);
            parent.getContent().add(p);
        }

        dita.addOutputClass("Title" + dita.getLevel());
        applyStyle(p, dita, new String[]
            {"title"});
        applyStyle(run, dita, new String[]
            {"title"});

        return p;
    }

}

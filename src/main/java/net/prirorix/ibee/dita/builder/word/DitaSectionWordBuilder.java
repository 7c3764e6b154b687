/*
 * Renders a section by passing its first title child to a DitaTitleWordBuilder that shares this
 * builder's factory, package and style engine. The title is then bookmarked with the section id. A
 * section without a title adds nothing, and the parent is always returned.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaTitle;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;

public class DitaSectionWordBuilder extends ADitaElementWordBuilder<DitaSection> {

    @Override
    public ContentAccessor createNode(DitaSection dita, ContentAccessor parent) {

        DitaTitle ditaTitle = dita.getFirstChild(DitaTitle.class);

        if (ditaTitle != null) {
            DitaTitleWordBuilder titleBuilder = new DitaTitleWordBuilder();
            titleBuilder.setFactory(factory);
            titleBuilder.setWordProcessingPackage(wordMLPackage);
            titleBuilder.setStyleEngine(styleEngine);

            // Getting the paragraph containing the title
            P p = (P) titleBuilder.createNode(ditaTitle, parent);

            if (dita.getId() != null && dita.getId().length() > 0) {
                // Setting a bookmark for the element on the last run of the title paragraph
                R run = (R) p.getContent().get(p.getContent().size() - 1);

                createBookmark(p, run, dita.getId(), 123);
            }
        }
        return parent;
    }
}

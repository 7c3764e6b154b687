/*
 * Turns a DITA newline into a Word line break. A run holding one Br goes straight into a paragraph
 * parent; for any other parent it goes into a new paragraph appended to that parent. The parent is
 * returned in both cases.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaNl;

import org.docx4j.wml.Br;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;

public class DitaBrWordBuilder extends ADitaElementWordBuilder<DitaNl> {

    @Override
    public ContentAccessor createNode(DitaNl dita, ContentAccessor parent) {
        P p = factory.createP();
        R run = factory.createR();
        Br nl = factory.createBr();
        run.getContent().add(nl);
        if (parent instanceof P) {
            ((P)parent).getContent().add(run);
        } else {
            p.getContent().add(run);
            parent.getContent().add(p);
        }
        return parent;
    }
    
}

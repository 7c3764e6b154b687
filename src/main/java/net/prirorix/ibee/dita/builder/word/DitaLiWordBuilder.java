package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaLi;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class DitaLiWordBuilder extends ADitaElementWordBuilder<DitaLi> {
    @Override
    public ContentAccessor createNode(DitaLi dita, ContentAccessor parent) {
        P p = null;
        p = factory.createP();
        R run = factory.createR();
        if (dita.getText() != null) {
            Text t = factory.createText();
            t.setValue(getCorrectText(dita.getText()));
            run.getContent().add(t);
        }
        p.getContent().add(run);

        // The last parameter of these are the styleIDs from the word document
        applyStyle(p, dita, new String[]{"li"});
        applyStyle(run, dita, new String[]{"li"});

        // Now add the in-mem object to its parent
        parent.getContent().add(p);

        return p;
    }

}

/*
 * Builds the Word content for a preformatted element. If the parent is already a paragraph, that
 * paragraph is reused; otherwise a new styled paragraph is added to the parent. One run with
 * Courier New fonts then receives the text, split into lines. The paragraph is returned, so the
 * element's children go into it.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaPre;
import net.prirorix.ibee.dita.style.WordStyleUtil;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.RFonts;
import org.docx4j.wml.Text;

/**
 * Preformatted text: one paragraph in a monospace font, blanks kept and each line of the text
 * separated by a line break.
 */
public class DitaPreWordBuilder extends ADitaElementWordBuilder<DitaPre> {
    @Override
    public ContentAccessor createNode(DitaPre dita, ContentAccessor parent) {
        String content = dita.getText();
        P p;
        if (parent instanceof P) {
            p = (P) parent;
        } else {
            p = factory.createP();
            applyStyle(p, dita, new String[]{"pre"});
            parent.getContent().add(p);
        }
        R run = factory.createR();
        RFonts fonts = factory.createRFonts();
        fonts.setAscii("Courier New");
        fonts.setHAnsi("Courier New");
        fonts.setCs("Courier New");
        WordStyleUtil.getProperties(run).setRFonts(fonts);
        applyStyle(run, dita, new String[]{"pre"});
        if (content != null) {
            // Limit -1 keeps trailing empty lines, so "a\nb\n" gives three pieces and two breaks.
            String[] lines = content.split("\\r?\\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    run.getContent().add(factory.createBr());
                }
                Text t = factory.createText();
                // preserve keeps leading and repeated blanks, which would otherwise be collapsed.
                t.setSpace("preserve");
                t.setValue(getCorrectText(lines[i]));
                run.getContent().add(t);
            }
        }
        p.getContent().add(run);
        return p;
    }
}

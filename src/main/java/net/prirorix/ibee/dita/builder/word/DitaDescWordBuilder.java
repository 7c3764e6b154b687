/*
 * Renders a description's text as one styled run. The run goes inline when the parent is a
 * paragraph; otherwise it is wrapped in a new styled paragraph added to the parent. Null or empty
 * text adds nothing. The parent is returned, so following siblings land in the same container.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaDesc;
import net.prirorix.ibee.dita.style.WordStyleUtil;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.RStyle;
import org.docx4j.wml.Text;

public class DitaDescWordBuilder extends ADitaElementWordBuilder<DitaDesc> {
    @Override
    public ContentAccessor createNode(DitaDesc dita, ContentAccessor parent) {
        P p = factory.createP();

        String content = dita.getText();
        String text = getCorrectText(content);

        if (text != null && text.length() > 0) {

            applyStyle(p, dita);

            Text t = factory.createText();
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

            // On top of the engine's direct formatting, the run also gets the fixed character
            // style customstyle through its run properties.
            RStyle styleRef = new RStyle();
            styleRef.setVal("customstyle"); // Name of the style to apply
            WordStyleUtil.getProperties(run).setRStyle(styleRef);
        }

        return parent;
    }

}

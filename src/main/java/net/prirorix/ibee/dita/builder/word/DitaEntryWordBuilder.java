/*
 * Builds a table cell for a DITA entry, appends it to the parent row and sizes it from the
 * engine's width. Text goes into a styled paragraph inside the cell, and a bookmark named after
 * the element id is added when the id is non-empty. The cell is returned so that child elements
 * are built into it.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.style.StyleElement;
import net.prirorix.ibee.dita.writer.word.TableUtil;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Text;

public class DitaEntryWordBuilder extends ADitaElementWordBuilder<DitaEntry> {
    @Override
    public ContentAccessor createNode(DitaEntry dita, ContentAccessor parent) {

        Tc tableCell = factory.createTc();

        parent.getContent().add(tableCell);

        applyStyle(tableCell, dita, null);

        String content = dita.getText();
        String text = getCorrectText(content);

        // An entry with children but no text returns the bare cell for the children to fill. One
        // with neither still gets a paragraph with an empty run, since a Word cell must hold at
        // least one paragraph.
        if (text == null || text.length() == 0) {
            if (dita.getChildren().size() > 0) {
                return tableCell;
            }
            text = "";
        }

        // create a new run for the table cell
        Text t = factory.createText();
        t.setValue(text);

        R run = factory.createR();
        run.getContent().add(t);

        // create a paragraph for the run
        P p = factory.createP();

        applyStyle(p, dita);
        applyStyle(run, dita);

        p.getContent().add(run);
        tableCell.getContent().add(p);
        // Setting a bookmark for the element
        if (dita.getId() != null && dita.getId().length() > 0) {
            createBookmark(p, run, dita.getId(), 123);
        }
        return tableCell;
    }

    /**
     * Only the width is read from the engine; other properties resolved for the entry are not
     * applied to the cell.
     */
    protected void applyStyle(Tc tableCell, DitaElement element, String[] additionalStyles){
        StyleElement styleElement = createStyleElement(element, additionalStyles);

        Integer width = styleEngine.getWidth(styleElement);

        if (width != null) {
            TableUtil.setCellWidth(tableCell, width);
        }
    }

}

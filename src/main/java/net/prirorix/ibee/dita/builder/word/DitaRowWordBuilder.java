/*
 * Creates a table row, appends it to the parent and returns it for entries to be built into. When
 * the parent is a table, the row's entry count (for example 3) is first passed to addGridColumns.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaRow;
import net.prirorix.ibee.dita.writer.word.TableUtil;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Tr;

public class DitaRowWordBuilder extends ADitaElementWordBuilder<DitaRow> {
    @Override
    public ContentAccessor createNode(DitaRow dita, ContentAccessor parent) {
        Tr row = factory.createTr();
        if (parent instanceof Tbl) {
            TableUtil.addGridColumns((Tbl) parent, dita.getEntries().size());
        }
        parent.getContent().add(row);
        return row;
    }

}

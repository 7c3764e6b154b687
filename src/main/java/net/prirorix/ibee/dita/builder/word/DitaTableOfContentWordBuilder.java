package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaToc;

import org.docx4j.wml.ContentAccessor;

/**
 * A table of contents makes no node of its own: its entries are built into the parent.
 */
public class DitaTableOfContentWordBuilder extends ADitaElementWordBuilder<DitaToc> {
    @Override
    public ContentAccessor createNode(DitaToc dita, ContentAccessor parent) {
        return null;
    }
}

/*
 * Handles elements that produce no Word output: nothing is added and null is returned.
 */
package net.prirorix.ibee.dita.builder.word;

import net.prirorix.ibee.dita.items.DitaElement;

import org.docx4j.wml.ContentAccessor;

public class DitaNullWordBuilder extends ADitaElementWordBuilder<DitaElement> {
    @Override
    public ContentAccessor createNode(DitaElement dita, ContentAccessor parent) {
         return null;
    }
}

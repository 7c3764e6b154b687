/*
 * Contract for writers that store a DITA topic as a document in an output folder and release their
 * resources through dispose.
 */
package net.prirorix.ibee.dita.writer;

import java.io.File;

import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaTopic;

public interface IDitaDocumentWriter {

    public abstract void dispose() throws DitaException;

    public abstract void writeTopicDocument(DitaTopic element, File outputFolder) throws DitaException;

}

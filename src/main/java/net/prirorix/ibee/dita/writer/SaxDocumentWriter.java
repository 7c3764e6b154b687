/*
 * Streams nested topics as enter and leave events. Callers must pair each enterTopic with a
 * leaveTopic, and a stack of open topics makes sure the subclass hooks always receive the
 * innermost one.
 */
package net.prirorix.ibee.dita.writer;

import java.io.File;
import java.util.Stack;

import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaTopic;

public abstract class SaxDocumentWriter {

    private File outDir;
    private Stack<DitaTopic> topics = new Stack<DitaTopic>();
    private DitaTopic currentTopic;
    private boolean writeSingleDocument;
    
    protected abstract void doEnterTopic(DitaTopic topic) throws DitaException;

    protected abstract void doLeaveTopic(DitaTopic topic) throws DitaException;
    
    public boolean isWriteSingleDocument() {
        return writeSingleDocument;
    }

    public void setWriteSingleDocument(boolean writeSingleDocument) {
        this.writeSingleDocument = writeSingleDocument;
    }

    public SaxDocumentWriter(File outDir) {
        this.outDir = outDir;
    }

    public File getOutDir() {
        return outDir;
    }

    public void enterTopic(DitaTopic topic) throws DitaException {
        topics.add(topic);
        currentTopic = topic;
        doEnterTopic(topic);
    }

    /**
     * Closes the innermost topic: the hook runs first, then the topic is cleared and popped, and
     * its parent becomes current again, or null once the outermost topic is closed.
     */
    public void leaveTopic() throws DitaException {
        DitaTopic topicToClose = currentTopic;
        doLeaveTopic(topicToClose);
        topicToClose.clear();
        topics.pop();
        if (topics.size() > 0) {
            currentTopic = topics.peek();
        }
        else {
            currentTopic = null;
        }
    }
}

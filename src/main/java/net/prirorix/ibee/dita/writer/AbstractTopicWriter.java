/*
 * Base for topic writers that pairs a subclass-supplied document builder with a check that each
 * topic has a URL, and a default output name taken from that URL.
 */
package net.prirorix.ibee.dita.writer;

import java.nio.charset.Charset;

import net.prirorix.ibee.core.log.LogableAndMonitored;
import net.prirorix.ibee.dita.builder.dom.AbstractDocumentBuilder;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaTopic;

public abstract class AbstractTopicWriter extends LogableAndMonitored implements IDitaDocumentWriter {

    private Charset charset=Charset.forName("UTF-8");
    
    protected abstract AbstractDocumentBuilder<?> createDocumentBuilder();

    /**
     * Throws when the topic URL is null or empty, because getFileName uses it as the output file
     * name.
     */
    protected void verify(DitaTopic element) throws DitaException {
        String url = element.getUrl();
        if (url == null || url.isEmpty()) {
            throw new DitaException("Url of dita document "+element.getClass().getSimpleName()+" not specified");
        }
    }

    protected String getFileName(DitaTopic ditaTopic) {
        return ditaTopic.getUrl();
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }
    
}

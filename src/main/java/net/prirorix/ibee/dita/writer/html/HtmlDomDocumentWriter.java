/*
 * DOM-based HTML writer. Each topic is built with a DomDocumentBuilder that receives the
 * configured CSS and JS file lists and the single-document flag. HtmlDomSerializer then writes it
 * in the configured charset to a file named after the topic URL, with the extension changed to
 * .html.
 */
package net.prirorix.ibee.dita.writer.html;

import java.io.File;
import java.util.List;

import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.dita.builder.dom.DomDocumentBuilder;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.dita.writer.DomDocumentWriter;
import net.prirorix.ibee.dita.writer.IDitaDocumentWriter;
import net.prirorix.ibee.util.file.FileUtil;

import org.w3c.dom.Document;

public class HtmlDomDocumentWriter extends DomDocumentWriter implements IDitaDocumentWriter {

	private List<String> cssFiles=null;
	private List<String> jsFiles=null;
	private boolean writeSingleDocument=true;
	
	public void setCssFiles(List<String> cssFiles) {
		this.cssFiles = cssFiles;
	}
	
	public void setJsFiles(List<String> jsFiles) {
		this.jsFiles = jsFiles;
	}
	
	public void writeSingleDocument(boolean writeSingleDocument) {
		this.writeSingleDocument = writeSingleDocument;
	}

	public boolean writeSingleDocument() {
		return this.writeSingleDocument;
	}
	
	/**
	 * A new builder is made for every topic, so changes made through the setters apply to the next
	 * topic written.
	 */
	@Override
	protected DomDocumentBuilder createDocumentBuilder() {
		DomDocumentBuilder builder = new DomDocumentBuilder();
		builder.setCssFiles(cssFiles);
		builder.setJsFiles(jsFiles);
		builder.writeSingleDocument(writeSingleDocument);
		return builder;
	}

	@Override
	protected String getFileName(DitaTopic ditaFile) {
		String url = ditaFile.getUrl();
		// For example, a topic URL of topics/intro.dita gives topics/intro.html in the output
		// folder.
		url = FileUtil.replaceExtension(url, ".html");
		return url;
	}

	@Override
    public void writeTopicDocument(DitaTopic topic, File outputFolder) throws DitaException {
	    LogUtil.info("Processing '"+topic.getUrl()+"'");
        createDomDocument(topic, outputFolder);
    }
	
	/**
	 * Replaces the base class's XML output so that the document is written as HTML text in the
	 * charset from getCharset.
	 */
	@Override
	protected void write(Document document, File file) {
		HtmlDomSerializer htmlSerializer = new HtmlDomSerializer();
		htmlSerializer.write(document, file, getCharset());
	}

	@Override
	public void dispose() throws DitaException {
	}
	
}

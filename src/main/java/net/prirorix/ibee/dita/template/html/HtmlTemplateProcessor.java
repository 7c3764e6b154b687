/*
 * Merges a line-based text template with DITA content into an HTML file. Each template line is
 * scanned for placeholder keys by the inherited key finder. Each key is looked up in
 * templateItems, rendered into a fresh DOM document by a DomDocumentBuilder, and serialized as
 * HTML in place of the key; the text around keys is copied unchanged. Both interface methods open
 * a reader and delegate to the Reader overload. The CSS and JS lists are handed to a new builder
 * on each run, so set them before processing.
 */
package net.prirorix.ibee.dita.template.html;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.dita.builder.dom.DomDocumentBuilder;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.template.ATemplateProcessor;
import net.prirorix.ibee.dita.writer.html.HtmlDomSerializer;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;

public class HtmlTemplateProcessor extends ATemplateProcessor {

	private DomDocumentBuilder documentBuilder;
	/**
	 * Stays null unless a setter is called, and is passed to the builder as-is.
	 */
	private List<String> cssFiles = null;
	private List<String> jsFiles = null;

	public void setCssFiles(List<String> cssFiles) {
		this.cssFiles = cssFiles;
	}
	
	public void setJsFiles(List<String> jsFiles) {
		this.jsFiles = jsFiles;
	}

	@Override
	public void processDefaultTemplate(DitaElement defaultTemplateItem, File outputFile) throws DitaException {
		// The key must be "all" to match the "${all}" placeholder of the built-in template. This
		// writes into whatever map setTemplateItems supplied.
		templateItems.put("all", defaultTemplateItem);
		try (Reader reader = getDefaultTemplateReader()) {
		
			processTemplate(reader, outputFile);
		}
		catch (IOException ex) {
			throw new DitaException(ex);
		}
	}

	@Override
	public void processTemplate(File templateFile, File outputFile) throws DitaException {
		try (Reader reader = getTemplateReader(templateFile)) {

			processTemplate(reader, outputFile);
		}
		catch (IOException ex) {
			throw new DitaException(ex);
		}
	}
	
	public void processTemplate(Reader templateReader, File outputFile) throws DitaException {
		try {
			BufferedReader bufTemplateReader = new BufferedReader(templateReader);
			FileUtil.createDir(outputFile.getParentFile());
			// The output is encoded with getCharset, and an existing file is overwritten.
			try (FileWriter writer = new FileWriter(outputFile, getCharset());
					BufferedWriter bufWriter = new BufferedWriter(writer)) {
			// A new builder is made for each run so that it picks up the current CSS and JS lists.
			documentBuilder = createDocumentBuilder();
			// read whole template first
			List<String> lines = new ArrayList<>();
			
			String content = bufTemplateReader.readLine();
			while (content != null) {
				lines.add(content);
				content = bufTemplateReader.readLine();
			}
			bufTemplateReader.close();

			// prepare templating
			for (String line : lines) {
				// The matcher uses the key finder's current prefix, suffix and valid characters.
				Matcher matcher = templateKeyFinder.getMatcher(line);
				replaceTemplateItem(line, matcher, bufWriter );
				bufWriter.append(System.lineSeparator());
			}
			}
		}
		catch (FileNotFoundException ex) {
			throw new DitaException(ex);
		}
		catch (IOException ex) {
			throw new DitaException(ex);
		}

	}

	private DomDocumentBuilder createDocumentBuilder() {
		DomDocumentBuilder builder = new DomDocumentBuilder();
		builder.setCssFiles(this.cssFiles);
		builder.setJsFiles(this.jsFiles);
		builder.writeSingleDocument(true);
		return builder;
	}

	private void replaceTemplateItem(String line, Matcher matcher, Writer writer) throws DitaException {
		try {
			int lastIndex = 0;
			while(matcher.find()) {
				writer.append( line, lastIndex, matcher.start() );
				// the key value
				String key = matcher.group("placeholder");
				// create a new document-dom
				Document doc = XmlUtil.createNewDocument();
				// Each key gets its own empty document, so content rendered for one key does not
				// appear in the next.
				documentBuilder.setDocument(doc);
				// and replace the template value with the generated value
				DitaElement item = templateItems.get(key);
				if (item == null) {
					// A key with no item stops processing with an exception, leaving the output
					// file partly written.
					throw new IbeeException(String.format("Template item '%s' is not provided", key));
				}
				documentBuilder.create(item);
				// serialize the generated document as HTML into the output
				write(doc,writer);
				lastIndex = matcher.end();
			}
			if(lastIndex < line.length()) {
				writer.append( line, lastIndex, line.length() );
			}
		}
		catch (IOException ex) {
			throw new DitaException(ex);
		}

	}

	private void write(Document doc, Writer writer) throws IOException {
		HtmlDomSerializer htmlSerializer = new HtmlDomSerializer();
		htmlSerializer.write(doc, writer);
	}

	/**
	 * Open the template reader
	 * @param templateFile - the template file
	 * @return a reader 
	 * @throws IOException
	 */
	private Reader getTemplateReader(File templateFile) throws IOException{
		// A null or missing template is reported as an IOException, which processTemplate wraps in
		// a DitaException.
		if (templateFile == null) {
			throw new IOException("No template specified");
		}
		if (!templateFile.exists()) {
			throw new IOException(String.format("Template '%s' not found", templateFile.getAbsolutePath()));
		}
		
		return FileUtil.openReader(templateFile, getCharset());
	}

	private Reader getDefaultTemplateReader() throws IOException {
		DefaultHtmlTemplateCreator creator = new DefaultHtmlTemplateCreator();
		return creator.createDefaultTemplate();
	}
}

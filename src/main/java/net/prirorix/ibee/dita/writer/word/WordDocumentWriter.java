/*
 * Writes a DITA topic to a .docx file. writeTopicDocument derives the file name from the topic URL
 * and passes the file to writeToFile. writeToFile builds the package with a freshly configured
 * WordDocumentBuilder, optionally adds footer page numbers, and saves. The style engine, page size
 * and page-number flag are shared settings; a setter affects only writes that start after it is
 * called.
 */
package net.prirorix.ibee.dita.writer.word;

import java.io.File;

import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.dita.builder.word.WordDocumentBuilder;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.dita.style.DefaultStyleEngine;
import net.prirorix.ibee.dita.style.PageSize;
import net.prirorix.ibee.dita.style.StyleEngine;
import net.prirorix.ibee.dita.writer.AbstractTopicWriter;
import net.prirorix.ibee.dita.writer.IDitaDocumentWriter;
import net.prirorix.ibee.util.file.FileUtil;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ObjectFactory;

/**
 * A implementation to write a {@link DitaTopic} to a word document. It uses
 * {@link WordDocumentBuilder}.
 *
 */
public class WordDocumentWriter extends AbstractTopicWriter implements
		IDitaDocumentWriter {

	/**
	 * Defaults that apply when no setter is called: the default style engine, A4 portrait, and no
	 * page numbers.
	 */
	private StyleEngine styleEngine = new DefaultStyleEngine();
	private PageSize pageSize = PageSize.A4_PORTRAIT;
	private boolean showPageNumbers = false;
	private ObjectFactory factory =  Context.getWmlObjectFactory();
    
	public void setStyleEngine(StyleEngine engine) {
		this.styleEngine = engine;
	}

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}
	
	public void setShowPageNumbers(boolean showPageNumbers) {
		this.showPageNumbers = showPageNumbers;
	}
	
	@Override
	public void dispose() throws DitaException {
		// After dispose, later writes hand a null style engine to the builder.
		this.styleEngine = null;
	}

	@Override
	protected WordDocumentBuilder createDocumentBuilder() {
		WordDocumentBuilder builder = new WordDocumentBuilder();
		builder.setFactory(factory);
		builder.setStyleEngine(styleEngine);
		builder.setUseTemplating(false);
		builder.setPageSize(this.pageSize);
		builder.writeSingleDocument(true);
		return builder;
	}

	@Override
	protected String getFileName(DitaTopic ditaFile) {
		// The output name is the topic URL with its extension replaced by .docx;
		// writeTopicDocument resolves it against the output folder.
		String url = ditaFile.getUrl();
		url = FileUtil.replaceExtension(url, ".docx");
		return url;
	}


	@Override
	public void writeTopicDocument(DitaTopic topic, File outputFolder) throws DitaException {
		File file = new File(outputFolder, getFileName(topic));
		this.writeToFile(topic, file);
	}
	
	public void writeToFile(DitaTopic topic, File file) throws DitaException {
		try {
			WordDocumentBuilder builder = createDocumentBuilder();
			builder.setStyleEngine(styleEngine);
			// The builder's target folder is set per call to the directory that will hold the
			// output file.
			builder.setTargetFolder(file.getParentFile());
			builder.setUseTemplating(false);
			builder.setPageSize(this.pageSize);
			WordprocessingMLPackage wordMLPackage = builder
					.buildTopicDocument(topic);
			if(showPageNumbers) {
				// Page numbers are added before save so that they are part of the written file.
				new AddingPageNrToFooter().addPageNumbers(wordMLPackage);
			}
			wordMLPackage.save(file);
			this.log(
					"File '" + file.getAbsolutePath()
							+ "' written successully", LogLevel.INFO);
		} catch (ManualInteruptionException e) {
			// Rethrown unchanged so that a manual interruption is not wrapped by the generic catch
			// below, which is why this clause comes first.
			throw e;
		} catch (Exception ex) {
			// Any other failure is printed and wrapped, so callers see only DitaException or the
			// interruption.
			ex.printStackTrace();
			throw new DitaException(ex);
		}
	}

}

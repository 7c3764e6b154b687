/*
 * Fills a Word template by reading each top-level block of the main document part as plain text,
 * finding placeholder keys with templateKeyFinder, and replacing blocks that hold keys with
 * content that a WordDocumentBuilder builds from templateItems; blocks without keys are kept as
 * they are. Both public entry points end in processTemplate(WordprocessingMLPackage, File). One
 * entry point loads a .docx and takes its page size from the first section. The other generates a
 * default template and registers the whole element under "all". That shared method sets the
 * wordMLPackage, factory and documentBuilder fields that the private processTemplate() and its
 * helpers read, so it must run before them, then optionally adds page numbers and saves.
 */
package net.prirorix.ibee.dita.template.word;

import jakarta.xml.bind.JAXBElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.dita.builder.word.WordDocumentBuilder;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaTextElement;
import net.prirorix.ibee.dita.style.PageSize;
import net.prirorix.ibee.dita.template.ATemplateProcessor;
import net.prirorix.ibee.dita.writer.word.AddingPageNrToFooter;
import net.prirorix.ibee.util.file.FileUtil;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.CTMarkupRange;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Text;

/**
 * Processes a Word-template dita output file. The template can contain plain
 * text with keys, which will be replaced by items.
 */
public class WordTemplateProcessor extends ATemplateProcessor {

	private WordprocessingMLPackage wordMLPackage;
	private ObjectFactory factory;
	/**
	 * Passed only to DefaultWordTemplateCreator; a null value is handed through unchanged.
	 */
	private Integer fixTextSize;
	/**
	 * Read when the builder and the default template are created; processTemplate(File, File)
	 * overwrites it with the template's own page size.
	 */
	private PageSize pageSize = PageSize.A4_PORTRAIT;
	private boolean showPageNumbers;
	private WordDocumentBuilder documentBuilder;

	public WordTemplateProcessor() {
	}

	public void setShowPageNumbers(boolean value) {
		showPageNumbers = value;
	}

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}

	public void setTextSize(Integer fixTextSize) {
		this.fixTextSize = fixTextSize;
	}

	@Override
	public void processDefaultTemplate(DitaElement defaultTemplateItem, File outputFile) throws DitaException {
		// The element is registered under the key "all" before the template is built, so a
		// placeholder "all" resolves to it.
		this.templateItems.put("all", defaultTemplateItem);
		try {
			WordprocessingMLPackage wordMLPackage = getDefaultTemplateWordMLPackage();
			processTemplate(wordMLPackage, outputFile);
		} catch (IOException | Docx4JException e) {
			throw new DitaException(e);
		}
	}

	@Override
	public void processTemplate(File templateFile, File outputFile) throws DitaException {
		try {
			WordprocessingMLPackage wordMLPackage = getTemplateWordMLPackage(templateFile);
			// The template's page size replaces any value given through setPageSize, falling back
			// to A4 portrait when the first section carries none.
			this.pageSize = this.getPageSizeFromDocument(wordMLPackage, PageSize.A4_PORTRAIT);
			processTemplate(wordMLPackage, outputFile);
		} catch (IOException | Docx4JException e) {
			throw new DitaException(e);
		}
	}

	private PageSize getPageSizeFromDocument(WordprocessingMLPackage wordMLPackage, PageSize def) {
		PageSize pageSize = this.getPageSizeFromDocument(wordMLPackage);
		if (pageSize == null) {
			pageSize = def;
		}
		return pageSize;
	}

	/**
	 * Returns null when there is no section, no sectPr or no pgSz; width and height are taken in
	 * twips from the first section's page size.
	 */
	private PageSize getPageSizeFromDocument(WordprocessingMLPackage wordMLPackage) {
		if (wordMLPackage.getDocumentModel().getSections().size() == 0) {
			return null;
		}
		SectPr sectPr = wordMLPackage.getDocumentModel().getSections().get(0).getSectPr();
		if (sectPr == null) {
			return null;
		}
		SectPr.PgSz pgSz = sectPr.getPgSz();
		if (pgSz == null) {
			return null;
		}
		int wTwips = pgSz.getW().intValue();
		int hTwips = pgSz.getH().intValue();
		return new PageSize(wTwips, hTwips);
	}

	public void processTemplate(WordprocessingMLPackage templateWord, File outputFile) throws DitaException {
		try {
			this.wordMLPackage = templateWord;
			// The factory must be set before createDocumentBuilder, which hands this reference to
			// the builder.
			factory = Context.getWmlObjectFactory();

			// Generated content that needs files uses the output file's folder as its target.
			this.documentBuilder = createDocumentBuilder(outputFile.getParentFile());

			processTemplate();

			// Page numbers are added after all content is placed and before saving.
			if (showPageNumbers) {
				new AddingPageNrToFooter().addPageNumbers(wordMLPackage);
			}
			wordMLPackage.save(outputFile);
			log("File '" + outputFile.getAbsolutePath() + "' written successully", LogLevel.INFO);
		} catch (Exception e) {
			throw new DitaException(e);
		}

	}

	private WordDocumentBuilder createDocumentBuilder(File targetFolder) {
		WordDocumentBuilder builder = new WordDocumentBuilder();
		builder.setFactory(factory);
		builder.setStyleEngine(getStyleEngine());
		builder.setUseTemplating(true);
		builder.setPageSize(pageSize);
		builder.setWordMLPackage(this.wordMLPackage);
		builder.setTargetFolder(targetFolder);
		return builder;
	}

	/**
	 * Reads the template without changing it; the set drops keys that appear in several blocks, so
	 * the returned list has no duplicates and no defined order.
	 */
	public List<String> getAllTemplateKeys(File templateFile) throws IOException, Docx4JException {
		Set<String> allTemplateKeys = new HashSet<>();
		WordprocessingMLPackage wordMLPackage = getTemplateWordMLPackage(templateFile);
		MainDocumentPart mainDocumentPart = wordMLPackage.getMainDocumentPart();
		List<Object> contentTemplates = new ArrayList<>(mainDocumentPart.getContent());
		for (Object contentTemplate : contentTemplates) {
			String line = getText(contentTemplate);
			allTemplateKeys.addAll(this.templateKeyFinder.getKeys(line));
		}
		return allTemplateKeys.stream().collect(Collectors.toList());
	}

	private void processTemplate() throws DitaException {
		MainDocumentPart mainDocumentPart = this.wordMLPackage.getMainDocumentPart();
		// The blocks are copied and the live list cleared, so the document is rebuilt in original
		// order: each block is either re-added or replaced by what the builder appends at the end.
		List<Object> contentTemplates = new ArrayList<>(mainDocumentPart.getContent());
		mainDocumentPart.getContent().removeAll(contentTemplates);
		for (Object contentTemplate : contentTemplates) {
			String line = getText(contentTemplate);
			List<String> keys = this.templateKeyFinder.getKeys(line);
			// A block with keys is replaced by generated content, and then the original block is
			// re-added with only its bookmark children left, so bookmarks survive the replacement.
			if (keys.size() > 0) {
				Matcher matcher = this.templateKeyFinder.getMatcher(line);
				replaceTemplateItem(line, matcher, this.wordMLPackage.getMainDocumentPart());
				addPageBreak(contentTemplate);
			} else {
				this.wordMLPackage.getMainDocumentPart().getContent().add(contentTemplate);
			}

		}

	}

	/**
	 * If every key maps to a DitaTextElement or to nothing, the line is rebuilt inline. In that
	 * case the text around placeholders is written as runs. Otherwise only the first placeholder
	 * is built, directly into the document body, and the rest of the line is dropped. Example: for
	 * text A, key k (a text element), text B, "A" creates a new paragraph, k is written into it,
	 * and "B" is appended to that same paragraph.
	 */
	private void replaceTemplateItem(String line, Matcher matcher, MainDocumentPart document) throws DitaException {
		ContentAccessor container = document;
		boolean isTextItem = true;
		List<String> keys = this.templateKeyFinder.getKeys(line);
		for (String key : keys) {
			DitaElement reportItem = this.templateItems.get(key);
			// A missing item counts as text, so an unresolved key keeps the line in inline mode
			// and shows up as a marker.
			if (!(reportItem instanceof DitaTextElement || reportItem == null)) {
				isTextItem = false;
			}
		}
		if (isTextItem) {
			int lastIndex = 0;
			while (matcher.find()) {
				// The prefix can be empty when placeholders are adjacent or start the line; an
				// empty run is still created.
				String prefix = line.substring(lastIndex, matcher.start());
				container = createText(prefix, container);

				String key = matcher.group("placeholder");

				if (this.templateItems.containsKey(key)) {
					// The container is not reassigned here, so the following text joins the same
					// paragraph.
					this.documentBuilder.create(this.templateItems.get(key), container);
				} else {

					// Unknown keys stay visible in the output as marker text.
					container = createText(String.format("{{Unresolved Key: %s}}", key), container);
				}

				lastIndex = matcher.end();
			}
			// Writes any text after the last placeholder.
			if (lastIndex < line.length()) {
				String value = line.substring(lastIndex, line.length());

				createText(value, container);
			}
		} else {
			if (matcher.find()) {
				String key = matcher.group("placeholder");
				this.documentBuilder.create(this.templateItems.get(key), document);
			}
		}
	}

	/**
	 * A null or missing file becomes an IOException; the stream is closed once the package is
	 * loaded.
	 */
	private WordprocessingMLPackage getTemplateWordMLPackage(File templateFile) throws IOException, Docx4JException {
		if (templateFile == null) {
			throw new IOException("No template specified");
		}
		if (!templateFile.exists()) {
			throw new IOException(String.format("Template '%s' not found", templateFile.getAbsolutePath()));
		}
		try (InputStream templateInputStream = FileUtil.openInputStream(templateFile)) {
			return WordprocessingMLPackage.load(templateInputStream);
		}
	}

	private WordprocessingMLPackage getDefaultTemplateWordMLPackage() throws IOException, Docx4JException {

		DefaultWordTemplateCreator creator = new DefaultWordTemplateCreator();
		creator.setTextSize(fixTextSize);
		creator.setPageSize(pageSize);
		return creator.createDefaultTemplate();
	}

	/**
	 * Returns the paragraph that received the run: the given one if the parent is already a
	 * paragraph, otherwise a new paragraph appended to the parent. This lets callers chain pieces
	 * of one line into a single paragraph.
	 */
	private P createText(String value, ContentAccessor parent) {
		Text t = factory.createText();
		t.setValue(value);
		t.setSpace("preserve");
		R run = factory.createR();
		run.getContent().add(t);
		P p = null;
		if (parent instanceof P) {
			p = (P) parent;
			parent.getContent().add(run);
		} else {
			p = factory.createP();
			p.getContent().add(run);
			parent.getContent().add(p);
		}
		return p;

	}

	/**
	 * Concatenates Text values recursively through paragraphs, runs and JAXBElement wrappers. Any
	 * other object contributes nothing, so a top-level table yields "" and its placeholders are
	 * never replaced.
	 */
	private String getText(Object object) {
		String value = "";
		if (object instanceof P) {
			for (Object content : ((P) object).getContent()) {
				value = String.format("%s%s", value, getText(content));
			}
			return value;
		}
		if (object instanceof R) {
			for (Object content : ((R) object).getContent()) {
				value = String.format("%s%s", value, getText(content));
			}
			return value;
		}
		if (object instanceof JAXBElement<?>) {
			value = String.format("%s%s", value, getText(((JAXBElement<?>) object).getValue()));
		} else if (object instanceof Text) {
			value = String.format("%s%s", value, ((Text) object).getValue());
		}
		return value;
	}

	private void addPageBreak(Object object) {
		keepPageBreak(object);
		this.wordMLPackage.getMainDocumentPart().getContent().add(object);
	}

	/**
	 * Changes the block in place: every direct child that neither is nor contains a bookmark-range
	 * element is removed.
	 */
	private void keepPageBreak(Object object) {
		if (object instanceof ContentAccessor) {
			ContentAccessor p = (ContentAccessor) object;
			List<Object> subObjectToRemove = new ArrayList<>();
			for (Object subObject : p.getContent()) {
				if (!containsPageBreak(subObject)) {
					subObjectToRemove.add(subObject);
				}
			}
			p.getContent().removeAll(subObjectToRemove);
		}
	}

	/**
	 * Searches depth-first through nested ContentAccessor children and stops at the first match.
	 */
	private boolean containsPageBreak(Object object) {
		if (isPageBreak(object)) {
			return true;
		} else {
			if (object instanceof ContentAccessor) {
				ContentAccessor p = (ContentAccessor) object;
				for (Object subObject : p.getContent()) {
					if (containsPageBreak(subObject)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches bookmark starts (CTBookmark) and any CTMarkupRange, such as bookmark ends.
	 */
	private boolean isPageBreak(Object object) {
		if (object instanceof CTBookmark) {
			return true;
		} else if (object instanceof CTMarkupRange) {
			return true;
		}
		return false;
	}
}

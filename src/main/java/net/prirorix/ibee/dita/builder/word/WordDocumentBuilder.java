/*
 * Builds a Word document from a DITA topic tree with docx4j. buildTopicDocument prepares the
 * package, creating it with default styles and numbering if none was supplied, and then starts the
 * inherited create traversal at the main document part. For each visited element, createNode asks
 * a freshly configured DitaWordBuilderFactory for the matching builder and lets it append its node
 * under the parent node. Setters should be called before building, because their values are read
 * while the document is built.
 */
package net.prirorix.ibee.dita.builder.word;

import java.io.File;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.dita.builder.dom.AbstractDocumentBuilder;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.dita.style.DefaultStyleEngine;
import net.prirorix.ibee.dita.style.PageSize;
import net.prirorix.ibee.dita.style.StyleEngine;
import net.prirorix.ibee.dita.style.WordDefaultStyleCreator;
import net.prirorix.ibee.dita.writer.word.NumberingUtil;

import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.ObjectFactory;

public class WordDocumentBuilder extends AbstractDocumentBuilder<ContentAccessor> {

	protected String currentUrl = "";
	private WordprocessingMLPackage wordMLPackage;
	private StyleEngine styleEngine = new DefaultStyleEngine();

	public WordprocessingMLPackage buildTopicDocument(DitaTopic root) {
		// Setup runs only for a package this builder creates itself, and a package supplied
		// through setWordMLPackage is used as it is. The created package is kept, so a later call
		// reuses it instead of starting a new one.
		if (wordMLPackage == null) {
			try {
				wordMLPackage = WordprocessingMLPackage.createPackage();
				WordDefaultStyleCreator creator = new WordDefaultStyleCreator();
				creator.setPageSize(pageSize);
				creator.createDefaultStyle(wordMLPackage);
				NumberingUtil.initNumbering(wordMLPackage);
			} catch (InvalidFormatException e) {
				// A creation failure is rethrown wrapped in IbeeException, so the method declares
				// no checked exception.
				throw new IbeeException(e);
			}
		}
		create(root, null, wordMLPackage.getMainDocumentPart());
		return wordMLPackage;
	}

	public void setWordMLPackage(WordprocessingMLPackage wordMLPackage) {
		this.wordMLPackage = wordMLPackage;
	}

	public void setFactory(ObjectFactory factory) {
		this.factory = factory;
	}

	private ObjectFactory factory;

	public void setTargetFolder(File folder) {
		this.targetFolder = folder;
	}

	private File targetFolder;

	public void setStyleEngine(StyleEngine engine) {
		this.styleEngine = engine;
	}

	private boolean useTemplating;

	public void setUseTemplating(boolean useTemplating) {
		this.useTemplating = useTemplating;
	}

	private PageSize pageSize = PageSize.A4_PORTRAIT;

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}

	private DitaWordBuilderFactory createBuilderFactory() {
		DitaWordBuilderFactory builderFactory = DitaWordBuilderFactory.createInstance();
		builderFactory.setWordObjectFactory(factory);
		builderFactory.setWordProcessingPackage(wordMLPackage);
		builderFactory.setStyleEngine(styleEngine);
		builderFactory.setPageSize(pageSize);
		builderFactory.setTargetFolder(targetFolder);
		builderFactory.setUseTemplating(useTemplating);
		return builderFactory;
	}

	@Override
	protected <T extends DitaElement> ContentAccessor createNode(T element, DitaElement parentItem, ContentAccessor parentNode) {
		ContentAccessor node = null;
		if (element instanceof DitaTopic) {
			log("word document builder:writing topic '" + ((DitaTopic) element).getTitle() + "', file "
					+ ((DitaTopic) element).getUrl(), LogLevel.INFO);
			// Only topics are logged, checked for cancellation and counted by worked(1), so these
			// happen once per topic rather than once per element.
			interruptIfCancelled();
			worked(1);
		}
		// A new factory is built for each element so that it carries the current package, style
		// engine and other settings. Elements without a builder produce a null node and are only
		// reported at debug level.
		ADitaElementWordBuilder<T> ditaBuilder = createBuilderFactory().getDitaElementBuilder(element);
		if (ditaBuilder != null) {
			node = ditaBuilder.createNode(element, parentNode);
		} else {
			debug("Ignore " + element.getClass().getSimpleName());
		}
		return node;
	}
}

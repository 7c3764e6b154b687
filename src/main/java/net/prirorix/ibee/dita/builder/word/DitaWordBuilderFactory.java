/*
 * Picks and configures the Word builder for each kind of DITA element. Callers load shared
 * settings through the setters: the docx4j object factory, the target package, the style engine,
 * templating and an image target folder. getDitaElementBuilder checks the element's runtime type,
 * creates a fresh builder and copies those settings into it. Settings changed later therefore
 * affect only builders created afterwards.
 */
package net.prirorix.ibee.dita.builder.word;

import java.io.File;

import net.prirorix.ibee.dita.items.DitaDesc;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.items.DitaImage;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaNl;
import net.prirorix.ibee.dita.items.DitaP;
import net.prirorix.ibee.dita.items.DitaPre;
import net.prirorix.ibee.dita.items.DitaRow;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaString;
import net.prirorix.ibee.dita.items.DitaTBody;
import net.prirorix.ibee.dita.items.DitaTGroup;
import net.prirorix.ibee.dita.items.DitaTHead;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaToc;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.dita.items.DitaUl;
import net.prirorix.ibee.dita.items.DitaXRef;
import net.prirorix.ibee.dita.style.DefaultStyleEngine;
import net.prirorix.ibee.dita.style.PageSize;
import net.prirorix.ibee.dita.style.StyleEngine;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ObjectFactory;

public class DitaWordBuilderFactory {
	/**
	 * Defaults to a DefaultStyleEngine, so builders get an engine even when setStyleEngine is
	 * never called.
	 */
	protected StyleEngine styleEngine = new DefaultStyleEngine();
	protected PageSize pageSize = PageSize.A4_PORTRAIT;

	public static DitaWordBuilderFactory createInstance() {
		return new DitaWordBuilderFactory();
	}

	public void setWordObjectFactory(ObjectFactory factory) {
		this.factory = factory;
	}

	/**
	 * Stays null until setWordObjectFactory is called; each builder receives whatever value it
	 * holds when that builder is created.
	 */
	protected ObjectFactory factory;

	public void setWordProcessingPackage(WordprocessingMLPackage wordMLPackage) {
		this.wordMLPackage = wordMLPackage;
	}

	protected WordprocessingMLPackage wordMLPackage;

	public void setStyleEngine(StyleEngine engine) {
		this.styleEngine = engine;
	}

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}

	public void setTargetFolder(File folder) {
		this.targetFolder = folder;
	}

	/**
	 * Handed only to image builders; other element kinds never receive it.
	 */
	private File targetFolder;

	private boolean useTemplating;

	public void setUseTemplating(boolean useTemplating) {
		this.useTemplating = useTemplating;
	}

	/**
	 * Tests the element against each supported type in order, and the first matching instanceof
	 * wins, so a type extending another listed type must appear before it to get its own builder.
	 * Topics, table groups, bodies, heads and unordered lists all map to DitaNullWordBuilder, and
	 * an element matching no branch yields null.
	 */
	public <T extends DitaElement> ADitaElementWordBuilder<T> getDitaElementBuilder(T element) {
		ADitaElementWordBuilder<?> builder = null;
		if (element instanceof DitaTopic) {
			builder = new DitaNullWordBuilder();
		} else if (element instanceof DitaSection) {
			builder = new DitaSectionWordBuilder();
		} else if (element instanceof DitaToc) {
			builder = new DitaTableOfContentWordBuilder();
		} else if (element instanceof DitaDesc) {
			builder = new DitaDescWordBuilder();
		} else if (element instanceof DitaString) {
			builder = new DitaStringWordBuilder();
		} else if (element instanceof DitaP) {
			builder = new DitaPWordBuilder();
		} else if (element instanceof DitaPre) {
			builder = new DitaPreWordBuilder();
		} else if (element instanceof DitaTable) {
			builder = new DitaTableWordBuilder();
		} else if (element instanceof DitaTGroup) {
			builder = new DitaNullWordBuilder();
		} else if (element instanceof DitaTBody) {
			builder = new DitaNullWordBuilder();
		} else if (element instanceof DitaTHead) {
			builder = new DitaNullWordBuilder();
		} else if (element instanceof DitaRow) {
			builder = new DitaRowWordBuilder();
		} else if (element instanceof DitaUl) {
			builder = new DitaNullWordBuilder();
		} else if (element instanceof DitaLi) {
			builder = new DitaLiWordBuilder();
		} else if (element instanceof DitaXRef) {
			builder = new DitaRefWordBuilder();
		} else if (element instanceof DitaImage) {
			builder = new DitaImageWordBuilder();
			// The cast is needed because setTargetFolder belongs to DitaImageWordBuilder, not to
			// the abstract base type.
			DitaImageWordBuilder dib = (DitaImageWordBuilder) builder;
			dib.setTargetFolder(targetFolder);
		} else if (element instanceof DitaEntry) {
			builder = new DitaEntryWordBuilder();
		} else if (element instanceof DitaNl) {
			builder = new DitaBrWordBuilder();
		}
		// Shared settings are copied into every builder created here; a null result is returned
		// untouched for the caller to handle.
		if (builder != null) {
			builder.setUseTemplate(useTemplating);
			builder.setFactory(factory);
			builder.setWordProcessingPackage(wordMLPackage);
			builder.setStyleEngine(styleEngine);
		}
		// Unchecked cast: the type argument matches T only as far as each branch pairs the right
		// builder with its element type.
		return (ADitaElementWordBuilder<T>) builder;
	}

}

/*
 * Base for template processors that holds the state they share: the map that placeholder keys are
 * looked up in, the key finder that locates placeholders, a style engine and the charset. Each
 * field starts with a default, and a setter replaces it. Subclasses implement the processing
 * methods and read these fields. dispose does nothing here.
 */
package net.prirorix.ibee.dita.template;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.core.log.ALogable;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.style.DefaultStyleEngine;
import net.prirorix.ibee.dita.style.StyleEngine;

public abstract class ATemplateProcessor extends ALogable implements ITemplateProcessor {
	/**
	 * Keyed by placeholder text without prefix or suffix. setTemplateItems replaces the map
	 * reference rather than merging, so later puts by a subclass go into the caller's map.
	 */
	protected Map<String,DitaElement> templateItems = new HashMap<>();
	protected TemplateKeyFinder templateKeyFinder = new TemplateKeyFinder();
	private StyleEngine styleEngine = new DefaultStyleEngine();
	/**
	 * Defaults to UTF-8. Subclasses read it through getCharset when they open template and output
	 * files.
	 */
	private Charset charset = Charset.forName("UTF-8");

	/**
	 * get Character encoding
	 * 
	 * @return the character encoding
	 */
	public Charset getCharset() {
		return charset;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCharset(Charset charset) {
		this.charset = charset;
	}
	
	public void setStyleEngine(StyleEngine styleEngine) {
		this.styleEngine = styleEngine;
	}
	
	public StyleEngine getStyleEngine() {
		return styleEngine;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTemplateItems(Map<String, DitaElement> templateItems) {
		this.templateItems = templateItems;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTemplateKeyFinder(TemplateKeyFinder templateKeyFinder) {
		this.templateKeyFinder = templateKeyFinder;
	}
	
	
	/**
	 * Dispose the processor 
	 */
	@Override
	public void dispose() {
		
	}
	
}

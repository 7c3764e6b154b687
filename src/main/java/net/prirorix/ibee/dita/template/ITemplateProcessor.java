package net.prirorix.ibee.dita.template;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaElement;

/**
 * Base Interface for a Template Processor. A Template Processor is responsible
 * to merge a template document with a dita model document.
 * 
 *
 */
public interface ITemplateProcessor {

	/**
	 * Set a custom CharSet encoding
	 * 
	 * @param charset charset encoding definition
	 */
	void setCharset(Charset charset);

	void setTemplateKeyFinder(TemplateKeyFinder templateKeyFinder);

	/**
	 * Process the template Document with the given template item
	 * 
	 * @param templateFile A file containing the template definition
	 * @param outputFile   A file into which the templated data should be written
	 * @throws DitaException
	 */
	void processTemplate(File templateFile, File outputFile) throws DitaException;

	/**
	 * Use the default, built-in, template for doing the tranformation
	 * 
	 * @param outputFile The file where the result should be stored 
	 * @throws DitaException
	 */
	void processDefaultTemplate(DitaElement defaultTemplateItem, File outputFile) throws DitaException;

	/**
	 * Sets a map of templateItems. Based on some key of the map an appropriate template is resolved unsing
	 * the TemplateKeyFinder (see setTemplateKeyFinder)
	 * @param templateItems
	 */
	void setTemplateItems(Map<String, DitaElement> templateItems);

	void dispose();
}

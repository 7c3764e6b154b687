package net.prirorix.ibee.dita.template.html;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Generate an HTML-Templated Document into which the generated XML-Document gets inserted
 * {@link HtmlTemplateProcessor}.
 *  
 *
 */
public class DefaultHtmlTemplateCreator {

	public Reader createDefaultTemplate() throws IOException {
		String content ="${all}";
		InputStream inputStream = new ByteArrayInputStream(content.getBytes());
		return new InputStreamReader(inputStream);
	}
}

/*
 * Runs the external pandoc command to convert a file between formats. Each public method builds a
 * pandoc argument array and hands it to the private convert, which starts the process and echoes
 * its output to System.out while it runs. The array holds the input format, the output format,
 * the output path, an optional reference template and the input path. An IOException from
 * starting or reading the process is rethrown as DitaException.
 */
package net.prirorix.ibee.dita.pandoc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.prirorix.ibee.dita.exception.DitaException;

public class PandocConverter {

	/**
	 * Produces DOCX and passes the template as pandoc's reference document, whose styles the
	 * output takes on.
	 */
	public void convertToWord(String inPath, PandocInputFormat inFormat, String outPath, String templatePath) throws DitaException {
		String[] args = new String[]{"pandoc", "-f", inFormat.toString().toLowerCase(), 
				"-t", PandocOutputFormat.DOCX.toString(),
				"-o", outPath,
				"--reference-doc=" + templatePath,
				inPath};				
		convert(args);
	}
	
	public void convertToOdt(String inPath, PandocInputFormat inFormat, String outPath, String templatePath) throws DitaException {
		String[] args = new String[]{"pandoc", "-f", inFormat.toString().toLowerCase(), 
				"-t", PandocOutputFormat.ODT.toString(),
				"-o", outPath,
				"--reference-doc=" + templatePath,
				inPath};				
		convert(args);
	}
	
	public void convert(
			String inPath, PandocInputFormat inFormat, 
			String outPath, PandocOutputFormat outFormat) throws DitaException {
		String[] args = new String[]{"pandoc", "-f", inFormat.toString().toLowerCase(), 
				"-t", outFormat.toString().toLowerCase(),
				"-o", outPath,
				inPath};				
		convert(args);
	}

	/**
	 * ProcessBuilder passes each array element as one argument with no shell in between, so
	 * paths containing spaces need no quoting. Standard error is merged into standard output,
	 * which is read while the process runs, so a full pipe cannot block it.
	 */
	private void convert(String[] args) throws DitaException {
		try {
			
			Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
			BufferedReader reader =
			        new BufferedReader(new InputStreamReader(p.getInputStream()));
			    String line;
			    while((line = reader.readLine()) != null) {
			    	System.out.println(line);
			    }
			    reader.close();
			p.waitFor();
				    
		} catch (IOException | InterruptedException e) {
			throw new DitaException(e);
		}
	}
}

/*
 * Drives documentation generation from XML config files. main separates dash-prefixed options from
 * paths, and generate turns each path, directory or file-name wildcard into config files, running
 * each one through doGenerate on a fresh instance. doGenerate reads the config, expands ifdef
 * blocks, optionally switches to a sub-script, fills an ItemRepo from the input section, applies
 * filters, and hands the repo to each configured output generator. Each file's outcome goes into
 * reportBuf, which is logged once all paths are done, and the process then exits with 0 only if
 * every file succeeded.
 */
package net.prirorix.ibee.gendoc;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.prirorix.ibee.gendoc.filter.ConsistencyTestFilter;
import net.prirorix.ibee.gendoc.filter.ItemFilter;
import net.prirorix.ibee.gendoc.filter.NoExportItemFilter;
import net.prirorix.ibee.gendoc.filter.ProductFilter;
import net.prirorix.ibee.gendoc.html.HtmlGenerator;
import net.prirorix.ibee.gendoc.html.HtmlGeneratorConfig;
import net.prirorix.ibee.gendoc.image.ImageGenerator;
import net.prirorix.ibee.gendoc.image.ImageGeneratorConfig;
import net.prirorix.ibee.gendoc.input.item.ManualItemAdder;
import net.prirorix.ibee.gendoc.input.item.ManualItemConfig;
import net.prirorix.ibee.gendoc.org.OrgExtractorConfig;
import net.prirorix.ibee.gendoc.org.OrgItemExtractor;
import net.prirorix.ibee.gendoc.out.write.ItemWriter;
import net.prirorix.ibee.gendoc.out.write.ItemWriterConfig;
import net.prirorix.ibee.gendoc.pdf.OrgToPdfGenerator;
import net.prirorix.ibee.gendoc.pdf.OrgToPdfGeneratorConfig;
import net.prirorix.ibee.gendoc.toc.TocGenerator;
import net.prirorix.ibee.gendoc.toc.TocGeneratorConfig;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.misc.IFilter;
import net.prirorix.ibee.util.string.PatternUtil;
import net.prirorix.ibee.util.system.EnvUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocGenerator {

	/**
	 * Collects one "OK" or "NOK" line per config file in processing order; showReport splits it
	 * back into lines.
	 */
	private StringBuffer reportBuf = new StringBuffer();

	/**
	 * Arguments starting with "-" are options and are never treated as paths, so "-skipOnError
	 * a.xml" processes only a.xml.
	 */
	public static void main(String[] args) throws IOException {

		if (args == null || args.length == 0)
			throw new RuntimeException("Usage: DocGenerator <xml-file> [xml-file]+");

		LogUtil.skipOnError(hasOption("skipOnError", args));
		
		DocGenerator generator = new DocGenerator();

		generator.generate(Arrays.asList(args).stream().filter(arg -> !arg.startsWith("-")).map(arg -> new File(arg)).collect(Collectors.toList()));
	}

	private static boolean hasOption(String option, String[] args) {
		// Needs an exact match of "-" plus the option name, so "-skiponerror" does not count.
		return Arrays.asList(args).stream().anyMatch(arg -> arg.equals("-"+option));
	}
	
	/**
	 * Ends the JVM through System.exit, so a caller never gets control back. Every path is
	 * attempted even after a failure, because results are only combined with &=.
	 */
	public void generate(List<File> xmlFilesOrDirs) throws IOException {

		boolean sucess = true;

		for (File fileOrDir : xmlFilesOrDirs) {
			if (fileOrDir.isDirectory()) {
				sucess &= generateForConfig(fileOrDir);
			} else {
				File parentDir = fileOrDir.getAbsoluteFile().getParentFile();
				String filePattern = fileOrDir.getName();
				if (filePattern.contains("*")) {
					IFilter<File> fileFilter = (file) -> {
						return PatternUtil.wildCardMatchTotal(file.getName(), filePattern);
					};
					for (File file : FileUtil.findFiles(parentDir, false, fileFilter)) {
						sucess &= generateForConfig(file);
					}
				} else {
					sucess &= generateForConfig(fileOrDir);
				}
			}
		}
		showReport();

		System.exit(sucess?0:-1);
	}

	/**
	 * A missing path throws here, outside generateFile's catch, so it aborts generate before the
	 * report and the exit call instead of being counted as NOK.
	 */
	public boolean generateForConfig(File cfgFileOrDir) throws IOException {
		boolean sucess = true;
		if (!cfgFileOrDir.exists()) {
			throw new RuntimeException("File not found " + cfgFileOrDir);
		}

		if (cfgFileOrDir.isDirectory()) {
			sucess &= generateFolder(cfgFileOrDir);
		} else if (cfgFileOrDir.isFile()) {
			sucess &= generateFile(cfgFileOrDir);
		}
		return sucess;
	}

	private boolean generateFolder(File cfgFolder) throws IOException {
		boolean sucess = true;

		// Each path returned for the "xml$" pattern is generated in turn, and one failing file
		// does not stop the rest.
		for (String cfgFile : FileUtil.readFiles(cfgFolder.getAbsolutePath(), false, "xml$",
				cfgFolder.getAbsolutePath() + "/")) {
			sucess &= generateFile(new File(cfgFile));
		}
		return sucess;
	}

	private boolean generateFile(File cfgFile) throws IOException {
		try {
			LogUtil.log("-----------------");
			LogUtil.log("Generation of " + cfgFile.getAbsolutePath());
			LogUtil.log("-----------------");
			// Each config runs on a fresh DocGenerator, while the report line goes to this
			// instance's reportBuf, so the summary stays with the caller.
			DocGenerator gen = new DocGenerator();
			gen.doGenerate(cfgFile);
			reportBuf.append(String.format("File %s: OK\n", cfgFile.getAbsolutePath()));
			return true;
		} catch (Throwable t) {
			reportBuf.append(String.format("!!! File %s: NOK !!!\n", cfgFile.getAbsolutePath()));
			t.printStackTrace();
			return false;
		}
	}

	private void showReport() {
		LogUtil.log("-----------------");
		LogUtil.log("Generation Report");
		LogUtil.log("-----------------");
		for (String line : reportBuf.toString().split("\n")) {
			LogUtil.log(line);
		}

	}

	/**
	 * Sections are taken from the root in a fixed order: execute-script, input, filter, default
	 * filters, then output. Every output therefore sees the items after all inputs and filters,
	 * and the repo lives only for this one file.
	 */
	private void doGenerate(File configFile) throws Exception {

		ItemRepo repo = new ItemRepo();

		Document doc = XmlUtil.readXmlFile(configFile);
		// Conditions are expanded before any section lookup, so an ifdef can wrap whole sections
		// such as input or output.
		replaceConditions(doc);
		
		Element elRoot = doc.getDocumentElement();

		Element elExecuteScript = XmlUtil.getFirstChildByTagName("execute-script", elRoot);
		
		if (elExecuteScript != null) {
			String scriptPath = XmlUtil.getAttribute(elExecuteScript, "path", false).trim();
			// The script path is resolved against the config file's directory: config
			// conf/main.xml with path "sub/a.xml" gives conf/sub/a.xml.
			File scriptFile = new File(configFile.getAbsoluteFile().getParentFile().getAbsolutePath()+File.separator+scriptPath);
			LogUtil.log(String.format("Execute sub script %s with variable :",scriptFile.getAbsolutePath()));
			for (Element el : XmlUtil.getChildrenByTagName("variable", elExecuteScript)) {
				String varName = XmlUtil.getAttribute(el, "name", false).trim();
				String varValue = el.getTextContent();
				varValue = EnvUtil.replaceEnvVars(varValue);
				LogUtil.log(String.format("[%s]\t : %s",varName, varValue));
				// Variables go into JVM-wide system properties, so they stay set for every config
				// file processed later in the same run.
				System.getProperties().put(varName,varValue);
			}		
			Document subdoc = XmlUtil.readXmlFile(scriptFile);
			replaceConditions(subdoc);
			// From here the sub-document's root replaces the outer one, so the outer file's input,
			// filter and output sections are not used.
			elRoot = subdoc.getDocumentElement();
		}
		
		Element elInput = XmlUtil.getFirstChildByTagName("input", elRoot);

		if (elInput != null) {
			// iterate over desired configs
			for (Element el : XmlUtil.getChildren(elInput)) {
				if (el.getTagName().equals("items")) {
					ManualItemConfig manualCfg = new ManualItemConfig();
					manualCfg.fromXml(el);
					ManualItemAdder itemAdder = new ManualItemAdder(repo);
					itemAdder.apply(manualCfg);
				}
				if (el.getTagName().equals("org")) {
					// The file attribute is required and may hold environment variable references,
					// which are replaced before the file is opened.
					String orgFile = XmlUtil.getAttribute(el, "file", true).trim();
					
					orgFile = EnvUtil.replaceEnvVars(orgFile);
					
					OrgExtractorConfig extractorCfg = new OrgExtractorConfig();
					extractorCfg.fromXml(el);
					OrgItemExtractor extractor = new OrgItemExtractor(repo);
					extractor.extractItems(new File(orgFile), extractorCfg);
				}
			}
		}

		Element elFilter = XmlUtil.getFirstChildByTagName("filter", elRoot);

		if (elFilter != null) {
			for (Element el : XmlUtil.getChildren(elFilter)) {
				if (el.getTagName().equals("consistency-test")) {
					ItemFilter filter = new ConsistencyTestFilter();
					repo.getAllItems().forEach(filter::apply);
				}
			}
		}

		// Runs after the configured filters and before any output, so outputs never see the repo
		// unfiltered.
		applyDefaultIgnoreFilter(repo);

		// generate Outputs
		Element elOutput = XmlUtil.getFirstChildByTagName("output", elRoot);

		if (elOutput != null) {
			// Each recognised tag builds its config from the element and runs its generator on the
			// shared repo; unknown tags are skipped silently, and generate-images gets no repo.
			for (Element el : XmlUtil.getChildren(elOutput)) {
				if (el.getTagName().equals("html")) {
					HtmlGeneratorConfig genCfg = new HtmlGeneratorConfig();
					genCfg.fromXml(el);
					HtmlGenerator gen = new HtmlGenerator(repo);
					gen.generate(genCfg);
				} else if (el.getTagName().equals("elipse-toc")) {
					TocGeneratorConfig genCfg = new TocGeneratorConfig();
					genCfg.fromXml(el);
					TocGenerator gen = new TocGenerator(repo);
					gen.generate(genCfg);
				} else if (el.getTagName().equals("config-gen-org")) {
					TocGeneratorConfig genCfg = new TocGeneratorConfig();
					genCfg.fromXml(el);
					TocGenerator gen = new TocGenerator(repo);
					gen.generate(genCfg);
				} else if (el.getTagName().equals("org-to-pdf")) {
					OrgToPdfGeneratorConfig genCfg = new OrgToPdfGeneratorConfig();
					genCfg.fromXml(el);
					OrgToPdfGenerator gen = new OrgToPdfGenerator(repo);
					gen.generate(genCfg);
				} else if (el.getTagName().equals("generate-images")) {
					ImageGeneratorConfig genCfg = new ImageGeneratorConfig();
					genCfg.fromXml(el);
					ImageGenerator gen = new ImageGenerator();
					gen.generate(genCfg);
				} else if (el.getTagName().equals("write")) {
					ItemWriterConfig genCfg = new ItemWriterConfig();
					genCfg.fromXml(el);
					ItemWriter gen = new ItemWriter(repo);
					gen.generate(genCfg);
				}
			}
		}
	}

	/**
	 * The noexport filter is applied on every run, the product filter only when the product
	 * variable is set to a non-empty value.
	 */
	private void applyDefaultIgnoreFilter(ItemRepo repo) {
		LogUtil.log(String.format("Apply 'noexport' Filter"));
		applyDefaultIgnoreFilter(repo,new NoExportItemFilter());
		
		String product = EnvUtil.getEnv("product", true);
		if (product != null && product.length() > 0) {
			LogUtil.log(String.format("Apply Product Filter '%s'",product));
			applyDefaultIgnoreFilter(repo,new ProductFilter(product));
		}

	}

	/**
	 * Uses getAllItems, which visits only non-ignored items and their non-ignored descendants.
	 */
	private void applyDefaultIgnoreFilter(ItemRepo repo, ItemFilter filter) {
		repo.getAllItems().forEach(filter::apply);
	}

	private void replaceConditions(Document doc) {
		Element elRoot = doc.getDocumentElement();
		
		for (Element child:XmlUtil.getChildren(elRoot)) {
			replaceConditions(child,elRoot);
		}
        
	}

	/**
	 * An ifdef element, in any letter case, is replaced by its element children when its variable
	 * resolves to non-null, or dropped otherwise; any other element is searched recursively. Moved
	 * children go to the end of the parent, not to the ifdef's position: <a><ifdef
	 * variable="X"><b/></ifdef><c/></a> becomes <a><c/><b/></a> when X is set.
	 */
	private void replaceConditions(Element el, Element parent) {
		 if (el.getNodeName().equalsIgnoreCase("ifdef")) {
			 String varName = el.getAttribute("variable");
			 String varVal = EnvUtil.getEnv(varName,true);
			 if (varVal != null) {
				 for (Element child:XmlUtil.getChildren(el)) {
					 // appendChild moves the node out of the ifdef, so removing the ifdef next
					 // does not remove it.
					 parent.appendChild(child);
				 }
			 }
             parent.removeChild(el);
		 } else {
			 for (Element child:XmlUtil.getChildren(el)) {
				 replaceConditions(child,el);
			 }
		 }
		 
	}
}

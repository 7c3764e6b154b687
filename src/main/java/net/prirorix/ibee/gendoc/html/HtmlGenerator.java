/*
 * Writes one UTF-8 HTML page per configured item, then one page per repository item that matches
 * the auto-generation levels and namespace, then copies the replicated directories.
 * generate(config) must run first, because it sets baseDir, genCfg and autoGen, which all private
 * helpers read. Each page has a fixed head with inline style and CSS links, an h2 title, links to
 * children that get their own page, and the item content converted through em to HTML. Recursive
 * pages inline their descendants as h3 sections and skip children that auto-generation gives a
 * page of their own.
 */
package net.prirorix.ibee.gendoc.html;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.gendoc.Item;
import net.prirorix.ibee.gendoc.ItemRepo;
import net.prirorix.ibee.gendoc.LogUtil;
import net.prirorix.ibee.gendoc.ToEMConverter;
import net.prirorix.ibee.gendoc.common.DirReplication;
import net.prirorix.ibee.gendoc.common.Replication;
import net.prirorix.ibee.gendoc.html.HtmlGeneratorConfig.AutoGeneration;
import net.prirorix.ibee.gendoc.html.HtmlGeneratorConfig.ItemConfig;
import net.prirorix.ibee.util.file.FileUtil;

public class HtmlGenerator {

	private ItemRepo repo;

	private File baseDir;

	private HtmlGeneratorConfig genCfg;

	private AutoGeneration autoGen;

	public HtmlGenerator(ItemRepo repo) {
		this.repo = repo;
	}

	public void generate(HtmlGeneratorConfig genCfg) throws IOException {
		this.genCfg = genCfg;

		baseDir = genCfg.getOutDir();
		if (!baseDir.exists()) {
			FileUtil.createDir(baseDir);
		}

		this.autoGen = genCfg.getAutoGeneration();

		for (ItemConfig itemCfg : genCfg.getItemConfigs()) {
			String id = itemCfg.getId();
			Item item = repo.findItem(id);
			// An unknown configured id aborts the whole run, and pages already written stay on
			// disk.
			if (item == null)
				throw new RuntimeException("HTML GEN: No Item ID='" + id + "' found.");
			// Without a file attribute, the name comes from the id, so id intro gives intro.html.
			String filename = itemCfg.getFile();
			if (filename == null) {
				filename = itemCfg.getId() + ".html";
			}
			File html = new File(baseDir, filename);
			// try-with-resources closes the writer even when page generation throws.
			try (BufferedWriter writer = FileUtil.openWriter(html, StandardCharsets.UTF_8)) {
				generate(item, itemCfg, writer);
			}
		}

		if (autoGen != null) {
			generateAuto(this.autoGen);
		}

		replicateFiles();
	}

	private void generateAuto(AutoGeneration autoGen) throws IOException {
		for (Item item : this.repo.getAllItems()) {
			// With no levels configured, contains is always false, so no auto pages are written.
			if (!autoGen.getLevels().contains(item.getLevel()))
				continue;
			if (!checkNamespace(item, autoGen)) {
				continue;
			}
			// A fresh ItemConfig carries the auto CSS files, the recursion flag and a title
			// rendered from the item, so auto pages share the explicit pages' layout.
			ItemConfig itemCfg = new ItemConfig();
			for (String cssFile : autoGen.getCssFiles()) {
				itemCfg.addCssFile(cssFile);
			}
			String id = item.getQid();
			id = DocUtil.normalizeId(id);
			itemCfg.setId(id);
			// The file name comes from getHtmlFile, the same method createSubChapters uses for
			// link targets.
			File html = getHtmlFile(item);
			itemCfg.setRecursive(autoGen.isRecursive());
			itemCfg.setTitle(getHtmlTitle(item));
			LogUtil.log(String.format("Generate File %s", html.getAbsolutePath()));
			try (BufferedWriter writer = FileUtil.openWriter(html, StandardCharsets.UTF_8)) {
				generate(item, itemCfg, writer);
			}
		}
	}

	private boolean checkNamespace(Item item, AutoGeneration autoGen2) {
		String requiredNs = autoGen2.getNamespace();
		return DocUtil.checkNamespace(item, requiredNs);
	}

	private void generate(Item item, ItemConfig cfg, Writer writer) throws IOException {
		tagOpen("html", writer);
		tagOpen("head", writer);
		// The meta tag declares UTF-8, matching the writer's charset.
		writeln("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>", writer);
		tagOpen("style", writer);
		writeln("body {margin-left:20px; margin-right:20px;}", writer);
		writeln("pre {display:inline-block;}", writer);
		tagClose("style", writer);
		
		for (String cssFile : cfg.getCssFiles()) {
			writeln("<link rel=\"stylesheet\" href=\"" + cssFile + "\">", writer);
		}
		tagClose("head", writer);
		tagOpen("body", writer);
		tag("h2", cfg.getTitle(), writer);
		this.createSubChapters(item, writer);
		String content = getHtmlContent(item);
		tag("div", content, writer);

		if (cfg.isRecursive()) {
			for (Item child : item.getChilds()) {
				if (this.autoGen != null && this.autoGen.isRecursive() && this.autoGen.getLevels().contains(child.getLevel()))
					continue;
				generateChilds(child, writer);
			}
		}
		tagClose("body", writer);
		tagClose("html", writer);
	}

	private File getHtmlFile(Item item) {
		String id = item.getQid();
		id = DocUtil.normalizeId(id);
		String href = id + ".html";
		return new File(baseDir, href);
	}

	/**
	 * Links follow child order. Auto-level children are added without scanning configs; any other
	 * child is added only when some configured id resolves to that exact Item instance, compared
	 * by identity.
	 */
	private void createSubChapters(Item item, Writer writer) throws IOException {
		// Link children that get their own page, either auto-generated or explicitly configured
		List<Item> childItems = new ArrayList<Item>();
		for (Item child : item.getChilds()) {
			if (this.autoGen != null && this.autoGen.isRecursive() && this.autoGen.getLevels().contains(child.getLevel())) {
				childItems.add(child);
				continue;
			}
			for (ItemConfig cfg : genCfg.getItemConfigs()) {
				String id = cfg.getId();
				Item test = repo.findItem(id);
				if (test == child) {
					childItems.add(child);
					break;
				}
			}
		}
		for (Item child : childItems) {
			// Link targets always use the normalized qualified id plus .html, whatever file name
			// an explicit config set.
			File html = getHtmlFile(child);
			tagOpen("div", writer);
			writeln("<a href=\"" + html.getName() + "\">", writer);
			writeln(getHtmlTitle(child), writer);
			writeln("</a>", writer);
			tagClose("div", writer);
		}
	}

	/**
	 * Walks the subtree depth-first in child order and writes each item as an h3 whose id
	 * attribute is the item id, followed by its content.
	 */
	private void generateChilds(Item item, Writer writer) throws IOException {
		tag("h3", item.getTitle(), "id", item.getId(), writer);
		String content = getHtmlContent(item);
		if (!content.isEmpty())
			tag("div", content, writer);
		for (Item child : item.getChilds())
			generateChilds(child, writer);
	}

	/**
	 * Content passes through two stages: format-specific conversion to em, then line-by-line
	 * conversion from em to HTML.
	 */
	private String getHtmlContent(Item item) {
		ToEMConverter converter1 = new ToEMConverter();
		String emContent = converter1.convertContent(item);
		EMToHtmlConverter converter2 = new EMToHtmlConverter();
		return converter2.convert(emContent);
	}

	private String getHtmlTitle(Item item) {
		ToEMConverter converter1 = new ToEMConverter();
		String emContent = converter1.convertTitle(item);
		// A null title gives an empty string instead of reaching the HTML converter's split.
		if (emContent == null)
			return "";
		EMToHtmlConverter converter2 = new EMToHtmlConverter();
		return converter2.convert(emContent);
	}

	/**
	 * Only DirReplication entries are copied; other Replication types pass through untouched.
	 */
	private void replicateFiles() throws IOException {
		for (Replication repl : this.genCfg.getReplications()) {
			if (repl instanceof DirReplication) {
				DirReplication dirRepl = (DirReplication) repl;
				replicateDir(dirRepl.getFrom(), dirRepl.getTo());
			}
		}
	}

	private void replicateDir(File from, File to) throws IOException {
		// A failed copy is only logged, so generation still finishes normally.
		if (FileUtil.copyFileOrDir(from.getAbsolutePath(), to.getAbsolutePath()))
			LogUtil.log(String.format("Copy %s to %s", from.getAbsolutePath(), to.getAbsolutePath()));
		else
			LogUtil.log(String.format("Error: Copy %s to %s", from.getAbsolutePath(), to.getAbsolutePath()));
	}

	private void tagOpen(String tag, Writer writer) throws IOException {
		tagOpen(tag, null, writer);
	}

	/**
	 * Attributes are written in the map's iteration order with their values inserted as given, and
	 * the opening tag always ends with a newline.
	 */
	private void tagOpen(String tag, Map<String, String> attr, Writer writer) throws IOException {
		write("<" + tag, writer);
		if (attr != null)
			for (String key : attr.keySet()) {
				String value = attr.get(key);
				write(String.format(" %s=\"%s\"", key, value),writer);
			}
		writeln(">",writer);
	}

	private void tagClose(String tag, Writer writer) throws IOException {
		writeln("</" + tag + ">",writer);
	}

	private void tag(String tag, String content, Writer writer) throws IOException {
		tag(tag, content, null, writer);
	}

	private void tag(String tag, String content, String key, String value, Writer writer) throws IOException {
		// Map.of rejects null keys and values, so an item with a null id throws here.
		tag(tag, content, Map.of(key, value),writer);
	}

	private void tag(String tag, String content, Map<String, String> attr, Writer writer) throws IOException {
		tagOpen(tag, attr, writer);
		writeln(content, writer);
		tagClose(tag, writer);
	}

	private void writeln(String s, Writer writer) throws IOException {
		write(s + "\n",writer);
	}

	private void write(String s, Writer writer) throws IOException {
		writer.append(s);
	}

}

/*
 * Holds the HTML generation settings read from an XML element: the output directory, the explicit
 * item pages, the directory replications and an optional auto-generation block. ItemConfig
 * describes one page. AutoGeneration selects repository items for automatic pages by level and
 * namespace. HtmlGenerator reads all of these through the getters after fromXml has filled them.
 */
package net.prirorix.ibee.gendoc.html;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.gendoc.common.Replication;
import net.prirorix.ibee.gendoc.common.ReplicationParser;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class HtmlGeneratorConfig {

	public static class ItemConfig {

		private String title;

		private String id;

		/**
		 * When false, a page shows only the item itself plus child links, not inline descendants.
		 */
		private boolean recursive = false;

		/**
		 * Optional output name; when it is null, HtmlGenerator uses the id plus .html.
		 */
		private String file;

		private List<String> cssFiles = new ArrayList<>();

		public String getFile() {
			return file;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public boolean isRecursive() {
			return recursive;
		}

		public void setRecursive(boolean recursive) {
			this.recursive = recursive;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void addCssFile(String cssFile) {
			cssFiles.add(cssFile);
		}

		public List<String> getCssFiles() {
			return cssFiles;
		}

	}

	public static class AutoGeneration {

		/**
		 * Compared against Item.getLevel; an empty list means no auto pages.
		 */
		private List<Integer> levels = new ArrayList<>();

		private boolean recursive;

		private List<String> cssFiles = new ArrayList<>();

		private String namespace;

		public boolean isRecursive() {
			return recursive;
		}

		public void setRecursive(boolean recursive) {
			this.recursive = recursive;
		}

		public List<Integer> getLevels() {
			return levels;
		}

		public void setLevels(List<Integer> levels) {
			this.levels = levels;
		}

		public void addLevel(Integer level) {
			this.levels.add(level);
		}

		public void addCssFile(String cssFile) {
			cssFiles.add(cssFile);
		}

		public List<String> getCssFiles() {
			return cssFiles;
		}

		public String getNamespace() {
			return namespace;
		}

		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}

	}

	private List<ItemConfig> itemConfigs = new ArrayList<>();

	private List<Replication> replications = new ArrayList<>();

	private File outDir;

	/**
	 * Stays null unless an auto element exists, and null disables auto-generation.
	 */
	private AutoGeneration autoGeneration = null;

	public AutoGeneration getAutoGeneration() {
		return autoGeneration;
	}

	public void setAutoGeneration(AutoGeneration autoGeneration) {
		this.autoGeneration = autoGeneration;
	}

	public File getOutDir() {
		return outDir;
	}

	public void setOutDir(File outDir) {
		this.outDir = outDir;
	}

	public List<Replication> getReplications() {
		return replications;
	}

	public void setReplications(List<Replication> replications) {
		this.replications = replications;
	}

	public List<ItemConfig> getItemConfigs() {
		return itemConfigs;
	}

	public void setItemConfigs(List<ItemConfig> itemConfigs) {
		this.itemConfigs = itemConfigs;
	}

	/**
	 * Item configs are appended to the existing list, so a second call duplicates them, while
	 * replications are replaced outright.
	 */
	public void fromXml(Element xml) throws IOException {
		String outdir = DocUtil.getAttributeWithEnv(xml, "outdir");
		setOutDir(new File(outdir));
		for (Element elItem : XmlUtil.getChildrenByTagName("item", xml)) {
			ItemConfig newConfig = new ItemConfig();
			itemConfigs.add(newConfig);
			newConfig.setFile(DocUtil.getAttributeWithEnv(elItem, "file"));
			newConfig.setTitle(DocUtil.getAttributeWithEnv(elItem, "title"));
			newConfig.setId(DocUtil.getAttributeWithEnv(elItem, "id"));
			// Only the text true, in any case, enables recursion; a missing attribute or any other
			// value gives false.
			newConfig.setRecursive(DocUtil.getAttributeWithEnv(elItem, "recursive", "false").equalsIgnoreCase("true"));

			Element cssFiles = XmlUtil.getFirstChildByTagName("css-files", elItem);
			if (cssFiles != null) {
				// The text of each path element becomes a CSS href, untrimmed and in document
				// order.
				for (Element elPath : XmlUtil.getChildrenByTagName("path", cssFiles)) {
					newConfig.addCssFile(elPath.getTextContent());
				}
			}
		}
		// Replication paths resolve against the output directory, so a relative target of assets
		// lands in outdir/assets.
		ReplicationParser replicationParser = new ReplicationParser();
		replicationParser.setWorkDir(outDir);
		replications = replicationParser.scanReplications(xml);

		// Only the first auto element is read, and its presence alone enables auto-generation,
		// even without levels.
		Element elAuto = XmlUtil.getFirstChildByTagName("auto", xml);
		if (elAuto != null) {
			AutoGeneration autoGeneration = new AutoGeneration();
			autoGeneration.setRecursive(DocUtil.getAttributeWithEnv(elAuto, "recursive", "false").equalsIgnoreCase("true"));
			this.setAutoGeneration(autoGeneration);
			// Levels form a comma list; for example, "1,2" adds levels 1 and 2, each parsed by
			// StringUtil.toInt.
			String levels = DocUtil.getAttributeWithEnv(elAuto, "levels");
			if (levels != null)
				for (String level : levels.split(","))
					autoGeneration.addLevel(StringUtil.toInt(level));
			Element cssFiles = XmlUtil.getFirstChildByTagName("css-files", elAuto);
			if (cssFiles!=null) {
				for (Element elPath : XmlUtil.getChildrenByTagName("path", cssFiles)) {
					autoGeneration.addCssFile(elPath.getTextContent());
				}
			}
			autoGeneration.setNamespace(DocUtil.getAttributeWithEnv(elAuto, "namespace"));
		}
	}
}

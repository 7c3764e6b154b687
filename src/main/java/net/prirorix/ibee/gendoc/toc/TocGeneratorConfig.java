package net.prirorix.ibee.gendoc.toc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class TocGeneratorConfig {

	/**
	 * One toc node: a label and href taken from the config or from an item, child topics, and an
	 * optional auto setting whose generated topics are appended to childTopics.
	 */
	public static class Topic {
		private String label;
		private String href;
		private List<Topic> childTopics = new ArrayList<>();
		private AutoGeneration autoGeneration;

		public AutoGeneration getAutoGeneration() {
			return autoGeneration;
		}

		public void setAutoGeneration(AutoGeneration autoGeneration) {
			this.autoGeneration = autoGeneration;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getHref() {
			return href;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public List<Topic> getChildTopics() {
			return childTopics;
		}

		public void setChildTopics(List<Topic> childTopics) {
			this.childTopics = childTopics;
		}

		public void addChildTopic(Topic topic) {
			childTopics.add(topic);
		}

	}

	/**
	 * Selects which repo items become topics. Only top-level repo items are checked against
	 * namespace through DocUtil.checkNamespace; levels lists the item levels that become topics at
	 * any depth.
	 */
	public static class AutoGeneration {
		/**
		 * With an empty list no item becomes a topic, though TocGenerator still walks every child
		 * item.
		 */
		List<Integer> levels = new ArrayList<>();

		private String namespace;

		public List<Integer> getLevels() {
			return levels;
		}

		public void setLevels(List<Integer> levels) {
			this.levels = levels;
		}

		public void addLevel(Integer level) {
			this.levels.add(level);
		}

		public String getNamespace() {
			return namespace;
		}

		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}

	}

	private List<Topic> topics = new ArrayList<>();
	private File tocFile;
	private String anchor;
	private String label;
	private AutoGeneration autoGeneration;
	String htmlDir;

	public String getHtmlDir() {
		return htmlDir;
	}

	public void setHtmlDir(String htmlDir) {
		this.htmlDir = htmlDir;
	}

	public AutoGeneration getAutoGeneration() {
		return autoGeneration;
	}

	public void setAutoGeneration(AutoGeneration autoGeneration) {
		this.autoGeneration = autoGeneration;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}

	public File getTocFile() {
		return tocFile;
	}

	public void setTocFile(File tocFile) {
		this.tocFile = tocFile;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public void fromXml(Element xml) throws IOException {
		// The top-level attributes set the output file, the root label, the optional anchor
		// written as link_to, and the prefix added to every topic href.
		String tocFile = DocUtil.getAttributeWithEnv(xml, "tocfile");
		this.setTocFile(new File(tocFile));

		setLabel(DocUtil.getAttributeWithEnv(xml, "label"));

		setAnchor(DocUtil.getAttributeWithEnv(xml, "anchor"));

		String htmlDir = DocUtil.getAttributeWithEnv(xml, "htmldir");
		setHtmlDir(htmlDir);

		// Each topic element found becomes a Topic in document order. Its nested topics and auto
		// setting are read by the same two helpers used at deeper levels.
		for (Element elTopic : XmlUtil.getChildrenByTagName("topic", xml)) {
			Topic topic = new Topic();
			topics.add(topic);
			topic.setLabel(DocUtil.getAttributeWithEnv(elTopic, "label"));
			topic.setHref(DocUtil.getAttributeWithEnv(elTopic, "href"));

			parseChildTopics(topic, elTopic);
			parseAutoGeneration(elTopic, topic);

		}

		// A null topic routes the root's auto element to the config's own autoGeneration instead
		// of to a topic.
		parseAutoGeneration(xml, null);

	}

	/**
	 * Only the first auto child is used. The levels value is a comma list: "1, 3" yields [1, 3]
	 * after each part is trimmed. Without a levels attribute the list stays empty.
	 */
	private void parseAutoGeneration(Element xml, Topic topic) {
		Element elAuto = XmlUtil.getFirstChildByTagName("auto", xml);
		if (elAuto != null) {
			AutoGeneration autoGeneration = new AutoGeneration();
			if (topic != null) {
				topic.setAutoGeneration(autoGeneration);
			} else {
				this.setAutoGeneration(autoGeneration);
			}

			String levels = DocUtil.getAttributeWithEnv(elAuto, "levels");
			if (levels != null) {
				for (String level : levels.split(",")) {
					autoGeneration.addLevel(StringUtil.toInt(level.trim()));
				}
			}

			autoGeneration.setNamespace(DocUtil.getAttributeWithEnv(elAuto, "namespace"));
		}
	}

	/**
	 * Recurses to any depth, repeating fromXml's per-topic steps, so a topic at any level can
	 * carry its own auto setting.
	 */
	private void parseChildTopics(Topic topic, Element elTopic) {
		for (Element elChildTopic : XmlUtil.getChildrenByTagName("topic", elTopic)) {
			Topic childTopic = new Topic();
			topic.addChildTopic(childTopic);
			childTopic.setLabel(DocUtil.getAttributeWithEnv(elChildTopic, "label"));
			childTopic.setHref(DocUtil.getAttributeWithEnv(elChildTopic, "href"));

			parseChildTopics(childTopic, elChildTopic);
			parseAutoGeneration(elChildTopic, childTopic);

		}
	}

}

/*
 * Builds an XML table of contents from a TocGeneratorConfig and writes it to the configured toc
 * file. generate first expands the auto-generation settings into Topic trees built from the
 * ItemRepo's items, then walks those trees recursively to emit nested topic elements. Topics from
 * the top-level auto setting come before the configured topics in the output. The htmlDir field is
 * set at the start of generate and read by generateTopic to prefix each href.
 */
package net.prirorix.ibee.gendoc.toc;

import java.io.File;
import java.io.IOException;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.gendoc.Item;
import net.prirorix.ibee.gendoc.ItemRepo;
import net.prirorix.ibee.gendoc.LogUtil;
import net.prirorix.ibee.gendoc.toc.TocGeneratorConfig.AutoGeneration;
import net.prirorix.ibee.gendoc.toc.TocGeneratorConfig.Topic;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TocGenerator {

	private ItemRepo repo;
	private String htmlDir;

	public TocGenerator(ItemRepo repo) {
		this.repo = repo;
	}

	public void generate(TocGeneratorConfig genCfg) throws IOException {
		htmlDir = genCfg.getHtmlDir();
		Document doc = XmlUtil.createNewDocument();
		Element elToc = doc.createElement("toc");
		doc.appendChild(elToc);

		String anchor = genCfg.getAnchor();
		if (anchor != null && !anchor.isEmpty()) {
			elToc.setAttribute("link_to", anchor);
		}
		elToc.setAttribute("label", genCfg.getLabel());

		AutoGeneration autoGen = genCfg.getAutoGeneration();
		// The top-level auto setting is wrapped in a temporary root Topic so createAutoTopics can
		// fill it; only that root's children are written, never the root itself.
		if (autoGen != null) {
			Topic topic = new Topic();
			topic.setAutoGeneration(autoGen);
			createAutoTopics(topic);

			for (Topic childTopic : topic.getChildTopics()) {
				generateTopic(childTopic, elToc);
			}
		}

		// Expansion adds children to the config's own Topic objects, so running generate again
		// with the same config appends the auto topics a second time.
		for (Topic topic : genCfg.getTopics()) {
			createAutoTopics(topic);
		}

		for (Topic topic : genCfg.getTopics()) {
			generateTopic(topic, elToc);
		}

		String tocFilePath = genCfg.getTocFile().getAbsolutePath();

		LogUtil.log(String.format("Write toc file %s", tocFilePath));
		XmlUtil.writeXmlFile(doc, tocFilePath);
	}

	private void createAutoTopics(Topic topic) throws IOException {
		AutoGeneration autoGen = topic.getAutoGeneration();
		if (autoGen != null) {
			for (Item item : repo.getItems()) {
				if (!checkNamespace(item, autoGen)) {
					continue;
				}
				createAutoTopicForItem(autoGen, item, topic);
			}
		}

		for (Topic childTopic : topic.getChildTopics()) {
			createAutoTopics(childTopic);
		}
	}

	/**
	 * Only items whose level is listed become topics. An item at an unlisted level is skipped, but
	 * its children are still visited and attach to the nearest listed ancestor's topic. For
	 * example, with levels 1,3 a level-3 item under a level-2 item nests directly under the
	 * level-1 topic.
	 */
	private void createAutoTopicForItem(AutoGeneration autoGen, Item item, Topic parentTopic) throws IOException {
		if (autoGen.getLevels().contains(item.getLevel())) {
			Topic topic = new Topic();
			topic.setLabel(getHtmlTitle(item));
			File htmlFile = getFile(item);
			topic.setHref(htmlFile.getPath());
			parentTopic.addChildTopic(topic);
			parentTopic = topic;
		}
		for (Item childItem : item.getChilds()) {
			createAutoTopicForItem(autoGen, childItem, parentTopic);
		}
	}

	private boolean checkNamespace(Item item, AutoGeneration autoGen) {
		String requiredNs = autoGen.getNamespace();
		return DocUtil.checkNamespace(item, requiredNs);
	}

	/**
	 * The href is relative: the normalized qid plus ".html". generateTopic adds the htmlDir prefix
	 * later.
	 */
	private File getFile(Item item) {
		String id = item.getQid();
		id = DocUtil.normalizeId(id);
		String href = id + ".html";
		return new File(href);
	}

	private void generateTopic(Topic topic, Element elParent) throws IOException {

		Element elTopic = elParent.getOwnerDocument().createElement("topic");
		elParent.appendChild(elTopic);

		XmlUtil.setAttribute(elTopic, "label", topic.getLabel(), false);

		// A null or empty href emits no href attribute. For example, htmlDir "docs" and href
		// "a.html" give "docs/a.html".
		String href = topic.getHref();
		if (href != null && href.length() > 0) {
			String htmlHref = topic.getHref();
			if (htmlDir != null && htmlDir.length() > 0) {
				htmlHref = htmlDir + "/" + htmlHref;
			}
			XmlUtil.setAttribute(elTopic, "href", htmlHref, false);
		}

		for (Topic childTopic : topic.getChildTopics()) {
			generateTopic(childTopic, elTopic);
		}
	}

	private String getHtmlTitle(Item item) {
		// Every asterisk, double quote and equals sign is removed. For example, **Intro = "A"**
		// becomes Intro  A, with two spaces.
		String title = item.getTitle();
		// clean up
		title = title.replaceAll("\\*", "");
		title = title.replaceAll("\"", "");
		title = title.replaceAll("=", "");
		return title;
	}
}

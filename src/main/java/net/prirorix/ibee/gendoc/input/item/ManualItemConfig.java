/*
 * Parses each item child of an items element, in document order, into an ItemConfig added to the
 * list that getItemConfigs returns. Each attribute gets ${name} replacement, and a missing id or
 * an unknown format aborts with an IOException.
 */
package net.prirorix.ibee.gendoc.input.item;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.gendoc.ItemFormat;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

/**
 * Items given in the config itself: &lt;items&gt;&lt;item id="" namespace="" format="org|em|html"&gt;content&lt;/item&gt;...
 */
public class ManualItemConfig {

	public static class ItemConfig {
		private String id;
		private String value;
		private String namespace;
		private String format;

		public String getId() {
			return id;
		}

		public String getValue() {
			return value;
		}

		public String getNamespace() {
			return namespace;
		}

		public String getFormat() {
			return format;
		}
	}

	private List<ItemConfig> itemConfigs = new ArrayList<>();

	public List<ItemConfig> getItemConfigs() {
		return itemConfigs;
	}

	public void fromXml(Element xml) throws IOException {
		for (Element elItem : XmlUtil.getChildrenByTagName("item", xml)) {
			ItemConfig cfg = new ItemConfig();
			cfg.id = DocUtil.getAttributeWithEnv(elItem, "id");
			// Only an absent id attribute fails; an empty one is accepted.
			if (cfg.id == null) {
				throw new IOException("Manual item without 'id'");
			}
			// The body text, including that of nested elements, trimmed of surrounding whitespace.
			cfg.value = elItem.getTextContent().trim();
			cfg.namespace = DocUtil.getAttributeWithEnv(elItem, "namespace");
			// Without a format attribute the item is read as org; ItemFormat.fromString returning
			// null means an unknown format.
			String format = DocUtil.getAttributeWithEnv(elItem, "format", "org");
			cfg.format = ItemFormat.fromString(format);
			if (cfg.format == null) {
				throw new IOException(String.format("Manual item '%s': unknown format '%s'", cfg.id, format));
			}
			itemConfigs.add(cfg);
		}
	}
}

package net.prirorix.ibee.gendoc;

import net.prirorix.ibee.util.string.PatternUtil;
import net.prirorix.ibee.util.system.EnvUtil;

import org.w3c.dom.Element;

/**
 * Helpers shared by the generator configs and generators.
 */
public class DocUtil {

	/**
	 * The attribute's value with ${name} variables replaced, or null when the attribute is absent.
	 */
	public static String getAttributeWithEnv(Element el, String name) {
		return getAttributeWithEnv(el, name, null);
	}

	public static String getAttributeWithEnv(Element el, String name, String def) {
		if (!el.hasAttribute(name)) {
			return def;
		}
		return EnvUtil.replaceEnvVars(el.getAttribute(name));
	}

	/**
	 * A file-safe form of a qualified id, e.g. "usage/first-steps" gives "usage_first-steps"; html page
	 * names and toc links both use it.
	 */
	public static String normalizeId(String qid) {
		return qid.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * True when no namespace is required, or when the item's (inherited) namespace matches the
	 * required one, "*" as wildcard, case ignored.
	 */
	public static boolean checkNamespace(Item item, String requiredNs) {
		if (requiredNs == null || requiredNs.isEmpty()) {
			return true;
		}
		return PatternUtil.wildCardMatchTotal(item.getNamespace(true), requiredNs);
	}
}

/*
 * A mutable in-memory element. Its attributes keep their insertion order in a LinkedHashMap, its
 * children are kept in a list, and attr returns the element itself so calls can be chained.
 */
package net.prirorix.ibee.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain tree element: a tag, its attributes and its children.
 */
public class DomElement {

	public final String tag;
	public Map<String, String> attributes = new LinkedHashMap<>();
	public List<DomElement> children = new ArrayList<>();

	public DomElement(String tag) {
		this.tag = tag;
	}

	public DomElement attr(String key, String value) {
		attributes.put(key, value);
		return this;
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * Tags are compared exactly and case-sensitively; the result is a new list, empty when nothing
	 * matches.
	 */
	public List<DomElement> getChildren(String name) {
		List<DomElement> result = new ArrayList<>();
		for (DomElement child : children) {
			if (child.tag.equals(name)) {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Returns def when the key is absent or its trimmed value is not a long: " 42 " gives 42,
	 * while "4.2" gives def.
	 */
	public long getLongAttr(String key, long def) {
		String value = attributes.get(key);
		if (value == null) {
			return def;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void setLongAttr(String key, long value) {
		attributes.put(key, Long.toString(value));
	}

}

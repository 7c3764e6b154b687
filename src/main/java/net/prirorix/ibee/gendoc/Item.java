/*
 * A node of the documentation tree holding a title, an id, content text in a given format, tags
 * and properties, with parent and child links that form the tree. Items flagged ignored stay in
 * the child list but are hidden by getChilds, and getQid and getLevel walk the parent links to
 * place an item in the tree.
 */
package net.prirorix.ibee.gendoc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import net.prirorix.ibee.util.file.FileUtil;

public class Item {
	private String title;
	private String id;
	/**
	 * Kept as a buffer so parsers can append line by line through appendContent and println.
	 */
	private StringBuffer content = new StringBuffer();
	private String lang;
	private String format;

	// org structure
	private Item parent = null;
	/**
	 * Starts empty rather than null, so getNamespace(true) only inherits from the parent after
	 * setNamespace(null).
	 */
	private String namespace = "";
	private List<Item> childs = new ArrayList<Item>();

	private Properties properties = new Properties();
	private Set<String> tags = new HashSet<String>();
	private boolean standalone;
	private boolean ignored;
	
	public boolean isStandalone() {
		return standalone;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Item getParent() {
		return parent;
	}

	public void setParent(Item parent) {
		this.parent = parent;
	}

	/**
	 * Returns a new list without ignored children, so adding to it does not change the item;
	 * addChild also sets the parent link.
	 */
	public List<Item> getChilds() {
		return childs.stream().filter(item -> !item.isIgnored()).collect(Collectors.toList());
	}

	public void setChilds(List<Item> childs) {
		this.childs = childs;
	}

	public void addChild(Item item) {
		this.childs.add(item);
		item.setParent(this);
	}

	public Item getChild(String id) {
		// Unlike getChilds this also finds ignored children. Ids are compared ignoring case, and a
		// child with a null id throws.
		Optional<Item> optItem = this.childs.stream().filter(item -> item.getId().equalsIgnoreCase(id)).findFirst();
		return optItem.isPresent() ? optItem.get() : null;
	}

	public boolean hasChild(String id) {
		if (this.getChild(id) != null)
			return true;
		else
			return false;
	}

	public String getTitle() {
		if (title == null)
			return "";
		else
			return title;
	}

	public void setTitle(String name) {
		if (name == null)
			name = "";
		this.title = name;
	}

	public String getId() {
		return id;
	}

	/**
	 * Joins ids with "/" from this item up to the first ancestor tagged "export" or marked
	 * standalone, or else the root. With root "a", child "b" tagged export and grandchild "c", c's
	 * qid is "b/c"; without the tag it is "a/b/c".
	 */
	public String getQid() {
		StringBuffer buf = new StringBuffer();
		Item item = this;
		while (item != null) {
			if (buf.length() > 0)
				buf.insert(0, "/");
			buf.insert(0, item.getId());
			if (item.hasTag("export") || item.isStandalone())
				break;
			item = item.getParent();
		}
		return buf.toString();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return this.content.toString();
	}

	public void setContent(String value) {
		this.content = new StringBuffer();
		this.content.append(value);
	}

	public void appendContent(String value) {
		this.content.append(value);
	}

	public void println(String line) {
		appendContent(line + FileUtil.lineSeparator());
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * Counts the item and its ancestors, so a root is level 1 and its child level 2.
	 */
	public int getLevel() {
		int level = 1;
		Item item = this;
		while (item.getParent() != null) {
			item = item.getParent();
			level++;
		}
		return level;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setTags(Set<String> tags) {
		this.tags = tags;
	}

	public boolean hasTag(String tag) {
		return this.tags.contains(tag);
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void addTag(String tag) {
		this.tags.add(tag);
	}

	public void removeTag(String tag) {
		this.tags.remove(tag);
	}

	// namespace handling
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getNamespace() {
		return getNamespace(false);
	}

	/**
	 * With inherit, a null namespace is taken from the nearest ancestor that has one; the result
	 * is never null.
	 */
	public String getNamespace(boolean inherit) {
		if (inherit && namespace == null && parent != null) {
			return parent.getNamespace(inherit);
		}
		return namespace != null ? namespace : "";
	}

	public void setIgnored(boolean value) {
		this.ignored = value;
	}
}

/*
 * Stores a list of items and walks them with their descendants, skipping ignored ones, to list or
 * search them. Searches match "*" patterns in full against each item's qid and inherited
 * namespace.
 */
package net.prirorix.ibee.gendoc;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ItemRepo {

	private List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return this.items.stream().filter(item -> !item.isIgnored()).collect(Collectors.toList());
	}

	/**
	 * Unlike getItems this includes ignored items, and it compares the namespace ignoring case.
	 */
	public List<Item> getItems(String namespace) {
		return this.items.stream().filter(
				item -> item.getNamespace().equalsIgnoreCase(namespace)).collect(Collectors.toList());
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public void addItem(Item item) {
		this.items.add(item);
	}

	/**
	 * Depth-first, each item before its children; an ignored item and its whole subtree are left
	 * out.
	 */
	public List<Item> getAllItems() {
		List<Item> allItems = new ArrayList<Item>();
		for (Item child : getItems()) {
			getAllItems(child, allItems);
		}
		return allItems;
	}

	private void getAllItems(Item item, List<Item> res) {
		res.add(item);
		for (Item child : item.getChilds()) {
			getAllItems(child, res);
		}
	}

	/**
	 * "*" is the only wildcard, and other regex characters in the patterns stay active. Ids and
	 * namespaces are compared in lower case.
	 */
	public List<Item> findItems(String itemIdPattern, String nsPattern) {
		if (nsPattern == null || nsPattern.isEmpty()) {
			nsPattern = "*";
		}
		itemIdPattern = itemIdPattern.replaceAll("\\*", ".*");
		nsPattern = nsPattern.replaceAll("\\*", ".*");
		List<Item> res = new ArrayList<Item>();
		for (Item item : getAllItems()) {
			String qid = item.getQid();
			if (Pattern.matches(nsPattern.toLowerCase(), item.getNamespace(true).toLowerCase()) && Pattern.matches(itemIdPattern.toLowerCase(), qid.toLowerCase())) {
				res.add(item);
			}
		}
		return res;
	}

	public Item findItem(String itemId) {
		return findItem(itemId, null);
	}

	/**
	 * Same matching as findItems, but returns the first hit in getAllItems order, or null.
	 */
	public Item findItem(String itemIdPattern, String nsPattern) {
		if (nsPattern == null || nsPattern.isEmpty()) {
			nsPattern = "*";
		}
		nsPattern = nsPattern.replaceAll("\\*", ".*");
		itemIdPattern = itemIdPattern.replaceAll("\\*", ".*");
		for (Item item : getAllItems()) {
			String qid = item.getQid();
			if (Pattern.matches(nsPattern.toLowerCase(), item.getNamespace(true).toLowerCase()) && Pattern.matches(itemIdPattern.toLowerCase(), qid.toLowerCase())) {
				return item;
			}
		}
		return null;
	}
	
	public void printIds() {
		for (Item item:getAllItems()) {
			System.out.println(item.getNamespace(true)+"."+item.getId());
		}
	}
}

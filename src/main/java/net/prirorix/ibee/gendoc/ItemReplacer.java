/*
 * Produces an item's content in one target format, expanding references to other items found in
 * the repo. getContent converts the item, resolves {{...}}, <em:insert .../> and <%...%> markers
 * line by line, and can append all child items under org-style headings one level deeper. Results
 * are cached per namespace, qualified id, depth and mode, and an in-progress set stops an item
 * that includes itself from expanding forever.
 */
package net.prirorix.ibee.gendoc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemReplacer {

	private ItemRepo repo;
	/**
	 * Keys look like "ns-qid-depth-rec" or "ns-qid-depth-flat", so one item rendered at two depths
	 * is cached twice.
	 */
	private Map<String, String> resolvedContent = new HashMap<String, String>();
	/**
	 * Holds "namespace-qid" for the items being resolved on the current call path.
	 */
	private Set<String> inProgress = new HashSet<String>();
	private String targetFormat;
	/**
	 * When false, markers are left in place and only format conversion and child appending happen.
	 */
	private boolean resolve = true;
	ItemFormatConverter formatConverter = new ItemFormatConverter();
	
	public ItemReplacer(ItemRepo repo, String targetFormat) {
		this.repo = repo;
		this.targetFormat = targetFormat;
	}
	
	public boolean isResolve() {
		return resolve;
	}

	public void setResolve(boolean resolve) {
		this.resolve = resolve;
	}

	public String getContent(Item item, int depth, boolean rec) {
		String key = String.format("%s-%s-%d-%s",item.getNamespace(),item.getQid(),depth,rec?"rec":"flat");
		if (resolvedContent.containsKey(key)) {
			return resolvedContent.get(key);
		}
		
		String content = getContentInTargetFormat(item);
		String itemKey = item.getNamespace()+"-"+item.getQid();
		if (!inProgress.add(itemKey)) {
			return content;
		}
		
		if (resolve) {
			// An item already being produced further up is returned unresolved, because the
			// result is cached only after resolution finishes.
			content = resolve(content, depth);
		}

		if (rec) {
			StringBuffer buf = new StringBuffer();

			// Each child gets an org heading one level deeper, converted from org to the target
			// format, followed by its own recursive content; at depth 1 a child titled "Setup"
			// gets "** Setup".
			for (Item child : item.getChilds()) {
				String chapterText = produceChapter(child.getTitle(),depth+1);
				String chapterLine= getContentInTargetFormat(chapterText,ItemFormat.orgMode);
				buf.append("\n");
				buf.append(chapterLine);
				buf.append("\n");
				buf.append(getContent(child,depth+1,rec));
			}
			// Trimming means an item without visible children adds nothing, not even a newline.
			String childsString = buf.toString().trim();
			
			if (!childsString.isEmpty()) {
				content += "\n"+childsString;
			}
		}
		inProgress.remove(itemKey);
		resolvedContent.put(key,content);
		
		return content;
	}
	
	/**
	 * One star per level, then the title: depth 3 and title "Use" give "*** Use".
	 */
	private String produceChapter(String title, int depth) {
		StringBuffer buf = new StringBuffer();
		for (int i=0;i<depth;i++) {
			buf.append("*");
		}
		buf.append(" ");
		buf.append(title);
		return buf.toString();
	}

	private String getContentInTargetFormat(Item item) {
		return this.formatConverter.getContentInTargetFormat(item, targetFormat);
	}
	
	private String getContentInTargetFormat(String content, String format) {
		return this.formatConverter.getContentInTargetFormat(content, format, targetFormat);
	}
	
	/**
	 * Lines are joined back with "\n", and String.split drops trailing empty strings, so trailing
	 * newlines of the content are lost.
	 */
	private String resolve(String content, int depth) {
		StringBuffer buf = new StringBuffer();
		for (String line : content.split("\n")) {
			if (buf.length() > 0) {
				buf.append("\n");
			}
			line = replace(line,depth);
			line = replace2(line,depth);
			buf.append(line);
		}
		return buf.toString();
	}

	private String replace(String line, int depth) {
		// Matches {{id}}, {{ns.id}} or <em:insert id="..."/>; ids may contain "/" for a qualified
		// id and "*" as wildcard.
		Pattern pattern = Pattern.compile("\\{\\{(([\\w-*]+)\\.)?([\\w-*/]+)\\}\\}|<em:insert\\s+id\\s*=\\s*\"([^\"]+)\"\\s*/>");
		Matcher matcher = pattern.matcher(line);
		StringBuffer buf = new StringBuffer();
		int last = 0;
	
		while (matcher.find()) {
			String ns = matcher.group(2);
			// group 3 holds the id of {{...}}, group 4 the id of <em:insert .../>
			String itemId = matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
			Item item = repo.findItem(itemId, ns);
			String replacement = matcher.group();
			if (item != null) {
				// The referenced item's content, with its children, replaces the marker at the
				// same depth and without a heading; an unknown id leaves the marker text
				// unchanged.
				replacement = getContent(item,depth,true);
			} else {
				LogUtil.error(String.format("Cannot resolve item '%s'", itemId));
			}
			buf.append(line.subSequence(last, matcher.start()));
			buf.append(replacement);
			last = matcher.end();
		}
		buf.append(line.subSequence(last, line.length()));
		return buf.toString();
	}

	private String replace2(String line, int depth) {
		Pattern pattern = Pattern.compile("<%(([\\w-*]+)\\.)?([\\w-*/]+)%>");
		Matcher matcher = pattern.matcher(line);
		StringBuffer buf = new StringBuffer();
		int last = 0;
	
		while (matcher.find()) {
			String ns = matcher.group(2);
			String itemId = matcher.group(3);
			List<Item> items = repo.findItems(itemId, ns);
			String replacement = "";
			if (!items.isEmpty()) {
				for (Item item:items) {
					String chapterText = produceChapter(item.getTitle(),depth+1);
					String chapterLine= getContentInTargetFormat(chapterText,ItemFormat.orgMode);
					replacement += "\n"+chapterLine+"\n";
					replacement += getContent(item,depth+1,true);
				}
			} else {
				LogUtil.error(String.format("Cannot resolve item '%s'", itemId));
				replacement = matcher.group();
			}
			buf.append(line.subSequence(last, matcher.start()));
			buf.append(replacement);
			last = matcher.end();
		}
		buf.append(line.subSequence(last, line.length()));
		return buf.toString();
	}

}

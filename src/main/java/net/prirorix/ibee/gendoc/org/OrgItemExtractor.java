package net.prirorix.ibee.gendoc.org;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prirorix.ibee.gendoc.Item;
import net.prirorix.ibee.gendoc.ItemFormat;
import net.prirorix.ibee.gendoc.ItemRepo;
import net.prirorix.ibee.gendoc.org.OrgExtractorConfig.ItemConfig;
import net.prirorix.ibee.util.file.FileUtil;

public class OrgItemExtractor {

	private boolean record = false;
	private boolean isSourceCode = false;
	private ItemRepo repo;
	private OrgExtractorConfig cfg;
	private Item currItem;
	private BufferedReader reader;
	private List<Item> items;
	private boolean insideMultiPropertySection = false;
	private boolean isHeader = true;
	
	public static class TitleStackEntry {
		String title;
		boolean export;
		public TitleStackEntry(String title,boolean export) {
			this.title = title;
			this.export = export;
		}
		
	}
	
	Stack<TitleStackEntry> titleStack = new Stack<>();
	Map<Integer,Item> ItemStack = new HashMap<>();
	
	public OrgItemExtractor(ItemRepo repo) {
		this.repo = repo;
	}
	

	/**
	 * Extracts items from an org file.
	 * 
	 * If an item config applies at level 0, the lines before the first title form a header item.
	 * A title matching an item config starts recording. While recording, every title creates
	 * a new item, which is added below the deepest open item. Recording stops at a title on or
	 * above the level of the topmost open item, unless that title matches a config again.
	 * Content lines and properties (#+PROPERTY lines and :PROPERTIES: sections) go to the current item.
	 */
	public void extractItems(File orgFile, OrgExtractorConfig cfg) throws IOException {
		this.cfg = cfg;
		reader = FileUtil.openReader(orgFile, Charset.forName("UTF-8"));
		// When subtree config is used (all levels)
		// TODO: Add explicit config for header refs
		// TODO: Subtree should activate it for all deeper levels (?)
		ItemConfig itemCfg = getItemConfig(0);
		boolean scanHeader = itemCfg != null;		
		this.items = new ArrayList<>();		
		try {
		while(reader.ready()) {
			String line = reader.readLine();
			// Header scan for config option ref
			// If there is a title line, the header section is completed
			if(isTitleLine(line)) {
				// The first title of any level means the header section is over
				isHeader=false;
			}
			if(isHeader && scanHeader) {
				scanHeaderLine(line);
			} else {
				// Header is everything at the beginning before the first title
				scanBodyLine(line);
			}
		}
		} finally {
			reader.close();
		}
		// Items consisting only of a source block get the block's language as format and lose the block's outer lines
		for (Item item : items) {
			String content = item.getContent().trim();
			if (Pattern.matches("(?s)#\\+BEGIN_SRC.*#\\+END_SRC", content)) {
				item.setFormat(this.getSourceCodeFormat(content));
				item.setContent(this.removeOuterLines(content));
			}
		}
	}
	

	
	private void scanHeaderLine(String line) {
		if(currItem == null) {
			ItemConfig cfg = getItemConfig(0);
			String id = this.getItemId(cfg);
			currItem = createItem(id,getNamespace(cfg));
			currItem.setTitle("header");
			addItem(currItem,0);
			// Temporary non-standalone object for title section
			// If nobody refs to the item, it is recognized as unreferenced
			// When a standalone version is generated from title,
			// Then both objects are aggregated
			currItem.setStandalone(false);
		}
		currItem.println(line);
	}

	private void scanBodyLine(String line) throws IOException {
		if(isBeginSrcLine(line)) {
			isSourceCode = true;
			if(record) currItem.println(line);
		} else if(isEndSrcLine(line)) {
			isSourceCode = false;
			if(record) currItem.println(line);
		} else if(isSourceCode) {			
			if(record) currItem.println(line);
		} else if(isTitleLine(line)) {
			line = line.trim();
			Set<String> tags = parseItemTagsFromLine(line);
			int depth = getTitleDepth(line);
			String title = extractTitle(line);
			popTitleStack(depth);
			boolean export = tags.contains("export");
			addTitle(title,depth,export);
			if(record) {
				// If we already have a record
				// and we reach a title at level where we started recording
				// then we found the next entity and the 
				// current entity is done. We pause recording
				// Our object is done, we wait for the next one!
				if(depth <= getMinItemDepth()) {
					record = false;
					popItemStack(1);
				}
			}
			// Every title is checked for matching item config
			ItemConfig cfg = getItemConfig(depth);
			// If record is already true, no action needed
			// If we find a new config, we start recording again
			record = record || cfg != null;
			if(record) {
				// Items at the same or deeper depths are closed; the new item becomes the item at current depth
				popItemStack(depth);
				// Choose id based on algorithm
				String id = this.getItemId(cfg);
				this.currItem = this.createItem(id,this.getNamespace(cfg));
				currItem.setTitle(title);
				addItem(currItem,depth);
				currItem.setTags(tags);
				currItem.setStandalone(export);
			}		
		} else if(record) {
			// If recording is active, all non-title content (!)
			// Is appended to the current item
			if(insideMultiPropertySection) {
				if(line.trim().equals(":END:")) { 
					insideMultiPropertySection=false; // End of properties section!
				} else {
					addMultiPropertyFromLine(line);
				}
			} else if(this.isMultiPropertySectionBegin(line)) {
				insideMultiPropertySection = true; // Begin of proprties section!
			} else {
				if(this.isProperty(line)) {
					addSinglePropertyFromLine(line);	
				} else {
					currItem.println(line);	
				}				
			}			
		}
	}

	

	private boolean isMultiPropertySectionBegin(String line) {
		return line.trim().equals(":PROPERTIES:"); 
	}

	private boolean isProperty(String line) {
		return line.startsWith("#+PROPERTY");
	}

	private String getNamespace(ItemConfig cfg) {
		return cfg!=null ? cfg.getNamespace() : null;
	}

	private String getItemId(ItemConfig cfg) {
		String id = null;
		if(cfg!=null) {
			id = cfg.getId();
		}
		if(id==null) {
			id = getIdFromTitle();
		}
		return id;
	}

	private void addItem(Item item,int depth) {
		// Level 1 items are top-level like the header, which stays in the stack at depth 0
		if(ItemStack.isEmpty() || depth == 1){
			repo.addItem(item);
		} else {
			Item head = getHeadItem();
			head.addChild(item);
		}
		this.items.add(item);
		this.ItemStack.put(depth,item);
	}

	public int getMinItemDepth() {
		int minDepth = -1;
		for(int itemDepth : ItemStack.keySet()) {
			if(itemDepth==0) continue;
			if(itemDepth < minDepth || minDepth==-1) {
				minDepth = itemDepth;
			}
		}
		return minDepth;
	}

	public Item getHeadItem() {
		Item head = null;
		int maxDepth = -1;
		for(int itemDepth : ItemStack.keySet()) {
			if(itemDepth > maxDepth) {
				maxDepth = itemDepth;
				head = ItemStack.get(itemDepth);
			}
		}
		return head;
	}

	public void popItemStack(int depth) {
		for(int itemDepth : new HashSet<>(ItemStack.keySet())) {
			if(itemDepth >= depth) {
				ItemStack.remove(itemDepth);
			}
		}
		
	}

	public void addTitle(String title,int depth,boolean export) {
		for(int itemDepth = titleStack.size();itemDepth < depth-1;itemDepth++) {
			titleStack.add(new TitleStackEntry("",false));
		}
		titleStack.add(new TitleStackEntry(title,export));
	}

	public void popTitleStack(int depth) {
		if(depth<0) return;
		if(depth>titleStack.size()) {
			return;
		}
		Stack<TitleStackEntry> newStack = new Stack<TitleStackEntry>();
		newStack.addAll(titleStack.subList(0, depth-1));
		titleStack = newStack;
	}

	
	private boolean isBeginSrcLine(String line) {
		return Pattern.matches("\\s*#\\+BEGIN_SRC.*", line);
	}
	
	private String getSourceCodeFormat(String line) {
        String pattern = "#\\+BEGIN_SRC\\s(\\w+)";
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(line);
        if (matcher.find()) {
            return matcher.group(1).toString().trim();
        } else {
            return "";
        }
	}
	
	private String removeOuterLines(String line) {
		String s = "";
		String regex = "^[^\\n]*\\n([\\s\\S]*?)\\n[^\\n]*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(line);
        if (matcher.matches()) {
        	s = matcher.group(1).trim();
        }
        return s; 
	}

	private boolean isEndSrcLine(String line) {
		return Pattern.matches("\\s*#\\+END_SRC.*", line);
	}
	
	private boolean isTitleLine(String line) {
		return Pattern.matches("^\\*+\\s+.+",line);
	}	
	
	private ItemConfig getItemConfig(int itemLevel) {
		String titleQid = getTitleQidAsString();
		return getItemConfig(titleQid,itemLevel);
	}

	private ItemConfig getItemConfig(String titleQid,int itemLevel) {
		for(ItemConfig cfg : this.cfg.getItemConfigs()) {
			if(!cfg.getLevels().isEmpty()) {
				if(cfg.getLevels().contains(itemLevel)) {
					// Selection is done by level! Match attribute is ignored!
				} else {
					continue;
				}
			}
			if(cfg.match==null) {
				return cfg;
			} 
			String expr = cfg.match.replaceAll("\\*",".*");
			Pattern p = Pattern.compile(expr);
			Matcher matcher = p.matcher(titleQid);
			if(matcher.matches()) {
				return cfg;
			}
		}
		return null;
	}

	private String getTitleQidAsString() {
		StringBuffer buf = new StringBuffer();
		for(TitleStackEntry s : titleStack) {
			if(buf.length()>0) {
				buf.append("/");
			}
			buf.append(s.title);
		}
		return buf.toString();
	}

	private Item createItem(String id, String namespace) {
		Item item = new Item();
		item.setId(id);
		item.setNamespace(namespace);
		// TODO: MIGHT CAUSE TROUBLE !!!
		item.setFormat(ItemFormat.orgMode); 
		return item;
	}

	private String getIdFromTitle() {
		// Taking parent as qualifier will not work if REQ is at top of tree!
		// Rather, parent should only be considered until first REQ is found
		boolean skipParent = this.ItemStack.size()>0;
		StringBuffer buf = new StringBuffer();
		for(int i=titleStack.size()-1;i>=0;i--) {
			if(buf.length()>0) {
				buf.insert(0,"/");
			}
			TitleStackEntry entry = titleStack.get(i);
			buf.insert(0,getIdFromTitle(entry.title));
			if(entry.export || skipParent) {
				break;
			}
		}
		return buf.toString();		
	}

	private String getIdFromTitle(String title) {
		String id = title.toLowerCase().replaceAll("\\s+", "-");
		id = id.replaceAll("\\*","");
		id = id.replaceAll("\"","");
		return id;
	}

	private String extractTitle(String line) {
		while(line.startsWith("*")) line = line.substring(1);
        Pattern pattern = Pattern.compile(":\\w+:");
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            line = line.substring(0,matcher.start());
        }
		if(line.endsWith(":")) {
			line = line.substring(0,line.length()-1);
		}
		line = line.trim();
		return line;
	}

	private int getTitleDepth(String line) {
		int cnt = 0;
		for(int i=0;i<line.length();i++) {
			if(line.charAt(i)=='*') {
				cnt++;
			} else {
				break;
			}
		}
		return cnt;
	}

	private void addSinglePropertyFromLine(String line) {
        Pattern pattern = Pattern.compile("#\\+PROPERTY:\\s*(\\w+)\\s+(.+)");
        Matcher matcher = pattern.matcher(line.trim());
        if (matcher.matches()) {
            String key = matcher.group(1).trim();
            String value = matcher.group(2).trim();
            currItem.getProperties().put(key, value);
        }
	}	
	
	private void addMultiPropertyFromLine(String line) {
        Pattern pattern = Pattern.compile(":(\\w+):(.+)");
        Matcher matcher = pattern.matcher(line.trim());
        if (matcher.matches()) {
            String key = matcher.group(1).trim();
            String value = matcher.group(2).trim();
            currItem.getProperties().put(key, value);
        }
	}
	
	/*
	 * Parse a string of the form :tag1:tag2: and returns a set of the tags as strings
	 */
	private Set<String> parseItemTagsFromLine(String line) {
	    Set<String> tags = new HashSet<>();
	    Pattern pattern = Pattern.compile(":(\\w+)");
	    Matcher matcher = pattern.matcher(line);
	    while (matcher.find()) {
	        String tag = matcher.group(1);
	        tags.add(tag);
	    }
	    return tags;
	}
	
}

/*
 * Plain mutable holder for a target file and a set of integer split levels.
 */
package net.prirorix.ibee.gendoc.org_config;

import java.io.File;
import java.util.Set;

public class ConfigGeneratorConfig {

	private File file;
	private Set<Integer> splitLevels;
	
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public Set<Integer> getSplitLevels() {
		return splitLevels;
	}
	/**
	 * Adds into whichever set was last passed to setSplitLevels; the field has no initial value,
	 * so that setter must run first or this call throws NullPointerException.
	 */
	public void addSplitLevel(int level) {
		splitLevels.add(level);
	}
	public void setSplitLevels(Set<Integer> splitLevels) {
		this.splitLevels = splitLevels;
	}	
	
}

package net.prirorix.ibee.gendoc.common;

import java.io.File;

/**
 * Copies a file or directory (from) into a target directory (to).
 */
public class DirReplication extends Replication {

	private File from;
	private File to;

	public File getFrom() {
		return from;
	}

	public void setFrom(File from) {
		this.from = from;
	}

	public File getTo() {
		return to;
	}

	public void setTo(File to) {
		this.to = to;
	}
}

package net.prirorix.ibee.ui.property;

/**
 * Single-method contract for objects that write pending edits back to their source.
 */
public interface ICommitAble {

	void commit();
	
}

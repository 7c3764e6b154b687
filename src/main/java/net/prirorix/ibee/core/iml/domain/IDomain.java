/*
 * A named, versioned set of element types that creates elements of its types. Domains may inherit
 * the types of other domains.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.List;

import net.prirorix.ibee.core.iml.model.IElement;

public interface IDomain {

	<T extends IElement> T create(IElementType<T> type);

	List<IDomain> getInheritedDomains();

	String getName();

	/**
	 * The type of this domain or of an inherited one with that name (ignoring case), or null.
	 */
	IElementType<?> getType(String name);

	String getVersion();

	/**
	 * True when a model saved with the given domain version can be read by this domain.
	 */
	boolean isCompatible(String version);

	/**
	 * Sets up the domain's types; runs once, later calls return at once.
	 */
	void init();

	/**
	 * Position of the type in this domain, -1 when the domain does not hold it.
	 */
	int getTypeIndex(IElementType<?> type);

}

/*
 * Generic contract for walking and editing a model without knowing its concrete classes: N is a
 * node and T identifies its type. Callers reach nodes through getAllComponents or findNodes and
 * inspect them with getFeatures and getFeatureType. They then read attribute features with
 * getValue and descend into node features with getChildren(n, property). Structure is built by
 * create followed by append, and undone by remove, which only detaches, or dispose, which also
 * clears the node.
 */
package net.prirorix.ibee.core.gni;

import java.util.Collection;

/**
 * General Node Interface for iteration on model-objects.
 * 
 * @param <N> Node type
 * @param <T> Node-Type identifier
 */
public interface IGni<N, T> {

	public enum NodeType {
		Component, Reference, Data
	}

	public enum FeatureType {
		Attribute, Node, Invalid
	}

	/*
	 * Access to the components of the model, optionally restricted to a type identifier.
	 */
	Collection<N> getAllComponents();
	Collection<N> getAllComponents(T typeId);
	
	Collection<String> getFeatures(N n);
	/**
	 * Tells a caller whether the named feature should be read with getValue (Attribute) or walked
	 * with getChildren(n, property) (Node).
	 */
	FeatureType getFeatureType(N n, String property);
	/**
	 * Direct references that are within the model, hence: Creates a Containment-Hierarchy (appendable and reversible)  
	 */
	N getParent(N n);
	/**
	 * Type-Leveled Operations:
	 * 
	 */
	T getType(N n);
	NodeType getNodeType(N n);
	String getTypeName(T typeId);
	/**
	 * New object creation.
	 */
	N create(T typeId);
	/**
	 * Current N is appended to my list
	 */
	boolean append(N n, N toAppend);
	/**
	 * Appends "toAppend" to the given feature of n.
	 */
	boolean append(N n, N toAppend, String property);
	/**
	 * Type-Invariant Operations: (aka get each and every child of me)
	 */
	Collection<N> getChildren(N n);
	Collection<N> getChildren(N n, String property);
	/**
	 * Search/Query-Operations.
	 */
	Collection<N> findNodes(String specifier);
	N findFirst(String specifier);

	// setValue: Set the Attribute-like value
	boolean setValue(N n, String property, String value);
	String getValue(N n, String property);
	/**
	 * getRawValue: Get the Attribute-like value
	 */
	String getRawValue(N n, String property);
	/**
	 * Deletion-Operations:
	 * remove: Just detach from my parent
	 * dispose detach my parent and clear me
	 */
	boolean remove(N n);
	boolean dispose(N n);
	/**
	 * Named-Node Operations.
	 */
	boolean isNamed(N n);
	String getName(N n);
	void setName(N n, String name);
	
}

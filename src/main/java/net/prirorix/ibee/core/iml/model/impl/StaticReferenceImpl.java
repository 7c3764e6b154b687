/*
 * An empty class with no fields, constructors or methods.
 */
package net.prirorix.ibee.core.iml.model.impl;

public class StaticReferenceImpl {
	
}

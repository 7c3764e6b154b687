/*
 * Wraps one component type as a key; create is a static shortcut for the constructor, and the type
 * can be replaced later through the setter.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.ImfComponentType;

/**
 * imf component key, identified by its component type
 */
public class ComponentKey {

	ImfComponentType componentType;
	
	public static ComponentKey create(ImfComponentType cType) {
		return new ComponentKey(cType);
	}
	
	public ComponentKey(ImfComponentType componentType) {
		this.componentType=componentType;
	}

	public ImfComponentType getComponentType() {
		return componentType;
	}

	public void setComponentType(ImfComponentType componentType) {
		this.componentType = componentType;
	}
}

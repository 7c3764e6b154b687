/*
 * Common part of attribute, element and list features: name, owning element type, derived
 * display name, user data and the key and required flags (no feature is data or deprecated).
 * Features compare by identity (ElementTypeImpl keeps them in hash sets and maps).
 */
package net.prirorix.ibee.core.iml.domain.impl;

import java.io.Serializable;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.UserData;
import net.prirorix.ibee.core.iml.model.IElement;

public abstract class FeatureImpl implements IFeature, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private IElementType<? extends IElement> elementType;
	private boolean key = false;
	private boolean required = false;
	private UserData userData = new UserData();

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Set by ElementTypeImpl when the feature is added to a type.
	 */
	public void setElementType(IElementType<?> elementType) {
		this.elementType = elementType;
	}

	@Override
	public IElementType<? extends IElement> getElementType() {
		return elementType;
	}

	@Override
	public String getDescription() {
		return null;
	}

	/**
	 * Derived from the name: "orderItem" gives "Order Item".
	 */
	@Override
	public String getDisplayName() {
		return name == null ? null : DisplayNameCreator.getDisplayName(name);
	}

	@Override
	public boolean isKey() {
		return key;
	}

	public FeatureImpl isKey(boolean value) {
		this.key = value;
		return this;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	public FeatureImpl isRequired(boolean value) {
		this.required = value;
		return this;
	}

	@Override
	public boolean isData() {
		return false;
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	@Override
	public UserData getUserData() {
		return userData;
	}

	@Override
	public String toString() {
		return name;
	}

}

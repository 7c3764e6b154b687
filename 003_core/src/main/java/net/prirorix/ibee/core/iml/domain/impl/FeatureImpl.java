/*
 * Common part of attribute, element and list features: name, owning element type, description,
 * display name, user data and the key, required, data and deprecated flags. Features compare by
 * identity (ElementTypeImpl keeps them in hash sets and maps).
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
	private String description;
	private String displayName;
	private boolean key = false;
	private boolean required = false;
	private boolean data = false;
	private boolean deprecated = false;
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

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Derived from the name ("orderItem" gives "Order Item") unless set.
	 */
	@Override
	public String getDisplayName() {
		if (displayName == null && name != null) {
			return DisplayNameCreator.getDisplayName(name);
		}
		return displayName;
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
		return data;
	}

	public FeatureImpl isData(boolean value) {
		this.data = value;
		return this;
	}

	@Override
	public boolean isDeprecated() {
		return deprecated;
	}

	public FeatureImpl isDeprecated(boolean value) {
		this.deprecated = value;
		return this;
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

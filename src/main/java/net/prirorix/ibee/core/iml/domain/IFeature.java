/*
 * A named feature of an element type: an attribute, a single element slot or a list. It knows the
 * element type that owns it and carries flags for key, required, data and deprecated features.
 */
package net.prirorix.ibee.core.iml.domain;

import net.prirorix.ibee.core.iml.model.IElement;

public interface IFeature {

	String getName();

	IElementType<? extends IElement> getElementType();

	String getDescription();

	boolean isData();

	UserData getUserData();

	boolean isKey();

	String getDisplayName();

	boolean isRequired();

	boolean isDeprecated();

}

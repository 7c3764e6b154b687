/*
 * String property tied to a model element and one of its attribute features. The element can be
 * replaced after creation.
 */
package net.prirorix.ibee.ui.property;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IElementProperty extends IProperty<String> {

	void setElement(IElement element);
	
	IElement getElement();
	
	IAttributeFeature getAttribute();
	
}

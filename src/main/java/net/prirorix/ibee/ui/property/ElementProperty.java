/*
 * Binds a string property to one attribute of a model element. The constructor takes the name and
 * type from the attribute feature, so the TypedProperty base also installs a type check. It then
 * loads the current attribute value through reset. Edits stay on the property until commit writes
 * the value back to the element.
 */
package net.prirorix.ibee.ui.property;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.model.IElement;

public class ElementProperty extends TypedProperty implements IElementProperty,ICommitAble {

	private IElement element;
	private IAttributeFeature attributeFeature;
	
	public ElementProperty(String label, IElement element, IAttributeFeature attributeFeature) {
		super(attributeFeature.getName(), label, attributeFeature.getType());
		this.element = element;
		this.attributeFeature = attributeFeature;
		// reset must run after both fields are assigned because it reads them; with a null element
		// it loads nothing and leaves the value as it is.
		reset();
	}
	
	public void reset() {
		if (element != null) {
			setValue(element.giGetAttribute(attributeFeature, null));
		}
	}
	
	@Override
	public void setElement(IElement element) {
		// Swapping the element does not reload the value; call reset afterwards to show the new
		// element's attribute.
		this.element = element;
	}

	@Override
	public IElement getElement() {
		return element;
	}

	@Override
	public IAttributeFeature getAttribute() {
		return attributeFeature;
	}

	@Override
	public void commit() {
		// Requires a non-null element. The value is written without checking isValid, so callers
		// should validate before committing.
		element.giSetAttribute(attributeFeature, getValue());
	}
	
}

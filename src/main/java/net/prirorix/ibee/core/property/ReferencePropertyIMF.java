/*
 * Presents one reference element held in an element feature as an editable property.
 * checkEditValue accepts either an element whose type is among the reference's target types or a
 * name that must match a global element of the first target type. setEditValue creates a new
 * reference through the type's domain, stores it in the feature, and either links it to the given
 * element or writes the name into childAttr. getValue and toString read that reference back and
 * display it by name.
 */
package net.prirorix.ibee.core.property;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfNamedReference;
import net.prirorix.ibee.core.resource.GlobalKey;

public class ReferencePropertyIMF<T extends ImfNamedReference> extends ElementPropertyIMF<T> {

	private IElementFeature<T> childType;

	private String delimiter = ",";

	private List<IAttributeFeature> otherDisplayedChildAttribute;

	private IAttributeFeature childAttr;

	public void setChildType(IElementFeature<T> childType) {
		this.childType = childType;
	}

	public ReferencePropertyIMF(String name, IElementFeature<T> child, IAttributeFeature childAttr) {
		this(name, child, childAttr, new ArrayList<IAttributeFeature>());
	}

	public ReferencePropertyIMF(String name, IElementFeature<T> child, IAttributeFeature childAttr,
			List<IAttributeFeature> otherDisplayedChildAttribute) {
		super(name);
		this.childAttr = childAttr;
		this.childType = child;
		this.otherDisplayedChildAttribute = otherDisplayedChildAttribute;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public ReferencePropertyIMF<T> setDelimiter(String delimiter) {
		this.delimiter = delimiter;
		return this;
	}

	public IAttributeFeature getChildAttr() {
		return childAttr;
	}

	public void setChildAttr(IAttributeFeature childAttr) {
		this.childAttr = childAttr;
	}

	public List<IAttributeFeature> getOtherDisplayedChildAttribute() {
		return otherDisplayedChildAttribute;
	}

	public void setOtherDisplayedChildAttribute(List<IAttributeFeature> otherDisplayedChildAttribute) {
		this.otherDisplayedChildAttribute = otherDisplayedChildAttribute;
	}

	public IElementFeature<? extends ImfNamedReference> getChildType() {
		return childType;
	}

	@Override
	public Object getEditValue(IElement element) {
		// The edit value is the currently held reference element itself.
		return getValue(element);
	}

	@Override
	public String checkValue(IElement element) {
		return null;
	}

	@Override
	public String checkEditValue(IElement element, Object editValue) {
		if (isEmpty(editValue)) {
			if (isRequired()) {
				return checkEmpty(editValue);
			}
			return null;
		}
		// Element input is checked against every target type of the first reference type.
		if (editValue instanceof IElement) {
			ImfReferenceType<T> refType = (ImfReferenceType<T>) childType.getTypes().get(0);
			List<IElementType<?>> validTargetTypes = refType.getTargetTypes();
			IElementType<?> type = ((IElement) editValue).giGetElementType();
			if (!validTargetTypes.contains(type)) {
				return "Invalid Type";
			}
		} else if (editValue instanceof String) {
			// Text input is resolved only against the first target type, using that type's name
			// attribute as the key.
			ImfReferenceType<T> refType = (ImfReferenceType<T>) childType.getTypes().get(0);
			IElementType<?> targetType = refType.getTargetTypes().get(0);
			GlobalKey<?> key = new GlobalKey<>(targetType);
			key.put(targetType.getAttributeFeature("name"), (String) editValue);
			boolean validRef = element.giGetResource().getGlobalElements(key, false, true).size() > 0;
			if (!validRef) {
				return "Invalid Reference";
			}
		}
		return null;

	}

	@Override
	public boolean setEditValue(IElement element, Object value) {
		// Only the first type of the feature is used to create references.
		IElementType<? extends T> type = childType.getTypes().get(0);
		if (value instanceof IElement) {
			IElement target = (IElement) value;
			T ref = type.getDomain().create(type);
			// setElement replaces any held reference, and a new reference is created on every
			// call; any other kind of value leaves the element unchanged but still returns true.
			element.giGetElement(childType).setElement(ref);
			ref.setTarget(target);
		} else if (value instanceof String) {
			T ref = type.getDomain().create(type);
			element.giGetElement(childType).setElement(ref);
			ref.giSetAttribute(childAttr, (String) value);
		}
		return true;
	}

	@Override
	public T getValue(IElement element) {
		if (element == null) {
			return null;
		}
		return element.giGetElement(childType).getElement();
	}

	@Override
	public String toString(T element) {
		StringBuffer buf = new StringBuffer();
		if (element == null) {
			return "";
		}
		if (buf.length() > 0) {
			buf.append(delimiter);
		}
		// The display text is just the reference's name, for example "Pump1".
		buf.append(element.getName());
		return buf.toString();
	}

	@Override
	public int compareTo(T obj1, T obj2) {
		// The comparison ignores case, so "pump" and "Pump" are equal; both arguments must be
		// non-null.
		return obj1.getName().compareToIgnoreCase(obj2.getName());
	}

	@Override
	public boolean isRequired() {
		if (childType != null) {
			// Whether the property is required follows the feature alone, and childAttr plays no
			// part.
			return childType.isRequired();
		}
		return super.isRequired();
	}
}

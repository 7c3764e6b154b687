/*
 * Presents a list feature of reference elements on an element as one editable text property.
 * getValue copies the list's references, and toString joins their names with the delimiter, sorted
 * case-insensitively unless the feature is ordered. checkEditValue checks that each typed name
 * matches a global element of the reference's target type, and setEditValue rebuilds the list from
 * either element targets or a delimited string. Only the first type of the list feature and the
 * first target type of that reference type are ever used.
 */
package net.prirorix.ibee.core.property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.iml.model.ImfNamedReference;
import net.prirorix.ibee.core.resource.GlobalKey;

public class ReferenceListPropertyIMF<T extends ImfNamedReference> extends ElementPropertyIMF<List<T>> {

	private IListFeature<T> childType;

	/**
	 * The same delimiter splits input and joins output; it is matched literally when parsing.
	 */
	private String delimiter = DEFAULT_DELIMITER;

	private IAttributeFeature childAttr;

	private List<IAttributeFeature> otherDisplayedChildAttribute;

	public void setChildType(IListFeature<T> childType) {
		this.childType = childType;
	}

	public ReferenceListPropertyIMF(String name, IListFeature<T> child, IAttributeFeature childAttr) {
		this(name, child, childAttr, new ArrayList<IAttributeFeature>());
	}

	public ReferenceListPropertyIMF(String name, IListFeature<T> child, IAttributeFeature childAttr,
			List<IAttributeFeature> otherDisplayedChildAttribute) {
		super(name);
		this.childAttr = childAttr;
		this.childType = child;
		this.otherDisplayedChildAttribute = otherDisplayedChildAttribute;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public ReferenceListPropertyIMF setDelimiter(String delimiter) {
		this.delimiter = delimiter;
		return this;
	}

	public IAttributeFeature getChildAttr() {
		return childAttr;
	}

	public void setChildAttr(IAttributeFeature childAttr) {
		this.childAttr = childAttr;
	}

	public IListFeature<T> getChildType() {
		return childType;
	}

	public List<IAttributeFeature> getOtherDisplayedChildAttribute() {
		return otherDisplayedChildAttribute;
	}

	public void setOtherDisplayedChildAttribute(List<IAttributeFeature> otherDisplayedChildAttribute) {
		this.otherDisplayedChildAttribute = otherDisplayedChildAttribute;
	}

	@Override
	public Object getEditValue(IElement element) {
		// The edit value is the fresh copy built by getValue, so changing it does not alter the
		// element's own list.
		return getValue(element);
	}

	@Override
	public String checkValue(IElement element) {
		return null;
	}

	@Override
	public String checkEditValue(IElement element, Object editValue) {
		// An empty edit value is an error only when isRequired() holds; checkEmpty then supplies
		// the message.
		if (isEmpty(editValue)) {
			if (isRequired()) {
				return checkEmpty(editValue);
			}
			return null;
		}
		if (editValue instanceof String) {
			String sValue = (String) editValue;
			// With delimiter "," the input "a, b,,c" splits into "a", " b", "" and "c"; trimming
			// and skipping blanks leaves the names a, b and c.
			String[] ss = sValue.split(Pattern.quote(delimiter));
			for (String refString : ss) {
				refString = refString.trim();
				if (refString.isEmpty()) {
					continue;
				}
				// Each name is looked up only among elements of the first target type of the first
				// reference type.
				ImfReferenceType<T> type = (ImfReferenceType<T>) childType.getTypes().get(0);
				IElementType<?> targetType = type.getTargetTypes().get(0);
				GlobalKey<?> key = new GlobalKey<>(targetType);
				// The key matches on the name attribute; a name is valid if the element's resource
				// returns at least one global element for it.
				key.put(targetType.getAttributeFeature("name"), refString);
				boolean validRef = element.giGetResource().getGlobalElements(key, false, true).size() > 0;
				if (!validRef) {
					// Checking stops at the first unmatched name, so later names are not examined.
					return "Invalid Reference";
				}
			}
		}
		return null;

	}

	@Override
	public boolean setEditValue(IElement element, Object value) {
		// The list is cleared first so the new value replaces the old one; a value that is neither
		// a List nor a String leaves the list empty and still returns true.
		element.giGetList(childType).clear();
		IElementType<? extends T> type = childType.getTypes().get(0);
		if (value instanceof List<?>) {
			List<IElement> targets = (List<IElement>) value;
			if (!childType.isOrdered()) {
				// The caller's list is sorted in place, and the references are then created in
				// that sorted order.
				sortAlphabetically(targets);
			}
			for (IElement target : targets) {
				// Each target gets a new reference created through the type's domain; the
				// reference is added to the list and then pointed at the target.
				T ref = type.getDomain().create(type);
				element.giGetList(childType).add(ref);
				ref.setTarget(target);
			}
			return true;
		}
		if (value instanceof String) {
			String[] ss = value.toString().split(Pattern.quote(delimiter));
			for (String refString : ss) {
				refString = refString.trim();
				if (refString.isEmpty()) {
					continue;
				}
				T ref = type.getDomain().create(type);
				element.giGetList(childType).add(ref);
				// For text input, the reference only gets the name stored in childAttr and no
				// resolved target.
				ref.giSetAttribute(childAttr, refString);
			}
		}
		return true;
	}

	@Override
	public List<T> getValue(IElement element) {
		// A new list is always returned, and it is empty when the element is null.
		List<T> list = new ArrayList<>();
		if (element == null) {
			return list;
		}
		for (T ref : element.<T>giGetList(childType).getElements()) {
			list.add(ref);
		}
		return list;
	}

	@Override
	public int compareTo(List<T> v1, List<T> v2) {
		// Every pair of lists counts as equal.
		return 0;
	}

	@Override
	public String toString(List<T> list) {
		StringBuffer buf = new StringBuffer();
		if (list == null) {
			return "";
		}
		if (!childType.isOrdered()) {
			// This sorts the passed list itself; for example, [beta, Alpha] is displayed as
			// "Alpha,beta" when the delimiter is ",".
			sortAlphabetically(list);
		}
		for (IElement e : list) {
			if (buf.length() > 0) {
				buf.append(delimiter);
			}
			// Named elements show getName(); other elements show their "name" attribute.
			if (e instanceof ImfNamedElement) {
				buf.append(((ImfNamedElement) e).getName());
			} else {
				buf.append(e.giGetAttribute("name"));
			}
		}
		return buf.toString();
	}

	private void sortAlphabetically(List<? extends IElement> list) {
		// Names are compared case-insensitively; elements that are not ImfNamedElement are
		// compared by toString().
		list.sort(new Comparator<IElement>() {

			@Override
			public int compare(IElement o1, IElement o2) {
				String so1;
				if (o1 instanceof ImfNamedElement) {
					so1 = ((ImfNamedElement) o1).getName();
				} else {
					so1 = o1.toString();
				}
				String so2;
				if (o2 instanceof ImfNamedElement) {
					so2 = ((ImfNamedElement) o2).getName();
				} else {
					so2 = o2.toString();
				}
				return so1.compareToIgnoreCase(so2);
			}
		});
	}

	@Override
	public boolean isRequired() {
		// A required list feature is required only if childAttr is also required; an optional
		// feature yields false whatever childAttr says; with no feature set, the superclass
		// decides.
		if (childType != null) {
			if (childType.isRequired()) {
				return childAttr.isRequired();
			} else {
				return childType.isRequired();
			}
		}
		return super.isRequired();
	}
}

/*
 * Exposes the child elements of a list feature as a list of strings, one per child, each taken
 * from a single attribute. Setting a value rebuilds the children from a delimited string, and
 * toString joins a list back together with the same delimiter.
 */
package net.prirorix.ibee.core.property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.util.string.StringUtil;

public class ListPropertyIMF<T extends IElement> extends ElementPropertyIMF<List<String>> {

	private IListFeature<T> childType;

	private String delimiter = ",";

	private IAttributeFeature childAttr;

	public void setChildType(IListFeature<T> childType) {
		this.childType = childType;
	}

	public ListPropertyIMF(String name, IListFeature<T> child, IAttributeFeature childAttr) {
		super(name);
		this.childAttr = childAttr;
		this.childType = child;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public ListPropertyIMF<T> setDelimiter(String delimiter) {
		this.delimiter = delimiter;
		return this;
	}

	public IAttributeFeature getChildAttr() {
		return childAttr;
	}

	public void setChildAttr(IAttributeFeature childAttr) {
		this.childAttr = childAttr;
	}

	public IListFeature<? extends IElement> getChildType() {
		return childType;
	}

	public Object getEditValue(IElement element) {
		return getValue(element);
	}

	public String checkEditValue(IElement element, Object editValue) {
		if (isEmpty(editValue)) {
			if (isRequired()) {
				return checkEmpty(editValue);
			}
			return null;
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean setEditValue(IElement element, Object value) {
		// The list is cleared before the value's type is checked, so a value that is neither a
		// string nor a list leaves it empty.
		element.giGetList(childType).clear();
		// New children use the first type that the list feature allows.
		IElementType<? extends T> type = (IElementType) childType.getTypes().get(0);
		// A list value, such as the one returned by getEditValue, gives one child per entry.
		List<String> parts = value instanceof List ? (List<String>) value : new ArrayList<>();
		if (value instanceof String && !value.toString().isEmpty()) {
			// The delimiter is matched literally and trailing empty pieces are dropped.
			// "a,b" gives children "a" and "b", while "" gives no children.
			parts = Arrays.asList(value.toString().split(Pattern.quote(delimiter)));
		}
		for (String refString : parts) {
			T newEl = (T) type.getDomain().create(type);
			// Each child is added to the list before its attribute is set.
			element.giGetList(childType).add(newEl);
			newEl.giSetAttribute(childAttr, refString);
		}
		return true;
	}

	@Override
	public List<String> getValue(IElement element) {
		List<String> list = new ArrayList<>();
		if (element == null) {
			return list;
		}
		for (IElement child : element.giGetList(childType).getElements()) {
			list.add(child.giGetAttribute(childAttr));
		}
		return list;
	}

	@Override
	public String checkValue(IElement element) {
		return null;
	}

	@Override
	public int compareTo(List<String> v1, List<String> v2) {
		// Lists are compared by their joined strings.
		return toString(v1).compareTo(toString(v2));
	}

	@Override
	public String toString(List<String> list) {
		StringBuffer buf = new StringBuffer();
		if (list == null) {
			return "";
		}
		// The given list is passed to StringUtil.performStringSort before joining, so the output
		// order follows that call. The delimiter goes only between entries, so ["x","y"] joins to
		// "x,y".
		StringUtil.performStringSort(list);
		for (String s : list) {
			if (buf.length() > 0) {
				buf.append(delimiter);
			}
			buf.append(s);
		}
		return buf.toString();
	}
}

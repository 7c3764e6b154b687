/*
 * Read-only computed text property: a resolver function maps an element to a list of strings,
 * which getValue joins with the delimiter or replaces with "<NONE>" when the list is empty. The
 * constructor turns editing off and setEditValue refuses changes. checkEditValue reports an empty
 * value, the "<NONE>" placeholder included, only after setRequired(true), and the resolver must be
 * set before getValue is called.
 */
package net.prirorix.ibee.core.property;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.iml.model.IElement;

public class RelExprAttributePropertyIMF extends ElementPropertyIMF<String> {

	/**
	 * The resolver must be set, and must return a non-null list, before getValue runs.
	 */
	private Function<IElement, List<String>> resolver;

	private String delimiter = DEFAULT_DELIMITER;
	
	private boolean required = false;

	public Function<IElement, List<String>> getResolver() {
		return resolver;
	}

	public void setResolver(Function<IElement, List<String>> resolver) {
		this.resolver = resolver;
	}

	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * Construct a new read-only property with given name whose value is
	 * determined by the resolver.
	 * 
	 * @param name Name of new property
	 */
	public RelExprAttributePropertyIMF(String name) {
		super(name);
		setEditAble(false);
	}

	@Override
	public String getValue(IElement element) {
		List<String> resolvedList = resolver.apply(element);
		String joined;
		if (resolvedList.size() > 0) {
			// For [A, B] the result is A, then the delimiter, then B.
			joined = resolvedList.stream().collect(Collectors.joining(getDelimiter()));
		} else {
			joined = "<NONE>";
		}
		return joined;
	}

	@Override
	public String checkValue(IElement element) {
		return null;
	}

	/**
	 * Helper function: Compares two value-strings in their natural
	 * (case-sensitive) string order.
	 * 
	 * @param v1 First value-string
	 * @param v2 Second value-string
	 * @return Comparison result (< 0 for "ascending", > 0 for "descending" and 0 for
	 *         "equal")
	 */
	@Override
	public int compareTo(String v1, String v2) {
		// Case-sensitive order, so "b" sorts after "Z".
		return v1.compareTo(v2);
	}

	@Override
	public Object getEditValue(IElement element) {
		return null;
	}

	@Override
	public String checkEditValue(IElement element, Object value) {
		if (isEmpty(value)) {
			if (isRequired()) {
				return checkEmpty(value);
			}
			return null;
		}
		return null;
	}

	@Override
	protected boolean isEmpty(Object o) {
		if (super.isEmpty(o)) {
			// Besides the superclass's empty cases, the "<NONE>" placeholder from getValue also
			// counts as empty, so a required property with nothing resolved fails the check.
			return true;
		}
		// consider <NONE> as empty
		return o.equals("<NONE>");
	}

	@Override
	public boolean setEditValue(IElement element, Object value) {
		// Always false; nothing is ever written.
		return false;
	}

	@Override
	public String toString(String value) {
		return value;
	}
	
	@Override
	public boolean isRequired() {
		return required;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}
}

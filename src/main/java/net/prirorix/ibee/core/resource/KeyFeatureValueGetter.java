/*
 * Builds a text key for an element from its key features only, in tag form: the element type name
 * wraps each key feature name, which wraps that feature's value. Each public entry method resets
 * the shared buffer `buf`, runs the private overloaded `getFeatureValue` methods, and returns the
 * buffer's text. Those methods recurse into key element features and key list children. One
 * pending `Replacement` can stand in for a single element's attribute value, so a key can be
 * computed as if that value were already set. Because `buf` is an instance field, one getter
 * cannot serve two computations at once.
 */
package net.prirorix.ibee.core.resource;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.util.string.StringUtil;

public class KeyFeatureValueGetter {

	/**
	 * Shared by every private method. Nested calls on this instance therefore append into one
	 * buffer, and only the public entry methods start a new one.
	 */
	private StringBuffer buf = new StringBuffer();
	
	/**
	 * Holds one pending value for one feature of one element. It is matched by identity in
	 * `hasReplacement`.
	 */
	public static class Replacement {
		IElement el;
		IFeature feature;
		Object value;
	}
		
	private Replacement replacement;

	public Replacement getReplacement() {
		return replacement;
	}

	public void setReplacement(Replacement replacement) {
		this.replacement = replacement;
	}
	
	/**
	 * Only one replacement is held, so this discards any earlier one.
	 */
	public void setReplacement(IElement el, IFeature feature, Object value) {
		this.replacement = new Replacement();
		this.replacement.el = el;
		this.replacement.feature = feature;
		this.replacement.value = value;
		this.setReplacement(this.replacement);
	}
	
	/**
	 * Returns a hash of all element's key feature values (string)
	 */
	public String getHash(IElement e) {
		buf = new StringBuffer();
		getFeatureValue(e);
		return buf.toString();
	}
	
	/**
	 * Chooses the path by feature kind and returns only that feature's value, with no surrounding
	 * feature tag. A feature of none of the three kinds yields the empty string.
	 */
	public String getFeatureValue(IFeature feature, IElement e) {
		if (feature instanceof IAttributeFeature) {
			return getAttrFeatureValue((IAttributeFeature) feature, e);
		}
		if (feature instanceof IListFeature<?>) {
			return getListFeatureValue((IListFeature<?>) feature, e);
		}
		if (feature instanceof IElementFeature<?>) {
			return getElementFeatureValue((IElementFeature<?>) feature, e);
		}
		return "";
	}
	
	public String getAttrFeatureValue(IAttributeFeature feature, IElement e) {
		buf = new StringBuffer();
		getFeatureValue(e, feature);
		return buf.toString();
	}

	/**
	 * Uses `==` on element and feature, so only the same instances match, not equal copies.
	 */
	private boolean hasReplacement(IFeature feature, IElement el) {
		if ((this.replacement!=null) && (this.replacement.el==el) && (this.replacement.feature==feature)) {
			return true;
		}
		return false;
	}
	
	public String getListFeatureValue(IListFeature<? extends IElement> feature, IElement e) {
		buf = new StringBuffer();
		getFeatureValue(e, feature);
		return buf.toString();
	}

	public String getElementFeatureValue(IElementFeature<? extends IElement> feature, IElement e) {
		buf = new StringBuffer();
		getFeatureValue(e, feature);
		return buf.toString();
	}

	/**
	 * The replacement value is cast to `String`. A null replacement falls back to the feature's
	 * default, and a value still null becomes the empty string. For example, a case-insensitive
	 * attribute holding " Pump A " appends "pump a".
	 */
	private void getFeatureValue(IElement e, IAttributeFeature feature) {
		String value;
		if (hasReplacement(feature, e)) {
			value = (String)this.replacement.value;
			if (value==null) {
				value = feature.getDefaultValue();
			}
			
		} else {
			value = e.giGetAttribute(feature);
		}
		if (value == null) {
			value = "";
		}
		if (feature.isCaseInSensitive()) {
			value = value.toLowerCase();
		}
		value = value.trim();						
		buf.append(value);
	}

	/**
	 * An ordered list appends each child's full tagged key into this buffer, in list order. The
	 * order of the list therefore changes the result.
	 */
	private void getFeatureValue(IElement e, IListFeature<? extends IElement> feature) {
		if (feature.isOrdered()) {
			for (IElement child : e.giGetList(feature).getElements()) {
				// ordered lists are hashed by keeping their order
				getFeatureValue(child);
			} // for
			return;
		}
		// unordered lists are hashed by sorting all values of all children
		List<String> childHashes = new ArrayList<String>();
		for (IElement child : e.giGetList(feature).getElements()) {
			// A fresh getter is needed because `getHash` resets its own buffer. Calling `getHash`
			// on this instance would wipe what has been built so far.
			KeyFeatureValueGetter getter = new KeyFeatureValueGetter();
			getter.setReplacement(this.replacement);
			String hash = getter.getHash(child);
			childHashes.add(hash);
		} // for
		// Sorting makes the result independent of child order. Children whose keys are "B" and "A"
		// give "AB" either way.
		childHashes = StringUtil.performStringSort(childHashes);
		childHashes.forEach(buf::append);
	}

	/**
	 * An unset or null child adds nothing, so only the feature's open and close tags remain.
	 */
	private void getFeatureValue(IElement e, IElementFeature<? extends IElement> feature) {
		if (!e.giGetElement(feature).isSet()) {
			return;
		}
		IElement child = e.giGetElement(feature).getElement();
		if (child != null) {
			getFeatureValue(child);
		}
	}

	/**
	 * Writes in a fixed order: the type tag, then key attributes, then key element features, then
	 * key list features, then the closing type tag. A type `Pump` with key attribute `name` = "p1"
	 * yields `<Pump><name>p1</name></Pump>`. Non-key features never contribute.
	 */
	private void getFeatureValue(IElement e) {
		openTag(e.giGetElementType().getName());
		for (IAttributeFeature feature : e.giGetElementType().getAttributeFeatures()) {
			if (feature.isKey()) {
				openTag(feature.getName());
				getFeatureValue(e, feature);
				closeTag(feature.getName());
			}
		} // for
		for (IElementFeature<? extends IElement> feature : e.giGetElementType().getElementFeatures()) {
			if (feature.isKey()) {
				openTag(feature.getName());
				getFeatureValue(e, feature);
				closeTag(feature.getName());
			}
		} // for
		for (IListFeature<? extends IElement> feature : e.giGetElementType().getListFeatures()) {
			if (feature.isKey()) {
				openTag(feature.getName());
				getFeatureValue(e, feature);
				closeTag(feature.getName());
			}
		} // for
		closeTag(e.giGetElementType().getName());
	}
	
	private void openTag(String tag) {
		buf.append("<");
		buf.append(tag);
		buf.append(">");
	}

	private void closeTag(String tag) {
		buf.append("</");
		buf.append(tag);
		buf.append(">");
	}
	
}

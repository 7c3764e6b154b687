/*
 * Identifies an element by its element type plus a map from lower-cased attribute names to string
 * values, rather than by object identity. GlobalKeyCreator fills a key from a type's key features,
 * or callers fill it by hand through put. Keys are then compared with equals, compareToEquals or
 * matches, and hashed or serialized through toString. Case sensitivity of each value comes from
 * the type's attribute feature of the same name.
 */
package net.prirorix.ibee.core.resource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.util.string.StringUtil;

public class GlobalKey<T extends IElement> {

	public static <T extends IElement> GlobalKey<T> createFrom(T e) {
		GlobalKeyCreator keyCreator = new GlobalKeyCreator();
		return keyCreator.createGlobalKey(e);
	}
	
	/**
	 * Builds the key that element had before a change. changedElement's keyFeature is read as
	 * oldValue, the resulting string is registered as the replacement for keyFeature, and the key
	 * is then created from element.
	 */
	public static <T extends IElement> GlobalKey<T> createFrom(T element,IElement changedElement,IFeature keyFeature,Object oldValue) {
		GlobalKeyCreator keyCreator = new GlobalKeyCreator();
		KeyFeatureValueGetter valueGetter = new KeyFeatureValueGetter();
		valueGetter.setReplacement(changedElement, keyFeature, oldValue);
		String value = valueGetter.getFeatureValue(keyFeature, element);
		keyCreator.addReplacement(keyFeature, value);
		return keyCreator.createGlobalKey(element);
	}
	
	public static <T extends IElement> GlobalKey<T> createFrom(IElementType<T> type) {
		return new GlobalKey<>(type);
	}
	
	public static <T extends IElement> GlobalKey<T> createFrom(IElementType<T> type, GlobalKey<?> other) {
		GlobalKey<T> key = new GlobalKey<>(type);
		key.importData(other);
		return key;
	}
	
	/**
	 * True when every stored value is null or empty, and also when nothing is stored. For example,
	 * {name=""} counts as empty.
	 */
	public boolean isEmpty() {
		for (String key : data.keySet()) {
			if (this.data.get(key) != null && !this.data.get(key).isEmpty()) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * LinkedHashMap keeps insertion order, which fixes the order in which equals and
	 * compareToEquals walk the attributes.
	 */
	private Map<String,String> data = new LinkedHashMap<>();
	private IElementType<T> type;
	
	public GlobalKey(IElementType<T> type) {
		this.type = type;
	}
	
	public IElementType<T> getType() {
		return type;
	}
	
	public void setType(IElementType<T> type) {
		this.type = type;
	}
	
	public Map<String, String> getData() {
		return data;
	}
	
	public void importData(GlobalKey<?> other) {
		this.data.clear();
		this.data.putAll(other.getData());
	}
	
	/**
	 * Turns rawValue into a string with the attribute's own type before storing it. The cast
	 * assumes that type accepts any Object.
	 */
	public GlobalKey<T> putRaw(IAttributeFeature attr,Object rawValue) {
		IType<Object> type = (IType<Object>)attr.getType();
		String value = type.toString(rawValue);
		put(attr, value);
		return this;
	}
	
	public GlobalKey<T> put(IAttributeFeature attr,String value) {
		put(attr.getName(),value,attr.isCaseInSensitive());
		return this;
	}
	
	/**
	 * Null is stored as "" and the attribute name is lower-cased to form the map key. For example,
	 * put("Name", "ABC", true) stores name=abc.
	 */
	GlobalKey<T> put(String attr,String value, boolean caseInSenstitive) {
		if (value == null) {
			value = "";
		}
		if (caseInSenstitive) {
			value = value.toLowerCase();
		}
		data.put(getKey(attr),value);
		return this;
	}
	
	public String get(IAttributeFeature attr) {
		return data.get(getKey(attr));
	}
	
	/**
	 * Each stored attribute must exist on the element's type. Its value, read by the stored
	 * lower-case name and cast to String, must equal the key's, with null treated as "". Element
	 * attributes absent from the key are ignored, so an empty key matches every element.
	 */
	public boolean matches(T el) {
		for (String attr : data.keySet()) {
			IAttributeFeature attrFeature = el.giGetElementType().getAttributeFeature(attr);
			if (attrFeature == null) {
				return false;
			}
			String keyValue = data.get(attr);
			String value = el.giGetAttribute(attr);
			if (!equals(keyValue, value,attrFeature.isCaseInSensitive())) {
				return false;
			}
		}
		
		return true;
	}
	
	private boolean equals(String s1, String s2, boolean caseInSensitive) {
		if (s1 == null) {
			s1 = "";
		}
		if (s2 == null) {
			s2 = "";
		}
		
		if (caseInSensitive) {
			return s1.equalsIgnoreCase(s2);
		}
		return s1.equals(s2);
	}
	
	/**
	 * Keys of different types are ordered by type name, ignoring case. For the same type, values
	 * are compared attribute by attribute in this key's insertion order, and the first non-zero
	 * result is returned.
	 */
	public int compareToEquals(GlobalKey<?> key2) {
		if (this.type != key2.type) {
			return this.type.getName().compareToIgnoreCase(key2.type.getName());
		}
		for (String attr : data.keySet()) {
			String value1 = data.get(attr);
			String value2 = key2.getData().get(attr);
			if (value2 == null) {
				return 1;
			}
			
			int cmp;
			if (isCaseInSensitive(attr)) {
				cmp = value1.compareToIgnoreCase(value2);
			} else {
				cmp = value1.compareTo(value2);
			}
			if (cmp != 0) {
				return cmp;
			}
		}
		
		return 0;
	}
	
	private static String getKey(IFeature feature) {
		return getKey(feature.getName());
	}
	
	private static String getKey(String feature) {
		return feature.toLowerCase();
	}
	
	@Override
	public int hashCode() {
		// Hashes the type name only, since equals accepts keys holding extra attributes, so keys
		// equal under equals also hash alike.
		return type != null ? type.getName().hashCode() : 0;
	}
	
	/**
	 * Contains only the data, without the type name. toDataHash turns this string into a SHA-256
	 * string through StringUtil.
	 */
	public String toDataString() {
		return toString(false,true);
	}
	
	public String toDataHash() {
		return StringUtil.sha256(toDataString());
	}
	
	/**
	 * With exactly one attribute, only its value is emitted and encodeData is ignored; type Block
	 * with name=x gives "Blockx". Otherwise the attributes are sorted by
	 * StringUtil.performStringSort and written as attr=value with no separator between pairs, for
	 * example "Blocka=1b=2".
	 */
	public String toString(boolean encodeType,boolean encodeData) {
		// a key with a single attribute is encoded by its value only
		if (data.size() == 1) {
			String attr = data.keySet().iterator().next();
			String value = data.values().iterator().next();
			if (isCaseInSensitive(attr)) {
				value = value.toLowerCase();
			}			
			if (encodeType && type != null) {
				value = type.getName()+value;
			}			
			return value;
		}
		StringBuffer buf = new StringBuffer();
		if (encodeType && type != null) {
			buf.append(type.getName());
		}
		if (encodeData) {
			for (String attr : StringUtil.performStringSort(data.keySet())) {
				buf.append(attr);
				buf.append("=");
				String value = data.get(attr);
				if (isCaseInSensitive(attr)) {
					value = value.toLowerCase();
				}	
				buf.append(value);
			}
		}
		return buf.toString();
	}
	
	@Override
	public boolean equals(Object o) {
		// Uses the same comparison as compareToEquals, but the types must be the identical object.
		// Only this key's attributes are checked, so a key2 holding extra attributes still counts
		// as equal.
		if (o instanceof GlobalKey<?> key2) {
			if (this.type != key2.type) {
				return false;
			}
			for (String attr : data.keySet()) {
				String value1 = data.get(attr);
				String value2 = key2.getData().get(attr);
				if (value2 == null) {
					return false;
				}
				
				int cmp;
				if (isCaseInSensitive(attr)) {
					cmp = value1.compareToIgnoreCase(value2);
				} else {
					cmp = value1.compareTo(value2);
				}
				if (cmp != 0) {
					return false;
				}
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Without a type, every attribute counts as case sensitive. The lookup passes the stored
	 * lower-case name to type.getFeature.
	 */
	private boolean isCaseInSensitive(String featureName) {
		if (type == null) {
			return false;
		}
		IFeature feature = type.getFeature(featureName);
		if (feature instanceof IAttributeFeature) {
			return ((IAttributeFeature)feature).isCaseInSensitive();
		} else {
			return false;
		}
	}
}

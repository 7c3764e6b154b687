/*
 * Holds named groups of field definitions in insertion order; this is the map that
 * SwtFieldCreatorMulti turns into one tab per group. Lookups flatten all groups and search by key
 * case-insensitively, mirroring the creator's accessors but without any widgets.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class SwtFieldSet {

	private Map<String, List<FieldData<?>>> fieldSet;

	public SwtFieldSet() {
		fieldSet = new LinkedHashMap<String, List<FieldData<?>>>();
	}

	public Map<String, List<FieldData<?>>> getFieldSet() {
		return fieldSet;
	}

	/**
	 * For an unknown key this returns null unless create is true, in which case an empty list is
	 * stored and returned, so later additions land in the map.
	 */
	public List<FieldData<?>> getFields(String key, boolean create) {
		List<FieldData<?>> fields = fieldSet.get(key);
		if (fields == null && create) {
			fields = new ArrayList<FieldData<?>>();
			fieldSet.put(key, fields);
		}
		return fields;
	}

	public List<String> getKeys() {
		return fieldSet.keySet().stream().collect(Collectors.toList());
	}

	public void addFields(String key, List<FieldData<?>> fields) {
		List<FieldData<?>> sectionFields = this.getFields(key, true);
		sectionFields.addAll(fields);
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show in the set; a new key
	 * goes to the end of the order.
	 */
	public void setFields(String key, List<FieldData<?>> fields) {
		fieldSet.put(key, fields);
	}

	/**
	 * Groups are concatenated in insertion order, so getField returns the match from the earliest
	 * group.
	 */
	public List<FieldData<?>> getAllFields() {
		List<FieldData<?>> allFields = new ArrayList<FieldData<?>>();
		fieldSet.values().forEach(fields -> {
			allFields.addAll(fields);
		});
		return allFields;
	}

	public <T> FieldData<T> getField(String key) {
		Optional<FieldData<?>> optField = this.getAllFields().stream().filter(field -> {
			return field.getKey().equalsIgnoreCase(key);
		}).findFirst();
		if (optField.isPresent()) {
			return (FieldData<T>) optField.get();
		}
		return null;
	}

	public <T> String getStringValue(String key) {
		FieldData<T> field = getField(key);
		if (field == null) {
			return null;
		}
		return field.getStringValue();
	}

	public <T> T getValue(String key, Class<T> clazz) {
		return getValue(key, (T) null);
	}

	public <T> T getValue(String key, Class<T> clazz, T def) {
		return getValue(key, def);
	}

	public <T> T getValue(String key) {
		return getValue(key, (T) null);
	}

	public <T> T getValue(String key, T def) {
		FieldData<T> field = getField(key);
		if (field == null) {
			return def;
		}
		// A field that exists but holds a null mValue yields null, not def.
		return field.mValue;
	}
}

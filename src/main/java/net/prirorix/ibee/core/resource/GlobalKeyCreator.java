/*
 * Builds GlobalKeys from an element's key features, reading each value through
 * KeyFeatureValueGetter unless a replacement string was registered for that feature. Replacements
 * let GlobalKey.createFrom compute a key with one feature's value overridden, such as an old value
 * before a change. The replacement map is created on the first addReplacement call.
 */
package net.prirorix.ibee.core.resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.model.IElement;

public class GlobalKeyCreator {

	private Map<IFeature, String> replacements;
	
	public <T extends IElement> GlobalKey<T> createGlobalKey(T element) {
		@SuppressWarnings("unchecked")
		IElementType<T> type = (IElementType<T>) element.giGetElementType();
		GlobalKey<T> key = new GlobalKey<>(type);
		List<IFeature> keyFeatures = type.getKeyFeatures();
		// A type without key features yields a key with no data. isEmpty reports such a key as
		// empty, and matches accepts every element for it.
		if (keyFeatures.isEmpty()) {
			return key;
		}
		for (IFeature keyFeature : keyFeatures) {
			String value = getFeatureValue(keyFeature, element);
			// The value is stored without lower-casing. Case-insensitive handling happens later,
			// in toString and the comparisons.
			key.put(getKey(keyFeature), value,false);
		}
		
		return key;
	}

	/**
	 * A registered replacement wins, even an empty string. Otherwise a fresh KeyFeatureValueGetter
	 * with its replacement set to null reads the feature from element.
	 */
	public <T extends IElement> String getFeatureValue(IFeature keyFeature, T element) {
		String value;
		String replacement = getReplacement(keyFeature);
		if (replacement != null) {
			value = replacement;
		} else {
			KeyFeatureValueGetter valueGetter = new KeyFeatureValueGetter();
			valueGetter.setReplacement(null);
			value = valueGetter.getFeatureValue(keyFeature, element);
		}
		return value;
	}

	private static String getKey(IFeature feature) {
		return getKey(feature.getName());
	}
	
	private static String getKey(String feature) {
		return feature.toLowerCase();
	}
	
	private String getReplacement(IFeature feature) {
		if (this.replacements == null) {
			return null;
		}
		return replacements.get(feature);
	}

	public Map<IFeature, String> getReplacements() {
		return replacements;
	}

	public void addReplacement(IFeature feature, String replacement) {
		if (replacements == null) {
			replacements = new HashMap<>();
		}
		this.replacements.put(feature, replacement);
	}	
	
}

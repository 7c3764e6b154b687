/*
 * The resource ResourceFactory hands out: an IbeeResourceImpl that keeps its global (keyed)
 * elements in a hash index by type and key string (GlobalKey.toString(false, true)), so that
 * looking up a full global key does not scan the resource. The index follows key changes, which
 * the elements report even while notifications are disabled; an element's key may depend on its
 * children's keys, so a change re-indexes the element and its parents.
 */
package net.prirorix.ibee.core.resource.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.resource.GlobalHashResource;
import net.prirorix.ibee.core.resource.GlobalKey;

public class GlobalHashIbeeResourceImpl extends IbeeResourceImpl implements GlobalHashResource {

	private final HashStorage2<IElementType<?>, String, IElement> index = new HashStorage2<>();
	private final Map<IElement, String> indexedKeys = new HashMap<>();

	@Override
	protected void elementAdded(IElement element) {
		reindex(element);
	}

	@Override
	protected void elementRemoved(IElement element) {
		synchronized (index) {
			unindex(element);
		}
	}

	@Override
	protected void elementsCleared() {
		synchronized (index) {
			index.content.clear();
			indexedKeys.clear();
		}
	}

	@Override
	protected void keyChanged(IElement element) {
		Set<IElement> seen = new HashSet<>();
		for (IElement e = element; e != null && seen.add(e); e = e.giGetParent()) {
			if (defines(e)) {
				reindex(e);
			}
		}
	}

	private void unindex(IElement element) {
		String old = indexedKeys.remove(element);
		if (old != null) {
			index.remove(element.giGetElementType(), old, element);
		}
	}

	/**
	 * The key is computed outside the index lock, which is held only to update the index.
	 */
	private void reindex(IElement element) {
		String key = null;
		if (element.giGetElementType() != null && !element.giGetElementType().getKeyFeatures().isEmpty() && element.isKeyed()) {
			key = GlobalKey.createFrom(element).toString(false, true);
		}
		synchronized (index) {
			unindex(element);
			if (key != null) {
				index.add(element.giGetElementType(), key, element);
				indexedKeys.put(element, key);
			}
		}
	}

	/**
	 * A key naming exactly the key features of the types searched is answered from the index; any
	 * other key, and a case-insensitive search, scans.
	 */
	@Override
	public <T extends IElement> Collection<T> getGlobalElements(GlobalKey<T> key, boolean includeSubtypes, boolean caseInSensitive) {
		if (caseInSensitive) {
			return super.getGlobalElements(key, includeSubtypes, caseInSensitive);
		}
		List<T> result = new ArrayList<>();
		List<IElement> candidates = new ArrayList<>();
		synchronized (index) {
			String keyString = key.toString(false, true);
			for (IElementType<?> type : index.getKeys1()) {
				if (type != key.getType() && !(includeSubtypes ? type.inherits(key.getType()) : type.equals(key.getType()))) {
					continue;
				}
				if (!isFullKey(key, type)) {
					candidates = null;
					break;
				}
				candidates.addAll(index.getElements(type, keyString));
			}
		}
		if (candidates == null) {
			return super.getGlobalElements(key, includeSubtypes, caseInSensitive);
		}
		for (IElement e : candidates) {
			if (matches(key, e, false)) {
				@SuppressWarnings("unchecked")
				T t = (T) e;
				result.add(t);
			}
		}
		return result;
	}

	private static boolean isFullKey(GlobalKey<?> key, IElementType<?> type) {
		Set<String> names = new HashSet<>();
		for (IFeature f : type.getKeyFeatures()) {
			names.add(f.getName().toLowerCase());
		}
		return names.equals(key.getData().keySet());
	}

}

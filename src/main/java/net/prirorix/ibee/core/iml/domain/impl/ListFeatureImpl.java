/*
 * Describes a list feature: its permitted element types and whether it contains its elements,
 * holds components (container), keeps their order, is a root list or holds global elements.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * Each setter shares its getter's name and returns this, so a feature can be configured in one
 * chain, for example new ListFeatureImpl<>(name, type).isContainment(true).isOrdered(true).
 */
public class ListFeatureImpl<T extends IElement> extends FeatureImpl implements IListFeature<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Permitted element types in the order they were added, duplicates included; getTypes returns
	 * this same list, so callers that add to it change the feature.
	 */
	private List<IElementType<? extends T>> types = new ArrayList<>();
	/**
	 * All flags start false; OrderedListFeatureImpl sets ordered in each of its constructors.
	 */
	private boolean containment = false;
	private boolean container = false;
	private boolean ordered = false;
	private boolean root = false;
	private boolean global = false;

	public ListFeatureImpl() {
	}

	public ListFeatureImpl(String name) {
		setName(name);
	}

	/**
	 * The type here must be IElementType<T> exactly, while addType also accepts types of
	 * subclasses of T.
	 */
	public ListFeatureImpl(String name, IElementType<T> type) {
		setName(name);
		types.add(type);
	}

	public ListFeatureImpl<T> addType(IElementType<? extends T> type) {
		types.add(type);
		return this;
	}

	@Override
	public List<IElementType<? extends T>> getTypes() {
		return types;
	}

	@Override
	public boolean isContainment() {
		return containment;
	}

	public ListFeatureImpl<T> isContainment(boolean value) {
		containment = value;
		return this;
	}

	@Override
	public boolean isContainer() {
		return container;
	}

	public ListFeatureImpl<T> isContainer(boolean value) {
		container = value;
		return this;
	}

	@Override
	public boolean isOrdered() {
		return ordered;
	}

	public ListFeatureImpl<T> isOrdered(boolean value) {
		ordered = value;
		return this;
	}

	public ListFeatureImpl<T> isRoot(boolean value) {
		root = value;
		return this;
	}

	@Override
	public boolean isGlobal() {
		return global;
	}

	public ListFeatureImpl<T> isGlobal(boolean value) {
		global = value;
		return this;
	}

	/**
	 * Overridden only to narrow the return type, as is isRequired below, so key and required flags
	 * fit in the same chain as the list setters.
	 */
	@Override
	public ListFeatureImpl<T> isKey(boolean value) {
		super.isKey(value);
		return this;
	}

	@Override
	public ListFeatureImpl<T> isRequired(boolean value) {
		super.isRequired(value);
		return this;
	}

}

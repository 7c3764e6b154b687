/*
 * Describes a feature whose value is an element, with one or more permitted element types and
 * flags for containment and auto-creation. The type list starts empty or holds the constructor's
 * type, and it grows through addType. isGlobal and isReference are derived from that list rather
 * than stored.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;

public class ElementFeatureImpl<T extends IElement> extends FeatureImpl implements IElementFeature<T> {

	/**
	 * getTypes returns this same list, so changes made through it show here. Order matters because
	 * isGlobal reads only the first entry.
	 */
	private List<IElementType<? extends T>> types = new ArrayList<IElementType<? extends T>>();
	private boolean isContainment = false;

	private boolean isAutoCreate = false;
	
	public ElementFeatureImpl() {
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public IElementType<T> getElementType() {
		// Narrows the owner type kept by the superclass to this feature's element parameter; the
		// cast is unchecked.
		return (IElementType<T>)super.getElementType();
	}
	
	public ElementFeatureImpl(String name) {
		setName(name);
	}
	
	public ElementFeatureImpl(String name, IElementType<T> type) {
		setName(name);
		types.add(type);
	}
	
	public ElementFeatureImpl<T> addType(IElementType<? extends T> type) {
		types.add(type);
		return this;
	}
	
	@Override
	public List<IElementType<? extends T>> getTypes() {
		return types;
	}

	@Override
	public boolean isContainment() {
		return isContainment;
	}
	
	public void isContainment(boolean value) {
		isContainment = value;
	}
	
	@Override
	public boolean isAutoCreate() {
		return isAutoCreate;
	}
	
	public void isAutoCreate(boolean value) {
		isAutoCreate = value;
	}

	@Override
	public boolean isGlobal() {
		// A feature with no types is never global. Otherwise the first permitted type alone
		// decides.
		if ( getTypes().size() > 0 ) {
			return getTypes().get(0).isGlobal();
		}
		return false;
	}

	@Override
	public boolean isReference() {
		// allMatch on an empty stream is true, so a feature with no types reports itself as a
		// reference.
		return types.stream().allMatch(type -> type.isReferenceType());
	}
}

/*
 * The type of an element: its name, domain, parent types and attribute, element and list features
 * (own and inherited), looked up by name ignoring case or by position.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.iml.model.IElement;

public interface IElementType<T extends IElement> {

	String getDescription();

	String getDisplayName();

	boolean isAbstract();

	String getName();

	List<IAttributeFeature> getAttributeFeatures();

	List<IElementFeature<IElement>> getElementFeatures();

	List<IListFeature<IElement>> getListFeatures();

	IAttributeFeature getAttributeFeature(String name);

	IListFeature<IElement> getListFeature(String name);

	IElementFeature<IElement> getElementFeature(String name);

	int getAttributeFeatureIndex(String name);

	int getAttributeFeatureIndex(IAttributeFeature feature);

	int getListFeatureIndex(String name);

	int getListFeatureIndex(IListFeature<?> feature);

	int getElementFeatureIndex(String name);

	int getElementFeatureIndex(IElementFeature<?> feature);

	int getAttributeFeatureCount();

	int getListFeatureCount();

	int getElementFeatureCount();

	IFeature getFeature(String name);

	List<IFeature> getAllFeatures();

	/**
	 * Same type by name, ignoring case.
	 */
	boolean equals(IElementType<?> type);

	IDomain getDomain();

	boolean hasAttributeFeature(String name);

	boolean hasElementFeature(String name);

	boolean hasListFeature(String name);

	boolean hasAttributeFeature(IAttributeFeature feature);

	boolean hasElementFeature(IElementFeature<?> feature);

	boolean hasListFeature(IListFeature<?> feature);

	/**
	 * True for this type itself and every type it inherits from.
	 */
	boolean inherits(IElementType<?> type);

	Map<String, String> getMeta();

	boolean isGlobal();

	boolean isComponentType();

	boolean isModelType();

	boolean isReferenceType();

	boolean isNamed();

	boolean isIdBased();

	T createIntance();

	List<IFeature> getKeyFeatures();

}

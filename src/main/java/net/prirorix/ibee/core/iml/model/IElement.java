/*
 * Defines the contract for a model element. It covers its id and sync id, its resource, and
 * attributes read or written by name or by feature, with raw and context-aware forms. It also
 * covers child lists and single-element handles, navigation to its parent, model and module,
 * cloning, removal and a per-element data map keyed by string. Restricted setters for id, resource
 * and parent live in IElementRestricted.
 */
package net.prirorix.ibee.core.iml.model;

import java.io.Serializable;
import java.util.Collection;

import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.gni.IGniElement;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.resource.IbeeResource;

public interface IElement extends Serializable, IGniElement<IElement, IElementType<? extends IElement>> {

	public final static String defaultNamespace = "#";
	/**
	 * A string attribute feature named "ns", shared by all implementations as a constant.
	 */
	public final static IAttributeFeature nsFeature = new AttributeFeatureImpl("ns", StringType.instance);
	
	long giGetElementId();

	IbeeResource giGetResource();

	<T extends IElement> IListHandle<T> giGetList(String string);

	<T extends IElement> IListHandle<T> giGetList(IListFeature<T> feat);

	<T extends IElement> IOrderedListHandle<T> giGetList(IOrderedListFeature<T> feat);

	<T extends IElement> IElementHandle<T> giGetElement(String string);

	<T extends IElement> IElementHandle<T> giGetElement(IElementFeature<T> feat);

	/**
	 * Each setter exists in a by-name and a by-feature form, each with a Raw twin; the getters
	 * mirror these and also accept an IContext.
	 */
	void giSetAttribute(String string, String val);

	void giSetAttribute(IAttributeFeature feat, String val);

	void giSetAttributeRaw(String string, String val);

	void giSetAttributeRaw(IAttributeFeature feat, String val);

	String giGetAttribute(String string);

	String giGetAttribute(String string, IContext context);

	String giGetAttributeRaw(String string);

	String giGetAttributeRaw(IAttributeFeature feat);

	String giGetAttribute(IAttributeFeature feat);

	String giGetAttribute(IAttributeFeature feat, IContext context);

	IElementType<? extends IElement> giGetElementType();

	IElement giGetParent();

	void giClear();

	long giGetSyncId();

	IElement clone();

	IElement cloneFull();

    public void clear();

    public void remove();

    public boolean isRemoved();

    public IFeature giGetFeatureOf(IElement elem);

    public ImfModel getModel();

    public ImfComponent getModule();

    public boolean isGlobal();

    public boolean isKeyed();

    public boolean isComponent();

    /**
     * Because the container is typed with a supertype of T, components of type T can be added to
     * it, but reads come back only as ImfComponent.
     */
    public <T extends ImfComponent> IContainer<? super T> getContainer(ImfComponentType<T> instance);

    public IFeature giGetParentFeature();

    public boolean isReference();

    public boolean isNamed();

    public boolean isEmpty();

    public boolean isModule();

	public boolean isRoot();

    /**
     * Is given feature protected (not user modifiable?)
     * @param feature feature to check
     */
    public boolean isProtected(IFeature feature);

	public void giAddChild(IElement p);

	public abstract String resolveNamespace();

	/**
	 * Arbitrary objects are attached under string keys; getData and removeData use the same key.
	 */
	public void setData(String key, Object val);

	public Object getData(String key);

	public void removeData(String key);

	/**
	 * Tells that the value of a feature has been modified
	 * @param feat the feature that has been modified
	 */
	public boolean notifyFeatureChange(IFeature feat);

	/**
	 * Get children
	 */
	public Collection<IElement> getChildren();

}

/*
 * Implements a model element whose feature values live in one flat Object array, laid out as
 * attribute strings first, then single-element handles, then list handles, and sized from the
 * element type's counts on first write or handle access. Attribute writes pass an equality check,
 * a lock check and then notify the owning resource; reads try the context's variant, then the
 * stored value, then the feature default. The parent is held only as an id plus the feature that
 * holds this element, and is looked up through the resource on each use, so parent walks,
 * protection, removal, model and module lookup all depend on a resource being set. Every method
 * that consults giGetElementType dereferences its result, so it must return a non-null type.
 */
package net.prirorix.ibee.core.iml.model.impl;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.gni.IGni;
import net.prirorix.ibee.core.gni.impl.ImfGniImpl;
import net.prirorix.ibee.core.iml.LockedElementException;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IEnumType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.model.IContainer;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementHandle;
import net.prirorix.ibee.core.iml.model.IElementRestricted;
import net.prirorix.ibee.core.iml.model.IListHandle;
import net.prirorix.ibee.core.iml.model.INamespace;
import net.prirorix.ibee.core.iml.model.IOrderedListHandle;
import net.prirorix.ibee.core.iml.model.IVariant;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfIdComponent;
import net.prirorix.ibee.core.iml.model.ImfModel;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.iml.modules.base.ILockable;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.impl.IbeeResourceImpl;
import net.prirorix.ibee.util.string.StringUtil;

public class AElementImpl implements IElement, Serializable, IElementRestricted {

	private static final long serialVersionUID = 1L;
	/**
	 * Slots ordered attributes, element handles, list handles; null until initFeatureArray runs
	 * and again after giClear.
	 */
	private Object[] features;
	private IFeature parentFeature;
	/**
	 * Stays -1 until giSetId assigns an id.
	 */
	private long elementId = -1;
	/**
	 * -1 means no parent, as set by giSetParentId(null); otherwise the id resolved through the
	 * resource.
	 */
	private long parent;
	/**
	 * Resource version at the last notified change, or -1 when giUpdateSyncId ran without a
	 * resource.
	 */
	private long syncId = -1;
	/**
	 * Not serialized, so a deserialized element has no resource until giSetResource is called.
	 */
	protected transient IbeeResource resource;
	/**
	 * Created on the first non-null setData and keyed by string.
	 */
	private Map<String, Object> data = null;
	private static Charset charSet = Charset.forName("utf-8");

	static {
		((AttributeFeatureImpl) (ImfNamedElement.nameFeature)).isKey(true);
		((AttributeFeatureImpl) (ImfNamedElement.nameFeature)).setCaseInSensitive(true);
	}

	public AElementImpl() {
	}

	/**
	 * Element slots sit behind the attributes: with 3 attributes, element feature index 1 lands in
	 * slot 4.
	 */
	private void setElementInternal(IElementFeature<?> feature, long id) {
		int index = this.giGetElementType().getElementFeatureIndex(feature);

		// Set behind attributes
		int offset = this.giGetElementType().getAttributeFeatureCount();
		index = index + offset;
		features[index] = id;
	}

	/**
	 * List slots sit behind attributes and elements: with 3 attributes and 2 elements, list index
	 * 0 lands in slot 5.
	 */
	private void setListInternal(IListFeature<? extends IElement> feature, Collection<Long> ids) {
		int index = this.giGetElementType().getListFeatureIndex(feature);

		// Set behind elements
		int offset = this.giGetElementType().getAttributeFeatureCount() + this.giGetElementType().getElementFeatureCount();
		index = index + offset;
		features[index] = ids;
	}

	/**
	 * Returns null; every method below that calls it needs a non-null type.
	 */
	@Override
	public synchronized IElementType<?> giGetElementType() {
		return null;
	}

	@Override
	public synchronized IbeeResource giGetResource() {
		return this.resource;
	}

	@Override
	public synchronized void giSetResource(IbeeResource resource) {
		this.resource = resource;
	}

	@Override
	public synchronized long giGetElementId() {
		return elementId;
	}

	@Override
	public synchronized void giSetId(long id) {
		elementId = id;
	}

	/**
	 * An unknown name only logs a warning and leaves the element unchanged.
	 */
	@Override
	public void giSetAttribute(String name, String value) {
		IAttributeFeature feature = this.giGetElementType().getAttributeFeature(name);
		if (feature == null) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no attribute '" + name
					+ "\"", LogLevel.WARNING);
			return;
		}
		this.giSetAttribute(feature, value);
	}

	@Override
	public void giSetAttribute(IAttributeFeature feature, String value) {
		 giSetAttribute(feature, value, false);
	}	
	
	@Override
	public void giSetAttributeRaw(String name, String value) {
		IAttributeFeature feature = this.giGetElementType().getAttributeFeature(name);
		if (feature == null) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no attribute '" + name + "\"",
					LogLevel.WARNING);
			return;
		}
		this.giSetAttributeRaw(feature, value);
	}

	@Override
	public void giSetAttributeRaw(IAttributeFeature feature, String value) {
		giSetAttribute(feature, value, true);
	}

	/**
	 * Shared by the normal and raw setters; allocates the array lazily, skips writes that change
	 * nothing, rejects changes to protected elements, then stores and notifies.
	 */
	private synchronized void giSetAttribute(IAttributeFeature feature, String value, boolean raw) {
		int index = this.giGetElementType().getAttributeFeatureIndex(feature);
		if (index == -1) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no attribute '" + feature.getName() + "\"",
					LogLevel.WARNING);
			return;
		}
		// Init array when necessary
		if (features == null) {
			initFeatureArray();
		}
		// Attribute slots only ever hold strings, so the cast is safe for an index from
		// getAttributeFeatureIndex.
		String old = features[index] != null ? (String) features[index] : null;
		
		// Runs before the lock check, so writing an unchanged value to a locked element returns
		// quietly instead of throwing; null and "" count as equal here.
		if (isEqual(feature, old, value)) {
			return;
		}
		
		// Locking handler
		if (feature != ILockable.lockedFeature && this.isProtected(feature)) {
			// Thrown only for a real change; the lockedFeature itself is exempt so a locked
			// element can still be unlocked.
			throw new LockedElementException(this);
		}

		// Enum values are interned
		boolean intern = feature.getType() instanceof IEnumType;
		
		// Empty values are stored as null, so "" and null read back alike; enum values are
		// interned so equal values share one String.
		features[index] = StringUtil.isEmpty(value) ? null : (intern ? value.intern() : value);
		// The old value passed on may be null while the new one is "" when clearing.
		if (notifyFeatureChange(feature)) {
			this.giNotify(feature, old, value);
		}
	}

	@Override
	public boolean notifyFeatureChange(IFeature feature) {
		// With notifications off, key, name and id changes are still reported; every other feature
		// is reported only while the resource has notifications enabled.
		if (!this.notificationsEnabled() && !feature.isKey() && feature != ImfNamedElement.nameFeature
				&& feature != ImfIdComponent.idFeature) {
			return false;
		}
		return true;
	}

	/**
	 * Init array when necessary
	 */
	private void initFeatureArray() {
		// One slot per feature of all three kinds, e.g. 3 attributes, 2 elements and 1 list give 6
		// slots.
		int size = this.giGetElementType().getAttributeFeatureCount() + this.giGetElementType().getElementFeatureCount()
				+ this.giGetElementType().getListFeatureCount();
		this.features = new Object[size];
	}

	private boolean notificationsEnabled() {
		// The cast requires the resource to be an IbeeResourceImpl; without a resource the answer
		// is false.
		IbeeResourceImpl res = (IbeeResourceImpl) this.giGetResource();
		if (res != null && res.notificationsEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * Walks outward: a resource with notifications disabled makes nothing protected; then this
	 * element's own lock; then, for key features of a reference, the resolved target; then the
	 * parent chain. Without a resource the parent cannot be found, so only the own lock counts.
	 */
	@Override
	public boolean isProtected(IFeature feature) {
		IbeeResource resource = this.giGetResource();
		
		if(resource != null && !resource.notificationsEnabled()){
			return false;
		}
		
		if(this instanceof ILockable){
			if(((ILockable)this).getLocked()){
				return true;
			}
		}

		// Only key features of references defer to the target; if the reference resolves to null
		// the check falls through to the parent.
		if (resource != null && this instanceof ImfReference && feature.isKey()) {
			ImfReference reference = (ImfReference) this;
			IElement element = reference.resolve();
			if (element != null) {
				return element.isProtected(feature);
			}
		}

		IElement parent = this.giGetParent();
		if (parent != null) {
			return parent.isProtected(feature);
		}

		return false;
	}

	
	/**
	 * Treats null as "", so null vs "" is equal and null vs "a" is not; the feature argument does
	 * not affect the result.
	 */
	private boolean isEqual(IAttributeFeature feature, String value1, String value2){
		if(value1==null && value2==null){
			return true;
		} else if(value1==null){
			value1="";
		} else if(value2==null){
			value2="";
		}
			
		return value1.equals(value2);
	}
	
	@Override
	public synchronized String giGetAttribute(String attributeName) {
		// The resource's context supplies the variant; without a resource the lookup runs with no
		// context.
		IbeeResource resource = this.giGetResource();
		IContext context = null;
		if (resource != null) {
			context = resource.getContext();
		}
		return giGetAttribute(attributeName, context);
	}

	@Override
	public synchronized String giGetAttribute(String attributeName, IContext context) {
		IAttributeFeature feature = this.giGetElementType().getAttributeFeature(attributeName);
		// An unknown name returns "" silently, unlike the setter, which logs.
		if (feature == null) {
			return "";
		}
		return giGetAttribute(feature, context);

	}

	@Override
	public synchronized String giGetAttributeRaw(String name) {
		return giGetAttributeRaw(this.giGetElementType().getAttributeFeature(name));
	}

	@Override
	public synchronized String giGetAttributeRaw(IAttributeFeature feature) {
		// Raw reads use no context, so variants are ignored, and no default is substituted.
		return giGetAttribute(feature, null, true);
	}
	
	@Override
	public String giGetAttribute(IAttributeFeature feature, IContext context) {
		return giGetAttribute(feature, context, false);
	}

	/**
	 * Resolution order: variant value from the context, stored value, then the feature default
	 * unless raw; never returns null. Example: stored null with default "x" gives "x" normally and
	 * "" raw.
	 */
	private synchronized String giGetAttribute(IAttributeFeature feature, IContext context, boolean raw) {
		int index = this.giGetElementType().getAttributeFeatureIndex(feature);
		if (index == -1) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no attribute '" + feature.getName() + "\"",
					LogLevel.WARNING);
			return "";
		}
	
		String value = null;
		// The name attribute is never taken from a variant; a null variant value falls back to the
		// stored one.
		if(context != null && !feature.getName().equals("name")){
			IVariant variant = context.getValue(IVariant.class);
			if (variant != null) {
				value = (String) variant.getValue(this, feature);
			}
		}
		// A null array means nothing has been stored yet, so only the default can apply.
		if(value == null && features != null){
			value = features[index] != null ? (String) features[index] : null;
		}

		if (!raw && StringUtil.isEmpty(value)) {
			value = feature.getDefaultValue();
		}

		
		if (value == null) {
			value = "";
		}
		return value;
	}
	
	@Override
	public synchronized String giGetAttribute(IAttributeFeature feature) {
		IbeeResource resource = this.giGetResource();
		IContext context = null;
		if (resource != null) {
			context = resource.getContext();
		}
		return giGetAttribute(feature, context);
	}	

	@Override
	public synchronized IListHandle<IElement> giGetList(String name) {
		return this.giGetList(name, true);
	}

	/**
	 * An unknown list name logs a warning and returns null.
	 */
	public synchronized IListHandle<IElement> giGetList(String name, boolean create) {
		IListFeature<IElement> feature = this.giGetElementType().getListFeature(name);
		if (feature == null) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no list '" + name + "\"",
					LogLevel.WARNING);
			return null;
		}
		return this.giGetList(feature, create);
	}

	@Override
	public synchronized <T extends IElement> IListHandle<T> giGetList(IListFeature<T> feature) {
		return this.giGetList(feature, true);
	}

	/**
	 * The handle is made on first access and cached in its slot, so later calls return the same
	 * handle.
	 */
	public synchronized <T extends IElement> IListHandle<T> giGetList(IListFeature<T> feature, boolean create) {
		int index = this.giGetElementType().getListFeatureIndex(feature);
		if (index == -1) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no list '" + feature.getName() + "\"",
					LogLevel.WARNING);
			return null;
		}

		// Init array when necessary
		if (features == null) {
			initFeatureArray();
		}

		// Set behind attributes and elements
		int offset = this.giGetElementType().getAttributeFeatureCount() + this.giGetElementType().getElementFeatureCount();
		index = index + offset;

		IListHandle<T> list = (IListHandle<T>) features[index];
		if (list == null) {
			// Container features get a ContainerImpl; all others get an OrderedListHandleImpl,
			// which giGetList(IOrderedListFeature) relies on when it casts.
			if (feature.isContainer()) {
				list = (IListHandle<T>) (IListHandle<?>) createContainer((IListFeature) feature, index);
			} else {
				if (feature.isOrdered()) {
					list = new OrderedListHandleImpl<T>(this, feature);
				} else {
					list = new OrderedListHandleImpl<T>(this, feature);
				}
			}
			features[index] = list;
		}

		return list;
	}

	private <T extends ImfComponent> IContainer<T> createContainer(IListFeature<T> feature, int index) {
		return new ContainerImpl<T>(this, feature);
	}

	@Override
	public synchronized IElementHandle<IElement> giGetElement(String name) {
		return giGetElement(name, true);
	}

	public synchronized IElementHandle<IElement> giGetElement(String name, boolean create) {
		IElementFeature<?> feature = this.giGetElementType().getElementFeature(name);
		if (feature == null) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no element '" + name + "\"",
					LogLevel.WARNING);
			return null;
		}
		return this.giGetElement((IElementFeature<IElement>) feature, create);
	}

	@Override
	public synchronized <T extends IElement> IElementHandle<T> giGetElement(IElementFeature<T> feature) {
		return giGetElement(feature, true);
	}

	/**
	 * Same lazy caching as lists, with the slot shifted past the attributes only.
	 */
	public synchronized <T extends IElement> IElementHandle<T> giGetElement(IElementFeature<T> feature, boolean create) {
		int index = this.giGetElementType().getElementFeatureIndex(feature);
		if (index == -1) {
			LogUtil.log("Element '" + this.giGetElementType().getName() + "' has no element '" + feature.getName() + "\"",
					LogLevel.WARNING);
			return null;
		}

		// Init array when necessary
		if (features == null) {
			initFeatureArray();
		}

		// Set behind attributes
		int offset = this.giGetElementType().getAttributeFeatureCount();
		index = index + offset;

		IElementHandle<T> handle = (IElementHandle<T>) features[index];
		if (handle == null) {
			handle = new ElementHandleImpl<T>(this, feature);
			features[index] = handle;
		}

		return handle;
	}

	@Override
	public void giNotify(IFeature feature, Object oldValue, Object newValue) {
		// The sync id is refreshed before the resource check, so without a resource it becomes -1
		// and no event goes out.
		this.giUpdateSyncId();
		IbeeResource model = this.giGetResource();
		if (model == null) {
			// Have no resource, ignore notifications
			return;
		}
		model.notify(this, feature, oldValue,newValue);

	}

	@Override
	public synchronized IElement giGetParent() {
		// Each call resolves the id anew, so the result follows what the resource currently holds
		// under that id.
		if (parent == -1) {
			return null;
		}
		IbeeResource resource = this.giGetResource();
		if (resource != null) {
			return resource.getObject(parent);
		}
		return null;
	}

	/**
	 * A null id clears both the parent link and its feature.
	 */
	public synchronized void giSetParentId(Long parentId, IFeature parentFeature) {
		if (parentId == null) {
			this.parent = -1;
			this.parentFeature = null;
		} else {
			this.parent = parentId;
			this.parentFeature = parentFeature;
		}
	}

	@Override
	public synchronized void giSetParent(IElement parent, IFeature parentFeature) {
		if (parent == null) {
			this.parent = -1;
			this.parentFeature = null;
		} else {
			// Only the id is kept, so the parent must be retrievable from this element's resource
			// under that id.
			this.giSetParentId(parent.giGetElementId(), parentFeature);
		}
	}

	@Override
	public synchronized void giClear() {
		// Drops every stored value and handle; the next access reallocates an empty array.
		this.features = null;
	}

	/**
	 * Requires the same type, otherwise a RuntimeException. Attributes are written straight into
	 * the array, skipping lock checks and notifications; defaults come back as stored values
	 * because the read is not raw. The casts require the other element and its handles to be
	 * AElementImpl, ListHandleImpl and ElementHandleImpl.
	 */
	public synchronized void giAdoptContentFromOtherElement(IElement otherElement) {
		if (!otherElement.giGetElementType().equals(this.giGetElementType())) {
			throw new RuntimeException("giAdoptContentFromOtherElement failed, elements are not of same type");
		}

		this.giClear();

		for (IAttributeFeature feature : this.giGetElementType().getAttributeFeatures()) {
			String otherValue = otherElement.giGetAttribute(feature, null);
			// After giClear a skipped attribute stays null.
			if (otherValue == null || otherValue.isEmpty()) {
				continue;
			}
			
			if (this.features == null) {
				this.initFeatureArray();
			}
			int index = this.giGetElementType().getAttributeFeatureIndex(feature);
			this.features[index] = otherValue.intern();			
			
		}
		for (IListFeature<?> feature : this.giGetElementType().getListFeatures()) {
			ListHandleImpl<?> otherList = (ListHandleImpl<?>) otherElement.giGetList(feature);
			ListHandleImpl<?> thisList = (ListHandleImpl<?>) this.giGetList(feature);
			// Lists and single elements are shared by id, not copied.
			thisList.setAllElementsByIdInject(otherList.getAllElementIds(),true);
		}
		for (IElementFeature<?> feature : this.giGetElementType().getElementFeatures()) {
			ElementHandleImpl<?> otherList = (ElementHandleImpl<?>) otherElement.giGetElement(feature);
			ElementHandleImpl<?> thisList = (ElementHandleImpl<?>) this.giGetElement(feature);
			thisList.setElementByIdInject(otherList.getElementId(),true);
		}
		// Sync id, parent id and parent feature are taken over so the element stands where the
		// source stood.
		this.syncId = otherElement.giGetSyncId();
		this.parent = ((AElementImpl)otherElement).giGetParentId();
		this.parentFeature = otherElement.giGetParentFeature();
	}
	
	public long giGetParentId(){
		return this.parent;
	}

	public synchronized void giUpdateSyncId() {
		IbeeResource resource = this.giGetResource();
		if (resource == null) {
			this.syncId = -1;
			return;
		}
		// Tags the element with the resource's current version, so elements changed since a given
		// version can be told apart.
		giSetSyncId(resource.getVersion());
	}

	@Override
	public synchronized void giSetSyncId(long syncId) {
		this.syncId = syncId;
	}

	@Override
	public synchronized long giGetSyncId() {
		return this.syncId;
	}

	/**
	 * Shallow copy: a new element of the same type whose attributes take this element's resolved
	 * values, including variant and default values, and whose lists and single elements point at
	 * the same ids. The clone is not put into the resource here.
	 */
	@Override
	public IElement clone() {
		IElement clone = this.giGetElementType().getDomain().create(this.giGetElementType());
		
		for (IAttributeFeature feature : this.giGetElementType().getAttributeFeatures()) {
			clone.giSetAttribute(feature, this.giGetAttribute(feature));
		}
		for (IListFeature<?> feature : this.giGetElementType().getListFeatures()) {
			List<Long> ids = ((ListHandleImpl<?>) this.giGetList(feature)).getAllElementIds();
			((ListHandleImpl<?>) clone.giGetList(feature)).setAllElementsByIdInject(ids,false);
		}
		for (IElementFeature<?> feature : this.giGetElementType().getElementFeatures()) {
			Long id = ((ElementHandleImpl<?>) this.giGetElement(feature)).getElementId();
			((ElementHandleImpl<?>) clone.giGetElement(feature)).setElementByIdInject(id,false);
		}		
		((AElementImpl)clone).giSetSyncId(this.syncId);	
		((AElementImpl)clone).giSetParentId(this.parent,this.parentFeature);
		return clone;
	}

	/**
	 * Deep copy: the clone is put into this element's resource before children are attached, so a
	 * resource is required. Containment features are cloned recursively, others shared by id; the
	 * id attribute, parent and sync id are not copied.
	 */
	@Override
	public IElement cloneFull() {
		IElement clone = this.giGetElementType().getDomain().create(this.giGetElementType());
		
		this.giGetResource().putObject(clone);
		
		for (IAttributeFeature feature : this.giGetElementType().getAttributeFeatures()) {
			// Skipped so the clone keeps its own id value rather than duplicating this element's.
			if(feature == ImfIdComponent.idFeature){
				continue;
			}
			clone.giSetAttribute(feature, this.giGetAttribute(feature));
		}
		for (IListFeature<?> feature : this.giGetElementType().getListFeatures()) {
			if(feature.isContainment()){
				for(IElement e : this.giGetList(feature).getElements()){
					IElement clonedChild = e.cloneFull();
					((IListHandle<IElement>) clone.giGetList(feature)).addElement(clonedChild);
				}
			} else {
				List<Long> ids = ((ListHandleImpl<?>) this.giGetList(feature)).getAllElementIds();
				((ListHandleImpl<?>) clone.giGetList(feature)).setAllElementsByIdInject(ids,false);				
			}
		}
		for (IElementFeature<?> feature : this.giGetElementType().getElementFeatures()) {
			if(feature.isContainment()){
				IElement e = ((ElementHandleImpl<?>) this.giGetElement(feature)).getElement();
				if(e!=null){
					IElement clonedChild = e.cloneFull();
					((IElementHandle<IElement>) clone.giGetElement(feature)).setElement(clonedChild);
				}
			} else {
				Long id = ((ElementHandleImpl<?>) this.giGetElement(feature)).getElementId();
				((ElementHandleImpl<?>) clone.giGetElement(feature)).setElementByIdInject(id,false);
			}
		}	
		
		return clone;
	}

	/**
	 * Unlike giClear, this goes through the public setters and handles, so lock checks and
	 * notifications apply to each feature.
	 */
	@Override
	public void clear() {
		for (IAttributeFeature feature : this.giGetElementType().getAttributeFeatures()) {
			this.giSetAttribute(feature, null);
		}
		for (IListFeature<?> feature : this.giGetElementType().getListFeatures()) {
			this.giGetList(feature).clearElements();
		}
		for (IElementFeature<?> feature : this.giGetElementType().getElementFeatures()) {
			this.giGetElement(feature).setElement(null);
		}		
	}

	/**
	 * Detaches from the parent's handle, chosen by the kind of parentFeature, and then drops the
	 * parent link even when no parent could be resolved.
	 */
	@Override
	public void remove() {
		IElement parent = this.giGetParent();
		if (parent != null) {
			if (this.parentFeature instanceof IElementFeature) {
				parent.giGetElement((IElementFeature<?>) this.parentFeature).unset();
			} else if (this.parentFeature instanceof IListFeature) {
				parent.giGetList((IListFeature<?>) this.parentFeature).remove(this);
			}
		}
		this.giSetParent(null, null);
	}

	/**
	 * The root is never removed; any other element counts as removed when its parent cannot be
	 * resolved or is itself removed, checked recursively up to the root.
	 */
	@Override
	public boolean isRemoved() {
		if (this.isRoot()) {
			return false;
		}
		IElement parent = this.giGetParent();
		if (parent == null || parent.isRemoved()) {
			return true;
		}
		return false;
	}

	@Override
	public IFeature giGetFeatureOf(IElement contained) {
		// Compares the resolved parent by identity, so it depends on the resource returning the
		// same instance.
		if (contained.giGetParent() == this) {
			return contained.giGetParentFeature();
		}
		return null;
	}

	@Override
	public ImfModel getModel() {
		// Delegates upward; at the top of the chain this base returns null.
		IElement parent = this.giGetParent();
		if (parent != null) {
			return parent.getModel();
		}
		return null;
	}

	/**
	 * Global when the type is global, or when the feature of the direct parent that holds this
	 * element is global; only one level is checked.
	 */
	@Override
	public boolean isGlobal() {
		if (this.giGetElementType().isGlobal()) {
			return true;
		}
		IElement parent = this.giGetParent();
		if (parent != null) {
			IFeature feature = parent.giGetFeatureOf(this);
			if (feature instanceof IListFeature<?>) {
				return ((IListFeature<?>) feature).isGlobal();
			} else if (feature instanceof IElementFeature<?>) {
				return ((IElementFeature<?>) feature).isGlobal();
			}
		}
		return false;
	}

	/**
	 * Takes the first container list whose single element type the requested type inherits from;
	 * otherwise searches the elements of auto-create features recursively. Feature order decides
	 * which container wins.
	 */
	@Override
	public <T extends ImfComponent> IContainer<? super T> getContainer(ImfComponentType<T> type) {
		for (IListFeature<?> feature : this.giGetElementType().getListFeatures()) {
			if (feature.isContainer() && feature.getTypes().size() == 1) {
				IElementType<?> nextType = feature.getTypes().get(0);
				if (type.inherits(nextType)) {
					return (IContainer<? super T>) this.giGetList(feature);
				}
			}
		}
		for (IElementFeature<? extends IElement> feature : this.giGetElementType().getElementFeatures()) {
			if (feature.isAutoCreate()) {
				IElement group = this.giGetElement(feature).getElement();
				IContainer<? super T> container = group.getContainer(type);
				if (container != null) {
					return container;
				}
			}
		}

		return null;
	}

	@Override
	public boolean isComponent() {
		return this.giGetElementType().isComponentType();
	}

	@Override
	public ImfComponent getModule() {
		// Walks up the parent chain to the nearest element that reports itself as a module;
		// isModule is false here.
		if (this.isModule()) {
			return (ImfComponent) this;
		}

		if (this.giGetParent() != null) {
			return this.giGetParent().getModule();
		}

		return null;
	}

	@Override
	public IGni<IElement, IElementType<? extends IElement>> gni() {
		// A new ImfGniImpl is built on each call, bound to the current resource.
		return new ImfGniImpl(this.giGetResource());
	}

	@Override
	public boolean isReference() {
		return this.giGetElementType().isReferenceType();
	}

	@Override
	public boolean isNamed() {
		return this instanceof ImfNamedElement;
	}

	/**
	 * Uses raw values so defaults do not make an element non-empty; non-containment features are
	 * ignored, and unset auto-create elements are skipped without being read.
	 */
	@Override
	public boolean isEmpty() {
		for (IAttributeFeature feature : this.giGetElementType().getAttributeFeatures()) {
			String rawValue = this.giGetAttributeRaw(feature);
			if (rawValue != null && !rawValue.isEmpty()) {
				return false;
			}
		}
		for (IElementFeature<? extends IElement> feature : this.giGetElementType().getElementFeatures()) {
			if (feature.isContainment()) {
				if(feature.isAutoCreate() && !this.giGetElement(feature).isSet()){
					continue;
				}
				IElement child = this.giGetElement(feature).getElement();
				if (child != null && !child.isEmpty()) {
					return false;
				}
			}
		}
		for (IListFeature<? extends IElement> feature : this.giGetElementType().getListFeatures()) {
			if (feature.isContainment()) {
				for (IElement child : this.giGetList(feature)) {
					if (!child.isEmpty()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean isModule() {
		return false;
	}

	@Override
	public boolean isRoot() {
		IbeeResource resource = this.giGetResource();
		if (resource == null) {
			return false;
		}
		// Identity comparison with the resource root; no resource means not a root.
		if (resource.getRoot() == this) {
			return true;
		}
		return false;
	}


	/**
	 * Adds the child to the first list feature whose type list contains the child's exact type;
	 * inherited types do not match, and with no match the child is silently not added.
	 */
	@Override
	public void giAddChild(IElement child) {
		IElementType<?> childElementType = child.giGetElementType();
		for (IListFeature<? extends IElement> feature : this.giGetElementType().getListFeatures()) {
			@SuppressWarnings("unchecked")
			IListFeature<IElement> listFeature = (IListFeature<IElement>) feature;
			if (feature.getTypes().contains(childElementType)) {
				this.giGetList(listFeature).add(child);
				break;
			}
		}	
	}

	@Override
	public <T extends IElement> IOrderedListHandle<T> giGetList(IOrderedListFeature<T> feature) {
			// The cast holds for non-container features, whose handles are OrderedListHandleImpl.
			return (IOrderedListHandle<T>)this.giGetList((IListFeature<T>)feature);
	}

	@Override
	public IFeature giGetParentFeature() {
		return parentFeature;
	}

	public void giSetParentFeature(IFeature parentFeature) {
		this.parentFeature = parentFeature;
	}

	@Override
	public  String resolveNamespace(){
		// Returns the nearest non-empty namespace found walking up through INamespace elements, or
		// "#" when none is found.
		if(this instanceof INamespace){
			String ns = ((INamespace)this).getNamespace();
			if(!ns.equals("")){
				return ns;
			}
		}
		IElement parent = this.giGetParent();
		if(parent!=null){
			return parent.resolveNamespace();
		}

		return "#";
	}

	/**
	 * Keys by the class's full name, e.g. setData(String.class, "x") stores under
	 * "java.lang.String".
	 */
	public <T> T getData(Class<T> clazz) {
		return (T) getData(clazz.getName());
	}

	public <T> void setData(Class<T> clazz, T object) {
		setData(clazz.getName(), object);
		
	}

	@Override
	public Object getData(String key) {
		if (data == null) {
			return null;
		}
		return data.get(key);
	}

	@Override
	public void setData(String key, Object value) {
		// Storing null removes the key, so getData never distinguishes a stored null from a
		// missing key.
		if (value == null) {
			removeData(key);
		} else {
			if (data == null) {
				data = new HashMap<>();
			}
			data.put(key, value);
		}
	}

	@Override
	public void removeData(String key) {
		if (data == null) {
			return;
		}
		data.remove(key);
	}

	/**
	 * Collects containment children only, lists first and then single elements, passing
	 * create=false to the handle lookups.
	 */
	@Override
	public Collection<IElement> getChildren() {
		Collection<IElement> res = new ArrayDeque<>();
		for (IListFeature<IElement> f : this.giGetElementType().getListFeatures()) {
			if (!f.isContainment()) {
				continue;
			}
			IListHandle<IElement> listHandle = this.giGetList(f, false);
			if(listHandle!=null){
				res.addAll(listHandle.getElements());
			}
		}
		for (IElementFeature<IElement> f : this.giGetElementType().getElementFeatures()) {
			if (!f.isContainment()) {
				continue;
			}
			IElementHandle<IElement> elHandle = this.giGetElement(f, false);
			if(elHandle != null){
				IElement child = elHandle.getElement(false);
				if(child != null){
					res.add(child);
				}
			}
		}
		return res;
	}

	@Override
	public boolean isKeyed() {
		// True when the element is a component, a reference or global.
		if (!this.isComponent() && !this.isReference() && !this.isGlobal()) {
			return false;
		}
		return true;
	}

}

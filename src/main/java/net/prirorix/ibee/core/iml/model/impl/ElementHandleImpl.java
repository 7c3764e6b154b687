/*
 * The slot of one element feature of an element. It keeps the id of the held element (-1 when
 * unset); the element itself lives in the parent's resource. For a containment feature the held
 * element gets the parent as its parent, and an auto-create feature creates its element on first
 * read.
 */
package net.prirorix.ibee.core.iml.model.impl;

import java.io.Serializable;

import net.prirorix.ibee.core.iml.LockedElementException;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementHandle;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.core.resource.ResourceImporter;

public class ElementHandleImpl<T extends IElement> implements IElementHandle<T>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The owning element; its resource is looked up on every call rather than cached, so the
	 * handle follows the parent into a new resource.
	 */
	private AElementImpl parent;
	private IElementFeature<T> feature;
	/**
	 * The held element is fetched by this id on each read, so the handle keeps no direct reference
	 * to the element object.
	 */
	private long id = -1;

	public ElementHandleImpl(AElementImpl parent, IElementFeature<T> feature) {
		this.parent = parent;
		this.feature = feature;
	}

	@Override
	public T getElement() {
		// A plain read may therefore create the element of an auto-create feature.
		return getElement(true);
	}

	/**
	 * With define set, an auto-create feature that holds nothing gets a new element of its first
	 * type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized T getElement(boolean define) {
		IbeeResource resource = parent.giGetResource();
		T element = null;
		// An id without a resource cannot be looked up, so the element then reads as null.
		if (id != -1 && resource != null) {
			element = (T) resource.getObject(id);
		}
		// Only the first declared type is created; a feature with no types never auto-creates, and
		// a domain that returns null leaves the result null.
		if (element == null && define && feature.isAutoCreate() && !feature.getTypes().isEmpty()) {
			IElementType<? extends T> type = feature.getTypes().get(0);
			T created = type.getDomain().create(type);
			if (created != null) {
				// Remembers whether notifications were on, so the finally block turns them back on
				// only in that case; creating on read then sends no change notice.
				boolean enabled = resource == null || resource.notificationsEnabled();
				if (resource != null) {
					resource.disableNotifications();
				}
				try {
					// setElement puts the new element into the resource, making one for the parent
					// if it had none, and links it to the parent.
					setElement(created);
				} finally {
					if (resource != null && enabled) {
						resource.enableNotifications();
					}
				}
				element = created;
			}
		}
		return element;
	}

	@Override
	public synchronized void setElement(T element) {
		// Setting the element already held in the same resource is a no-op and sends no
		// notification.
		if (element != null && id == element.giGetElementId() && element.giGetResource() != null && element.giGetResource() == parent.giGetResource()) {
			return;
		}
		// Unsetting an empty slot is also a no-op, so neither case reaches the lock check.
		if (element == null && id == -1) {
			return;
		}
		// A protected feature rejects any real change with LockedElementException before anything
		// is touched.
		if (parent.isProtected(feature)) {
			throw new LockedElementException(parent);
		}
		IbeeResource resource = parent.giGetResource();
		if (element != null) {
			if (element == parent) {
				throw new RuntimeException("element feature: element cannot contain itself");
			}
			// A parent with no resource becomes the root of a fresh one, so the held element has
			// somewhere to live.
			if (resource == null) {
				resource = ResourceFactory.getInstance().createIbeeResource();
				resource.putObject(parent);
				resource.setRoot(parent);
			}
			// An element from another resource is accepted only if it is that resource's root;
			// every object of that resource is then moved into this one, so the element's id is
			// valid here.
			if (element.giGetResource() != null && element.giGetResource() != resource) {
				if (element.giGetResource().getRoot() != element) {
					throw new RuntimeException("element '" + element.giGetElementType().getName() + "' is contained in a different resource");
				}
				ResourceImporter importer = new ResourceImporter(resource);
				importer.setMode(ResourceImporter.Mode.Move);
				importer.importElements(element.giGetResource().getAllObjects());
			}
			// A free element is added only through a containment feature; any other feature can
			// point only at elements already in a resource.
			if (element.giGetResource() == null) {
				if (!feature.isContainment()) {
					throw new RuntimeException("element '" + element.giGetElementType().getName() + "' is not contained in a resource");
				}
				resource.putObject(element);
			}
			// A contained element can have only one parent, though its current parent may set it
			// again.
			if (feature.isContainment()) {
				IElement currentParent = element.giGetParent();
				if (currentParent != null && currentParent != parent) {
					throw new RuntimeException("element " + element.giGetElementType().getName() + " has already another parent");
				}
			}
		}
		long oldId = id;
		// The element held before is detached first, so it does not keep this parent after the
		// slot changes.
		if (feature.isContainment() && oldId != -1 && resource != null) {
			IElement old = resource.getObject(oldId);
			if (old != null) {
				((AElementImpl) old).giSetParent(null, null);
				resource.notifyUnsetParent(old);
			}
		}
		// The id is read after putObject or the move, so it is the element's id in this resource.
		id = element == null ? -1 : element.giGetElementId();
		if (element != null && feature.isContainment()) {
			((AElementImpl) element).giSetParent(parent, feature);
			// resource cannot be null here: it is either the parent's resource or the fresh one
			// made above.
			resource.notifySetParent(element);
		}
		// The notice carries the old and new ids; replacing element 7 with 9 sends (feature, 7,
		// 9), and unsetting sends (feature, 7, -1).
		if (parent.notifyFeatureChange(feature)) {
			parent.giNotify(feature, oldId, id);
		}
	}

	@Override
	public void unset() {
		setElement(null);
	}

	@Override
	public IElementFeature<T> getFeature() {
		return feature;
	}

	@Override
	public synchronized boolean isSet() {
		return id != -1;
	}

	/**
	 * Returns -1, boxed, when unset, not null.
	 */
	public synchronized Long getElementId() {
		return id;
	}

	public void setElementByIdInject(Long newId, boolean notify) {
		setElementByIdInject(newId, notify, true);
	}

	/**
	 * Sets the held id directly, without the checks of setElement; with updateParents the old and
	 * new element of a containment feature get their parent unset and set.
	 */
	public synchronized void setElementByIdInject(Long newId, boolean notify, boolean updateParents) {
		long oldId = id;
		// A null id unsets the slot, stored as -1.
		long value = newId == null ? -1 : newId;
		IbeeResource resource = parent.giGetResource();
		// Unlike setElement, parents change without notifyUnsetParent or notifySetParent, and ids
		// missing from the resource are skipped.
		if (updateParents && feature.isContainment() && resource != null && oldId != -1) {
			IElement old = resource.getObject(oldId);
			if (old != null) {
				((AElementImpl) old).giSetParent(null, null);
			}
		}
		id = value;
		if (updateParents && feature.isContainment() && resource != null && value != -1) {
			IElement element = resource.getObject(value);
			if (element != null) {
				((AElementImpl) element).giSetParent(parent, feature);
			}
		}
		// Notifies only on a real change, and without asking parent.notifyFeatureChange as
		// setElement does.
		if (notify && oldId != value) {
			parent.giNotify(feature, oldId, value);
		}
	}

}

/*
 * In-memory IbeeResource: elements are kept by id (ids are given on putObject), one of them may be
 * the root. Lookups by type, filter, global key and component name scan the elements of the
 * requested types; with includeSubElements the resources of the attached libraries are searched
 * too. Element changes reach the modification listeners and set the dirty flag while
 * notifications are enabled.
 */
package net.prirorix.ibee.core.resource.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementRestricted;
import net.prirorix.ibee.core.iml.model.IProxy;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfIdComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.resource.GlobalKey;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.KeyFeatureValueGetter;
import net.prirorix.ibee.core.resource.LibraryDescriptor;
import net.prirorix.ibee.core.resource.ResourceDirtyListener;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.core.resource.ResourceLibraryListener;
import net.prirorix.ibee.core.resource.ResourceModificationListener;
import net.prirorix.ibee.core.resource.edit.EditingDomain;
import net.prirorix.ibee.core.resource.type.IResourceType;
import net.prirorix.ibee.core.resource.type.IbeeResourceType;
import net.prirorix.ibee.core.resource.url.URL;
import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.util.misc.IFilter;

/**
 * Element state lives in two structures kept in step: objects maps each id to its element, and
 * byType groups the same elements by exact element type for typed lookups. The element maps, the
 * library list and the listener lists are changed under the resource's own monitor. Listeners are
 * called on a copy of their list taken under that lock, so a listener may add or remove listeners
 * while it runs. The four protected hooks give subclasses every add, remove, clear and key change.
 */
public class IbeeResourceImpl implements IbeeResource {

	/**
	 * Shared by all instances: each new resource takes the next value, so the first resource
	 * created in the JVM gets session id 1.
	 */
	private static final AtomicLong sessionCounter = new AtomicLong();

	/**
	 * Keeps put order, so unfiltered scans and findFirst see elements in the order they were put.
	 * An element counts as defined only when it is the very object stored under its own id.
	 */
	private final Map<Long, IElement> objects = new LinkedHashMap<>();
	/**
	 * Kept per exact type, and each set keeps put order. removeInternal empties a set but never
	 * drops it, which is why getAllElementTypes skips empty sets.
	 */
	private final Map<IElementType<?>, Set<IElement>> byType = new HashMap<>();
	/**
	 * The highest id handed out or seen on putObject. A new id is always ++nextId, so after a
	 * clear the first assigned id is 1.
	 */
	private long nextId = 0;
	private IElement root;
	private URL url;
	private long version = 0;
	/**
	 * -1 until setLastSyncId is called.
	 */
	private long lastSyncId = -1;
	private long lastAccess;
	private final long sessionId = sessionCounter.incrementAndGet();
	private boolean dirty = false;
	/**
	 * Read by putObject, removeInternal and notify. While it is false, no modification listener is
	 * called and the dirty flag is not set, but the subclass hooks still run.
	 */
	private boolean notifications = true;
	/**
	 * getContext calls the supplier on every call, so the context can change without setContext
	 * being called again.
	 */
	private Supplier<IContext> contextSupplier;
	private Map<String, Object> data = new HashMap<>();
	private final List<LibraryDescriptor> libraries = new ArrayList<>();
	private IProxy proxy;
	private IbeeResource parent;
	/**
	 * Created lazily by getEditingDomain, and dispose does not drop it.
	 */
	private EditingDomain editingDomain;
	private final List<ResourceModificationListener> modificationListeners = new ArrayList<>();
	private final List<ResourceDirtyListener> dirtyListeners = new ArrayList<>();
	private final List<ResourceLibraryListener> libraryListeners = new ArrayList<>();

	/**
	 * A new resource of the reference implementation (ResourceFactory.createIbeeResource).
	 */
	public static IbeeResource create() {
		// Goes through the factory, so the object returned can be a subclass of this class.
		return ResourceFactory.getInstance().createIbeeResource();
	}

	// ---------------------------------------------------------------- Resource

	@Override
	public URL getURL() {
		return url;
	}

	/**
	 * clearAllObjects sends no removed notifications. The dirty listeners hear only the flip to
	 * clean, and only if the resource was dirty.
	 */
	@Override
	public void reset() {
		clearAllObjects();
		setDirty(false);
	}

	@Override
	public long getVersion() {
		return version;
	}

	@Override
	public void incVersion() {
		version++;
	}

	@Override
	public void setVersion(long version) {
		this.version = version;
	}

	/**
	 * Elements are cleared before the listener lists, so clearing calls no listener either way.
	 * The editing domain, root type, url and version are not touched here.
	 */
	@Override
	public synchronized void dispose() {
		clearAllObjects();
		modificationListeners.clear();
		dirtyListeners.clear();
		libraryListeners.clear();
		libraries.clear();
		data.clear();
	}

	@Override
	public long getLastSyncId() {
		return lastSyncId;
	}

	@Override
	public void setLastSyncId(long id) {
		this.lastSyncId = id;
	}

	@Override
	public void updateLastAccess() {
		lastAccess = System.currentTimeMillis();
	}

	@Override
	public long getLastAccess() {
		return lastAccess;
	}

	@Override
	public IResourceType getResourceType() {
		return IbeeResourceType.getInstance();
	}

	// ---------------------------------------------------------------- elements

	@Override
	public synchronized IElement getObject(long id) {
		return objects.get(id);
	}

	/**
	 * Each element is detached (its resource set to null) without a removed notification, and ids
	 * restart from 1. elementsCleared lets an indexing subclass drop its whole index at once.
	 */
	@Override
	public synchronized void clearAllObjects() {
		for (IElement e : objects.values()) {
			((IElementRestricted) e).giSetResource(null);
		}
		objects.clear();
		byType.clear();
		root = null;
		nextId = 0;
		elementsCleared();
	}

	@Override
	public void putObjects(IElement[] elements) {
		for (IElement e : elements) {
			putObject(e);
		}
	}

	@Override
	public void putObjects(Collection<IElement> elements) {
		for (IElement e : elements) {
			putObject(e);
		}
	}

	/**
	 * Adds the element under its id; an element without an id (-1) or whose id is taken by another
	 * element gets the next free id.
	 */
	@Override
	public void putObject(IElement element) {
		// A null element is ignored. Example of id handling: with ids 1 and 2 in use and nextId 2,
		// a new element that also has id 2 is given id 3. One with id 7 keeps 7 and raises nextId
		// to 7, so the next assigned id is 8.
		if (element == null) {
			return;
		}
		synchronized (this) {
			long id = element.giGetElementId();
			// Putting an element that is already here under its id is a no-op, so no second added
			// notification or index update happens.
			if (element.giGetResource() == this && objects.get(id) == element) {
				return;
			}
			if (id < 0 || objects.containsKey(id)) {
				do {
					// The loop skips any id still in use, so an assigned id never overwrites
					// another element.
					id = ++nextId;
				} while (objects.containsKey(id));
				((IElementRestricted) element).giSetId(id);
			} else if (id > nextId) {
				nextId = id;
			}
			((IElementRestricted) element).giSetResource(this);
			objects.put(id, element);
			// An element without a type is stored by id only, so typed lookups and
			// getAllElementTypes never see it.
			if (element.giGetElementType() != null) {
				byType.computeIfAbsent(element.giGetElementType(), t -> new LinkedHashSet<>()).add(element);
			}
		}
		// Runs outside the lock and whether or not notifications are enabled, so the subclass
		// index stays complete during silent loads.
		elementAdded(element);
		if (notifications) {
			setDirty(true);
			for (ResourceModificationListener l : copy(modificationListeners)) {
				l.added(element);
			}
		}
	}

	/**
	 * Asks the type's domain for a new element and puts it into this resource (without a parent).
	 */
	@Override
	public <T extends IElement> T create(IElementType<T> type) {
		// Throws IbeeException when the type has no domain or the domain returns null. Otherwise
		// putObject gives the new element an id if it has none and makes this its resource.
		IDomain domain = type.getDomain();
		if (domain == null) {
			throw new IbeeException("Cannot create element of type '" + type.getName() + "': its domain is not initialized");
		}
		T element = domain.create(type);
		if (element == null) {
			throw new IbeeException("Domain '" + domain.getName() + "' cannot create elements of type '" + type.getName() + "'");
		}
		putObject(element);
		return element;
	}

	/**
	 * Removes the element and everything it contains, detaching it from its parent. With
	 * deleteReferences, the references to it (ImfReference elements and ids held in non-containment
	 * features of other elements) are removed too.
	 */
	@Override
	public void remove(IElement element, boolean deleteReferences) {
		// An element that is not stored here (for instance one that lives in a library) is left
		// alone.
		if (element == null || !defines(element)) {
			return;
		}
		List<ImfReference> references = new ArrayList<>();
		// The reference elements are gathered before anything is detached or removed, and are
		// removed only after the subtree is gone.
		if (deleteReferences && element instanceof ImfComponent) {
			references.addAll(getReferences((ImfComponent) element));
		}
		// Detaching from the parent comes first, so the parent's containment feature no longer
		// lists the element when the subtree is taken out.
		if (element.giGetParent() != null) {
			element.remove();
		}
		if (root == element) {
			root = null;
		}
		// The subtree holds the element itself followed by everything it contains, depth first.
		List<IElement> subtree = new ArrayList<>();
		collectContained(element, subtree);
		// Example: removing element 5 with deleteReferences clears id 5 from every non-containment
		// list of the other elements, so [4, 5, 6] becomes [4, 6]. A single element feature
		// pointing at 5 is set to -1.
		if (deleteReferences) {
			Set<Long> ids = new HashSet<>();
			subtree.forEach(e -> ids.add(e.giGetElementId()));
			for (IElement other : getAllObjects()) {
				// Elements inside the removed subtree are skipped, since they are removed anyway.
				// subtree is a list, so each contains check is linear in the subtree size.
				if (!subtree.contains(other)) {
					removeReferencesTo(other, ids);
				}
			}
		}
		// Each element goes out on its own, so listeners receive one removed call per element, the
		// top element first.
		for (IElement e : subtree) {
			removeInternal(e);
		}
		// Passing false stops a removed reference from cascading to its own references. The
		// defines check skips references that were inside the removed subtree and are already
		// gone.
		for (ImfReference ref : references) {
			if (defines(ref)) {
				remove(ref, false);
			}
		}
	}

	private void removeInternal(IElement e) {
		synchronized (this) {
			// The identity check makes removal of an element that is not stored under its id a
			// no-op, so another element holding that id is never taken out.
			if (objects.get(e.giGetElementId()) != e) {
				return;
			}
			objects.remove(e.giGetElementId());
			Set<IElement> set = byType.get(e.giGetElementType());
			if (set != null) {
				set.remove(e);
			}
			((IElementRestricted) e).giSetResource(null);
		}
		elementRemoved(e);
		if (notifications) {
			setDirty(true);
			for (ResourceModificationListener l : copy(modificationListeners)) {
				l.removed(e);
			}
		}
	}

	/**
	 * Only non-containment features are cleared. Contained children belong to the removed subtree
	 * or to other's own contents, not to references.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void removeReferencesTo(IElement other, Set<Long> ids) {
		for (IListFeature<?> f : other.giGetElementType().getListFeatures()) {
			if (f.isContainment()) {
				continue;
			}
			ListHandleImpl<?> list = (ListHandleImpl<?>) other.giGetList((IListFeature) f);
			List<Long> old = list.getAllElementIds();
			List<Long> kept = new ArrayList<>(old);
			// removeAll is true only when an id was actually dropped, so unaffected lists are not
			// rewritten.
			if (kept.removeAll(ids)) {
				list.setAllElementsByIdInject(kept, true);
			}
		}
		for (IElementFeature<?> f : other.giGetElementType().getElementFeatures()) {
			if (f.isContainment()) {
				continue;
			}
			ElementHandleImpl<?> handle = (ElementHandleImpl<?>) other.giGetElement((IElementFeature) f);
			if (ids.contains(handle.getElementId())) {
				// -1 is the same "no element" id that putObject treats as unassigned.
				handle.setElementByIdInject(-1L, true);
			}
		}
	}

	/**
	 * Each element is added before its children. Stopping at an element already collected keeps a
	 * repeated or cyclic child from being visited twice. With a list this check is linear; purge
	 * passes a HashSet.
	 */
	private void collectContained(IElement e, Collection<IElement> result) {
		if (result.contains(e)) {
			return;
		}
		result.add(e);
		for (IElement child : e.getChildren()) {
			collectContained(child, result);
		}
	}

	@Override
	public boolean defines(IElement element) {
		return defines(element, false);
	}

	/**
	 * The local check compares identity through the id slot, so a different element that happens
	 * to carry the same id is not defined here. With includeSubElements each library resource
	 * searches its own libraries too.
	 */
	@Override
	public synchronized boolean defines(IElement element, boolean includeSubElements) {
		if (element == null) {
			return false;
		}
		if (objects.get(element.giGetElementId()) == element) {
			return true;
		}
		if (includeSubElements) {
			for (IbeeResource lib : getLibraryResources()) {
				if (lib.defines(element, true)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Collection<IElement> getAllObjects() {
		return getAllObjects(false);
	}

	@Override
	public Collection<IElement> getAllObjects(boolean includeSubElements) {
		List<IElement> result;
		synchronized (this) {
			// The snapshot is taken under the lock, so callers may put or remove elements while
			// iterating the result. Library elements follow this resource's own, in library order.
			result = new ArrayList<>(objects.values());
		}
		if (includeSubElements) {
			for (IbeeResource lib : getLibraryResources()) {
				result.addAll(lib.getAllObjects(true));
			}
		}
		return result;
	}

	/**
	 * The elements changed since the given session value (their sync id is at least that value).
	 */
	@Override
	public Collection<IElement> getAllObjects(long sessionId) {
		return getAllObjects(sessionId, false);
	}

	@Override
	public Collection<IElement> getAllObjects(long sessionId, boolean includeSubElements) {
		List<IElement> result = new ArrayList<>();
		for (IElement e : getAllObjects(includeSubElements)) {
			// Elements from libraries are filtered by the same sync id test when
			// includeSubElements is set.
			if (e.giGetSyncId() >= sessionId) {
				result.add(e);
			}
		}
		return result;
	}

	@Override
	public <T extends IElement> List<T> getAllObjects(IElementType<T> type) {
		return getAllObjects(type, true, false);
	}

	@Override
	public <T extends IElement> List<T> getAllObjects(IElementType<T> type, boolean includeSubTypes) {
		return getAllObjects(type, includeSubTypes, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IElement> List<T> getAllObjects(IElementType<T> type, boolean includeSubTypes, boolean includeSubElements) {
		List<T> result = new ArrayList<>();
		synchronized (this) {
			for (Map.Entry<IElementType<?>, Set<IElement>> entry : byType.entrySet()) {
				IElementType<?> t = entry.getKey();
				// Types come from a HashMap, so the result follows put order within one type but
				// not across types. The identity test lets the requested type itself through
				// without calling inherits.
				if (t == type || (includeSubTypes ? t.inherits(type) : t.equals(type))) {
					for (IElement e : entry.getValue()) {
						result.add((T) e);
					}
				}
			}
		}
		if (includeSubElements) {
			for (IbeeResource lib : getLibraryResources()) {
				result.addAll(lib.getAllObjects(type, includeSubTypes, true));
			}
		}
		return result;
	}

	/**
	 * A null filter accepts everything, so the first element in put order is returned. Only this
	 * resource is searched, and an empty resource gives null.
	 */
	@Override
	public IElement findFirst(IFilter<IElement> filter) {
		for (IElement e : getAllObjects(false)) {
			if (filter == null || filter.accept(e)) {
				return e;
			}
		}
		return null;
	}

	@Override
	public Collection<IElement> getAllObjects(IFilter<IElement> filter) {
		return getAllObjects(filter, false);
	}

	@Override
	public Collection<IElement> getAllObjects(IFilter<IElement> filter, boolean includeSubElements) {
		List<IElement> result = new ArrayList<>();
		for (IElement e : getAllObjects(includeSubElements)) {
			if (filter == null || filter.accept(e)) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * The reference elements of this resource that resolve to the component.
	 */
	@Override
	public Collection<ImfReference> getReferences(ImfComponent component) {
		List<ImfReference> result = new ArrayList<>();
		for (IElement e : getAllObjects(false)) {
			// Only this resource's elements are checked, and resolve must return the very same
			// component object.
			if (e instanceof ImfReference && ((ImfReference) e).resolve() == component) {
				result.add((ImfReference) e);
			}
		}
		return result;
	}

	/**
	 * The elements that point at the element without containing it: through a non-containment list
	 * or element feature, or as a reference resolving to it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Collection<IElement> getDependentObjects(IElement element) {
		// The set keeps each dependent element once, even when it points at the element through
		// several features, and keeps scan order. Containment features are skipped, since
		// containing is not depending.
		Set<IElement> result = new LinkedHashSet<>();
		long id = element.giGetElementId();
		for (IElement e : getAllObjects(false)) {
			for (IListFeature<?> f : e.giGetElementType().getListFeatures()) {
				if (!f.isContainment() && ((ListHandleImpl<?>) e.giGetList((IListFeature) f)).getAllElementIds().contains(id)) {
					result.add(e);
				}
			}
			for (IElementFeature<?> f : e.giGetElementType().getElementFeatures()) {
				if (!f.isContainment() && ((ElementHandleImpl<?>) e.giGetElement((IElementFeature) f)).getElementId() == id) {
					result.add(e);
				}
			}
			if (e instanceof ImfReference && ((ImfReference) e).resolve() == element) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Created under the lock, so concurrent callers share one domain and so one undo history.
	 */
	@Override
	public synchronized EditingDomain getEditingDomain() {
		if (editingDomain == null) {
			editingDomain = new EditingDomain();
		}
		return editingDomain;
	}

	// ---------------------------------------------------------------- listeners and notification

	@Override
	public synchronized void addModificationListener(ResourceModificationListener listener) {
		modificationListeners.add(listener);
	}

	@Override
	public synchronized void removeModificationListener(ResourceModificationListener listener) {
		modificationListeners.remove(listener);
	}

	@Override
	public synchronized void addDirtyListener(ResourceDirtyListener listener) {
		dirtyListeners.add(listener);
	}

	@Override
	public synchronized void removeDirtyListener(ResourceDirtyListener listener) {
		dirtyListeners.remove(listener);
	}

	/**
	 * Copying under the same lock as add and remove gives a consistent snapshot to iterate outside
	 * it.
	 */
	private synchronized <L> List<L> copy(List<L> listeners) {
		return new ArrayList<>(listeners);
	}

	/**
	 * Returns the live list that the add and remove methods change, not a copy.
	 */
	@Override
	public List<ResourceModificationListener> getModificationListener() {
		return modificationListeners;
	}

	@Override
	public synchronized void addLibraryListener(ResourceLibraryListener listener) {
		libraryListeners.add(listener);
	}

	@Override
	public synchronized void removeLibraryListener(ResourceLibraryListener listener) {
		libraryListeners.remove(listener);
	}

	/**
	 * Called by the elements for each feature change. Key changes always reach the subclass's
	 * index; listeners and the dirty flag only while notifications are enabled.
	 */
	@Override
	public void notify(IElement changedObject, IFeature feature, Object oldValue, Object newValue) {
		// A null feature skips the key check. Key changes reach keyChanged before the
		// notifications test, so the index follows even during silent updates.
		if (feature != null && feature.isKey()) {
			keyChanged(changedObject);
		}
		if (!notifications) {
			return;
		}
		// The dirty flag is set before the listeners run, so they already see isDirty true.
		setDirty(true);
		for (ResourceModificationListener l : copy(modificationListeners)) {
			l.modified(changedObject, feature, oldValue, newValue);
		}
	}

	@Override
	public boolean notificationsEnabled() {
		return notifications;
	}

	@Override
	public void disableNotifications() {
		notifications = false;
	}

	@Override
	public void enableNotifications() {
		notifications = true;
	}

	@Override
	public void setDirty(boolean dirty) {
		// Only a real change is announced. Two setDirty(true) calls notify the dirty listeners
		// once.
		if (this.dirty == dirty) {
			return;
		}
		this.dirty = dirty;
		for (ResourceDirtyListener l : copy(dirtyListeners)) {
			l.dirtyChanged(dirty, this);
		}
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Parent links are kept by the elements themselves; a subclass may index them.
	 */
	@Override
	public void notifySetParent(IElement object) {
		// Here this does nothing. A subclass sees parent changes through the same keyChanged hook
		// as key feature changes.
		keyChanged(object);
	}

	@Override
	public void notifyUnsetParent(IElement object) {
		keyChanged(object);
	}

	/**
	 * Hooks for indexing subclasses (GlobalHashIbeeResourceImpl).
	 */
	protected void elementAdded(IElement element) {
	}

	/**
	 * Called after the element left the maps and was detached, outside the lock, whether or not
	 * notifications are enabled.
	 */
	protected void elementRemoved(IElement element) {
	}

	protected void elementsCleared() {
	}

	/**
	 * Reached from notify for key features and from both parent notifications.
	 */
	protected void keyChanged(IElement element) {
	}

	// ---------------------------------------------------------------- root, purge, misc

	@Override
	public IElement getRoot() {
		return root;
	}

	@Override
	public void setRoot(IElement element) {
		// An element not yet stored is put first, so it gets an id and an added notification. Null
		// just clears the root. The previous root stays in the resource either way.
		if (element != null && !defines(element)) {
			putObject(element);
		}
		this.root = element;
	}

	@Override
	public IElementType<?> getRootType() {
		return root == null ? null : root.giGetElementType();
	}

	/**
	 * Removes every element that is neither the root nor contained (directly or deeply) in it, and
	 * returns them.
	 */
	@Override
	public List<IElement> purge() {
		Set<IElement> keep = new HashSet<>();
		// Without a root nothing is kept, so purge then removes every element.
		if (root != null) {
			collectContained(root, keep);
		}
		List<IElement> purged = new ArrayList<>();
		for (IElement e : getAllObjects(false)) {
			if (!keep.contains(e)) {
				purged.add(e);
			}
		}
		// Elements go through removeInternal directly, so nothing is detached from its parent and
		// no reference is cleared, unlike remove.
		for (IElement e : purged) {
			removeInternal(e);
		}
		return purged;
	}

	@Override
	public synchronized int getSize() {
		return objects.size();
	}

	@Override
	public long getSessionId() {
		return sessionId;
	}

	@Override
	public void setContext(Supplier<IContext> contextSupplier) {
		this.contextSupplier = contextSupplier;
	}

	@Override
	public void setContext(IContext context) {
		// The context is wrapped in a supplier that always returns it, and null clears the
		// supplier.
		this.contextSupplier = context == null ? null : () -> context;
	}

	@Override
	public IContext getContext() {
		return contextSupplier == null ? null : contextSupplier.get();
	}

	@Override
	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	public IProxy getProxy() {
		return proxy;
	}

	@Override
	public void setProxy(IProxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public synchronized Collection<IElementType<? extends IElement>> getAllElementTypes() {
		List<IElementType<? extends IElement>> result = new ArrayList<>();
		// Types whose sets were emptied by removals are left out.
		for (Map.Entry<IElementType<?>, Set<IElement>> entry : byType.entrySet()) {
			if (!entry.getValue().isEmpty()) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	/**
	 * The domain of the root element, or null without root.
	 */
	@Override
	public IDomain getDomain() {
		return root == null || root.giGetElementType() == null ? null : root.giGetElementType().getDomain();
	}

	@Override
	public IbeeResource getMainResource() {
		// Follows the parent chain up to the first resource without a parent. That resource is
		// returned, and a resource with no parent returns itself.
		return parent == null ? this : parent.getMainResource();
	}

	@Override
	public void setParent(IbeeResource parent) {
		this.parent = parent;
	}

	// ---------------------------------------------------------------- libraries

	private List<IbeeResource> getLibraryResources() {
		List<IbeeResource> result = new ArrayList<>();
		for (IbeeLibrary lib : getLibraries()) {
			// Libraries without a resource are skipped, and so is a library backed by this
			// resource, so recursive library searches do not come straight back here.
			if (lib.getResource() != null && lib.getResource() != this) {
				result.add(lib.getResource());
			}
		}
		return result;
	}

	@Override
	public synchronized List<IbeeLibrary> getLibraries() {
		List<IbeeLibrary> result = new ArrayList<>();
		for (LibraryDescriptor d : libraries) {
			result.add(d.getLibrary());
		}
		return result;
	}

	@Override
	public synchronized LibraryDescriptor getDescriptor(IbeeLibrary library) {
		for (LibraryDescriptor d : libraries) {
			if (d.getLibrary() == library) {
				return d;
			}
		}
		return null;
	}

	/**
	 * The library whose descriptor url (as given to addLibrary) equals the id.
	 */
	@Override
	public synchronized IbeeLibrary getLibrary(String libraryDescriptorId) {
		for (LibraryDescriptor d : libraries) {
			// A null id never matches, and the first descriptor with that url wins.
			if (libraryDescriptorId != null && libraryDescriptorId.equals(d.getUrl())) {
				return d.getLibrary();
			}
		}
		return null;
	}

	/**
	 * The library whose resource holds the element.
	 */
	@Override
	public IbeeLibrary getLibrary(IElement element) {
		for (IbeeLibrary lib : getLibraries()) {
			// Only direct libraries are checked, by identity of the element's resource. An element
			// of this resource or of a nested library gives null.
			if (lib.getResource() != null && element != null && element.giGetResource() == lib.getResource()) {
				return lib;
			}
		}
		return null;
	}

	@Override
	public IbeeLibrary getLibraryByName(String name) {
		for (IbeeLibrary lib : getLibraries()) {
			if (name != null && name.equals(lib.getName())) {
				return lib;
			}
		}
		return null;
	}

	@Override
	public void setLibraryIndex(IbeeLibrary library, int index) {
		synchronized (this) {
			LibraryDescriptor d = getDescriptor(library);
			if (d == null) {
				return;
			}
			libraries.remove(d);
			// The index is clamped after the descriptor is taken out. Example: with three
			// libraries, index 10 becomes min(10, 2) = 2, the last place, and a negative index
			// becomes 0. Listeners are told even when the position did not change.
			libraries.add(Math.max(0, Math.min(index, libraries.size())), d);
		}
		for (ResourceLibraryListener l : copy(libraryListeners)) {
			l.libraryOrderChanged(this);
		}
	}

	@Override
	public synchronized int getLibraryIndex(IbeeLibrary library) {
		LibraryDescriptor d = getDescriptor(library);
		// -1 when the library was never added or has been removed.
		return d == null ? -1 : libraries.indexOf(d);
	}

	/**
	 * Adds the library at the index (at the end for a negative or too large index). The name is
	 * the descriptor's url and becomes the library's name when it has none.
	 */
	@Override
	public LibraryDescriptor addLibrary(IbeeLibrary library, String libraryName, int index) {
		LibraryDescriptor d = new LibraryDescriptor();
		d.setLibrary(library);
		d.setUrl(libraryName);
		if (library.getName() == null) {
			library.setName(libraryName);
		}
		synchronized (this) {
			// An index equal to the size also goes to the end. The same library can be added
			// twice, and getDescriptor then finds the first of its descriptors.
			if (index < 0 || index > libraries.size()) {
				libraries.add(d);
			} else {
				libraries.add(index, d);
			}
		}
		for (ResourceLibraryListener l : copy(libraryListeners)) {
			l.libraryAdded(this, d);
		}
		return d;
	}

	@Override
	public void removeLibrary(IbeeLibrary library) {
		LibraryDescriptor d;
		synchronized (this) {
			// Only the first descriptor of the library is removed. An unknown library causes no
			// notification.
			d = getDescriptor(library);
			if (d == null) {
				return;
			}
			libraries.remove(d);
		}
		for (ResourceLibraryListener l : copy(libraryListeners)) {
			l.libraryRemoved(this, d);
		}
	}

	// ---------------------------------------------------------------- global elements and keys

	/**
	 * Global elements are the keyed ones (IElement.isKeyed: components, references and global
	 * elements).
	 */
	@Override
	public Collection<IElement> getGlobalElements(boolean caseInSensitive) {
		List<IElement> result = new ArrayList<>();
		for (IElement e : getAllObjects(false)) {
			// Only this resource's own elements are returned, never those of its libraries.
			if (e.isKeyed()) {
				result.add(e);
			}
		}
		return result;
	}

	@Override
	public <T extends IElement> Collection<T> getGlobalElements(IElementType<T> type, boolean includeSubtypes, boolean caseInSensitive, IFilter<T> filter) {
		List<T> result = new ArrayList<>();
		for (T e : getAllObjects(type, includeSubtypes, false)) {
			if (e.isKeyed() && (filter == null || filter.accept(e))) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * The global elements of the key's type whose values match every entry of the key; with
	 * caseInSensitive all values compare ignoring case, otherwise as each attribute says.
	 */
	@Override
	public <T extends IElement> Collection<T> getGlobalElements(GlobalKey<T> key, boolean includeSubtypes, boolean caseInSensitive) {
		List<T> result = new ArrayList<>();
		for (T e : getGlobalElements(key.getType(), includeSubtypes, caseInSensitive, null)) {
			if (matches(key, e, caseInSensitive)) {
				result.add(e);
			}
		}
		return result;
	}

	/**
	 * Each key entry names a feature and its wanted string. A feature the element's type lacks
	 * fails the match, and a key with no entries matches every element.
	 */
	protected static boolean matches(GlobalKey<?> key, IElement e, boolean caseInSensitive) {
		for (Map.Entry<String, String> entry : key.getData().entrySet()) {
			IFeature feature = e.giGetElementType().getFeature(entry.getKey());
			if (feature == null) {
				return false;
			}
			String value = new KeyFeatureValueGetter().getFeatureValue(feature, e);
			// A null wanted value is compared as the empty string.
			String wanted = entry.getValue() == null ? "" : entry.getValue();
			// Either flag makes the comparison ignore case. Example: key name "Foo" matches value
			// "foo" when the attribute is case-insensitive, even with caseInSensitive false.
			boolean ci = caseInSensitive || (feature instanceof IAttributeFeature && ((IAttributeFeature) feature).isCaseInSensitive());
			if (ci ? !wanted.equalsIgnoreCase(value) : !wanted.equals(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The element of this resource (or else of its libraries, in their order) that the key
	 * identifies; null when there is none.
	 */
	@Override
	public <T extends IElement> T resolve(GlobalKey<T> key) {
		// The local search includes subtypes and compares case-sensitively. Within one type the
		// first match is the first one put.
		Collection<T> found = getGlobalElements(key, true, false);
		if (!found.isEmpty()) {
			return found.iterator().next();
		}
		// Each library resolves recursively through its own libraries before the next library is
		// tried.
		for (IbeeResource lib : getLibraryResources()) {
			T e = lib.resolve(key);
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- components

	@Override
	public void testSetComponentId(ImfIdComponent idComponent, Long id) {
		idComponent.setId(id);
	}

	@Override
	public Collection<ImfComponent> getComponents(boolean includeSubElements) {
		List<ImfComponent> result = new ArrayList<>();
		for (IElement e : getAllObjects(includeSubElements)) {
			if (e instanceof ImfComponent) {
				result.add((ImfComponent) e);
			}
		}
		return result;
	}

	@Override
	public <T extends ImfIdComponent> T getComponentById(ImfComponentType<T> type, Long id) {
		for (T e : getAllObjects(type, true, false)) {
			// A null id never matches. The scan is linear over the type and its subtypes, and the
			// first match wins.
			if (id != null && id.equals(e.getId())) {
				return e;
			}
		}
		return null;
	}

	@Override
	public <T extends ImfComponent> Selection<T> getComponentsByType(ImfComponentType<T> type) {
		return getComponentsByType(type, true);
	}

	@Override
	public <T extends ImfComponent> Selection<T> getComponentsByType(ImfComponentType<T> type, boolean includeSubtypes) {
		return new Selection<>(getAllObjects(type, includeSubtypes, false));
	}

	@Override
	public <T extends ImfNamedComponent> Selection<T> getComponentsByName(String name) {
		return getComponentsByName(name, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends ImfNamedComponent> Selection<T> getComponentsByName(String name, boolean caseInSensitive) {
		Selection<T> result = new Selection<>();
		// Every element is scanned regardless of type, and only those that are ImfNamedComponent
		// instances are compared.
		for (IElement e : getAllObjects(false)) {
			if (e instanceof ImfNamedComponent && nameEquals(((ImfNamedComponent) e).getName(), name, caseInSensitive)) {
				result.add((T) e);
			}
		}
		return result;
	}

	@Override
	public <T extends ImfNamedComponent> Selection<T> getComponents(ImfComponentType<T> type, String name) {
		return getComponents(type, name, false);
	}

	@Override
	public <T extends ImfNamedComponent> Selection<T> getComponents(ImfComponentType<T> type, String name, boolean caseInSensitive) {
		Selection<T> result = new Selection<>();
		for (T e : getAllObjects(type, true, false)) {
			if (nameEquals(e.getName(), name, caseInSensitive)) {
				result.add(e);
			}
		}
		return result;
	}

	private static boolean nameEquals(String a, String b, boolean caseInSensitive) {
		// Two null names are equal. A null on only one side never matches, whatever the case flag
		// says.
		if (a == null || b == null) {
			return a == b;
		}
		return caseInSensitive ? a.equalsIgnoreCase(b) : a.equals(b);
	}

}

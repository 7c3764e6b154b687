/*
 * Holds a named library of model elements grouped by sid, where each sid owns an IbeeLibraryEntry
 * that stores its elements by numeric id and marks one of them as root. Sids are normalized by
 * dropping everything up to the first colon, so prefixed and bare forms reach the same entry. The
 * library can be bound to an IbeeResource, whose add, modify and remove events it relays to its
 * own LibraryListeners, and it pushes its proxy to that resource. A modified flag and a free
 * key/value data map are kept for callers.
 */
package net.prirorix.ibee.core.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IProxy;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceModificationListener;

public class IbeeLibrary {

	private Map<String, IbeeLibraryEntry> sMap = new HashMap<String, IbeeLibraryEntry>();
	private boolean modified;
	private Map<String, Object> data = new HashMap<String, Object>();
	/**
	 * Created lazily by addLibraryListener and null until the first listener is added, so every
	 * reader checks for null first.
	 */
	List<LibraryListener> libraryListeners;
	/**
	 * Built once and then moved between resources by setResource.
	 */
	ResourceModificationListener resourceListener;
	private IbeeResource resource;
	private IProxy proxy;

	private String libName;

	public void reset() {
		this.sMap.clear();
	}

	public IProxy getProxy() {
		return proxy;
	}

	public void setProxy(IProxy proxy) {
		this.proxy = proxy;
		if (this.resource != null) {
			this.resource.setProxy(proxy);
		}
	}

	/**
	 * The entry is cleared before it is dropped, so anyone still holding it sees it empty.
	 */
	public void reset(String sid) {
		sid = cleanSid(sid);
		IbeeLibraryEntry entry = sMap.get(sid);
		if (entry != null) {
			entry.clear();
		}
		this.sMap.remove(sid);
	}

	public void setName(String libName) {
		this.libName = libName;
	}

	public String getName() {
		return this.libName;
	}

	public Set<String> getIdentifiers() {
		return this.sMap.keySet();
	}

	public synchronized Collection<IElement> getObjects(String sid) {
		IbeeLibraryEntry map = this.getEntry(sid);
		if (map != null) {
			return map.getAllObjects();
		} else {
			return null;
		}
	}

	/**
	 * Creates and registers the entry, with its sid, on first use; with isRoot set the element
	 * also becomes the entry's root.
	 */
	public void putObject(String sid, IElement element, boolean isRoot) {
		sid = cleanSid(sid);
		IbeeLibraryEntry entry = sMap.get(sid);
		if (entry == null) {
			entry = new IbeeLibraryEntry();
			entry.setSid(sid);
			sMap.put(sid, entry);
		}
		entry.putObject(element);
		if (isRoot) {
			entry.setRoot(element);
		}
	}

	public IElement getRoot(String sid) {
		IbeeLibraryEntry entry = this.getEntry(sid);
		if (entry != null) {
			return entry.getRoot();
		}
		return null;
	}

	public boolean contains(String sid) {
		sid = cleanSid(sid);
		return this.sMap.containsKey(sid);
	}

	public IbeeLibraryEntry getEntry(String sid) {
		return getEntry(sid, false);
	}

	/**
	 * With create false this returns null for an unknown sid; with true it registers an empty
	 * entry under the cleaned sid.
	 */
	public IbeeLibraryEntry getEntry(String sid, boolean create) {
		sid = cleanSid(sid);
		IbeeLibraryEntry entry = sMap.get(sid);
		if (entry == null && create) {
			entry = new IbeeLibraryEntry();
			sMap.put(sid, entry);
		}
		return entry;
	}

	/**
	 * Purges all child entries.
	 *
	 * @param sid
	 */
	public synchronized List<IElement> purge(String sid) {
		IbeeLibraryEntry entry = getEntry(sid);
		if (entry != null) {
			return entry.purge();
		} else {
			return Collections.emptyList();
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}

	public void setData(String key, Object value) {
		this.data.put(key, value);
	}

	public Object getData(String key) {
		return this.data.get(key);
	}

	/**
	 * Example: "lib:Main" becomes "Main" and "Main" stays as it is; only the first colon counts,
	 * so "a:b:c" becomes "b:c". sid must not be null.
	 */
	private String cleanSid(String sid) {
		int index = sid.indexOf(":");
		if (index >= 0) {
			sid = sid.substring(index + 1);
		}
		return sid;
	}

	/**
	 * Order matters: the listener is detached from the old resource before the field is replaced,
	 * otherwise the old resource would keep sending events here. Passing null unbinds without
	 * registering anything.
	 */
	public void setResource(IbeeResource resource) {
		if (this.resource != null && resourceListener != null) {
			this.resource.removeModificationListener(resourceListener);
		}
		this.resource = resource;
		if (this.resource != null) {
			this.resource.setProxy(proxy);
		}
		if (resourceListener == null) {
			resourceListener = createResourceListener();
		}
		if (resource != null) {
			resource.addModificationListener(resourceListener);
		}
	}

	private ResourceModificationListener createResourceListener() {
		return new ResourceModificationListener() {

			@Override
			public void removed(IElement element) {
				if (libraryListeners != null) {
					for (LibraryListener l : libraryListeners) {
						l.removed(IbeeLibrary.this, element);
					}
				}

			}

			@Override
			public void modified(IElement element, IFeature feature,
					Object oldValue, Object newValue) {
				if (libraryListeners != null) {
					for (LibraryListener l : libraryListeners) {
						l.modified(IbeeLibrary.this, element, feature,
								oldValue, newValue);
					}
				}

			}

			@Override
			public void added(IElement element) {
				if (libraryListeners != null) {
					for (LibraryListener l : libraryListeners) {
						l.added(IbeeLibrary.this, element);
					}
				}

			}

		};
	}

	public IbeeResource getResource() {
		return this.resource;
	}

	public void addLibraryListener(LibraryListener listener) {
		if (libraryListeners == null) {
			libraryListeners = new ArrayList<LibraryListener>();
		}
		libraryListeners.add(listener);
	}

	public void removeLibraryListener(LibraryListener listener) {
		if (libraryListeners == null) {
			return;
		}
		libraryListeners.remove(listener);
	}

}

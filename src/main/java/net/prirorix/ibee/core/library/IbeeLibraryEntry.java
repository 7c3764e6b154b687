/*
 * Stores one sid's elements in a map keyed by element id, gives a fresh id to each element that
 * has none, and tracks a root element. putObject and getNextId keep nextId at least as high as any
 * stored id, so new ids do not collide with ids already taken. purge removes elements from the map
 * and then repairs list and single references in the elements that remain, so none of them point
 * at a removed id.
 */
package net.prirorix.ibee.core.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;

public class IbeeLibraryEntry {

	private Map<Long, IElement> map = new HashMap<Long, IElement>();
	private long nextId = 0L;
	private boolean modified;
	private String sid;
	private IElement root;

	/**
	 * Numbering resets too, so ids restart from 1 after a clear.
	 */
	public void clear() {
		map.clear();
		nextId = 0;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

	public synchronized Collection<IElement> getAllObjects() {
		return this.map.values();
	}

	public IElement getRoot() {
		return root;
	}

	public IElement getObject(long id) {
		return this.map.get(id);
	}

	/**
	 * The root is inserted first if its id is not yet a key, which also assigns an id to an
	 * element still at -1.
	 */
	public void setRoot(IElement root) {
		if (!this.map.containsKey(root.giGetElementId())) {
			putObject(root);
		}
		this.root = root;
	}

	public synchronized void putObject(IElement element) {
		if (this.map == null) {
			this.map = new HashMap<Long, IElement>();
		}

		if (element == null) {
			return;
		}

		// -1 marks an element without an id yet
		if (element.giGetElementId() == -1L) {
			long elementId = getNextId();
			((AElementImpl) element).giSetId(elementId);
		} else {
			long elementId = element.giGetElementId();
			// Example: with nextId 2, storing an element with id 7 raises nextId to 7, so the next
			// element without an id gets 8.
			if (elementId > this.nextId) {
				this.nextId = elementId;
			}
		}
		this.map.put(element.giGetElementId(), element);
	}

	/**
	 * Purges all children entries.
	 *
	 */
	public synchronized List<IElement> purge() {
		LogUtil.log("purge library", LogLevel.DEBUG);
		Set<IElement> keep = new HashSet<IElement>();
		List<IElement> toPurge = new ArrayList<IElement>();

		// collect all objects that must be removed
		for (IElement element : map.values()) {
			if (!keep.contains(element)) {
				toPurge.add(element);
			}
		}

		// remove all unreferenced objects from the map
		for (IElement element : toPurge) {
			map.remove(element.giGetElementId());
		}

		for (IElement element : map.values()) {
			// look through lists
			for (IListFeature list : element.giGetElementType()
					.getListFeatures()) {
				boolean modified = false;
				// The surviving ids are rebuilt without those no longer in the map; newIds stays
				// null when none survive, and giNotify gets the old and new lists only if
				// something was dropped.
				List<Long> ids = ((ListHandleImpl) element.giGetList(list))
						.getAllElementIds();
				List<Long> newIds = null;

				// collect elements to keep
				for (Long id : ids) {
					if (!map.containsKey(id)) {
						modified = true;
					} else {
						if (newIds == null) {
							newIds = new ArrayList<Long>();
						}
						newIds.add(id);
					}
				}

				// cleanup everything
				if (modified) {
					((AElementImpl) element).giNotify(list, ids, newIds);
				}
			}

			// look through elements
			for (IElementFeature feature : element.giGetElementType()
					.getElementFeatures()) {
				Long id = ((ElementHandleImpl) element.giGetElement(feature))
						.getElementId();
				// -1 means the reference is unset; a reference to a removed id is reset to -1.
				if (id.longValue() != -1L && !map.containsKey(id)) {
					((AElementImpl) element).giNotify(feature, id,
							-1L);
				}
			}
		}
		return toPurge;
	}

	/**
	 * Pre-increments and skips ids already taken: with nextId 3 and id 4 stored, the result is 5.
	 */
	private synchronized long getNextId() {
		nextId++;
		while (this.map.containsKey(nextId)) {
			nextId++;
		}
		return nextId;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean value) {
		this.modified = value;
	}

}

/*
 * Copies a containment tree of elements into one sid of an IbeeLibrary, giving every copy a new id
 * in that entry. The public import empties the entry, gathers the root and every element reachable
 * through containment features, then runs two passes. The first creates one fresh element per
 * source and records the old-to-new id pairing in importMap. The second copies attributes, lists
 * and single references, translating each id through that map. References to elements outside the
 * gathered tree have no mapping, so they either fail the import or are dropped, depending on
 * removeUnresolvedReferences.
 */
package net.prirorix.ibee.core.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;

/**
 * Utility class for importing elements into an existing library.
 * 
 */
public class LibraryImporter {

	private IbeeLibrary library;
	/**
	 * Maps a source element id to the id of its copy in the target entry; it is cleared at the
	 * start of each import, so mappings never carry over between imports.
	 */
	private Map<Long, Long> importMap = new HashMap<Long, Long>();
	private boolean removeUnresolvedReferences = false;

	public LibraryImporter(IbeeLibrary library) {
		this.library = library;
	}

	public void setRemoveUnresolvedReferences(boolean value) {
		removeUnresolvedReferences = value;
	}

	public void reset() {
		importMap.clear();
	}

	public synchronized IElement importIntoLibrary(IElement root, String sid) {
		// remove all old elements from library
		importMap.clear();
		IbeeLibraryEntry entry = library.getEntry(sid,true);
		entry.clear();
		Collection<IElement> elements = new ArrayList<IElement>();
		collectElements(root, elements);
		Map<Long, Long> map = importIntoLibrary(elements, sid);
		// The root's copy is found through its recorded new id and becomes the entry's root.
		IElement importedRoot = entry.getObject(map.get(root.giGetElementId()));
		entry.setRoot(importedRoot);
		return importedRoot;
	}

	/**
	 * Pre-order depth-first walk: each element is added before its contained children, so the root
	 * always comes first; non-containment features are not followed.
	 */
	private void collectElements(IElement element, Collection<IElement> elements) {
		elements.add(element);

		// go through containments
		for (IListFeature<?> feature : element.giGetElementType().getListFeatures()) {
			if (!feature.isContainment()) {
				continue;
			}
			for (IElement child : element.giGetList(feature).getElements()) {
				collectElements(child, elements);
			}
		}
		for (IElementFeature<?> feature : element.giGetElementType().getElementFeatures()) {
			if (!feature.isContainment()) {
				continue;
			}
			IElement child = element.giGetElement(feature).getElement();
			if (child != null) {
				collectElements(child, elements);
			}
		}
	}

	private synchronized Map<Long, Long> importIntoLibrary(Collection<IElement> elements, String sid) {
		IbeeLibraryEntry entry = library.getEntry(sid,true);
		// create new objects
		for (IElement element : elements) {
			Long importedId = importMap.get(element.giGetElementId());
			if (importedId == null) {
				IElement clone = element.giGetElementType().getDomain().create(element.giGetElementType());
				entry.putObject(clone);
				importMap.put(element.giGetElementId(), clone.giGetElementId());
			} else {
				// TODO: shall we clean the existing?
				// Clean an already imported object??
				// what does this mean exactly?
				IElement clone = entry.getObject(importedId);
				// Reached only when an earlier gathered element had the same id, since importMap
				// starts empty each import; the copy made for it is cleared rather than a second
				// one created.
				clone.clear();
			}
		}
		// link all created object
		for (IElement element : elements) {
			// Linking runs only after every copy exists, so a reference to an element later in the
			// collection can still be translated.
			IElement elementToImport = element;
			Long idToImport = importMap.get(elementToImport.giGetElementId());
			IElement clone = entry.getObject(idToImport);
			// clone all attributes
			for (IAttributeFeature feature : elementToImport.giGetElementType().getAttributeFeatures()) {
				String value = elementToImport.giGetAttribute(feature);
				clone.giSetAttribute(feature, value);
			}

			// clone all lists
			for (IListFeature<?> feature : elementToImport.giGetElementType().getListFeatures()) {
				List<Long> ids = new ArrayList<Long>();
				for (Long id : (List<Long>) ((ListHandleImpl) elementToImport.giGetList(feature)).getAllElementIds()) {
					Long importedId = importMap.get(id);
					if (importedId != null) {
						ids.add(importedId);
					} else {
						if (removeUnresolvedReferences) {
							// skip
						} else {
							throw new IbeeException("library currupt, element id " + id + "not known");
						}
					}
				}
				// Empty lists are not written, which leaves the copy's list as the domain created
				// it.
				if (ids.size() > 0) {
					((ListHandleImpl) clone.giGetList(feature)).setAllElementsByIdInject(ids, false);
				}
			}
			// clone all element references
			for (IElementFeature<?> feature : elementToImport.giGetElementType().getElementFeatures()) {
				Long id = ((ElementHandleImpl) elementToImport.giGetElement(feature)).getElementId();
				// A null or negative id means the reference is unset, so there is nothing to
				// translate.
				if (id == null || id < 0) {
					// nothing to define; skip
					continue;
				}
				Long importedId = importMap.get(id);
				if (importedId != null) {
					((ElementHandleImpl) clone.giGetElement(feature)).setElementByIdInject(importedId, false);
				} else {
					if (removeUnresolvedReferences) {
						// skip
					} else {
						throw new IbeeException("library currupt, element id " + id + "not known");
					}
				}
			}
		}
		return importMap;
	}
}

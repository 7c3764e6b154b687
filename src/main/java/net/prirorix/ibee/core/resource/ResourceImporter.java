/*
 * Copies or moves elements from other resources into one target `IbeeResource`. Each import clears
 * `importMap` and gathers the source elements, either from their containment closure or from a
 * library entry. `replicateElements` then makes two passes. The first creates or reuses a target
 * element for each source element and records the source id against the target id. The second
 * copies attributes, rewires list and element references through that map, and sets the parent ids
 * of contained children. The import methods are synchronized because they share `importMap`.
 */
package net.prirorix.ibee.core.resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.library.IbeeLibraryEntry;

/**
 * imports a tree of e-objects (iml) into an ibee resource.
 */
public class ResourceImporter {
	
	/**
	 * `Move` reuses the source element objects themselves. `Replicate` creates fresh elements of
	 * the same type through the type's domain.
	 */
	public enum Mode {
		// if move is selected, the elements are not copied, but the ibee object is merely moved to the resource
		Move,
		// this is the default and performs a replication of the imported subtree
		Replicate,
	}
	
	private Mode mode = Mode.Replicate;
	private IbeeResource resource;
	/**
	 * Maps source element ids to target element ids, and also caches results from the mapper. It
	 * is cleared at the start of each import. It is handed out live by `getImportMap` and
	 * `replicateElements`.
	 */
	private Map<Long,Long> importMap = new HashMap<Long,Long>();
	/**
	 * Consulted only for ids that `importMap` does not yet hold.
	 */
	private IElementMapper elementMapper = null;
	
	public ResourceImporter(IbeeResource resource) {
		this.resource = resource;
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public Mode getMode() {
		return this.mode;
	}
	
	public void setElementMapper(IElementMapper mapper) {
		this.elementMapper = mapper;
	}
	
	public void reset() {
		importMap.clear();
	}
	
	public synchronized IElement importFromLibrary(IbeeLibrary library, String sid) {
		return importFromLibrary(library, sid, null);
	}
	
	/**
	 * Returns the imported root element. It returns null when the entry is missing, has no root,
	 * or the root maps to no non-negative id.
	 */
	public synchronized IElement importFromLibrary(IbeeLibrary library, String sid, IElement target) {
		// reset mapper
		importMap.clear();

		IbeeLibraryEntry entry = library.getEntry(sid);
		if (entry!=null) {
			// if target object was specified, then put it into the
			// idmap for 1:1 mapping when replicating. That way the
			// exported object will be full replicated
			if ((entry.getRoot()!=null) && (target!=null)) {
				// Pre-seeding the root's id makes the first pass reuse `target` instead of
				// creating a new root. With no filter, every feature of `target` is cleared and
				// then refilled from the library root.
				importMap.put(entry.getRoot().giGetElementId(), target.giGetElementId());
			}			
			// A null filter means every feature is copied.
			Long rootKey = (entry.getRoot()!=null) ? entry.getRoot().giGetElementId() : null;
			Map<Long,Long> map = replicateElements(entry.getAllObjects(), null);
			if (entry.getRoot()!=null) {
				Long rootid = map.get(rootKey);
				if ((rootid!=null) && (rootid>=0)) {
					return resource.getObject(rootid);
				}
			}
		}

		return null;
	}
	
	public synchronized <T extends IElement> T importElement(T element) {
		return importElement(element, null);
	}

	public synchronized <T extends IElement> T importElement(T element, T target) {
		return importElement(element, target, null);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends IElement> T importElement(T element, T target, IFeatureFilter filter) {
		if (element==null) {
			return null;
		}
		importMap.clear();
		if (target!=null) {
			importMap.put(element.giGetElementId(), target.giGetElementId());
		}
		// entry point for copy: copy as is
		List<IElement> allElements = new ArrayList<IElement>();
		collectChildren(element, allElements, filter);
		long elementId = element.giGetElementId();
		Map<Long,Long> map = replicateElements(allElements, filter);
		return (T) resource.getObject(map.get(elementId));
	}
	
	public synchronized IElement importElements(Collection<IElement> elements) {
		return importElements(elements, null);
	}
	
	/**
	 * Always returns null. The imported elements are found through `getImportMap`. A set removes
	 * duplicates when the given elements share subtrees.
	 */
	public synchronized IElement importElements(Collection<IElement> elements, IFeatureFilter filter) {
		importMap.clear();
		// entry point for copy: copy as is
		Set<IElement> elementsWithChildren = new HashSet<IElement>();
		for (IElement e : elements) {
			collectChildren(e, elementsWithChildren, filter);
		}
		replicateElements(elementsWithChildren, filter);
		return null;
	}
	
	/**
	 * Walks depth-first and adds `e` before its children. The `contains` check stops on repeated
	 * elements and on cycles. Only containment features that pass the filter are followed, so
	 * plain references are never collected.
	 */
	public void collectChildren(IElement e, Collection<IElement> result, IFeatureFilter filter) {
		if (result.contains(e)) {
			return;
		}
		result.add(e);
		for (IListFeature<?> f : e.giGetElementType().getListFeatures()) {
			if ((filter==null) || filter.accept(f)) {
				if (f.isContainment()) {
					for (IElement child : e.giGetList(f).getElements()) {
						collectChildren(child, result, filter);
					}
				}
			}
		}
		for (IElementFeature<?> f : e.giGetElementType().getElementFeatures()) {
			if ((filter==null) || filter.accept(f)) {
				if (f.isContainment()) {
					IElement child = e.giGetElement(f).getElement();
					if (child!=null) {
						collectChildren(child, result, filter);
					}
				}
			}
		}
	}
	
	/**
	 * Looks in `importMap` first. If the id is missing and a mapper is set, it loads the element
	 * from the resource passed in (callers pass the source element's resource), maps it into this
	 * importer's resource, and caches the resulting id. It returns null when the id stays
	 * unmapped.
	 */
	private Long getMappedChild(Long id, IbeeResource target) {
		Long importedChildId;
		importedChildId = importMap.get(id);
		if (importedChildId==null) {
			if (this.elementMapper!=null) {
				IElement child = target.getObject(id);
				if (child!=null) {
					IElement mappedChild = elementMapper.map(child, resource);
					if (mappedChild!=null) {
						importedChildId = mappedChild.giGetElementId();
						importMap.put(id, importedChildId);
					}
				}
			}
		}
		return importedChildId;
	}
	
	/**
	 * All target ids must exist before any reference can be rewired, because a child may come
	 * before its parent in `elements`.
	 */
	public synchronized Map<Long,Long> replicateElements(Collection<IElement> elements, IFeatureFilter filter) {
		// first create clones, then link features
		Map<IElement,Long> reused = new IdentityHashMap<IElement,Long>();
		for (IElement element : elements) {
			// the new element is again a clone
			Long importedId = getMappedChild(element.giGetElementId(), element.giGetResource());
			if (importedId==null) {
				IElement clone = null;
				// Read before a move sets the id to -1, so the map is keyed by the source id. The
				// value stored is the id the element has after `putObject`.
				long origElementId = element.giGetElementId();
				if (mode == Mode.Move) {
					clone = element;
					((AElementImpl)clone).giSetId(-1);
					// root elements bear no parent
					((AElementImpl)clone).giSetParent(null, null);
				} else {
					// fresh copy
					clone = element.giGetElementType().getDomain().create(element.giGetElementType());
				}
				resource.putObject(clone);
				importMap.put(origElementId, clone.giGetElementId());
			} else {
				IElement clone = resource.getObject(importedId);
				reused.put(element, importedId);
				// A reused element has its filtered features cleared, so the second pass replaces
				// them rather than merging into old content.
				clearFiltered(clone, filter);
			}
		}
		// now, establish references 
		for (IElement element : elements) {
			IElement elementToImport = element;
			IElement clone;
			Long importedId;
			// In replicate mode, or when the element maps to an existing one, the clone is found
			// through `importMap`. A moved element is its own clone, and its current id is already
			// the id it has in the target.
			if ((mode == Mode.Replicate) || reused.containsKey(elementToImport)) {
				// from object
				importedId = importMap.get(elementToImport.giGetElementId());
				clone = resource.getObject(importedId);
			} else {
				// from object and clone are identical for moves
				importedId = element.giGetElementId();
				clone = element;
			}
			// first, copy attributes
			if ((mode == Mode.Replicate) || reused.containsKey(elementToImport)) {
				for (IAttributeFeature feature : elementToImport.giGetElementType().getAttributeFeatures()) {
					if ((filter==null) || filter.accept(feature)) {
						// attributes are just copied
						String value = elementToImport.giGetAttribute(feature);
						clone.giSetAttribute(feature, value);
					}
				}
			}
			// list features, handle without live loading 
			for (IListFeature<?> feature : elementToImport.giGetElementType().getListFeatures()) {
				if ((filter==null) || filter.accept(feature)) {
					List<Long> ids = new ArrayList<Long>();
					List<Long> oldIds = ((ListHandleImpl)elementToImport.giGetList(feature)).getAllElementIds();
					// Each raw child id is translated. Unmapped ids are dropped, and the order is
					// kept. With old ids [5, 7] and the map {5→12}, the new list is [12].
					for (Long childId : oldIds) {
						Long importedChildId = getMappedChild(childId, elementToImport.giGetResource());
						if (importedChildId!=null) {
							ids.add(importedChildId);
							// For containment lists, the imported child's parent is set to the
							// clone's id and this feature, so parent links in the target use
							// target ids.
							if (feature.isContainment()) {
								// update parent of imported element
								IElement importedChild = resource.getObject(importedChildId);
								if (importedChild!=null) {
									((AElementImpl)importedChild).giSetParentId(importedId, feature);
								}
							}
						}
					}
					((ListHandleImpl)clone.giGetList(feature)).setAllElementsByIdInject(ids, true, false);
				}
			}
			// element features, handle without live loading
			for (IElementFeature<?> feature : elementToImport.giGetElementType().getElementFeatures()) {
				if ((filter==null) || filter.accept(feature)) {
					Long childId = ((ElementHandleImpl)elementToImport.giGetElement(feature)).getElementId();
					// A null or negative child id means the feature is unset, and it is skipped.
					if ((childId!=null) && (childId>=0)) {
						Long importedChildId = getMappedChild(childId, elementToImport.giGetResource());
						// When the child is unmapped, the clone's feature is not written.
						if (importedChildId!=null) {
							((ElementHandleImpl)clone.giGetElement(feature)).setElementByIdInject(importedChildId, true, false);
							if ((feature.isContainment())) {
								// update parent of imported element
								IElement importedChild = resource.getObject(importedChildId);
								if (importedChild!=null) {
									((AElementImpl)importedChild).giSetParentId(importedId, feature);
								}
							}
						}
					}
				}
			}
		}
		// This is the live map, not a copy. The next import clears it.
		return importMap;
	}
	
	/**
	 * With a null filter, every attribute, list and element feature of the element is emptied.
	 */
	private void clearFiltered(IElement element, IFeatureFilter filter) {
		for (IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {
			if ((filter==null) || filter.accept(feature)) {
				element.giSetAttribute(feature, null);
			}
		}
		for (IListFeature<?> feature : element.giGetElementType().getListFeatures()) {
			if ((filter==null) || filter.accept(feature)) {
				element.giGetList(feature).clearElements();
			}
		}
		for (IElementFeature<?> feature : element.giGetElementType().getElementFeatures()) {
			if ((filter==null) || filter.accept(feature)) {
				element.giGetElement(feature).setElement(null);
			}
		}
	}
	
	public Map<Long,Long> getImportMap() {
		return this.importMap;
	}

}

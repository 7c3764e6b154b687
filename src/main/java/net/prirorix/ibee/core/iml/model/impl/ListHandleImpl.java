/*
 * Manages a multi-valued feature of a parent element by storing only element ids and resolving
 * them through the parent's resource on every read. Each add runs validateElementToAdd, then
 * addElementToResource, then insertId, then setParent. For containment features, removing,
 * clearing and replacing unset the parent of each dropped element. When the parent reports that
 * the feature needs notifications, mutators snapshot the ids before and after and call giNotify
 * only if the lists differ. Subclasses pick the id collection through createList, and the
 * java.util.Collection methods are layered on the same operations.
 */
package net.prirorix.ibee.core.iml.model.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.prirorix.ibee.core.iml.LockedElementException;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementRestricted;
import net.prirorix.ibee.core.iml.model.IListHandle;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.core.resource.ResourceImporter;

public abstract class ListHandleImpl<T extends IElement> implements IListHandle<T>, Collection<T> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Created lazily by createList on the first insert. Null means nothing has been added yet, and
	 * readers treat it as empty.
	 */
	protected Collection<Long> ids;
	/**
	 * Owner of the feature: its resource resolves ids, and its lock and notification settings
	 * govern every write.
	 */
	protected IElement parent;
	protected IListFeature<T> feature;
	
	/**
	 * When true, validateElementToAdd may create a resource for a parent that has none and move in
	 * an element that is the root of another resource. When false, both cases throw.
	 */
	private boolean autoResourceManagement = true;

	protected abstract Collection<Long> createList();
	
    public ListHandleImpl(IElement parent, IListFeature<T> feature) {
    	this.parent = parent;
    	this.feature = feature;
    }
    

    
    public synchronized IElement getParent() {
    	return parent;
    }

    /**
     * Returns the live id collection, not a copy, so changes made through it skip validation,
     * parent updates and notifications. Only the empty fallback list is new.
     */
    public synchronized Collection<Long> getIds() {
    	if (ids == null) {
    		return new ArrayList<>();
    	}
    	return ids;
    }

    
	public boolean isAutoResourceManagement() {
		return autoResourceManagement;
	}

	public void setAutoResourceManagement(boolean setToParent) {
		this.autoResourceManagement = setToParent;
	}

	@Override
    public synchronized void addElements(Collection<? extends T> elements) {
        if (elements == null) {
            return;
        }
        
        List<Long> oldValue = null;
        if(notifyFeatureChange()){
            oldValue = getAllElementIds();
        }
        for(IElement element:elements){
        	addElementInternal(element, -1);
        }
        if(notifyFeatureChange()){
            notify(oldValue, getAllElementIds());
        }
    }
    
	@Override
    public synchronized T addElement(T element) {
    	// Index -1 means append.
    	return addElementByIndex(element, -1);
    }
    
    /**
     * For a containment feature, adding an id that is already present is a silent no-op.
     * Validation runs before any resource registration or id insertion, so a rejected element
     * leaves ids, resource and parent links unchanged.
     */
    private synchronized void addElementInternal(IElement element, int index){
    	Long elementIdToAdd = element.giGetElementId();
    	if (this.ids == null) {
    		this.ids = createList();
    	}
    	if(feature.isContainment() && ids.contains(elementIdToAdd)){
    		return;
    	}
    	validateElementToAdd(element);
    	addElementToResource(element);
    	insertId(element.giGetElementId(),index);
    	setParent(element);
    }
    
    private void notifySetParent(IElement element) {
    	IbeeResource resource = parent.giGetResource();
    	if (resource != null) {
    		resource.notifySetParent(element);
    	}
    }

    private void notifyUnsetParent(IElement element) {
    	IbeeResource resource = parent.giGetResource();
    	if (resource != null) {
    		resource.notifyUnsetParent(element);
    	}
    }
    
    /**
     * The notification flag is read once, so the before and after snapshots are always taken as a
     * pair.
     */
    protected synchronized T addElementByIndex(T element, int index){
    	List<Long> oldValue = null;
    	boolean notify = notifyFeatureChange();
        if(notify){
            oldValue = getAllElementIds();
        }
    	addElementInternal(element, index);
        if(notify){
            notify(oldValue, getAllElementIds());
        }
        return element;
    }
    
    
    /**
     * This base version ignores index and always appends. OrderedListHandleImpl overrides it to
     * insert at a position.
     */
    protected  void insertId(long id,int index) {
    	if (this.ids == null) {
    		initIds();
    	}
    	this.ids.add(id);
    }
    
    private void initIds() {
    	this.ids = createList();
    }

    private synchronized void setParent(IElement value) {
        if(value == null){
            return;
        }
        // Only containment features own their elements, so references in non-containment features
        // never change an element's parent link.
        if(feature.isContainment()){
            ((IElementRestricted)value).giSetParent(parent, feature);
            notifySetParent(value);
        }
    } 
    
    private synchronized void unsetParent(IElement value) {
        if(value == null){
            return;
        }
        if(feature.isContainment()){
            ((AElementImpl)value).giSetParent(null, null);
            notifyUnsetParent(value);
        }
    }
    
    @Override
    public synchronized void clearElements() {
    	// An empty or never-filled list returns before the lock check, so clearing an empty locked
    	// feature does not throw.
    	if(ids == null || ids.isEmpty()){
            return;
        }
    	if(parent.isProtected(feature)){
            throw new LockedElementException(parent);
        }
        // The old ids are captured before clearing so that each removed element can be found again
        // and unparented. Ids that no longer resolve give null, which unsetParent ignores.
        List<Long> oldValue = getAllElementIds();
        ids.clear();
        if(feature.isContainment()){
            IbeeResource model = parent.giGetResource();
            for(Long oldId:oldValue){
            	IElement value = model.getObject(oldId);
                unsetParent(value);
            }
        }
        if(notifyFeatureChange()){
            notify(oldValue, getAllElementIds());
        }
    }
    
    @Override
    public synchronized void removeElement(IElement element) {
        // These no-op cases are checked before the lock, so they never throw.
        if(element == null || ids ==null){
            return;
        }
        if(parent.isProtected(feature)){
            throw new LockedElementException(parent);
        }
        List<Long> oldValue = null;
        if(notifyFeatureChange()){
            oldValue = getAllElementIds();
        }
        // removeIf drops every occurrence of the id, and an ordered non-containment list can hold
        // several. The parent is unset only if something was actually removed.
        if (ids.removeIf(next -> next.longValue() == element.giGetElementId())) {
            unsetParent(element);
        }
        if(notifyFeatureChange()){
            notify(oldValue, getAllElementIds());
        }
    }
    
    /**
     * Returns a copy, used as the before and after snapshots for notification, so later list
     * changes do not alter a snapshot already taken.
     */
    public synchronized List<Long> getAllElementIds(){
    	if (this.ids == null) {
    		return new ArrayList<>();
    	}
        return new ArrayList<>(ids);
    }

    @Override
    public synchronized List<T> getElements() {
        List<T> result = new ArrayList<>();
        IbeeResource model = parent.giGetResource();
        if (model == null) return result;
        if (ids == null) return result;
        
        if (ids != null) {
            for(Long id:ids){
                IElement element = model.getObject(id);
                if(element != null){
                    result.add((T) element);
                }
            }
        }

        return result;
    }

    @Override
    public synchronized void setElements(Collection<? extends T> newElements) {
    	List<Long> oldValue = getAllElementIds();
    	// A locked feature throws only if something could change. For example, old [] with new
    	// null or empty passes, but old [4] with new [] throws.
    	if(parent.isProtected(feature) && (!oldValue.isEmpty() || (newElements != null && !newElements.isEmpty()))){
            throw new LockedElementException(parent);
        }
    	if (this.ids != null) this.ids.clear();
    	// The finally block unparents dropped elements and notifies even when an add throws
    	// midway. For example, old [1,2,3] and new [2,4] leave ids [2,4], unparent 1 and 3, and
    	// notify ([1,2,3],[2,4]).
    	try {
	        if(newElements != null){
	            for(IElement element:newElements){
	            	addElementInternal(element, -1);
	            }
	        }
    	} finally {
	        if (this.ids != null) {
	        	if(feature.isContainment()){
	        		IbeeResource model = parent.giGetResource();
	        		for(Long oldId:oldValue){
	        			// Elements still present keep their parent, because addElementToResource
	        			// accepts an element whose parent is already this parent.
	        			if(!ids.contains(oldId)){
	        				IElement value = model.getObject(oldId);
	        				unsetParent(value);
	        			}
	        		}
	        	}
	        }
	        if(notifyFeatureChange()){
	            notify(oldValue, getAllElementIds());
	        }
    	}
    }
    
    public void setAllElementsByIdInject(List<Long> newIds, boolean notify) {
    	setAllElementsByIdInject(newIds, notify, true);
    }

    
    
    /**
     * Replaces the ids directly, without validation, lock check or resource registration. The
     * notify argument, not the parent's notification setting, decides whether an event is sent.
     */
    public synchronized void  setAllElementsByIdInject(List<Long> newIds, boolean notify, boolean updateParents) {
    	final boolean requiresNotify = notify;
    	List<Long> oldIds = null;
    	if(requiresNotify){
            oldIds = getAllElementIds();
        }

        if(updateParents) {
	        // Every current element is unparented first, so elements present both before and after
	        // are unset and then set again, and the resource hears both changes.
	        if(feature.isContainment()){
	            IbeeResource model = parent.giGetResource();
	            if (model != null) {
	            	if (ids != null) {
	            		for(Long oldId:ids){
	                        IElement value = model.getObject(oldId);
	                        unsetParent(value);
	                    }
	            	}
	            }
	        } 
        }
    	if (this.ids != null) {
    		this.ids.clear();
    	}
        if(newIds != null){
            for(Long newId:newIds){
            	if (this.ids == null) {
            		this.ids = createList();
            	}
            	// Duplicates are dropped for containment features. For example, [5,5] is stored as
            	// [5].
            	if(getFeature().isContainment() && ids.contains(newId)) {
        			continue;
        		}
            	this.ids.add(newId);
            }
        }
        if (updateParents) {
	        if(feature.isContainment()){
	            IbeeResource model = parent.giGetResource();
	            if (model != null && ids != null) {
		            for(Long newId:ids){
		                IElement value = model.getObject(newId);
		                setParent(value);
		            }
	            }
	        }
        }
        if(requiresNotify){
            // The event carries newIds as passed, not the stored content. So [5,5] for a
            // containment feature is reported as [5,5], and a null newIds is reported as null.
            notify(oldIds,newIds);
        }
    }
    
    protected boolean notifyFeatureChange(){
    	return parent.notifyFeatureChange(feature);
    }
    
    /**
     * oldValue must not be null, since it is compared with equals. Lists with the same ids in the
     * same order produce no event.
     */
    protected synchronized  void notify(List<Long> oldValue, List<Long> newValue){
        if(parent == null){
            return;
        }
        if(oldValue.equals(newValue)){
            return;
        }
        ((AElementImpl)parent).giNotify(feature,oldValue,newValue);
    }
    
    /**
     * The checks run in a fixed order. A null element passes, and adding the parent to itself
     * throws. A locked feature throws. A parent without a resource gets a new one, holding the
     * parent as root, when auto management is on, and otherwise this throws. An element from
     * another resource is accepted only under auto management and only if it is that resource's
     * root, and then all of that resource's objects are moved in. Finally, a non-containment
     * target must already belong to a resource.
     */
    protected synchronized void validateElementToAdd(IElement newElement){
        if(newElement == null){
            return;
        }
        if(parent == newElement){
            throw new RuntimeException("list feature: element cannot contain itself");
        }
        if(parent.isProtected(getFeature())){
            throw new LockedElementException(parent);
        }
        IbeeResource resource = parent.giGetResource();
        if(resource == null){
        	if (!autoResourceManagement) {
        		throw new RuntimeException("element '" + parent.giGetElementType().getName() + "' is not in a resource");
        	}
        	// parent has no resource yet: create one with the parent as root
        	resource = ResourceFactory.getInstance().createIbeeResource();
        	resource.putObject(parent);
        	resource.setRoot(parent);
        }
        if(newElement.giGetResource() != null && newElement.giGetResource() != resource) {
        	if (!autoResourceManagement || newElement.giGetResource().getRoot() != newElement) {
        		throw new RuntimeException("element '" + newElement.giGetElementType().getName() + "' is contained in a different resource");
        	}
        	ResourceImporter importer = new ResourceImporter(resource);
        	importer.setMode(ResourceImporter.Mode.Move);
        	importer.importElements(newElement.giGetResource().getAllObjects());
        }
        if(newElement.giGetResource() == null && !feature.isContainment()){
            throw new RuntimeException("element '"+newElement.giGetElementType().getName()+"' is not contained in a resource");
        }
    }
    
    /**
     * For containment only: an element already owned by a different parent is refused, while the
     * same parent is accepted. An element without a resource is put into the parent's resource.
     */
    protected synchronized void addElementToResource(IElement element){
        if(feature.isContainment()){
            IElement currentParent = element.giGetParent();
            if(currentParent != null && currentParent != parent){
                throw new RuntimeException("element "+element.giGetElementType().getName()+" has already another parent");
            }
            if(element.giGetResource() == null){
                IbeeResource resource = parent.giGetResource();
                resource.putObject(element);
            }
        }
    }

	@Override
	public synchronized IListFeature<T> getFeature() {
		return feature;
	}

	@Override
	public Iterator<T> iterator() {
		// The iterator works over a list of elements resolved when it is created, so later changes
		// to the list are not seen. It keeps the default remove, which throws
		// UnsupportedOperationException.
		return new Iterator<T>() {
			
			List<T> itIds;
			java.util.Iterator<T> it;
			
			{
				itIds = getElements();
				it = itIds.iterator();
			}
			
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public T next() {
				return it.next();
			}
		};
	}

	@Override
	public synchronized boolean remove(Object o) {
		// The result reflects whether the id was present before removal.
		boolean present = contains(o);
		removeElement((IElement)o);
		return present;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public synchronized int size() {
		// Counts only ids that resolve in the resource, so the count can be less than the number
		// of stored ids, and it is zero when the parent has no resource.
		int cnt = 0;
		IbeeResource model = parent.giGetResource();
		if (model == null) return cnt;
		if (ids != null) {
			for(Long id:ids){
				IElement element = model.getObject(id);
				if(element != null){
					cnt++;
				}
			}
		}
		return cnt;
	}

	@Override
	public Object[] toArray() {
		return getElements().toArray();
	}

	@Override
	public boolean isEmpty() {
		if (size() == 0) return true;
		return false;
	}

	@Override
	public boolean contains(Object o) {
		if (ids == null) return false;
		if (o instanceof IElement) {
			Long id = ((IElement)o).giGetElementId();
			return ids.contains(id);
		}
		return false;
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return getElements().toArray(a);
	}

	@Override
	public boolean add(T e) {
		addElement(e);
		return true;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return getElements().containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		addElements(c);
		return true;
	}

	@Override
	public void clear() {
		clearElements();
	}
    
}

/*
 * The ordered variant stores ids in a LongArrayList, so positions are kept and non-containment
 * features may repeat an id. The positional List methods, except getElement, remove and sort, copy
 * the resolved elements from getElements, edit the copy, and write it back through setElements.
 * That write-back revalidates every element and sends at most one notification.
 */
package net.prirorix.ibee.core.iml.model.impl;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IOrderedListHandle;
import net.prirorix.ibee.core.resource.IbeeResource;

public class OrderedListHandleImpl<T extends IElement> extends ListHandleImpl<T> implements IOrderedListHandle<T> {
	
	private static final long serialVersionUID = 1L;

	public OrderedListHandleImpl(IElement parent, IListFeature<T> feature) {
        super(parent,feature);
    }
    
    @Override
    public synchronized T getElement(int index) {
    	if (ids == null) return null;

    	IbeeResource model = parent.giGetResource();
    	if (model == null) return null;

    	if (index >= ids.size()) {
    		return null;
    	}

    	return (T) model.getObject(((List<Long>)ids).get(index));
    }
    
    @Override
    public synchronized T addElement(T element,int index){
    	return super.addElementByIndex(element, index);
    }

    @Override
    protected void insertId(long id,int index){
    	if (this.ids == null) {
    		this.ids = createList();
    	}
    	// A non-negative index inserts at that position, and any negative index appends.
    	if(index >= 0){
    		((List<Long>)this.ids).add(index, id);
    	} else {
    		this.ids.add(id);
    	}
    }
    
	@Override
	public void sort(Comparator<? super T> comparator) {
		if (ids == null) {
			return;
		}
		IbeeResource model = parent.giGetResource();
        if (model == null) return;
        
        ((List<Long>)ids).sort(new Comparator<Long>() {
			@Override
			public int compare(Long id1, Long id2) {
				T e1 = (T) model.getObject(id1);
				T e2 = (T) model.getObject(id2);
				if (e1 == null) return e2 == null ? 0 : 1;
				if (e2 == null) return -1;
				return comparator.compare(e1, e2);
			}
		});
	}
    

	@Override
	public int lastIndexOf(Object o) {
		return getElements().lastIndexOf(o);
	}

	@Override
	public ListIterator<T> listIterator() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public T remove(int index) {
		T o = getElement(index);
		if (o != null) {
			removeElement(o);
		}
		return o;
	}

	@Override
	public T set(int index, T element) {
		List<T> list = getElements();
		T old = list.set(index, element);
		setElements(list);
		return old;
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		return getElements().subList(fromIndex, toIndex);
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		List<T> list = getElements();
		boolean changed = list.addAll(index, c);
		setElements(list);
		return changed;
	}

	@Override
	public T get(int index) {
		return getElements().get(index);
	}

	@Override
	public void add(int index, T element) {
		List<T> list = getElements();
		list.add(index, element);
		setElements(list);
	}

	@Override
	public int indexOf(Object o) {
		return getElements().indexOf(o);
	}

	@Override
	protected Collection<Long> createList() {
		return new LongArrayList();
	}
    
}

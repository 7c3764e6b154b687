/*
 * The unordered variant stores ids in a LongLinkedOpenHashSet, so each id is held once even for
 * non-containment features, and iteration follows insertion order. It relies on the base insertId,
 * which ignores the index.
 */
package net.prirorix.ibee.core.iml.model.impl;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IUnorderedListHandle;

public class UnorderedListHandleImpl<T extends IElement> extends ListHandleImpl<T> implements IUnorderedListHandle<T>  {

	
	private static final long serialVersionUID = 1L;
	
	public UnorderedListHandleImpl(IElement parent, IListFeature<T> feature) {
        super(parent,feature);
    }

	@Override
	protected Collection<Long> createList() {
		return new LongLinkedOpenHashSet();
	}
}

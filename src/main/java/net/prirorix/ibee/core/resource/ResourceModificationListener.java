/*
 * Callback a resource invokes after a change. It reports an element's feature moving from an old
 * to a new value, or an element being added or removed.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * an interface that is called by a resource after modification
 */
public interface ResourceModificationListener {

	void modified(IElement element, IFeature feature, Object oldValue, Object newValue);

	void added(IElement element);

	void removed(IElement element);

}

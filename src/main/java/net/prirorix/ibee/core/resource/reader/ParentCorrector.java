/*
 * Walks a loaded element tree and, for every containment feature, single or list, tells each
 * contained child which element holds it and through which feature; the XML readers run it once
 * all elements of a resource are registered.
 */
package net.prirorix.ibee.core.resource.reader;

import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.resource.IbeeResource;

/**
 * Sets the parent of the child elements after a resource has been loaded,
 * as forward references make this hard to do during parsing.
 *
 */
public class ParentCorrector {

	public void correct(IbeeResource resource) {
		this.correct(resource.getRoot(), true);
	}

	/**
	 * With rec false only the direct children get their parent, while rec true descends
	 * depth-first through every contained child. A null element, such as an unset root or an empty
	 * single containment, ends that branch.
	 */
	public void correct(IElement element, boolean rec) {
		if (element == null) {
			return;
		}
		for (IElementFeature<?> containment : element.giGetElementType().getElementFeatures()) {
			if (!containment.isContainment()) {
				continue;
			}
			IElement child = element.giGetElement(containment).getElement();
			this.setParent(element, child, containment);
			if (rec) {
				this.correct(child, rec);
			}
		}

		for (IListFeature<?> containmentList : element.giGetElementType().getListFeatures()) {
			if (!containmentList.isContainment()) {
				continue;
			}
			// The same collection is walked twice: first every sibling gets its parent, then each
			// one is descended into.
			Collection<? extends IElement> childIds = element.giGetList(containmentList).getElements();
			childIds.forEach(childId -> this.setParent(element, childId, containmentList));
			if (rec) {
				childIds.forEach(childElement -> this.correct(childElement, rec));
			}
		}
	}

	/**
	 * Null children are skipped, and the cast requires every contained element to be an
	 * AElementImpl.
	 */
	private void setParent(IElement parent, IElement child, IFeature childFeature) {
		if (child == null) {
			return;
		}
		((AElementImpl) child).giSetParent(parent, childFeature);
	}

}

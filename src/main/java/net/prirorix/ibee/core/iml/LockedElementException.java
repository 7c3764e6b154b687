/*
 * Reports that an element cannot be changed because it, a reference target or an ancestor is
 * locked. Only the protected element is stored. Each getMessage call searches again for the
 * locking element through getLockedElement and builds its text from that element's type display
 * name and name, so the message follows the model's current lock state.
 */
package net.prirorix.ibee.core.iml;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.iml.modules.base.ILockable;
import net.prirorix.ibee.core.util.ImfNameGetter;

/**
 * Gets thrown when an element is protected by a locked element.
 */
public class LockedElementException extends IbeeException {

	private static final long serialVersionUID = 1L;

	private IElement protectedElement;
	
	public LockedElementException(IElement protectedElement) {
		this.protectedElement = protectedElement;
	}
	
	@Override
	public String getMessage() {
		
		IElement protectedElement = getProtectedElement();
		IElement lockedElement = getLockedElement(protectedElement);
		// Placeholders used when no locked element is found, which gives the text "??? '???' is
		// locked.".
		String lockedElementName = "???";
		String lockedElementType = "???";
		if (lockedElement != null) {
			lockedElementType = lockedElement.giGetElementType().getDisplayName();
			ImfNameGetter nameGetter = new ImfNameGetter();
			lockedElementName = nameGetter.getName(lockedElement);
		}
		
		String formatString= "%s '%s' is locked.";
		
		if (lockedElement instanceof ImfReference) {
			IElement resolvedElement = ((ImfReference)lockedElement).resolve();
			if (resolvedElement != null) {
				lockedElement = resolvedElement;
			}
		}
		
		return String.format(formatString, lockedElementType, lockedElementName);
	}
	
	public IElement getProtectedElement() {
		return protectedElement;
	}
	
	/**
	 * Searches the element itself, its resolved reference target and its parents
	 * for a locked element.
	 */
	public IElement getLockedElement(IElement element) {
		
		// Search order is the element itself, then its reference target, then its parent chain;
		// the first lock found is returned, so the closest one is reported.
		if (element instanceof ILockable) {
			if (((ILockable)element).getLocked()) {
				return element;
			}
		}
		
		// References are only resolved while the element belongs to a resource; a detached
		// reference goes straight to its parents.
		if (element.giGetResource() != null) {
			if (element instanceof ImfReference) {
				ImfReference reference = (ImfReference) element;
				IElement resolvedElement = reference.resolve();
				if (resolvedElement != null) {
					IElement lockedElement = getLockedElement(resolvedElement);
					if (lockedElement != null) {
						return lockedElement;
					}
				}
			}
		}
		
		// Recursion climbs until an element whose parent is null, returning null if nothing along
		// the way is locked.
		IElement parent = element.giGetParent();
		if (parent != null) {
			IElement lockedElement = getLockedElement(parent);
			if (lockedElement != null) {
				return lockedElement;
			}
		}
		return null;
	}
	
}

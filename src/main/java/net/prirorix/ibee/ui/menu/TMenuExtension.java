/*
 * Contribution limited to parts of type T: contributeToMenu checks the part's runtime class and
 * calls create only when it is T or a subclass, otherwise it contributes nothing and returns null.
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.ui.app.UiPart;

public abstract class TMenuExtension<T extends UiPart> extends MenuContribution {

	private Class<T> clazz;
	
	protected abstract IMenu create(IMenu parent, T part);
	
	public TMenuExtension(Class<T> clazz) {
		this.clazz = clazz;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public IMenu contributeToMenu(IMenu parent, UiPart part) {
		if (clazz.isAssignableFrom(part.getClass())) {
			return create(parent, (T) part);
		}
		else {
			return null;
		}
	}
}

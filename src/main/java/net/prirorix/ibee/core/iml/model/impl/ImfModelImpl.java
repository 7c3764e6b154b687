/*
 * Base of model elements: named id components that are their own model.
 */
package net.prirorix.ibee.core.iml.model.impl;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfModel;

public abstract class ImfModelImpl extends ImfNamedIdComponentImpl implements ImfModel {

	private static final long serialVersionUID = 1L;

	public ImfModelImpl(IElementType<? extends ImfComponent> type) {
		super(type);
	}

	@Override
	public ImfModel getModel() {
		return this;
	}

}

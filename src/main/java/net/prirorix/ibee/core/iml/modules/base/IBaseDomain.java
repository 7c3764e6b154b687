/*
 * Declares the base domain's factory contract: a generic create by element type, direct factories
 * for include filters and model includes, and one shared instance.
 */
package net.prirorix.ibee.core.iml.modules.base;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.modules.base.impl.BaseDomainImpl;

public interface IBaseDomain extends IDomain {

	public <T extends IElement> T create(IElementType<T> type);
	
	public IBaseDomain instance = new BaseDomainImpl();

	public IIncludeFilter createIncludeFilter();

	public IModelInclude createModelInclude();
	
}

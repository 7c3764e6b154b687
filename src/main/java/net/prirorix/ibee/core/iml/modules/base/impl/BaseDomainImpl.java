/*
 * Implements the base domain: it creates include elements from their element types and registers
 * the module's element types once. create looks the requested type up in a supplier map filled by
 * the constructor, and init configures each type's features before adding the types and finalizing
 * the domain.
 */
package net.prirorix.ibee.core.iml.modules.base.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.prirorix.ibee.core.iml.ImfModelException;
import net.prirorix.ibee.core.iml.domain.Domain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.modules.base.IBaseDomain;
import net.prirorix.ibee.core.iml.modules.base.IBaseModel;
import net.prirorix.ibee.core.iml.modules.base.IIncludeFilter;
import net.prirorix.ibee.core.iml.modules.base.ILockable;
import net.prirorix.ibee.core.iml.modules.base.IModelInclude;

public class BaseDomainImpl extends Domain implements IBaseDomain {

	/**
	 * Only modelInclude and includeFilter are entered, so create returns null for any other
	 * non-abstract type.
	 */
	protected Map<IElementType<?>, Supplier<IElement>> creators = new HashMap<IElementType<?>, Supplier<IElement>>();

	protected static boolean initialized = false;

	public BaseDomainImpl() {
		super("base");
		super.setVersion("");
		// @manual:start create constructor

		creators.put(IModelInclude.type, () -> createModelInclude());
		creators.put(IIncludeFilter.type, () -> createIncludeFilter());

		// @manual:end
	}

	public <T extends IElement> T create(IElementType<T> type) {
		// @manual:start create

		if (type.isAbstract()) {
			// baseModel and Lockable are marked abstract by their init methods, so they end here.
			throw new ImfModelException("Cannot create abstract type '" + type.getName() + "'");
		}
		Supplier<IElement> fct = creators.get(type);
		if (fct != null) {
			return (T) fct.get();
		}
		return null;
		// @manual:end
	}

	public IIncludeFilter createIncludeFilter() {
		IIncludeFilter element = new IncludeFilterImpl();
		return element;
	}

	public IModelInclude createModelInclude() {
		IModelInclude element = new ModelIncludeImpl();
		return element;
	}

	public void init() {
		if (initialized) {
			return;
		}

		// The flag is set before setup runs, so a repeated call returns at once; being static, it
		// covers every instance.
		initialized = true;

		// Features are configured on the types before the types are added and finalizeInit runs.
		BaseModelImpl.init(this);
		ModelIncludeImpl.init(this);
		IncludeFilterImpl.init(this);
		LockableImpl.init(this);

		super.add(IBaseModel.type);
		super.add(IModelInclude.type);
		super.add(IIncludeFilter.type);
		super.add(ILockable.type);

		super.finalizeInit();
	}

}

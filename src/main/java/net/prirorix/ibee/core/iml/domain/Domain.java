/*
 * Base of the generated domains (BaseDomainImpl, VmDomainImpl, the q domains). A subclass passes
 * its name, then in init() sets up its types, adds them and calls finalizeInit, which initializes
 * every added type. The constructor registers the domain in DomainRegistry.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;

public abstract class Domain implements IDomain {

	private String name;

	private String version = "";

	private List<IElementType<?>> types = new ArrayList<>();

	private List<IDomain> inheritedDomains = new ArrayList<>();

	public Domain(String name) {
		this.name = name;
		DomainRegistry.register(this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * An empty version on either side is compatible; otherwise the major numbers (the part before
	 * the first dot) must match and the model must not be newer than the domain.
	 */
	@Override
	public boolean isCompatible(String modelVersion) {
		if (modelVersion == null || modelVersion.isEmpty() || version == null || version.isEmpty()) {
			return true;
		}
		String[] model = modelVersion.split("\\.");
		String[] own = version.split("\\.");
		if (!model[0].equals(own[0])) {
			return false;
		}
		for (int i = 1; i < Math.max(model.length, own.length); i++) {
			int m = i < model.length ? parse(model[i]) : 0;
			int o = i < own.length ? parse(own[i]) : 0;
			if (m != o) {
				return m < o;
			}
		}
		return true;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void add(IElementType<?> type) {
		if (!types.contains(type)) {
			types.add(type);
		}
		if (type.getDomain() == null && type instanceof ElementTypeImpl) {
			((ElementTypeImpl<?>) type).setDomain(this);
		}
	}

	public void addInheritedDomain(IDomain domain) {
		if (!inheritedDomains.contains(domain)) {
			inheritedDomains.add(domain);
		}
	}

	/**
	 * Initializes every added type, so that feature lookups work from now on.
	 */
	public void finalizeInit() {
		for (IElementType<?> type : types) {
			if (type instanceof ElementTypeImpl) {
				((ElementTypeImpl<?>) type).init();
			}
		}
	}

	@Override
	public List<IDomain> getInheritedDomains() {
		return inheritedDomains;
	}

	@Override
	public IElementType<?> getType(String typeName) {
		if (typeName == null) {
			return null;
		}
		for (IElementType<?> type : types) {
			if (type.getName().equalsIgnoreCase(typeName)) {
				return type;
			}
		}
		for (IDomain inherited : inheritedDomains) {
			IElementType<?> type = inherited.getType(typeName);
			if (type != null) {
				return type;
			}
		}
		return null;
	}

	@Override
	public int getTypeIndex(IElementType<?> type) {
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i) == type) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		return name;
	}

}

/*
 * Finds domains by name. Every Domain registers itself here when it is built; getDomain runs the
 * domain's init before handing it out. The domains core ships (base, vm) are built on the first
 * miss, so a model naming them can be read before any code touched them.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.LinkedHashMap;
import java.util.Map;

import net.prirorix.ibee.core.iml.modules.base.IBaseDomain;
import net.prirorix.ibee.core.iml.modules.vm.IVmDomain;

public class DomainRegistry {

	private static final Map<String, IDomain> domains = new LinkedHashMap<>();

	static synchronized void register(IDomain domain) {
		domains.put(domain.getName().toLowerCase(), domain);
	}

	private static synchronized IDomain lookup(String name) {
		return domains.get(name.toLowerCase());
	}

	/**
	 * Returns the domain named so (ignoring case), initialized, or null when no such domain has
	 * been built.
	 */
	public static IDomain getDomain(String name) {
		if (name == null) {
			return null;
		}
		IDomain domain = lookup(name);
		// reading the shipped domain constants builds and registers them
		if (domain == null && IBaseDomain.instance != null && IVmDomain.instance != null) {
			domain = lookup(name);
		}
		if (domain != null) {
			domain.init();
		}
		return domain;
	}

}

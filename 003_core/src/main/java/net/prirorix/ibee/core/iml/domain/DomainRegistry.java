/*
 * Finds domains by name. Every Domain registers itself here when it is built; getDomain runs the
 * domain's init before handing it out.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class DomainRegistry {

	private static final Map<String, IDomain> domains = new LinkedHashMap<>();

	static synchronized void register(IDomain domain) {
		domains.put(domain.getName().toLowerCase(), domain);
	}

	/**
	 * Returns the domain named so (ignoring case), initialized, or null when no such domain has
	 * been built.
	 */
	public static IDomain getDomain(String name) {
		if (name == null) {
			return null;
		}
		IDomain domain;
		synchronized (DomainRegistry.class) {
			domain = domains.get(name.toLowerCase());
		}
		if (domain != null) {
			domain.init();
		}
		return domain;
	}

}

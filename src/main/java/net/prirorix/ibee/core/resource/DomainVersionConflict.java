/*
 * Data-only holder of three public strings: a domain name, a model version and a domain version.
 */
package net.prirorix.ibee.core.resource;

public class DomainVersionConflict {
	
	public String domainName;
	public String modelVersion;
	public String domainVersion;

}

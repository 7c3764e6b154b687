/*
 * Contract for turning a reference string into its resolved string form.
 */
package net.prirorix.ibee.gendoc;

public interface RefResolver {

	public String resolve(String ref);

}

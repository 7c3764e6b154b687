/*
 * A feature holding one string value, read and written through its value type.
 */
package net.prirorix.ibee.core.iml.domain;

public interface IAttributeFeature extends IFeature {

	String getDefaultValue();

	IType<?> getType();

	String getBind();

	String getUnit();

	boolean isCaseInSensitive();

	Double getMin();

	Double getMax();

	boolean isBound();

}

/*
 * A value type with a fixed list of values.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.List;

public interface IEnumType<T> extends IType<T> {

	List<T> getEnums();

}

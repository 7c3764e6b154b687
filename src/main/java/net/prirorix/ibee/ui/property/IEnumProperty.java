/*
 * Contract for a property that picks from a list of values, each paired with a label at the same
 * index. A null choice can optionally be allowed.
 */
package net.prirorix.ibee.ui.property;

import java.util.List;

public interface IEnumProperty <T> {

	List<T> getEnums();

	List<String> getEnumLabels();

	boolean isValid();

	void setValue(Object object);

	void setNullAllowed(boolean nullAllowed);

	boolean getNullAllowed();

	void setNullName(String nullName);

	String getNullName();

	void update(T[] enums, String[] enumLabels);

}

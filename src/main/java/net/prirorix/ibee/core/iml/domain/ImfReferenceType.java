/*
 * Element type of references; lists the element types a reference may point at.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.List;

import net.prirorix.ibee.core.iml.model.ImfReference;

public interface ImfReferenceType<T extends ImfReference> extends IElementType<T> {

	List<IElementType<?>> getTargetTypes();

}

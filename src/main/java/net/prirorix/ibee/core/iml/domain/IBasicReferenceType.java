/*
 * A reference type made by ElementTypeImpl.createBasicReferenceType; its references resolve by
 * name or, when built id based, by component id.
 */
package net.prirorix.ibee.core.iml.domain;

import net.prirorix.ibee.core.iml.model.ImfReference;

public interface IBasicReferenceType<T extends ImfReference> extends ImfReferenceType<T> {

}

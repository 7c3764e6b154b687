/*
 * A serializable resource type identified by a name string, such as "file" or "ibee" in its
 * implementations.
 */
package net.prirorix.ibee.core.resource.type;

import java.io.Serializable;

public interface IResourceType extends Serializable {
    public String getName();
}

/*
 * A named component; it adds no members of its own.
 */
package net.prirorix.ibee.core.iml.model;

public interface ImfModel extends ImfNamedComponent {

}

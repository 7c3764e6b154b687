/*
 * Marker type: an IbeeResource that adds no methods of its own.
 */
package net.prirorix.ibee.core.resource;

public interface GlobalHashResource extends IbeeResource {

}

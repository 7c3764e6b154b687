/*
 * Declares no members, so implementing it requires no methods.
 */
package net.prirorix.ibee.core.diagram;

public interface IDiagramData {

}

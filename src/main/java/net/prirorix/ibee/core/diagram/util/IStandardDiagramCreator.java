package net.prirorix.ibee.core.diagram.util;

/**
 * Interface to be implemented by those creator that are able to create an
 * STANDARD/DEFAULT diagram from any given model
 *
 */
public interface IStandardDiagramCreator extends IDiagramCreator {

}

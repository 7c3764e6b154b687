package net.prirorix.ibee.core.diagram.util;

import net.prirorix.ibee.core.diagram.Diagram;

/**
 * Interface to be implemented to create a diagram from any given model
 *
 */
public interface IDiagramCreator {

	Diagram create(Object model, Object diagram);
	
}
